/*
 * Starts the desktop application. It reads logging settings, picks the Windows look and feel,
 * migrates leftover files, and takes an exclusive file lock so only one instance runs per edition
 * (network or local). The first AppFrame is shown as a waiting window and is later reused as the
 * main frame. Next the database is made reachable (a connection dialog loop for the network
 * edition, migration for the local one) and brought up to date, after which an "update" argument
 * ends the process. Otherwise the code reloads age limits, optionally auto-locks old certificates,
 * and builds the controller and report module on the Swing event thread.
 */
package jalridor;

import jalridor.utilities.HibernateUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import report.main.StartReport;

import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

import unnamed.AgeLimits;
import unnamed.AppFrame;
import unnamed.AppOptionsStore;
import unnamed.ConfigLoader;
import unnamed.DatabaseConnector;
import unnamed.ExceptionHandler;
import unnamed.ConfigDialog;
import unnamed.PreferencesStore;
import unnamed.ReportUtils;
import unnamed.SertificatController;
import unnamed.SertificatDao;

/**
 * Точка входа приложения.
 */
public class Main {

    /**
     * main application entry point
     *
     * @param args при аргументе "update" выполняется только обновление базы данных,
     * иначе запускается главное окно.
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        //инициализация логгера
        LogManager.getLogManager().readConfiguration(Main.class.getResourceAsStream("logging.properties"));
        // *** НАСТРОЙКА ВИЗУАЛЬНОГО СТИЛЯ ***
        try {
            // Only a look and feel named "Windows" is applied; if none is installed the default
            // stays, and a failure is only logged so startup continues.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Created up front but used only in the local-edition branch, to run migrateMortalDb.
        ReportUtils mortalDb = new ReportUtils();

        //Здесь так же выполняется миграция из старых версий, где использовался файл для хранения базы
        // Migration from the file-based storage. When options.dat already exists, the old
        // _MortalDB is deleted. Otherwise _options.dat is renamed to options.dat. Neither result
        // is checked.
        if (new File(System.getProperty("user.dir"), "options.dat").exists()) {
            File dbOld = new File(System.getProperty("user.dir"), "_MortalDB");
            if (dbOld.exists()) {
                dbOld.delete();
            }
        } else {
            File optionsOld = new File(System.getProperty("user.dir"), "_options.dat");
            if (optionsOld.exists()) {
                optionsOld.renameTo(new File(System.getProperty("user.dir"), "options.dat"));
            }

        }

        ConfigLoader configLoader = new ConfigLoader();

        String applicationCatalog = "";
        // The edition picks a separate APPDATA subfolder, so the network and local editions each
        // have their own lock file and can run side by side.
        if (configLoader.isNetworkVersion()) {
            applicationCatalog = System.getenv("APPDATA") + "/JavaApplications/MortalityAnalysisNetwork";
        } else {
            applicationCatalog = System.getenv("APPDATA") + "/JavaApplications/MortalityAnalysis";
        }
        File appDataFolder = new File(applicationCatalog);
        if (!appDataFolder.exists()) {
            appDataFolder.mkdirs();
        }

        File lockFile = new File(applicationCatalog, "anuran.lock");
        if (!lockFile.exists()) {
            lockFile.createNewFile();
        }

        // check if application already running
        boolean runError = false;
        RandomAccessFile raf = null;
        FileChannel chf = null;
        FileLock fl = null;
        // raf, chf and fl are never closed here, so the lock is held until the process exits;
        // tryLock returns null when another process already holds it.
        raf = new RandomAccessFile(lockFile, "rw");
        chf = raf.getChannel();
        fl = chf.tryLock();
        if (fl == null) {
            SOptionPane.msgbox("Приложение уже запущено!");
            runError = true;
        } else {
            // Only the instance that owns the lock schedules the lock file for deletion on exit.
            lockFile.deleteOnExit();
        }
        if (runError) {

            System.exit(0); // existing application found
        }
        // This frame is the waiting window now and becomes mainFrame at the end of startup.
        AppFrame wait = new AppFrame();

        // In update mode the frame stays hidden, so the database update runs without any visible
        // window.
        if (args != null && args.length > 0 && args[0].equals("update")) {
        } else {
            wait.setVisible(true);
        }

        LogManager.getLogManager().readConfiguration(Main.class.getResourceAsStream("logging.properties"));

        // перехват ошибок
        ExceptionHandler.install();

        // A fresh ConfigLoader re-reads the configuration before the connection is checked.
        configLoader = new ConfigLoader();
        if (configLoader.isNetworkVersion()) {
            ConfigDialog optionsDlg = new ConfigDialog(new JFrame());
            String defaultDbUrl = configLoader.getProperties().getProperty("hibernate.connection.url");
            // Loops until the configured URL connects. Answer 1 ends the process; any other answer
            // opens the settings dialog, reloads the properties and retests the new URL.
            while (!configLoader.isConnectionValid(defaultDbUrl)) {
                int answer = SOptionPane.msgbox(new JFrame(), "Не удалось установить соединение с базой данных. "
                        + "Возможно не запущен сервер или неправильные настройки соединения", "Сетевая версия приложения", 1, new String[]{"Закончить работу", "Настроить соединение"});
                if (answer == 1) {
                    System.exit(0);
                }
                optionsDlg.setVisible(true);
                configLoader.properties = configLoader.loadProperties();
                defaultDbUrl = configLoader.getProperties().getProperty("hibernate.connection.url");
            }
        } else {
            //Если пользователь работает с локальной базой данных, то необходимо проверить
            //этапы переноса
            if (mortalDb.migrateMortalDb()) {
                SUtil.Msgbox(wait, "Не найдена база данных");
                System.exit(0);
            }
        }

        // Если приложение было запущено для обновления БД, то оно останавливается
        if (args != null && args.length > 0 && args[0].equals("update")) {
            //Необходимо проверить актуальное состояние таблицы базы данных
            DatabaseConnector c = new DatabaseConnector();
            // Pending schema updates are applied, and the process then exits without opening the
            // main window.
            if (!c.isUpToDate()) {
                c.applyUpdates();
            }
            System.exit(0);
        }

        //Проверяем наличие дополнительных таблиц базы данных необходимых для расчета
        //дополнительных показателей
        DatabaseConnector update = new DatabaseConnector();
        // A normal start applies the same updates before age limits and certificates are loaded
        // from the database.
        if (!update.isUpToDate()) {
            update.applyUpdates();
        }
        //Производим загрузку возрастных границ для вычислений
        AgeLimits.reload();
        // The waiting frame is reused, so the main window is the one already on screen.
        AppFrame mainFrame = wait;
        //отображение текущей версии приложения
        mainFrame.versionLabel.setText("ver. " + AppOptionsStore.getInstance().getProgrammProperties().getProperty("UPDATE_KEY"));
        DatabaseConnector conn = new DatabaseConnector();
        //Выполняем автоматическую блокировку заключений
        if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_LOCKED_SERT", "FALSE"))) {
            // Cutoff is now minus DAYS_AUTO_LOCKED days, 60 by default. Non-deleted certificates
            // last changed before that moment get ASSURED=1. An empty setting takes the default.
            String days = SertificatDao.getAnyDataValueOrDefault("DAYS_AUTO_LOCKED", "60");
            // An empty value falls back to 60. With "30" the cutoff is thirty days before now. A
            // non-numeric value throws NumberFormatException, which is not caught here.
            int day = Integer.parseInt(days.isEmpty() ? "60" : days);
            Calendar cn = Calendar.getInstance();
            cn.setTime(new Date());
            // Calendar.add carries across month and year boundaries, so a cutoff before the start
            // of the year comes out correctly.
            cn.add(Calendar.DAY_OF_YEAR, -day);
            // The date is formatted as yyyy-MM-dd HH:mm:ss so it can be compared as a timestamp
            // literal in the SQL text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sql = "UPDATE SERG.SERTIFICAT SET ASSURED=1 WHERE (DELETED is null or DELETED<>1) and DATE_LAST_CHANGE<'" + sdf.format(cn.getTime()) + "'";
            try {
                // A SQL failure is logged and startup continues without locking.
                conn.connection.createStatement().execute(sql);
            } catch (SQLException ex) {
                Logger.getLogger(DatabaseConnector.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // start the application
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                // Runs on the event thread. The controller takes the prepared frame, hides its
                // parent frame and shows its own main window.
                SertificatController controller = new SertificatController(mainFrame);
                try {
                    controller.parentFrame.setVisible(false);
                    controller.mainFrame.setVisible(true);
                    // The stored START_FORM preference picks the first panel: 1000, the default
                    // when none is stored, opens the journal table, and any other value opens the
                    // analysis panel.
                    int startForm = PreferencesStore.getInt(SertificatController.class.getName(), "START_FORM", 1000);
                    if (startForm == 1000) {
                        controller.switchPanel(Status.PANEL_TABLE);
                        controller.mainFrame.journalItem.setSelected(true);
                    } else {
                        controller.switchPanel(Status.PANEL_ANALYSIS);
                        controller.mainFrame.analysisItem.setSelected(true);
                    }
                    //Отключение кнопки "Назад" на главной панели
                    controller.mainFrame.backButton.setEnabled(false);
                    //подключение и инициализация отчётов
                    controller.mainFrame.setVisibleVersion(Boolean.FALSE, "");
                    StartReport.setProgrammName("MortalityAnalysis");//Наименование программы
                    StartReport.setUserDirectory(System.getenv("APPDATA") + "/JavaApplications/MortalityAnalysis");
                    StartReport.setRefRegistration("https://vendor.example/mortality-analysis/registration.html");//ссылка на регистрацию
                    //Ключ шифрования файлов отчетов
                    StartReport.setKey("|TXJ0U3lzdGVt");
                    StartReport.setData("|bXJ0ZXhwX3N5czMy");
                    StartReport.setKeyStorePath("/jalridor/res/report/");//путь к хранилищу ключей
                    StartReport rep = new StartReport();
                    // The report header is built from REGION, DISTRICT and CORPORATE_NAME values
                    // read through SertificatDao.
                    String reportHeaderData = SertificatDao.getAnyDataValue("REGION") + " " + SertificatDao.getAnyDataValue("DISTRICT") + " "
                            + SertificatDao.getAnyDataValue("DISTRICT") + ", " + SertificatDao.getAnyDataValue("CORPORATE_NAME");
                    // The report module is attached to the main window with an update listener
                    // that carries the header text.
                    rep.start(controller.mainFrame, controller.new UpdateListener(reportHeaderData));
                    // The Hibernate session used during startup is closed once the UI and reports
                    // are ready.
                    HibernateUtil.closeSession();
                    Logger.getLogger(SertificatController.class.getName()).log(Level.INFO, "start executed");

                } catch (Exception e) {
                    // Any exception during UI startup is logged, shown to the user, and ends the
                    // process.
                    Logger.getLogger(SertificatController.class.getName()).log(Level.SEVERE, "horse.start()", e);
                    SOptionPane.msgbox("Произошла критическая ошибка при запуске приложения. Приложение будет закрыто.");
                    System.exit(0);
                }
            }
        });
    }
}
