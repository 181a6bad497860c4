/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.color.TableRowColor): a sample row
 * with buttons that pick its background and text colours. Colours are Color.getRGB() values.
 */
package ru.medsoftpro.util.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TableRowColor extends JPanel {

    private final JLabel sample = new JLabel(" ");

    public TableRowColor() {
        super(new BorderLayout(4, 0));
        sample.setOpaque(true);
        JButton backgroundButton = new JButton("Фон...");
        backgroundButton.addActionListener(e -> {
            Color color = JColorChooser.showDialog(this, "Цвет фона", sample.getBackground());
            if (color != null) {
                sample.setBackground(color);
            }
        });
        JButton foregroundButton = new JButton("Текст...");
        foregroundButton.addActionListener(e -> {
            Color color = JColorChooser.showDialog(this, "Цвет текста", sample.getForeground());
            if (color != null) {
                sample.setForeground(color);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        buttons.add(backgroundButton);
        buttons.add(foregroundButton);
        add(sample, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    public void setText(String text) {
        sample.setText(text);
    }

    public void setLabelBorder(Border border) {
        sample.setBorder(border);
    }

    public void setColor(int background, int foreground) {
        sample.setBackground(new Color(background, true));
        sample.setForeground(new Color(foreground, true));
    }

    public int getColorBackground() {
        return sample.getBackground().getRGB();
    }

    public int getColorForeground() {
        return sample.getForeground().getRGB();
    }
}
