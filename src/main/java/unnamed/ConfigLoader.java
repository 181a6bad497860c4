/*
 * Reads connection settings from two properties files in the working directory. options.dat fixes
 * the network flag once per instance. config.dat is read again into the shared static stored on
 * every loadProperties. In network mode the Hibernate configuration is the base, its driver and
 * URL are replaced by a Derby client URL built from options.dat, and config.dat entries override
 * everything. save and writeDbVersion both rewrite config.dat from stored, so each write keeps
 * whatever the other set last.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.cfg.Configuration;

/**
 * Настройки подключения к базе данных. Сетевую версию включает USE_SERVER в options.dat рабочего
 * каталога; тогда настройки - это свойства hibernate.cfg.xml с драйвером и адресом сервера базы
 * данных и они заменяют конфигурацию Hibernate. Адрес сервера, версия базы данных и тестовый режим
 * хранятся в config.dat рабочего каталога. AppOptionsStore сам создаёт ConfigLoader, поэтому
 * options.dat читается здесь напрямую.
 */
public class ConfigLoader {

    private static final String URL = "hibernate.connection.url";
    private static final String DRIVER = "hibernate.connection.driver_class";
    private static final String DB_VERSION = "DB_VERSION";

    /** Содержимое config.dat при последнем чтении */
    private static Properties stored = new Properties();

    private final boolean networkVersion;
    /**
     * isTestMode, isConnectionValid and save all read this public field, not the files.
     */
    public Properties properties;

    public ConfigLoader() {
        Properties options = read(new File(System.getProperty("user.dir"), AppOptionsStore.getOptionsFileName()));
        // parseBoolean ignores case. A missing options.dat gives an empty Properties and therefore
        // the default FALSE.
        networkVersion = Boolean.parseBoolean(options.getProperty("USE_SERVER", "FALSE"));
        properties = loadProperties();
    }

    /**
     * Перечитывает config.dat. В сетевой версии возвращает полный набор свойств Hibernate,
     * иначе только содержимое config.dat.
     */
    public Properties loadProperties() {
        // Assigning the static here means every new instance replaces what readDbVersion and save
        // see.
        stored = read(configFile());
        Properties result = new Properties();
        if (networkVersion) {
            result.putAll(new Configuration().configure().getProperties());
            Properties options = read(new File(System.getProperty("user.dir"), AppOptionsStore.getOptionsFileName()));
            result.setProperty(DRIVER, "org.apache.derby.jdbc.ClientDriver");
            // A missing SERVER_IP falls back to the loopback default, and a missing SERVER_DB_PATH
            // leaves the database path empty. The port is always 1527.
            result.setProperty(URL, "jdbc:derby://" + options.getProperty("SERVER_IP", "127.0.0.1") + ":1527/"
                    + options.getProperty("SERVER_DB_PATH", ""));
        }
        // Applied last, so a URL saved in config.dat wins over the one just built from
        // options.dat.
        result.putAll(stored);
        return result;
    }

    public Properties getProperties() {
        return properties;
    }

    /** Есть ли внешние настройки подключения (сетевая версия) */
    public boolean hasConfig() {
        return networkVersion;
    }

    /** Подключение к серверу базы данных */
    public boolean isNetworkVersion() {
        return networkVersion;
    }

    public boolean isTestMode() {
        return Boolean.parseBoolean(properties.getProperty("TEST_MODE", "FALSE"));
    }

    /**
     * Пробует подключиться по адресу с пользователем и паролем из настроек.
     */
    public boolean isConnectionValid(String url) {
        try {
            // Missing credentials default to empty strings. Any SQLException, such as a bad URL or
            // a refused login, is logged as a warning and yields false.
            Connection c = DriverManager.getConnection(url, properties.getProperty("hibernate.connection.username", ""),
                    properties.getProperty("hibernate.connection.password", ""));
            c.close();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(ConfigLoader.class.getName()).log(Level.WARNING, url, ex);
            return false;
        }
    }

    /** Сохраняет адрес подключения в config.dat */
    public void save() {
        // Only the URL is copied into stored. Properties rejects a null value, so properties must
        // contain the URL at this point.
        stored.setProperty(URL, properties.getProperty(URL));
        write();
    }

    public static String readDbVersion() {
        // Returns null until a config.dat holding DB_VERSION has been read, or writeDbVersion has
        // run.
        return stored.getProperty(DB_VERSION);
    }

    public static void writeDbVersion(String version) {
        stored.setProperty(DB_VERSION, version);
        write();
    }

    private static File configFile() {
        return new File(System.getProperty("user.dir"), "config.dat");
    }

    private static Properties read(File file) {
        Properties p = new Properties();
        // A missing file yields an empty Properties. A read error is logged, and whatever loaded
        // before the error is returned.
        if (file.exists()) {
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                p.load(r);
            } catch (IOException ex) {
                Logger.getLogger(ConfigLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return p;
    }

    private static void write() {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(configFile()), "UTF-8")) {
            stored.store(w, "Config");
        } catch (IOException ex) {
            Logger.getLogger(ConfigLoader.class.getName()).log(Level.SEVERE, null, ex);
            // Unlike read, a write failure is rethrown after logging.
            throw new RuntimeException(ex);
        }
    }
}
