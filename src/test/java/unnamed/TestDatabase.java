/*
 * Builds the test database once per JVM: Derby and the Java preferences are pointed at new
 * temporary folders, then Derby's ij tool runs the schema script that ships with the program.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.derby.tools.ij;

/**
 * A fresh MortalDB made from the shipped script in a temporary folder. derby.system.home points
 * there, so jdbc:derby:MortalDB of Hibernate and of the raw JDBC code opens it; the Java
 * preferences go to a temporary folder too, unless the test chose one. Call before the program
 * touches the database; later calls in the same JVM do nothing.
 */
public final class TestDatabase {

    /**
     * Guarded by the synchronized create; it is set only after the script ran without errors.
     */
    private static boolean created;

    private TestDatabase() {
    }

    public static synchronized void create() {
        if (created) {
            return;
        }
        try {
            // A root the test chose on the command line is kept.
            if (System.getProperty("java.util.prefs.userRoot") == null) {
                System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
            }
            System.setProperty("derby.system.home", Files.createTempDirectory("mortaldb").toString());
            System.setProperty("derby.stream.error.file", System.getProperty("derby.system.home") + "/derby.log");
            // create=true makes the empty database in the new home folder; serg/serg are the user
            // and password the connection uses.
            try (Connection c = DriverManager.getConnection("jdbc:derby:MortalDB;create=true", "serg", "serg");
                    InputStream in = TestDatabase.class.getResourceAsStream("/jalridor/res/db/MortalDB.sql")) {
                // runScript returns the number of failed statements; the script's output is
                // discarded, so any non-zero count throws.
                if (ij.runScript(c, in, "UTF-8", OutputStream.nullOutputStream(), "UTF-8") != 0) {
                    throw new IllegalStateException("errors in MortalDB.sql");
                }
            }
            // Any failure throws before this line, so created stays false and a later call tries
            // again in new folders.
            created = true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
