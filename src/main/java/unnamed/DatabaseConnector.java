/*
 * Opens a JDBC connection when constructed, using the driver class and URL from ConfigLoader when
 * it has a config and the embedded Derby defaults otherwise. It keeps the update level in two
 * stores: the UPDATE_KEY program property of AppOptionsStore, and a database version read and
 * written through ConfigLoader. isUpToDate returns true only when both values exist and neither is
 * older than 1.0.08 by isOlderVersion, which compares versions as joined digit strings.
 * applyUpdates writes 1.0.08 into both stores and closes the connection held in the public field.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.medsoftpro.util.SUtil;

/**
 * Подключение к базе данных и учёт версии обновлений.
 */
public class DatabaseConnector {

    /** Класс драйвера JDBC (по умолчанию Derby). */
    private String driverClass = "org.apache.derby.jdbc.EmbeddedDriver";
    /** URL подключения к базе данных. */
    private String url = "jdbc:derby:MortalDB";
    /** Текущее соединение с базой данных. */
    public Connection connection = null;

    /**
     * Создаёт подключение к базе данных.
     * Считывает параметры из конфигурации, если она загружена.
     */
    public DatabaseConnector() {
        // Any SQLException or ClassNotFoundException is logged and leaves connection null, so
        // users of the field must check it before use.
        try {
            ConfigLoader loader = new ConfigLoader();

            if (loader.hasConfig()) {
                // A loaded config replaces both the default URL and the default driver class.
                url = loader.getProperties().getProperty("hibernate.connection.url");
                driverClass = loader.getProperties().getProperty("hibernate.connection.driver_class");
            }

            // Loading the driver class lets DriverManager find a driver for the URL on the next
            // line.
            Class.forName(driverClass);

            connection = DriverManager.getConnection(url, "db_user", "db_password");
        } catch (SQLException ex) {

            Logger.getLogger(DatabaseConnector.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DatabaseConnector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** Закрывает текущее соединение с базой данных. */
    private void closeConnection() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseConnector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** Проверяет, применены ли обновления: false означает, что их нужно выполнить. */
    public final boolean isUpToDate() {
        // Each check below returns false, meaning updates must run: no stored key, no recorded
        // database version, or either value older than 1.0.08.
        String updateKey = AppOptionsStore.getInstance().getProgrammProperties().getProperty("UPDATE_KEY");
        if (updateKey == null) {
            return false;
        }
        new ConfigLoader();
        String dbVersion = ConfigLoader.readDbVersion();
        if (dbVersion == null) {
            return false;
        }
        // With dbVersion "1.0.01", isOlderVersion compares 1001 against 1008 and returns true, so
        // the method reports false.
        if (isOlderVersion(dbVersion, "1.0.08")) {
            return false;
        }
        if (isOlderVersion(updateKey, "1.0.08")) {
            return false;
        }
        return true;
    }

    /** Применяет все необходимые обновления. */
    public final void applyUpdates() {
        // The database version is written first, then the connection is closed, and the program
        // property is saved last; afterwards both stores hold 1.0.08, which isUpToDate accepts
        // because 1008 is not below 1008.
        upgradeFrom101();
        recordVersion108();
        closeConnection();
        storeUpdateKey();
    }

    private void upgradeFrom101() {
        String updateKey = AppOptionsStore.getInstance().getProgrammProperties().getProperty("UPDATE_KEY");
        if (updateKey == null) {
            return;
        }
        if (isOlderVersion(updateKey, "1.0.01")) {
            return;
        }
    }

    private static void recordVersion108() {
        new ConfigLoader();
        ConfigLoader.writeDbVersion("1.0.08");
    }

    private static void storeUpdateKey() {
        AppOptionsStore store = AppOptionsStore.getInstance();
        Properties properties = store.getProgrammProperties();
        // Recording 1.0.08 here makes later isUpToDate checks compare against this value.
        properties.put("UPDATE_KEY", "1.0.08");
        store.updateProgrammProperties();
    }

    /**
     * Проверяет, является ли newVer более старой версией, чем oldVer.
     * Если версии не числовые, возвращает true.
     */
    private boolean isOlderVersion(String newVer, String oldVer) {
        // Joins the three parts into one number: "1.0.08" gives 1008 and "1.0.5" gives 1050 after
        // padding. A result that SUtil.isPositiveInteger rejects on either side counts as older.
        String[] newSplit = splitVersion(newVer);
        String[] oldSplit = splitVersion(oldVer);
        String strNew = newSplit[0] + newSplit[1] + newSplit[2];
        String strOld = oldSplit[0] + oldSplit[1] + oldSplit[2];
        if (!SUtil.isPositiveInteger(strOld) || !SUtil.isPositiveInteger(strNew)) {
            return true;
        }
        if (Integer.parseInt(strNew) < Integer.parseInt(strOld)) {
            return true;
        }
        return false;
    }

    /**
     * Needs at least three dot-separated parts; with fewer, StringTokenizer.nextToken throws
     * NoSuchElementException. A one-character third part gets a trailing "0", so "5" becomes "50".
     */
    private static String[] splitVersion(String version) {
        String[] parts = new String[3];
        StringTokenizer tokenizer = new StringTokenizer(version);
        parts[0] = tokenizer.nextToken(".");
        parts[1] = tokenizer.nextToken(".");
        parts[2] = tokenizer.nextToken(".");
        if (parts[2].length() == 1) {
            parts[2] = parts[2] + "0";
        }
        return parts;
    }
}
