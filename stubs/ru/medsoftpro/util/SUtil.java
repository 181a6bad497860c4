/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.SUtil): message boxes, centring,
 * number and date checks, date parsing and system information. Message boxes with buttons
 * return the 1-based number of the button pressed, -1 when the window is closed.
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import javax.swing.JOptionPane;

public final class SUtil {

    private SUtil() {
    }

    public static void setCenter(Window window) {
        window.setLocationRelativeTo(null);
    }

    public static void Msgbox(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    public static void Msgbox(Component parent, String message, int type) {
        JOptionPane.showMessageDialog(parent, message, "Внимание", SOptionPane.messageType(type));
    }

    public static int Msgbox(Component parent, String message, String title, int type, String[] options) {
        return SOptionPane.msgbox(parent, message, title, type, options);
    }

    public static int Msgbox(Component parent, String message, String[] options) {
        return SOptionPane.msgbox(parent, message, "Внимание", 4, options);
    }

    public static int MsgboxQuestion(Component parent, String message, String[] options) {
        return SOptionPane.msgbox(parent, message, "Вопрос", 4, options);
    }

    /** Digits only and within int range; "0" counts. */
    public static boolean isPositiveInteger(String text) {
        if (!isDigit(text)) {
            return false;
        }
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** At least one character, all of them digits 0-9. */
    public static boolean isDigit(String text) {
        return text != null && text.matches("[0-9]+");
    }

    public static boolean isDate(String text) {
        return getStringDate(text) != null;
    }

    /** Reads dd.MM.yyyy or dd/MM/yyyy strictly; null when blank or unreadable. */
    public static Date getStringDate(String text) {
        if (text == null || !text.trim().matches("\\d{1,2}([./])\\d{1,2}\\1\\d{4}")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        format.setLenient(false);
        try {
            return format.parse(text.trim().replace('/', '.'));
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date stringToDate(String text) {
        return getStringDate(text);
    }

    /** Whole calendar days from the first date to the second. */
    public static int getDaysBetweenDate(Date from, Date to) {
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(Instant.ofEpochMilli(from.getTime()).atZone(zone).toLocalDate(),
                Instant.ofEpochMilli(to.getTime()).atZone(zone).toLocalDate());
    }

    public static String getSystemInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";
    }

    public static String getJavaInfo() {
        return System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }
}
