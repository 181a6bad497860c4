package jalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @TempDir
    File dir;

    /** `jalridor.Main update` records the database version and ends with 0 without the main window. */
    @Test
    void updateRecordsVersionAndExits() throws Exception {
        Files.copy(new File("options.dat").toPath(), new File(dir, "options.dat").toPath());
        String db = new File(dir, "MortalDB").getAbsolutePath();
        DriverManager.getConnection("jdbc:derby:" + db + ";create=true").close();
        try {
            DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true");
        } catch (SQLException expected) {
        }
        StringBuilder cp = new StringBuilder();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
            cp.append(new File(e).getAbsolutePath()).append(File.pathSeparator);
        }
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(),
                "jalridor.Main", "update").directory(dir).inheritIO();
        pb.environment().put("APPDATA", new File(dir, "appdata").getAbsolutePath());
        Process p = pb.start();
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertEquals("1.0.08", load(new File(dir, "config.dat")).getProperty("DB_VERSION"));
        assertEquals("1.0.08", load(new File(dir, "options.dat")).getProperty("UPDATE_KEY"));
        assertTrue(new File(dir, "appdata/JavaApplications/MortalityAnalysis/anuran.lock").getParentFile().isDirectory());
    }

    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }
}
