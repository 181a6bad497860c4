/*
 * Drives the main window like a user would, on a fresh test database: it clicks buttons and menu
 * items, fills named fields, and reads back what is visible, what is selected and what settings
 * are stored. All tests share the one controller, frame and database made in start. So a test that
 * leaves the certificate form open clicks Back before it ends. Every touch of Swing goes through
 * SwingUtilities.invokeAndWait, so it runs on the event thread and has finished before the asserts
 * read the result.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalridor.Status;
import jalridor.entities.User;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.medsoftpro.util.SDataTextField;

/** The main window as Main builds it, on the test database. */
class StartTest {

    /**
     * The single controller every test drives; it is assigned on the event thread in start, and
     * tests reach its frame only inside invokeAndWait.
     */
    static SertificatController sc;
    /**
     * Texts of the messages the program shows; loginModeWithPassword and passwordsMustMatch search
     * it with contains.
     */
    static List<String> messages;

    @BeforeAll
    static void start() throws Exception {
        // Must come first: it points Derby and the preferences root at temporary folders, and the
        // frame built below already opens the database.
        TestDatabase.create();
        messages = Dialogs.closeMessages();
        // Swing components are built on the event thread; invokeAndWait blocks until sc is set, so
        // the tests never see it null.
        SwingUtilities.invokeAndWait(() -> sc = new SertificatController(new AppFrame()));
    }

    /** Файл→Журнал shows the journal; a new certificate opened from it and Back return to the journal, which is reset. */
    @Test
    void panelHistory() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Both panels are looked up before switching, so the asserts below check the same two
            // instances as they are shown and hidden.
            DeathCertificateJournal journal = Dialogs.find(sc.mainFrame.contentPanel, DeathCertificateJournal.class, null);
            DeathCertificatePanel form = Dialogs.find(sc.mainFrame.contentPanel, DeathCertificatePanel.class, null);
            sc.switchPanel(Status.PANEL_TABLE);
            assertTrue(journal.isVisible());
            // On the journal, Back is disabled, since there is nothing to return to.
            assertFalse(sc.mainFrame.backButton.isEnabled());
            Dialogs.find(journal, JButton.class, "BTN_NEW").doClick();
            assertTrue(form.isVisible());
            assertFalse(journal.isVisible());
            assertTrue(sc.mainFrame.backButton.isEnabled());
            // A session is opened here only so the last assert can show that Back closes it:
            // session.get() must be null afterwards.
            HibernateUtil.openSession();
            sc.mainFrame.backButton.doClick();
            assertTrue(journal.isVisible());
            assertFalse(form.isVisible());
            assertFalse(sc.mainFrame.backButton.isEnabled());
            assertNull(HibernateUtil.session.get());
        });
    }

    /** A new certificate issued in another year of the list moves the journal to its month, where it is shown. */
    @Test
    void newCertificateInAnotherMonth() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DeathCertificateJournal journal = Dialogs.find(sc.mainFrame.contentPanel, DeathCertificateJournal.class, null);
            DeathCertificatePanel form = Dialogs.find(sc.mainFrame.contentPanel, DeathCertificatePanel.class, null);
            sc.switchPanel(Status.PANEL_TABLE);
            Dialogs.find(journal, JButton.class, "BTN_NEW").doClick();
            // Series "46" and number "000302" fill the fields the form needs before it will save.
            Dialogs.find(form, JTextField.class, "DOC_SER_STRING").setText("46");
            Dialogs.find(form, JTextField.class, "DOC_NOM_STRING").setText("000302");
            // The issue date "20.05.2024" puts the certificate in May 2024, so the journal's year
            // combo must move to "2024".
            Dialogs.find(form, SDataTextField.class, "DATE_CREATE").setValue("20.05.2024");
            form.save();
            assertEquals("2024", journal.yearCombo.getSelectedItem());
            // Exactly one row means the journal is on the certificate's month, and that month
            // holds no other certificate in the test database.
            assertEquals(1, journal.tablePanel.getTable().getRowCount());
            // Back returns the shared frame to the journal, so later tests start from it.
            sc.mainFrame.backButton.doClick();
        });
    }

    /** "Обновление!" before the update module has started its ServerManager does nothing. */
    @Test
    void updateItemWithoutServerManager() throws Exception {
        // Menu 5, item 0 is found by position, so adding a menu or an item before it changes what
        // is clicked; the test has no assert and fails only if the click throws.
        SwingUtilities.invokeAndWait(() -> sc.mainFrame.getJMenuBar().getMenu(5).getItem(0).doClick());
    }

    /** Авторизация: the password mode and a new password are kept; LoginDialog then refuses a wrong password. */
    @Test
    void loginModeWithPassword() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UserDialog d = new UserDialog(sc.mainFrame);
            // Selects the password mode that okButton is expected to store as
            // CurrentUser.LOGIN_PASS.
            d.passRadio.setSelected(true);
            d.passwordField.setText("пароль1");
            d.repeatField.setText("пароль1");
            d.okButton.doClick();
            // The default 0 is returned when no LOGIN_STATUS is stored, so the assert fails if
            // okButton stored nothing.
            assertEquals(CurrentUser.LOGIN_PASS.intValue(), PreferencesStore.getInt(CurrentUser.class.getName(), "LOGIN_STATUS", 0));
            LoginDialog login = new LoginDialog(null, CurrentUser.getInstance().getUser());
            JPasswordField field = Dialogs.find(login, JPasswordField.class, null);
            field.setText("admin");
            // postActionEvent fires the field's action listeners just as Enter would, which is how
            // LoginDialog checks the password.
            field.postActionEvent();
            // "admin" differs from the password set above, so the dialog stays unauthorized and
            // reports it.
            assertFalse(login.authorized);
            assertTrue(messages.contains("Пароль неверный!"));
            field.setText("пароль1");
            field.postActionEvent();
            assertTrue(login.authorized);
        });
    }

    /** hasRole answers for the role asked, not for role 200; an employee dialog used again shows only the new user's roles. */
    @Test
    void rolesOfTheUser() throws Exception {
        User a = new User();
        a.setSurname("Первый");
        // Roles are one space-separated string: a holds 100 and 300, b holds only 200.
        a.setRoles("100 300");
        User b = new User();
        b.setSurname("Второй");
        b.setRoles("200");
        assertTrue(UserRoles.hasRole(a, 300));
        assertFalse(UserRoles.hasRole(b, 300));
        // A one-element array, because the lambda below cannot assign a local variable.
        EmployeeEditDialog[] d = new EmployeeEditDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new EmployeeEditDialog(sc.mainFrame));
        for (User u : new User[]{a, b}) {
            // The handler disposes the dialog as soon as it is shown; it is registered again
            // before each setUser, so both passes get one.
            Dialogs.whenShown(EmployeeEditDialog.class, EmployeeEditDialog::dispose);
            SwingUtilities.invokeAndWait(() -> d[0].setUser(u));
        }
        // One entry is b's single role; if a's roles stayed in the list there would be three.
        assertEquals(1, Dialogs.find(d[0], JList.class, null).getModel().getSize());
    }

    /** Авторизация: different passwords in the two fields change nothing. */
    @Test
    void passwordsMustMatch() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Read first, so the assert can prove the mismatch left the stored password as it was,
            // whatever earlier tests set.
            String before = CurrentUser.getInstance().getUser().getPassword();
            UserDialog d = new UserDialog(sc.mainFrame);
            d.passwordField.setText("a1");
            d.repeatField.setText("a2");
            d.okButton.doClick();
            assertTrue(messages.contains("Пароли не совпадают"));
            assertEquals(before, CurrentUser.getInstance().getUser().getPassword());
        });
    }
}
