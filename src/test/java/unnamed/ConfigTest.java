/*
 * Tests configuration loading, the server settings dialog, deletion on a server, backup and user
 * options without an application database. All tests work in one temporary folder shared by the
 * class. Every test reads or writes the same options.dat and config.dat. So each test that
 * switches to the network version restores USE_SERVER=FALSE through options, and networkSettings
 * deletes any leftover config.dat first. The server tests start a Derby network server with an
 * in-memory database on a free local port.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.derby.drda.NetworkServerControl;
import org.hibernate.cfg.Configuration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Конфигурация without any database: the working folder is a temporary one. */
class ConfigTest {

    private static final String URL = "hibernate.connection.url";

    /**
     * The field is static, so the one folder prepared in workingFolder lasts for every test of the
     * class.
     */
    @TempDir
    static File dir;

    @BeforeAll
    static void workingFolder() throws Exception {
        System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
        // The checks below read options.dat and config.dat from this folder, so the code under
        // test is expected to resolve them relative to user.dir.
        System.setProperty("user.dir", dir.getPath());
        options("FALSE");
    }

    /** Network version: full Hibernate settings for the server, and a URL that does not connect is refused. */
    @Test
    void networkSettings() throws Exception {
        // Without config.dat the loader must build its settings from options.dat. The expected URL
        // combines SERVER_IP, Derby's default port 1527 and SERVER_DB_PATH.
        new File(dir, "config.dat").delete();
        options("TRUE");
        ConfigLoader loader = new ConfigLoader();
        Properties p = loader.getProperties();
        assertTrue(loader.hasConfig());
        assertEquals("jdbc:derby://127.0.0.1:1527/MortalDB", p.getProperty(URL));
        assertEquals("org.apache.derby.jdbc.ClientDriver", p.getProperty("hibernate.connection.driver_class"));
        assertNotNull(p.getProperty("hibernate.dialect"));
        assertEquals(new Configuration().configure().getProperty("hibernate.dialect"), p.getProperty("hibernate.dialect"));
        int port;
        // Binding port 0 obtains a free port. The port is released when the socket closes, so the
        // Derby server can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = "jdbc:derby://127.0.0.1:" + port + "/memory:net;create=true";
        // Before the server starts, nothing listens on the port, so the check must report false.
        assertFalse(loader.isConnectionValid(url));
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), port);
        server.start(null);
        // ping is retried every 200 ms, up to 50 times (about ten seconds), until the server
        // answers.
        for (int i = 0; i < 50; i++) {
            try {
                server.ping();
                break;
            } catch (Exception notYet) {
                Thread.sleep(200);
            }
        }
        try {
            assertTrue(loader.isConnectionValid(url));
        } finally {
            server.shutdown();
        }
        options("FALSE");
        assertFalse(new ConfigLoader().hasConfig());
    }

    /** Network version: «Удалить все медицинские свидетельства» empties the server's database. */
    @Test
    void deleteAllOnServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = "jdbc:derby://127.0.0.1:" + port + "/memory:del;create=true";
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), port);
        server.start(null);
        for (int i = 0; i < 50 && !new ConfigLoader().isConnectionValid(url); i++) {
            Thread.sleep(200);
        }
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE SERG.SERTIFICAT (ID INTEGER)");
            st.execute("INSERT INTO SERG.SERTIFICAT VALUES (1)");
            options("TRUE");
            try (FileWriter w = new FileWriter(new File(dir, "config.dat"))) {
                w.write("hibernate.connection.url=" + url + "\n");
            }
            // The count is read through the same connection afterwards. A result of 0 shows that
            // deleteFromTable reached this server database through the URL written to config.dat.
            new SertificatDao().deleteFromTable("SERTIFICAT");
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SERG.SERTIFICAT");
            rs.next();
            assertEquals(0, rs.getInt(1));
        } finally {
            // Cleanup runs even when the test fails, so later tests find no server, no config.dat
            // and the local version again.
            server.shutdown();
            new File(dir, "config.dat").delete();
            options("FALSE");
        }
    }

    /** Конфигурация: the typed server address and path become the URL the network version connects to at the next start. */
    @Test
    void savedUrlUsedAtNextStart() throws Exception {
        // The dialog is built and OK is clicked on the event thread. invokeAndWait returns only
        // after the click's handlers finish, so the files can be read right afterwards.
        SwingUtilities.invokeAndWait(() -> {
            ConfigDialog d = new ConfigDialog(null);
            ServerSettingsPanel sp = Dialogs.find(d, ServerSettingsPanel.class, null);
            sp.ipField.setText("127.0.0.1");
            sp.dbPathField.setText("/srv/MortalDB");
            Dialogs.find(d, JButton.class, "OK").doClick();
        });
        assertEquals("/srv/MortalDB", load("options.dat").getProperty("SERVER_DB_PATH"));
        String saved = load("config.dat").getProperty(URL);
        // Because the typed path starts with a slash, the URL has a double slash after the port.
        assertEquals("jdbc:derby://127.0.0.1:1527//srv/MortalDB", saved);
        Properties opts = load("options.dat");
        opts.setProperty("SERVER_DB_PATH", "other");
        opts.setProperty("USE_SERVER", "TRUE");
        try (FileWriter w = new FileWriter(new File(dir, "options.dat"))) {
            opts.store(w, null);
        }
        // The loader still returns the saved URL after SERVER_DB_PATH changes in options.dat, so
        // config.dat takes precedence over the options for the URL.
        assertEquals(saved, new ConfigLoader().getProperties().getProperty(URL));
        options("FALSE");
    }

    /** Backup of the local database: the archive holds the MortalDB files. */
    @Test
    void backupArchive() throws Exception {
        File seg = new File(dir, "MortalDB/seg0");
        seg.mkdirs();
        Files.write(new File(seg, "c10.dat").toPath(), new byte[]{1, 2, 3});
        File target = new File(dir, "backup");
        target.mkdirs();
        // The returned list is expected to collect the texts of the message boxes shown during the
        // backup, so the success message can be checked below.
        List<String> messages = Dialogs.closeMessages();
        SwingUtilities.invokeAndWait(() -> {
            BackupSettingsPanel panel = new BackupSettingsPanel();
            panel.loadSettings();
            Dialogs.find(panel, javax.swing.JTextField.class, null).setText(target.getPath());
            Dialogs.find(panel, JButton.class, "Создать резервную копию").doClick();
        });
        File[] zips = target.listFiles();
        // target started empty, so its single file must be the new archive. Its entries are named
        // relative to the working folder.
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            assertNotNull(zip.getEntry("MortalDB/seg0/c10.dat"));
        }
        assertTrue(messages.get(0).startsWith("Резервная копия создана"));
    }

    /** User options whose file cannot be created end in an error instead of endless recursion. */
    @Test
    void userOptionsCannotBeCreated() throws Exception {
        File notFolder = new File(dir, "notFolder");
        Files.write(notFolder.toPath(), new byte[0]);
        AppOptionsStore store = new AppOptionsStore();
        Field path = AppOptionsStore.class.getDeclaredField("userOptionsPath");
        path.setAccessible(true);
        // The private userOptionsPath is replaced through reflection, so getUserProperties tries a
        // path beneath a regular file, where nothing can be created.
        path.set(store, new File(notFolder, "options.dat").getPath());
        assertThrows(RuntimeException.class, store::getUserProperties);
    }

    /**
     * Overwrites options.dat with fixed keys in which only USE_SERVER varies. This also undoes
     * other changes a test made, such as to SERVER_DB_PATH.
     */
    private static void options(String useServer) throws Exception {
        try (FileWriter w = new FileWriter(new File(dir, "options.dat"))) {
            w.write("UPDATE_KEY=1.4.41\nPROGRAMM_NAME=MortalityAnalysis\nUSE_SERVER=" + useServer
                    + "\nSERVER_IP=127.0.0.1\nSERVER_DB_PATH=MortalDB\nDEFAULT_DB_PATH=MortalDB\n");
        }
    }

    private static Properties load(String name) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(dir, name))) {
            p.load(in);
        }
        return p;
    }
}
