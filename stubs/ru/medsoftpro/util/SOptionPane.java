/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.SOptionPane): message boxes and a
 * calendar that writes the chosen date into a date field. Boxes with buttons return the 1-based
 * number of the button pressed, -1 when the window is closed.
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public final class SOptionPane {

    private SOptionPane() {
    }

    /** 1 error, 4 question, 5 warning, anything else plain. */
    static int messageType(int type) {
        switch (type) {
            case 1:
                return JOptionPane.ERROR_MESSAGE;
            case 4:
                return JOptionPane.QUESTION_MESSAGE;
            case 5:
                return JOptionPane.WARNING_MESSAGE;
            default:
                return JOptionPane.PLAIN_MESSAGE;
        }
    }

    public static void msgbox(String message) {
        JOptionPane.showMessageDialog(null, message);
    }

    public static void msgbox(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    public static int msgbox(Component parent, String message, String title, int type, String[] options) {
        int answer = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
                messageType(type), null, options, options[0]);
        return answer == JOptionPane.CLOSED_OPTION ? -1 : answer + 1;
    }

    /**
     * Opens a calendar starting at the field's date (today when blank); on OK writes the date as
     * dd.MM.yyyy into the field. Returns true when a date was written.
     */
    public static boolean setDateFromCalendarInField(Window owner, JFormattedTextField field) {
        Date start = SUtil.getStringDate(field.getText());
        JSpinner spinner = new JSpinner(new SpinnerDateModel(start == null ? new Date() : start, null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
        if (JOptionPane.showConfirmDialog(owner, spinner, "Выбор даты", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        field.setValue(new SimpleDateFormat("dd.MM.yyyy").format((Date) spinner.getValue()));
        return true;
    }
}
