/*
 * End-to-end tests that start the real program. The first test runs "jalridor.Main update" in a
 * child JVM inside a temporary folder that holds a fresh, empty database, and it checks the
 * version keys the program writes. The second test calls Main.main in this JVM against a prepared
 * test database. It waits for the main window, then checks that the journal is visible and that
 * old certificates are locked.
 */
package jalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.DeathCertificateJournal;
import unnamed.MainFrame;
import unnamed.TestDatabase;

class MainTest {

    @TempDir
    File dir;

    /** `jalridor.Main update` records the database version and ends with 0 without the main window. */
    @Test
    void updateRecordsVersionAndExits() throws Exception {
        // options.dat is copied from the test's working folder, so the test must run from a folder
        // that holds that file.
        Files.copy(new File("options.dat").toPath(), new File(dir, "options.dat").toPath());
        String db = new File(dir, "MortalDB").getAbsolutePath();
        // Creating and then shutting down the database leaves an empty MortalDB on disk and
        // releases it for the child JVM. An embedded Derby database can be booted by only one JVM
        // at a time. Derby reports a successful shutdown as an SQLException, which is ignored.
        DriverManager.getConnection("jdbc:derby:" + db + ";create=true").close();
        try {
            DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true");
        } catch (SQLException expected) {
        }
        StringBuilder cp = new StringBuilder();
        // The surefire class path is used when it is present. Every entry is made absolute because
        // the child runs in the temporary folder, where relative entries would resolve somewhere
        // else.
        for (String e : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            cp.append(new File(e).getAbsolutePath()).append(File.pathSeparator);
        }
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(),
                "jalridor.Main", "update").directory(dir).inheritIO();
        // APPDATA points into the temporary folder, and the folder for the lock file is expected
        // to appear there.
        pb.environment().put("APPDATA", new File(dir, "appdata").getAbsolutePath());
        Process p = pb.start();
        // waitFor returns false if the child has not ended within 120 seconds, which fails the
        // test before exitValue is read.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertEquals("1.0.08", load(new File(dir, "config.dat")).getProperty("DB_VERSION"));
        assertEquals("1.0.08", load(new File(dir, "options.dat")).getProperty("UPDATE_KEY"));
        assertTrue(new File(dir, "appdata/JavaApplications/MortalityAnalysis/anuran.lock").getParentFile().isDirectory());
    }

    /** The local start reaches the main window on the journal; AUTO_LOCKED_SERT locks certificates unchanged for 60 days (an empty period too). */
    @Test
    void startLocksOldCertificatesAndShowsJournal() throws Exception {
        System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
        TestDatabase.create();
        File home = new File(System.getProperty("derby.system.home"));
        Files.copy(new File("options.dat").toPath(), new File(home, "options.dat").toPath());
        System.setProperty("user.dir", home.getPath());
        try (Connection c = DriverManager.getConnection("jdbc:derby:MortalDB", "serg", "serg"); Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO ANY_DATA (ID, KEY_VALUE, VALUE_TEXT) VALUES (9001, 'AUTO_LOCKED_SERT', 'TRUE'), (9002, 'DAYS_AUTO_LOCKED', '')");
            // Both certificates start with ASSURED 0. 9001 has a change time far in the past and
            // 9002 has the current time, so only 9001 is old enough to be locked to 1 at start.
            st.executeUpdate("INSERT INTO SERTIFICAT (ID, STATUS, ASSURED, DATE_LAST_CHANGE) VALUES "
                    + "(9001, 100, 0, TIMESTAMP('2000-01-01 00:00:00')), (9002, 100, 0, CURRENT_TIMESTAMP)");
        }
        Main.main(new String[0]);
        MainFrame frame = null;
        // Polls every 200 ms for up to 600 rounds, about two minutes, until a showing MainFrame
        // exists. If none appears, frame stays null and the next line fails the test.
        for (int i = 0; i < 600 && frame == null; i++) {
            Thread.sleep(200);
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame && w.isShowing()) {
                    frame = (MainFrame) w;
                }
            }
        }
        Container content = frame.getContentPane();
        // The visibility check runs on the event thread, where Swing state is meant to be read.
        SwingUtilities.invokeAndWait(() -> assertTrue(find(content).isVisible()));
        try (Connection c = DriverManager.getConnection("jdbc:derby:MortalDB", "serg", "serg");
                ResultSet rs = c.createStatement().executeQuery("SELECT ASSURED FROM SERTIFICAT WHERE ID > 9000 ORDER BY ID")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    /**
     * Depth-first search through nested containers that returns the first DeathCertificateJournal
     * found, or null when there is none.
     */
    private static DeathCertificateJournal find(Container c) {
        for (Component child : c.getComponents()) {
            DeathCertificateJournal j = child instanceof DeathCertificateJournal ? (DeathCertificateJournal) child
                    : child instanceof Container ? find((Container) child) : null;
            if (j != null) {
                return j;
            }
        }
        return null;
    }

    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }
}
