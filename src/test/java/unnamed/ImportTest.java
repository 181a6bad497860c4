/*
 * Runs both import paths against the test database through their own buttons. An Excel workbook
 * written with jxl goes through ImportDialog and its file chooser. A Derby database built with the
 * old table layout goes through DatabaseImportDialog. Message boxes are closed by
 * Dialogs.closeMessages and their texts collected; waitFor polls until the closing message
 * arrives. Stored certificates, users and settings are then checked through SertificatDao,
 * Hibernate queries and PreferencesStore.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import jalridor.entities.Sertificat;
import jalridor.entities.User;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.medsoftpro.util.LblScrollPanel;

/**
 * Данные → "Импорт данных из Excel файла..." (ImportDialog) and "Импорт из старой базы данных..."
 * (DatabaseImportDialog → DataMigrator), driven through their buttons.
 */
class ImportTest {

    /**
     * Texts of every message box closed since setUp. Both tests share the list and it is never
     * cleared, so waits match on exact message text.
     */
    static List<String> messages;

    @BeforeAll
    static void setUp() throws Exception {
        TestDatabase.create();
        CurrentUser.getInstance().getUser(); // the login at start
        // Started before any dialog opens, so no message box can block an import waiting for an
        // answer.
        messages = Dialogs.closeMessages();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times 100 ms, about 30 seconds. The failure message lists the
        // collected texts to show what the import said instead.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), messages.toString());
    }

    static String[] row(String sex, String birth, String place, String number) {
        // One 17-column sheet row. Index 3 is the birth date, 4 the sex, 5 the comma-separated
        // address, 6 the death date, 7 the place of death, 14 the series "77", 15 the number and
        // 16 the issue date.
        return new String[]{"Иванов", "Иван", "Иванович", birth, sex, "Тверская обл.,Калининский р-н,,Тверь,ул. Мира,5,1",
            "05.03.2024", place, "1", "I21.9", "", "", "", "I21.9", "77", number, "06.03.2024"};
    }

    @Test
    void excelRowsLandAndRefusedRowIsReported() throws Exception {
        File dir = Files.createTempDirectory("xls").toFile();
        File xls = new File(dir, "import.xls");
        WritableWorkbook wb = Workbook.createWorkbook(xls);
        WritableSheet sheet = wb.createSheet("Лист1", 0);
        String[] noDeathDate = row("1", "01.02.1950", "3", "100005");
        noDeathDate[6] = "";
        // A header row, then five data rows. 100001 has a word for sex; 100002 has "2", an ISO
        // date and a blank place; 100003 has sex "x"; 100004 has the impossible date 32.13; 100005
        // has no death date. Only 100003 and 100004 are refused, giving 3 of 5.
        String[][] rows = {row("Пол", "Дата рождения", "Место", "Номер"), row("муж", "01.02.1950", "3", "100001"),
            row("2", "1950-02-01", "", "100002"), row("x", "01.02.1950", "3", "100003"), row("м", "32.13.1950", "3", "100004"),
            noDeathDate};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        wb.write();
        wb.close();

        ImportDialog dialog = new ImportDialog(null);
        // Clicked through invokeLater because the button opens a modal file chooser, which would
        // block the test thread.
        SwingUtilities.invokeLater(() -> Dialogs.find(dialog, JButton.class, "Выбрать файл и начать импорт").doClick());
        // A one-element array, so the polling lambda can hand out the chooser it finds.
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    chooser[0] = Dialogs.find((JDialog) w, JFileChooser.class, null);
                }
            }
            return chooser[0] != null;
        });
        SwingUtilities.invokeLater(() -> {
            // The file is chosen and approved on the event thread, as the chooser expects.
            chooser[0].setSelectedFile(xls);
            chooser[0].approveSelection();
        });
        waitFor(() -> messages.contains("Перенос данных завершен. Количество перенесенных записей: 3 из 5"));

        Sertificat first = SertificatDao.findSertificatByDocument("77", "100001");
        // Тверь is the fourth part of the comma-separated address and is read back as the village.
        assertEquals("Тверь", first.getAdress().getVillage());
        assertEquals(3, first.getDeathPlace());
        // the issue date is the one the journal and the export read
        assertEquals("06.03.2024", new java.text.SimpleDateFormat("dd.MM.yyyy").format(first.getDateCreate()));
        // "2" is female; a blank place of death is stored as null
        Sertificat second = SertificatDao.findSertificatByDocument("77", "100002");
        assertEquals(1, second.getSex());
        assertNull(second.getDeathPlace());
        assertFalse(SertificatDao.sertificatExists("77", "100003"));
        assertFalse(SertificatDao.sertificatExists("77", "100004"));
        // an empty death date is left empty
        assertNull(SertificatDao.findSertificatByDocument("77", "100005").getDateDeath());
        // file rows 4 and 5 (after the header row) are named with their reasons
        javax.swing.text.Document log = Dialogs.find(dialog, LblScrollPanel.class, null).getTextPane().getDocument();
        String text = log.getText(0, log.getLength());
        assertTrue(text.contains("4: столбец 5.Пол"), text);
        assertTrue(text.contains("5: столбец 4.Дата рождения"), text);
        // After the import, the directory of the chosen file is remembered under
        // PATH_TO_IMPORT_EXCEL.
        assertEquals(dir.getPath(), PreferencesStore.getString(ImportDialog.class.getName(), "PATH_TO_IMPORT_EXCEL", ""));
    }

    static String cols(String type, String names) {
        // Gives every name the same type, e.g. cols("INT", "A B") returns "A INT, B INT".
        return String.join(" " + type + ", ", names.split(" ")) + " " + type;
    }

    /**
     * Takes alternating column names and values, e.g. ("A", 1, "B", "x") builds "INSERT INTO T
     * (A,B) VALUES (?,?)" and binds 1 and "x". Value index i maps to parameter i/2+1, so 1 goes to
     * 1 and 3 to 2.
     */
    static void insert(Connection c, String table, Object... values) throws Exception {
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        for (int i = 0; i < values.length; i += 2) {
            names.append(i == 0 ? "" : ",").append(values[i]);
            marks.append(i == 0 ? "?" : ",?");
        }
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")")) {
            for (int i = 1; i < values.length; i += 2) {
                ps.setObject(i / 2 + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    @Test
    void oldDatabaseIsCopiedWithStatusByValidator() throws Exception {
        // A new Derby database in a fresh temporary directory; create=true builds it on connect.
        String path = Files.createTempDirectory("olddb") + "/DeathDB";
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + path + ";create=true", "DB_USER", "DB_PASSWORD");
                Statement st = c.createStatement()) {
            st.execute("CREATE TABLE YEAR_COUNT (" + cols("INT", "YEAR_DATE TOTAL_COUNT COUNT_ABLE_BODIED") + ")");
            st.execute("CREATE TABLE DOCTOR (" + cols("VARCHAR(50)", "DOCTOR_SURNAME DOCTOR_NAME DOCTOR_PATRONYMIC PASSWORD POST")
                    + ", " + cols("INT", "DELETED HEAD_DOCTOR DOC_LEVEL DOCTOR_TYPE") + ")");
            st.execute("CREATE TABLE ADRESS (" + cols("INT", "ADRESS_ID ADRESS_UNKNOWN COUNTRY") + ", "
                    + cols("VARCHAR(50)", "BUILDING DISTRICT FLAT HOUSING HOUSE REGION ROOM STREET TOWN VILLAGE") + ")");
            st.execute("CREATE TABLE CHILD (" + cols("INT", "CHILD_ID BIRTH_WEIGHT COUNT_BIRTH DAYS MONTHES MOTHER_AGE WORN")
                    + ", " + cols("DATE", "DATE_BIRTH MOTHER_DATE_BIRTH") + ", "
                    + cols("VARCHAR(50)", "MOTHER_NAME MOTHER_PATRONYMIC MOTHER_SURNAME PLACE_BIRTH") + ")");
            st.execute("CREATE TABLE BLANK_PANEL (CASE_ID INT, " + cols("VARCHAR(50)", "PANEL PANEL_NAME") + ")");
            st.execute("CREATE TABLE SERTIFICAT (" + cols("INT", "ID AGE CRASH DEATH_CASE_BASE DEATH_CAUSE DEATH_ESTABLISHED_BY"
                    + " DEATH_PLACE DOCTOR_TYPE EDUCATION FILLER_DOCTOR_TYPE INSTEAD_NAME JOB MARITAL_STATUS PREGNANT_DEATH SEX"
                    + " ADRESS_ID ADRESS_BIRTH_ID ADRESS_DEATH_ID CHILD_ID DOC_SER DOC_NOM ASSURED DELETED OUT_REPORT REVIEW SERTIFICAT_352")
                    + ", " + cols("DATE", "ASSURED_DATE CHECKING_DATE DATE_BIRTH DATE_CREATE DATE_DEATH DATE_GIVE INCIDENT_DATE"
                    + " INSTEAD_DATE_GIVE RECIEVE_DATE") + ", " + cols("TIME", "INCIDENT_TIME TIME_DEATH") + ", "
                    + cols("VARCHAR(100)", "DOC_SER_STRING DOC_NOM_STRING DOC_NOM_STRING_PART CHECKING_DOCTOR DATE_BIRTH_STRING"
                    + " DATE_DEATH_STRING DIAGNOSIS_1 DIAGNOSIS_2 DIAGNOSIS_3 DIAGNOSIS_4 DIAGNOSIS_6 DIAGNOSIS_7 DIAGNOSIS_FINAL"
                    + " DIAGNOSIS_OTHER DIAGNOSIS_STRING_1 DIAGNOSIS_STRING_2 DIAGNOSIS_STRING_3 DIAGNOSIS_STRING_4"
                    + " DIAGNOSIS_STRING_6 DIAGNOSIS_STRING_7 CONDITION_OTHER DOCTOR_NAME DOCTOR_PATRONYMIC DOCTOR_POST"
                    + " DOCTOR_SURNAME DOCUMENT_ISSUED DOCUMENT_NAME DOCUMENT_NUM DOCUMENT_SER FILLER_DOCTOR HEAD_DOCTOR"
                    + " INCIDENT_CONDITION INSTEAD_NOM_STRING INSTEAD_SER_STRING NAME PATRONYMIC PERIOD_1 PERIOD_2 PERIOD_3"
                    + " PERIOD_4 PERIOD_5 PERIOD_6 PERIOD_7 POLIS RECIEVER_DOC_ISSUED RECIEVER_DOC_NUM RECIEVER_DOC_SER"
                    + " RECIEVER_NAME RECIEVER_SNILS SNILS SURNAME") + ")");
            insert(c, "YEAR_COUNT", "YEAR_DATE", 2023, "TOTAL_COUNT", 50000, "COUNT_ABLE_BODIED", 30000);
            // Смирнов has level 105, doctor type 1 and the head-doctor flag. Кузнецов has only his
            // names, so the defaults are checked for him.
            insert(c, "DOCTOR", "DOCTOR_SURNAME", "Смирнов", "DOCTOR_NAME", "Олег", "DOCTOR_PATRONYMIC", "Петрович",
                    "DOC_LEVEL", 105, "DOCTOR_TYPE", 1, "HEAD_DOCTOR", 1);
            insert(c, "DOCTOR", "DOCTOR_SURNAME", "Кузнецов", "DOCTOR_NAME", "Иван");
            insert(c, "ADRESS", "ADRESS_ID", 7, "TOWN", "Тверь", "COUNTRY", 0);
            insert(c, "BLANK_PANEL", "CASE_ID", 1, "PANEL", "p1", "PANEL_NAME", "main");
            // A fully filled certificate with string series and number, which the import rates
            // with status 100.
            insert(c, "SERTIFICAT", "ID", 1, "DOC_SER_STRING", "45", "DOC_NOM_STRING", "000001", "ADRESS_ID", 7,
                    "SURNAME", "Орлов", "NAME", "Иван", "SEX", 0, "DATE_BIRTH_STRING", "01.02.1950", "DATE_DEATH_STRING", "05.03.2024",
                    "DATE_CREATE", java.sql.Date.valueOf("2024-03-06"), "RECIEVE_DATE", java.sql.Date.valueOf("2024-03-06"),
                    "DEATH_CAUSE", 0, "DEATH_PLACE", 4, "JOB", 9, "EDUCATION", 1, "MARITAL_STATUS", 0, "DEATH_ESTABLISHED_BY", 1,
                    "DEATH_CASE_BASE", 0, "DIAGNOSIS_1", "I21.9", "DIAGNOSIS_STRING_1", "Инфаркт", "PERIOD_1", "2 ч",
                    "INSTEAD_NAME", 0, "CHECKING_DOCTOR", "Иванова", "HEAD_DOCTOR", "Сидоров", "RECIEVER_DOC_SER", "2801",
                    "RECIEVER_DOC_NUM", "123456", "RECIEVER_DOC_ISSUED", "УФМС", "RECIEVER_NAME", "Орлова",
                    "FILLER_DOCTOR", "Смирнов", "DOCTOR_SURNAME", "Смирнов");
            // A bare certificate with only numeric series and number. It is found later as "45"
            // and "2", without zero padding, and gets status 300.
            insert(c, "SERTIFICAT", "ID", 2, "DOC_SER", 45, "DOC_NOM", 2, "SURNAME", "Лисин", "NAME", "Пётр");
        }

        DatabaseImportDialog dialog = new DatabaseImportDialog(null);
        // The path is set straight on the field, so no chooser is needed.
        dialog.pathField.setText(path);
        SwingUtilities.invokeLater(() -> Dialogs.find(dialog, JButton.class, "Начать импорт").doClick());
        // Waits for the closing message box, which the watcher has already closed.
        waitFor(() -> messages.contains("Произведен перенос данных"));

        Sertificat complete = SertificatDao.findSertificatByDocument("45", "000001");
        assertEquals(100, complete.getStatus());
        assertEquals("Тверь", complete.getAdress().getTown());
        // old codes: place 4 becomes 5, job 9 becomes 5, an invalid base for "лечащим врачом" becomes 2
        assertEquals(5, complete.getDeathPlace());
        assertEquals(5, complete.getJob());
        assertEquals(2, complete.getDeathCaseBase());
        assertEquals(300, SertificatDao.findSertificatByDocument("45", "2").getStatus());
        assertEquals(50000, SertificatDao.findYearCount(2023).getTotalCount());
        // The old doctor type 1 and head flag arrive as staff type 300 and headDoctor true.
        User doctor = (User) HibernateUtil.openSession().createQuery("from User where surname = 'Смирнов'").uniqueResult();
        assertEquals(300, doctor.getStaffType());
        assertTrue(doctor.getHeadDoctor());
        // no patronymic and no level: the default level
        User noLevel = (User) HibernateUtil.openSession().createQuery("from User where surname = 'Кузнецов'").uniqueResult();
        assertEquals(UserLevels.MEDICAL_STAFF, noLevel.getLevel());
    }
}
