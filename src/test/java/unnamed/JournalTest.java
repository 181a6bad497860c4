/*
 * Drives the certificate journal window end to end against a freshly created test database.
 * start() seeds 53 certificates in the current month and one in the previous month, starts a
 * background thread that answers every message box and file chooser, and builds the journal on the
 * event thread. Each test reloads the table, selects a row by the surname in column 3, presses a
 * button read reflectively from the journal's private fields, and checks the stored certificate
 * through a fresh session. The journal, the message log and the database are shared, so rows added
 * by one test stay for the next; the paging test carries @Order(1) so it counts the month before
 * any other test adds rows to it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalridor.entities.Sertificat;
import jalridor.entities.User;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.medsoftpro.util.SDataTextField;

/** The journal of certificates on the test database, driven through its buttons and dialogs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JournalTest {

    /**
     * Owner of the journal and of the export dialogs built directly by the tests.
     */
    static JFrame frame;
    /**
     * The single journal instance every test works on.
     */
    static DeathCertificateJournal journal;
    /**
     * Texts of all message boxes the answering thread saw, in order; a copy-on-write list because
     * that thread appends while tests read and take sublists.
     */
    static final List<String> messages = new CopyOnWriteArrayList<>();
    /**
     * File the chooser is approved with; it is read when the chooser shows, so
     * exportFailureReported can swap it for one export and put it back.
     */
    static File exportFile;

    @BeforeAll
    static void start() throws Exception {
        // Points user.home at a new temporary directory so the export file is written there and
        // not in the real home folder.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        exportFile = new File(System.getProperty("user.home"), "journal-test.xls");
        // The database must exist before anything touches Hibernate, including the saves and the
        // journal below.
        TestDatabase.create();
        // Started before any dialog can appear, so boxes shown during seeding or construction are
        // answered too.
        answerDialogs();
        CurrentUser.getInstance().getUser();
        // 52 rows here plus Иванов make 53 in the current month, which pages as 50 and 3; Сидоров
        // alone falls in the previous month.
        for (int i = 0; i < 52; i++) {
            save(cert("Петров", day(0, 10), 100));
        }
        save(cert("Иванов", day(0, 12), 100));
        save(cert("Сидоров", day(-1, 5), 100));
        // The journal is a Swing component, so it is built on the event thread; invokeAndWait
        // makes sure frame and journal are set before any test runs.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            journal = new DeathCertificateJournal(frame, o -> { });
        });
    }

    /**
     * Returns midnight of the given day in the month shifted from today, e.g. day(-1, 5) is the
     * 5th of the previous month at 00:00:00.000. The month is shifted first and the day set after,
     * so clamping to a shorter month (31 March minus one month) cannot move the result.
     */
    static Date day(int monthShift, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthShift);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day, 0, 0, 0);
        // set(year, month, day, h, m, s) leaves today's milliseconds in place; clearing them lets
        // equal days compare equal.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Builds an unsaved certificate; the document number joins the surname with the date's epoch
     * milliseconds, so certificates with different surnames or days get different numbers. Issue
     * and death dates are equal, so either date mode places the row on the same day.
     */
    static Sertificat cert(String surname, Date date, int status) {
        Sertificat s = new Sertificat();
        s.setSurname(surname);
        s.setName("Иван");
        s.setSex(0);
        s.setDocSeries("1");
        s.setDocNumber(surname + date.getTime());
        s.setDateCreate(date);
        s.setDateDeath(date);
        s.setStatus(status);
        s.setSertificatType(0);
        return s;
    }

    static Sertificat save(Sertificat s) {
        SertificatDao.saveSertificat(s);
        // The session is dropped after every save so later reads go through a new one instead of
        // entities this save left cached.
        HibernateUtil.closeSession();
        return s;
    }

    static Sertificat load(Integer id) {
        // Closing first makes the load see what the journal's own action wrote, not an entity
        // cached from an earlier read in this thread.
        HibernateUtil.closeSession();
        return SertificatDao.loadEntity(new Sertificat(), id);
    }

    /**
     * Answers every message box with its first button, except "Открыть файл?" which is closed,
     * and approves the file chooser with exportFile.
     */
    static void answerDialogs() {
        // A weak set, so disposed dialogs can be collected; it stops a dialog that is still
        // showing while its queued answer waits on the event thread from being answered twice.
        Set<Window> handled = Collections.newSetFromMap(new WeakHashMap<>());
        // Polls all windows every 100 ms and answers only showing JDialogs holding an option pane
        // or a file chooser.
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing() || handled.contains(w)) continue;
                    JOptionPane op = Dialogs.find((JDialog) w, JOptionPane.class, null);
                    JFileChooser fc = Dialogs.find((JDialog) w, JFileChooser.class, null);
                    if (op != null) {
                        handled.add(w);
                        String text = String.valueOf(op.getMessage());
                        messages.add(text);
                        JButton first = Dialogs.find(op, JButton.class, null);
                        // The answer is queued on the event thread; a box asking to open the file,
                        // or one with no button, is disposed instead of clicked.
                        SwingUtilities.invokeLater(text.contains("Открыть файл") || first == null ? w::dispose : first::doClick);
                    } else if (fc != null) {
                        handled.add(w);
                        // Runs on the event thread, where the chooser lives; exportFile is read
                        // here, at answer time.
                        SwingUtilities.invokeLater(() -> {
                            fc.setSelectedFile(exportFile);
                            fc.approveSelection();
                        });
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop and the thread.
                    return;
                }
            }
        });
        // Daemon, so the endless loop never keeps the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Reads a private field of the journal by name; a renamed field surfaces as
     * NoSuchFieldException in the test.
     */
    static Object field(String field) throws Exception {
        java.lang.reflect.Field f = DeathCertificateJournal.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(journal);
    }

    static AbstractButton button(String field) throws Exception {
        return (AbstractButton) field(field);
    }

    /**
     * Counts only the current page, at most 50 rows here.
     */
    static int rows() {
        return journal.tablePanel.getTable().getRowCount();
    }

    /**
     * Matches by prefix of column 3 and only on the current page, so a row on another page counts
     * as absent.
     */
    static boolean has(String surname) {
        for (int i = 0; i < rows(); i++) {
            if (String.valueOf(journal.tablePanel.getTable().getValueAt(i, 3)).startsWith(surname)) return true;
        }
        return false;
    }

    /**
     * Selects the first matching row and fails the test when none matches; it touches the table,
     * so callers run it on the event thread.
     */
    static void select(String surname) {
        for (int i = 0; i < rows(); i++) {
            if (String.valueOf(journal.tablePanel.getTable().getValueAt(i, 3)).startsWith(surname)) {
                journal.tablePanel.getTable().setRowSelectionInterval(i, i);
                return;
            }
        }
        throw new AssertionError(surname + " not in the table");
    }

    static void click(String field) throws Exception {
        AbstractButton b = button(field);
        // doClick runs on the event thread and invokeAndWait waits for its handler, database
        // writes included, so assertions see the result; modal boxes opened inside are answered by
        // the polling thread.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** The month's 53 rows show 50 a page; the previous month holds its own row; the date mode is kept. */
    @Test
    @Order(1)
    void monthRowsAndPaging() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            journal.reloadTable();
            assertEquals(50, rows());
            // The ">" paging button moves to the second page, which holds the remaining 3 of 53.
            Dialogs.find(journal.tablePanel, JButton.class, ">").doClick();
            assertEquals(3, rows());
        });
        // The previous month holds only Сидоров.
        click("prevMonthButton");
        assertEquals(1, rows());
        // Coming back to the current month starts again at the first page.
        click("nextMonthButton");
        assertEquals(50, rows());
        click("byDeathDateRadio");
        // The default passed is the opposite of the expected value, so the assertion only passes
        // if the radio button wrote the preference.
        assertFalse(SertificatUtils.preferences.node("journal").getBoolean("SORT_TYPE", true));
        click("byIssueDateRadio");
        assertTrue(SertificatUtils.preferences.node("journal").getBoolean("SORT_TYPE", false));
    }

    /** Delete hides the row (shown again with "show deleted") and unlinks a replaced parent; restore links it again. */
    @Test
    void deleteAndRestore() throws Exception {
        // Parent and child are linked both ways: the child names the parent, and the parent is
        // excluded from the report with the child as its replacement. The parent is saved twice
        // because the child's id exists only after the child is saved.
        Sertificat parent = cert("Кузнецов", day(0, 3), 100);
        parent.setOutReport(true);
        save(parent);
        Sertificat child = cert("Кузьмин", day(0, 4), 100);
        child.setSertificatType(3);
        child.setParentSertificatId(parent.getId());
        save(child);
        parent.setInsteadSertificatId(child.getId());
        save(parent);
        SwingUtilities.invokeAndWait(() -> {
            journal.reloadTable();
            select("Кузьмин");
        });
        click("deleteButton");
        // Captured straight after deleting, so the comparison after the reload shows the delete
        // already updated the count.
        String counted = ((JLabel) field("countLabel")).getText();
        assertTrue(load(child.getId()).getDeleted());
        // Deleting the replacement puts the parent back into the report and clears its link to the
        // child.
        assertFalse(load(parent.getId()).getOutReport());
        assertNull(load(parent.getId()).getInsteadSertificatId());
        SwingUtilities.invokeAndWait(() -> journal.reloadTable());
        assertEquals(((JLabel) field("countLabel")).getText(), counted);
        assertFalse(has("Кузьмин"));
        // With deleted rows shown, the child can be selected again for restore.
        click("showDeletedCheckBox");
        SwingUtilities.invokeAndWait(() -> select("Кузьмин"));
        click("restoreButton");
        assertFalse(load(child.getId()).getDeleted());
        assertTrue(load(parent.getId()).getOutReport());
        assertEquals(child.getId(), load(parent.getId()).getInsteadSertificatId());
        // Unticked again so later tests see deleted rows hidden.
        click("showDeletedCheckBox");
    }

    /** Lock records the assurer; a locked row refuses delete; unlock clears it. */
    @Test
    void lockAndUnlock() throws Exception {
        Sertificat s = save(cert("Блоков", day(0, 2), 100));
        SwingUtilities.invokeAndWait(() -> {
            journal.reloadTable();
            select("Блоков");
        });
        // Locking must store the flag, the date and the doctor who locked it.
        click("lockButton");
        Sertificat locked = load(s.getId());
        assertTrue(locked.getAssured());
        assertTrue(locked.getAssuredDate() != null && locked.getAssuredDoctorId() != null);
        SwingUtilities.invokeAndWait(() -> select("Блоков"));
        click("deleteButton");
        assertTrue(messages.contains("Свидетельство заблокировано!"));
        // The refused delete leaves the flag untouched, still null rather than false.
        assertNull(load(s.getId()).getDeleted());
        // Unlock acts on the row still selected from the refused delete.
        click("unlockButton");
        assertFalse(load(s.getId()).getAssured());
        assertNull(load(s.getId()).getAssuredDoctorId());
    }

    /** A saved filter narrows the list to its surname; «Очистить» leaves the code fields usable; the toggle refuses to switch on without a filter. */
    @Test
    void filter() throws Exception {
        // The handler is registered before the click that opens the filter dialog. The lower-case
        // "иван" in the surname field matches only Иванов, although every certificate has the name
        // Иван.
        Dialogs.whenShown(MortalFilterDialog.class, d -> {
            Dialogs.find(d, JTextField.class, "SURNAME").setText("иван");
            Dialogs.find(d, JButton.class, "ОК").doClick();
        });
        click("filterSettingsButton");
        assertFalse(MortalFilterDialog.isFilterEmpty());
        // Filter mode on: only Иванов's row is left.
        click("filterToggle");
        assertEquals(1, rows());
        assertTrue(String.valueOf(journal.tablePanel.getTable().getValueAt(0, 3)).startsWith("Иванов"));
        // Filter mode off: the first page of 50 comes back.
        click("filterToggle");
        assertEquals(50, rows());
        List<Boolean> codeFieldEnabled = new CopyOnWriteArrayList<>();
        Dialogs.whenShown(MortalFilterDialog.class, d -> {
            Dialogs.find(d, JButton.class, "Очистить").doClick();
            codeFieldEnabled.add(Dialogs.find(d, JTextField.class, "CODE_BEGIN").isEnabled());
            Dialogs.find(d, JButton.class, "ОК").doClick();
        });
        click("filterSettingsButton");
        // Exactly one true proves the handler ran once and the code field stayed enabled after
        // clearing.
        assertEquals(List.of(true), codeFieldEnabled);
        assertTrue(MortalFilterDialog.isFilterEmpty());
        // With an empty filter the toggle refuses to switch on.
        click("filterToggle");
        assertFalse(journal.filterToggle.isSelected());
    }

    /** «Возраст с» alone filters; a switch to a user with no saved filter turns filter mode off. */
    @Test
    void filterByAgeThenUserSwitch() throws Exception {
        Dialogs.whenShown(MortalFilterDialog.class, d -> {
            // Only the lower age bound is set; cert() sets no age or birth date, and the month
            // shows no rows.
            Dialogs.find(d, JTextField.class, "AGE_BEGIN").setText("60");
            Dialogs.find(d, JButton.class, "ОК").doClick();
        });
        click("filterSettingsButton");
        click("filterToggle");
        assertEquals(0, rows());
        // A second account is stored and its session closed so the login dialog lists it.
        User admin = CurrentUser.getInstance().getUser();
        User other = new User();
        other.setSurname("Кравцов");
        other.setHasAccount(true);
        other.setPassword("1");
        other.setLevel(UserLevels.MEDICAL_STAFF);
        other.setRoles("100 300");
        SertificatDao.saveEntity(other);
        HibernateUtil.closeSession();
        // Picks the entry starting with Кравцов, types the password and fires the field's action
        // as if Enter were pressed.
        Dialogs.whenShown(LoginDialog.class, d -> {
            JComboBox<?> users = Dialogs.find(d, JComboBox.class, null);
            for (int i = 0; i < users.getItemCount(); i++) {
                if (users.getItemAt(i).toString().startsWith("Кравцов")) users.setSelectedIndex(i);
            }
            JPasswordField password = Dialogs.find(d, JPasswordField.class, null);
            password.setText("1");
            password.postActionEvent();
        });
        // Triggers the user switch on the event thread; the login dialog it shows is answered by
        // the handler above.
        SwingUtilities.invokeAndWait(() -> journal.new UserLinkListener().action("LINK_USER"));
        assertFalse(journal.filterToggle.isSelected());
        assertEquals(50, rows());
        // The original user is put back and its saved filter cleared, so later tests see the
        // unfiltered list.
        CurrentUser.getInstance().setUser(admin);
        Dialogs.whenShown(MortalFilterDialog.class, d -> {
            Dialogs.find(d, JButton.class, "Очистить").doClick();
            Dialogs.find(d, JButton.class, "ОК").doClick();
        });
        click("filterSettingsButton");
    }

    /** Export by issue date writes the chosen columns of the month's rows; the dialog state is kept. */
    @Test
    void exportToExcel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Both bounds are the 12th, so by issue date only Иванов is exported; five columns are
            // unticked before the export.
            ExportIntervalDialog d = new ExportIntervalDialog(frame);
            d.giveDateRadio.setSelected(true);
            Dialogs.find(d, SDataTextField.class, "DATE_BEGIN").setValue(new java.text.SimpleDateFormat("dd.MM.yyyy").format(day(0, 12)));
            Dialogs.find(d, SDataTextField.class, "DATE_END").setValue(new java.text.SimpleDateFormat("dd.MM.yyyy").format(day(0, 12)));
            for (String name : new String[]{"INSTEAD_NAME", "DOC_SER_STRING", "DOC_NOM_STRING", "NAME", "PATRONYMIC"}) {
                Dialogs.find(d, JCheckBox.class, name).setSelected(false);
            }
            Dialogs.find(d, JButton.class, "Экспорт").doClick();
        });
        // Expected sheet: headers, a row starting with "1", and Иванов's single row, whose sex 0
        // is written as "мужской".
        Workbook wb = Workbook.getWorkbook(exportFile);
        Sheet sheet = wb.getSheet("Лист1");
        assertEquals("Дата выдачи", sheet.getCell(0, 0).getContents());
        assertEquals("Фамилия", sheet.getCell(1, 0).getContents());
        assertEquals("1", sheet.getCell(0, 1).getContents());
        assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy").format(day(0, 12)), sheet.getCell(0, 2).getContents());
        assertEquals("Иванов", sheet.getCell(1, 2).getContents());
        assertEquals("мужской", sheet.getCell(2, 2).getContents());
        assertEquals(3, sheet.getRows());
        wb.close();
        SwingUtilities.invokeAndWait(() -> {
            ExportIntervalDialog d = new ExportIntervalDialog(frame);
            // The dialog state stored under the excel_export node is applied to a new dialog,
            // which must show the unticked NAME and the issue-date mode.
            FormSerializer.restoreValues(d, SertificatUtils.preferences.node("excel_export").get("PANEL", ""));
            assertFalse(Dialogs.find(d, JCheckBox.class, "NAME").isSelected());
            assertTrue(Dialogs.find(d, JCheckBox.class, "SURNAME").isSelected());
            assertTrue(d.giveDateRadio.isSelected());
        });
    }

    /** An export whose file cannot be created, or cannot be written (a full disk), is reported as failed. */
    @Test
    void exportFailureReported() throws Exception {
        File saved = exportFile;
        // A link to /dev/full, a Linux device that fails every write with no space left, stands
        // for a full disk.
        File full = new File(Files.createTempDirectory("full").toFile(), "full.xls");
        Files.createSymbolicLink(full.toPath(), new File("/dev/full").toPath());
        try {
            // First a path in a folder that does not exist, then the full device.
            for (File target : new File[]{new File(saved.getParentFile(), "missing/journal.xls"), full}) {
                exportFile = target;
                // Only the boxes shown by this export are checked, taken from this index on.
                int from = messages.size();
                SwingUtilities.invokeAndWait(() -> {
                    ExportIntervalDialog d = new ExportIntervalDialog(frame);
                    d.giveDateRadio.setSelected(true);
                    Dialogs.find(d, SDataTextField.class, "DATE_BEGIN").setValue(new java.text.SimpleDateFormat("dd.MM.yyyy").format(day(0, 12)));
                    Dialogs.find(d, SDataTextField.class, "DATE_END").setValue(new java.text.SimpleDateFormat("dd.MM.yyyy").format(day(0, 12)));
                    Dialogs.find(d, JButton.class, "Экспорт").doClick();
                });
                List<String> shown = messages.subList(from, messages.size());
                assertTrue(shown.stream().anyMatch(m -> m.startsWith("Ошибка")), shown.toString());
                assertFalse(shown.stream().anyMatch(m -> m.contains("успешно")), shown.toString());
            }
        } finally {
            // Put back even when an assertion fails, so the answering thread approves later
            // choosers with the usual file.
            exportFile = saved;
        }
    }

    /** Extended edit: removing the replacement link makes a reason for the exclusion required; the final diagnosis is kept. */
    @Test
    void extendedEdit() throws Exception {
        // Николаев is excluded from the report with Новиков as its replacement.
        Sertificat replacement = save(cert("Новиков", day(0, 7), 100));
        Sertificat s = cert("Николаев", day(0, 6), 100);
        s.setOutReport(true);
        s.setInsteadSertificatId(replacement.getId());
        save(s);
        SwingUtilities.invokeAndWait(() -> {
            journal.reloadTable();
            select("Николаев");
        });
        // The first save, after the link is removed, is refused for lack of a reason; the second,
        // with the reason typed, goes through.
        Dialogs.whenShown(ExtendedCertificateDialog.class, d -> {
            d.diagnosisField.setText("I21.0");
            d.deleteLinkButton.doClick();
            Dialogs.find(d, JButton.class, "Сохранить").doClick();
            d.causeOutReportArea.setText("дубликат");
            Dialogs.find(d, JButton.class, "Сохранить").doClick();
        });
        click("extendedEditButton");
        assertTrue(messages.contains("Не введена причина исключения из анализа смертности"));
        Sertificat saved = load(s.getId());
        assertNull(saved.getInsteadSertificatId());
        assertTrue(saved.getOutReport());
        assertEquals("дубликат", saved.getCauseOutReport());
        assertEquals("I21.0", saved.getDiagnosisFinal());
    }

    /** A double click opens the read-only card of the row's certificate. */
    @Test
    void doubleClickOpensCard() throws Exception {
        Sertificat s = save(cert("Алексеев", day(0, 1), 100));
        // An array so the handler, which runs on another thread, can hand the card's number back.
        String[] shown = new String[1];
        Dialogs.whenShown(MedicalDeathCertificateDialog.class, d -> {
            try {
                // numberField is private in the card dialog, so it is read reflectively.
                java.lang.reflect.Field f = MedicalDeathCertificateDialog.class.getDeclaredField("numberField");
                f.setAccessible(true);
                shown[0] = ((JTextField) f.get(d)).getText();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            d.dispose();
        });
        SwingUtilities.invokeAndWait(() -> {
            journal.reloadTable();
            select("Алексеев");
            JTable table = journal.tablePanel.getTable();
            // The click with count 2 is delivered straight to each mouse listener of the table
            // rather than posted to the event queue.
            for (java.awt.event.MouseListener l : table.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            }
        });
        // Waits up to 50 × 100 ms = 5 s for the card to show.
        for (int i = 0; i < 50 && shown[0] == null; i++) Thread.sleep(100);
        assertEquals(s.getDocNumber(), shown[0]);
    }
}
