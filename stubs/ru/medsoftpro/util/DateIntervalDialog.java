/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.DateIntervalDialog): a modal dialog
 * asking for a period. The dates come back as dd.MM.yyyy, or "" when the dialog was cancelled.
 */
package ru.medsoftpro.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateIntervalDialog extends JDialog {

    private final JSpinner beginSpinner;
    private final JSpinner endSpinner;
    private String beginDate = "";
    private String endDate = "";

    public DateIntervalDialog(JDialog owner) {
        super(owner, "Выбор интервала", true);
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        beginSpinner = dateSpinner(monthStart.getTime());
        endSpinner = dateSpinner(new Date());
        JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
        fields.add(new JLabel("Начало периода"));
        fields.add(beginSpinner);
        fields.add(new JLabel("Конец периода"));
        fields.add(endSpinner);
        JButton okButton = new JButton("ОК");
        okButton.addActionListener(e -> {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            beginDate = format.format((Date) beginSpinner.getValue());
            endDate = format.format((Date) endSpinner.getValue());
            dispose();
        });
        JButton cancelButton = new JButton("Отмена");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    private static JSpinner dateSpinner(Date date) {
        JSpinner spinner = new JSpinner(new SpinnerDateModel(date, null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
        return spinner;
    }

    /** Shows the dialog and returns when it is closed. */
    public void start() {
        setVisible(true);
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
