/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.LblScrollPanel): a panel showing
 * read-only HTML text in a scrolled text pane; text can be set anew or appended.
 */
package ru.medsoftpro.util;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class LblScrollPanel extends JPanel {

    private final JTextPane textPane = new JTextPane();
    private final StringBuilder body = new StringBuilder();

    public LblScrollPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setText(String html) {
        body.setLength(0);
        body.append(html);
        textPane.setText(html);
        textPane.setCaretPosition(0);
    }

    /** Adds an HTML fragment after the text shown so far. */
    public void appendText(String html) {
        body.append(html);
        textPane.setText("<html><body>" + body.toString().replaceAll("(?i)</?(html|body)>", "") + "</body></html>");
        textPane.setCaretPosition(textPane.getDocument().getLength());
    }

    public JTextPane getTextPane() {
        return textPane;
    }
}
