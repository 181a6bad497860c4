/*
 * Stand-in for the maker's helper library (ru.medsoftpro.dialog.ProgressDialog): a modal progress
 * bar with a stop button. The caller's worker sets the maximum, reports progress with next(),
 * polls isStop() and disposes the dialog when it ends; stop and closing only raise the flag.
 */
package ru.medsoftpro.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {

    private final JProgressBar progressBar = new JProgressBar();
    private volatile boolean stop;

    public ProgressDialog(Window owner) {
        super(owner, "Выполнение", ModalityType.APPLICATION_MODAL);
        progressBar.setStringPainted(true);
        JButton stopButton = new JButton("Остановить");
        stopButton.addActionListener(e -> stop = true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(stopButton);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 12));
        content.add(progressBar, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                stop = true;
            }
        });
        setSize(360, 120);
        setLocationRelativeTo(owner);
    }

    public void setMax(int max) {
        progressBar.setMaximum(max);
    }

    public void next(int value) {
        progressBar.setValue(value);
    }

    public boolean isStop() {
        return stop;
    }
}
