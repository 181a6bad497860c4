/*
 * Stand-in for the maker's report-registration module (report.main.StartReport). It registers
 * nothing and sends nothing: the user has never agreed to send reports, the key and data strings
 * handed to it are only kept as they are, and start() just calls the listener.
 */
package report.main;

import javax.swing.JFrame;

import report.utilities.RepListener;

public class StartReport {

    private static String programmName;
    private static String userDirectory;
    private static String refRegistration;
    private static String key;
    private static String data;
    private static String keyStorePath;

    public static void setProgrammName(String name) {
        programmName = name;
    }

    public static void setUserDirectory(String directory) {
        userDirectory = directory;
    }

    public static void setRefRegistration(String ref) {
        refRegistration = ref;
    }

    public static void setKey(String value) {
        key = value;
    }

    public static void setData(String value) {
        data = value;
    }

    public static void setKeyStorePath(String path) {
        keyStorePath = path;
    }

    public static boolean isReportAccording() {
        return false;
    }

    /** No report is gathered. */
    public static String getRawReport() {
        return "";
    }

    public void start(JFrame frame, RepListener listener) {
        listener.action(null);
    }
}
