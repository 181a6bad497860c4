/*
 * Drives the settings dialog, the staff list and the population table through Swing, against a
 * database created once for the class. Messages that would pop up are collected into messages, so
 * tests assert on their text instead of being blocked by them. Dialogs opened by a click are
 * handled by callbacks registered with Dialogs.whenShown before the click. The full settings
 * dialog enables OK only after its loader is done, so tests wait for that before touching fields.
 * Settings saved by one test stay in the database for later ones.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalridor.entities.User;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.medsoftpro.util.table.TableRow;

/** Сервис → "Настройки программы": the settings tabs, the staff list and the population per year. */
class SettingsTest {

    /**
     * The owner of every dialog and panel made in these tests.
     */
    static JFrame frame;
    /**
     * Filled across all tests, so checks search it with anyMatch and print the list on failure.
     */
    static List<String> messages;

    @BeforeAll
    static void start() throws Exception {
        TestDatabase.create();
        messages = Dialogs.closeMessages();
        SwingUtilities.invokeAndWait(() -> frame = new JFrame());
    }

    /**
     * Reads only fields declared on the object's own class, not inherited ones. A missing field
     * fails the test.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The full dialog, once its loader has filled the fields. */
    static CertificateSettingsDialog openSettings() throws Exception {
        // A one-element array lets the event-thread lambda hand the dialog back.
        CertificateSettingsDialog[] d = new CertificateSettingsDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new CertificateSettingsDialog(frame));
        // Polls up to 100 times every 100 ms, for about 10 seconds. On timeout it carries on
        // without failing.
        for (int i = 0; i < 100 && !Dialogs.find(d[0], JButton.class, "OK").isEnabled(); i++) {
            Thread.sleep(100);
        }
        // An empty task drains the event queue, so field updates posted by the loader have run
        // before the dialog is used.
        SwingUtilities.invokeAndWait(() -> { });
        return d[0];
    }

    /** The loader fills the fields on the event thread, and OK pressed before it is done saves nothing. */
    @Test
    void okWaitsForTheLoader() throws Exception {
        // OK is clicked in the same event-thread task that builds the dialog, before the loader
        // can finish. The stored name is expected to survive.
        ReportUtils.saveValue("CORPORATE_NAME", "Больница №1");
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        CertificateSettingsDialog[] d = new CertificateSettingsDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new CertificateSettingsDialog(frame);
            // Records the thread of every item event on this box. Exactly one event, on the event
            // thread, is expected.
            d[0].verifyCheckG.addItemListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
            Dialogs.find(d[0], JButton.class, "OK").doClick();
        });
        for (int i = 0; i < 100 && !Dialogs.find(d[0], JButton.class, "OK").isEnabled(); i++) {
            Thread.sleep(100);
        }
        // Disposed only after OK is enabled again, so the loader has finished.
        SwingUtilities.invokeAndWait(d[0]::dispose);
        assertEquals("Больница №1", ReportUtils.getValueByKey("CORPORATE_NAME"));
        assertEquals(List.of(true), onEventThread);
    }

    /** The institution and the working-age limits are saved on OK and shown again next time. */
    @Test
    void settingsSavedAndReloaded() throws Exception {
        CertificateSettingsDialog d = openSettings();
        SwingUtilities.invokeAndWait(() -> {
            d.nameField.setText("ГБУЗ Тестовая больница");
            d.maleEndField.setText("62");
            // A blank value for the lock days is stored as "60", as the check below shows.
            d.blockDaysField.setText("");
            Dialogs.find(d, JButton.class, "OK").doClick();
        });
        assertEquals("ГБУЗ Тестовая больница", ReportUtils.getValueByKey("CORPORATE_NAME"));
        assertEquals("60", SertificatDao.getAnyDataValue("DAYS_AUTO_LOCKED"));
        // OK also updates the age limits held in memory, not just the stored values.
        assertEquals(62, AgeLimits.maleEndAge);
        // A second dialog loads from the database, so it shows whether the values were saved.
        CertificateSettingsDialog again = openSettings();
        assertEquals("ГБУЗ Тестовая больница", again.nameField.getText());
        assertEquals("62", again.maleEndField.getText());
    }

    /** After the form has taken automatic numbers, OK with nothing changed saves and the next number is the next free one. */
    @Test
    void startNumberAcceptedAfterAutomaticNumbers() throws Exception {
        CurrentUser.getInstance().getUser(); // the login at start
        SertificatDao.setAnyDataValue("AUTO_NUMBER", "true");
        SertificatDao.setAnyDataValue("SERIES", "45 001");
        // Start number with leading zeros. The two automatic saves below are expected to reach
        // 000122.
        SertificatDao.setAnyDataValue("NUM_START", "000120");
        DeathCertificatePanel form = new DeathCertificatePanel(frame, code -> { });
        frame.add(form);
        // Each round opens a new certificate, which takes the next automatic number, and saves it.
        for (int i = 0; i < 2; i++) {
            form.showCertificate(null, true);
            form.save();
        }
        assertTrue(SertificatDao.sertificatExists("45 001", "000122"));
        CertificateSettingsDialog d = openSettings();
        // The stored start number is now behind the numbers in use. OK with nothing changed must
        // not show the invalid start number message.
        SwingUtilities.invokeAndWait(() -> Dialogs.find(d, JButton.class, "OK").doClick());
        assertFalse(messages.stream().anyMatch(m -> m.contains("Неверный стартовый номер")), messages.toString());
        form.showCertificate(null, true);
        // The next free number keeps the six-digit form, zeros included.
        assertEquals("000123", Dialogs.find(form, JTextField.class, "DOC_NOM_STRING").getText());
        // Auto numbering is switched off again, so later tests create certificates without it.
        SertificatDao.setAnyDataValue("AUTO_NUMBER", "false");
    }

    /** The analysis-only dialog shows the stored limits and its OK leaves the institution settings alone. */
    @Test
    void analysisOnlySavesOnlyWhatItShows() throws Exception {
        ReportUtils.saveValue("CORPORATE_NAME", "Поликлиника");
        SertificatDao.setAnyDataValue("FEMALE_END", "56");
        SwingUtilities.invokeAndWait(() -> {
            // Mode 3 opens the analysis-only dialog. Its fields can be read as soon as it is
            // built, without waiting for a loader.
            CertificateSettingsDialog d = new CertificateSettingsDialog(frame, 3);
            assertEquals("56", d.femaleEndField.getText());
            d.maleBeginField.setText("18");
            // 18 is expected to be stored and applied to AgeLimits. The 150 end age is expected
            // not to replace the stored male end age.
            d.maleEndField.setText("150");
            Dialogs.find(d, JButton.class, "OK").doClick();
        });
        assertEquals("Поликлиника", ReportUtils.getValueByKey("CORPORATE_NAME"));
        assertEquals("18", SertificatDao.getAnyDataValue("MALE_BEGIN"));
        assertEquals("56", SertificatDao.getAnyDataValue("FEMALE_END"));
        assertEquals("60", SertificatDao.getAnyDataValue("MALE_END"));
        assertEquals(18, AgeLimits.maleBeginAge);
    }

    /** A new doctor with an account, the level's roles and one more picked role is listed and offered as a doctor. */
    @Test
    void employeeAddedWithRoles() throws Exception {
        UsersPanel[] panel = new UsersPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new UsersPanel(frame));
        // Registered before BTN_NEW is clicked below, so it runs on the employee dialog once
        // shown. The role picker callback is registered the same way before its button is clicked.
        Dialogs.whenShown(EmployeeEditDialog.class, d -> {
            Dialogs.find(d, JTextField.class, "SURNAME").setText("Смирнова");
            Dialogs.find(d, JTextField.class, "NAME").setText("Анна");
            Dialogs.find(d, JTextField.class, "PATRONYMIC").setText("Петровна");
            Dialogs.find(d, JTextField.class, "POST").setText("Терапевт");
            Dialogs.find(d, JComboBox.class, "STAFF").setSelectedIndex(0);
            Dialogs.find(d, JCheckBox.class, "HAS_ACCOUNT").doClick();
            Dialogs.find(d, JComboBox.class, "LEVEL").setSelectedIndex(2);
            Dialogs.find(d, JPasswordField.class, "PASSWORD").setText("123");
            Dialogs.whenShown(RoleSelectDialog.class, r -> {
                JTable table = r.rolesTable.getTable();
                // Selects the last row. The check below compares it with the last entry of
                // UserRoles.getRoles, so the table is expected to list roles in that order.
                table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
                Dialogs.find(r, JButton.class, "Готово").doClick();
            });
            ((AbstractButton) field(d, "addRoleButton")).doClick();
            Dialogs.find(d, JButton.class, "ОК").doClick();
        });
        SwingUtilities.invokeAndWait(() -> Dialogs.find(panel[0], JButton.class, "BTN_NEW").doClick());
        // The session is closed so the lookups below read the saved user from the database.
        HibernateUtil.closeSession();
        User saved = null;
        // 200 selects the staff types listed by the doctor picker, and the new doctor is looked up
        // by surname among them.
        for (TableRow row : SertificatDao.listUsersByStaffTypes(200)) {
            User u = SertificatDao.loadEntity(new User(), row.getId());
            if ("Смирнова".equals(u.getSurname())) saved = u;
        }
        assertTrue(saved != null, "new doctor in the picker list");
        String last = String.valueOf(UserRoles.getRoles().get(UserRoles.getRoles().size() - 1).code);
        String levelRights = UserLevels.getLevelRights(UserLevels.getLevelByIndex(2));
        // The stored level is the level that index 2 maps to, not the index itself.
        assertEquals(UserLevels.getLevelByIndex(2), saved.getLevel().intValue());
        // Roles are a space-separated code list, and padding both sides with spaces matches whole
        // codes. For example, " 2 " is not found in " 1 12 ".
        assertTrue((" " + saved.getRoles() + " ").contains(" " + last + " "), saved.getRoles());
        for (String r : levelRights.split(" ")) {
            assertTrue((" " + saved.getRoles() + " ").contains(" " + r + " "), saved.getRoles());
        }
    }

    /** A population year added in the analysis-only dialog is what the analysis reads; the same year twice is refused. */
    @Test
    void populationYearAdded() throws Exception {
        CertificateSettingsDialog[] d = new CertificateSettingsDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new CertificateSettingsDialog(frame, 3));
        // The same year is entered twice: the first round adds it, and the second is expected to
        // be refused with a message.
        for (int round = 0; round < 2; round++) {
            Dialogs.whenShown(YearCountDialog.class, y -> {
                Dialogs.find(y, JTextField.class, "YEAR_DATE").setText("2025");
                Dialogs.find(y, JTextField.class, "TOTAL_COUNT").setText("120000");
                Dialogs.find(y, JTextField.class, "COUNT_ABLE_BODIED").setText("70000");
                Dialogs.find(y, JButton.class, "ОК").doClick();
                // A refused OK leaves the dialog open, so it is closed here to end the round.
                if (y.isShowing()) y.dispose();
            });
            SwingUtilities.invokeAndWait(() -> Dialogs.find(d[0].yearCountPanel, JButton.class, "BTN_NEW").doClick());
        }
        // These are the values from the first round; the refused second round changed nothing.
        assertEquals(120000, SertificatUtils.getTotalCountForYear(2025).intValue());
        assertEquals(70000, SertificatUtils.getCountAbleBodiedForYear(2025).intValue());
        assertTrue(messages.stream().anyMatch(m -> m.contains("такой год уже есть")), messages.toString());
    }

    /** A doctor added from a picker has no level: Сотрудники → edit opens him with no level chosen. */
    @Test
    void employeeWithoutLevelEdited() throws Exception {
        // Saved with only a surname, so the user has no level.
        User u = new User();
        u.setSurname("Безуровнев");
        SertificatDao.saveEntity(u);
        HibernateUtil.closeSession();
        // -2 differs from -1 (no selection) and from every index, so the check fails if the
        // callback never ran.
        int[] level = {-2};
        Dialogs.whenShown(EmployeeEditDialog.class, d -> {
            level[0] = Dialogs.find(d, JComboBox.class, "LEVEL").getSelectedIndex();
            d.dispose();
        });
        SwingUtilities.invokeAndWait(() -> {
            UsersPanel panel = new UsersPanel(frame);
            JTable table = Dialogs.find(panel, JTable.class, null);
            for (int i = 0; i < table.getRowCount(); i++) {
                // The first column starts with the surname, and any row that matches becomes the
                // selection.
                if (String.valueOf(table.getValueAt(i, 0)).startsWith("Безуровнев")) table.setRowSelectionInterval(i, i);
            }
            Dialogs.find(panel, JButton.class, "BTN_EDIT").doClick();
        });
        // -1 means the level box opened with nothing selected.
        assertEquals(-1, level[0]);
    }

    /** An account without a password is refused with a message and nothing is saved. */
    @Test
    void accountNeedsPassword() throws Exception {
        EmployeeEditDialog[] dialog = new EmployeeEditDialog[1];
        Dialogs.whenShown(EmployeeEditDialog.class, d -> {
            dialog[0] = d;
            Dialogs.find(d, JTextField.class, "SURNAME").setText("Орлова");
            Dialogs.find(d, JTextField.class, "NAME").setText("Ольга");
            Dialogs.find(d, JTextField.class, "PATRONYMIC").setText("Ивановна");
            Dialogs.find(d, JTextField.class, "POST").setText("Фельдшер");
            Dialogs.find(d, JCheckBox.class, "HAS_ACCOUNT").doClick();
            // A level is chosen with an account, but no password is typed before OK.
            Dialogs.find(d, JComboBox.class, "LEVEL").setSelectedIndex(1);
            Dialogs.find(d, JButton.class, "ОК").doClick();
            // Refused OK leaves the dialog open, so it is disposed to let the click that opened it
            // return.
            d.dispose();
        });
        SwingUtilities.invokeAndWait(() -> Dialogs.find(new UsersPanel(frame), JButton.class, "BTN_NEW").doClick());
        assertTrue(messages.stream().anyMatch(m -> m.contains("не введен пароль")), messages.toString());
        // The dialog's saved flag stays false after the refusal.
        assertTrue(!dialog[0].saved);
    }
}
