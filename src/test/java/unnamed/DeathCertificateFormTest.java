/*
 * Drives the death-certificate form end to end in a real Swing frame. One DeathCertificatePanel,
 * shared by all tests, is reset before each test and filled through its named components. Its
 * modal dialogs are opened by their own buttons and answered from the test thread. Components are
 * found by name or button text through Dialogs.find, and private fields are read by reflection.
 * modal handles the threading: it opens a dialog on the event thread, waits for it to show, lets
 * the test change it through edt, then waits for it to close. Results are checked against panel
 * state, validator messages, the event codes the panel reports, and entities reloaded through
 * SertificatDao.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import jalridor.entities.Sertificat;
import jalridor.utilities.HibernateUtil;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.medsoftpro.util.ComponentsManager2;
import ru.medsoftpro.util.table.PanelNavigateTable2;
import ru.medsoftpro.util.table.PanelWithTable;

/**
 * The certificate form as SertificatController joins it: DeathCertificatePanel on a frame with a
 * listener for its event codes, its dialogs opened by its own buttons.
 */
class DeathCertificateFormTest {

    /**
     * Every event code the panel passes to its listener is appended here; newForm clears it, so a
     * test sees only the codes its own actions caused.
     */
    static final List<Object> codes = new ArrayList<>();
    /**
     * Never made visible; it serves as the owner passed to the panel and to the dialogs that tests
     * build directly.
     */
    static JFrame frame;
    static DeathCertificatePanel panel;

    @BeforeAll
    static void setUp() {
        // Runs before the panel is built, so the database is in place for the panel and for every
        // later SertificatDao call.
        TestDatabase.create();
        frame = new JFrame();
        // The listener is codes::add, so the panel reports into the shared list above.
        panel = new DeathCertificatePanel(frame, codes::add);
        frame.add(panel);
    }

    @BeforeEach
    void newForm() {
        codes.clear();
        // Each test starts from an empty new certificate. Certificates saved by earlier tests stay
        // in the database, which is why every test uses its own document number, such as 700100,
        // 700101 and so on.
        panel.showCertificate(null, true);
    }

    @Test
    void newCertificateWithAddressDoctorAndCodeSavesAndReopens() {
        fillBasic("45", "700100", "01.02.1950", "05.03.2024");
        combo("DEATH_ESTABLISHED_BY").setSelectedIndex(1);
        combo("DEATH_CAUSE").setSelectedIndex(3);
        // The code of diagnosis row 4 is typed straight into its field; row 4 is the line the
        // validator reports as 'г)'.
        row(4).codeField.setText("X99");
        // act runs on the test thread, so every change to the dialog is wrapped in edt.
        modal(button("editAddressButton"), AddressDialog.class, d -> edt(() -> {
            text(d, "TOWN").setText("Тверь");
            text(d, "STREET").setText("ул. Тверской бул.");
            text(d, "HOUSE").setText("5");
            click(d, "ОК");
        }));
        // Only the residence address was edited, yet the reloaded death-place address is asserted
        // to be Тверь, so this copy is what fills it.
        button("copyAddressButton").doClick();
        // Nested modals: the selection dialog stays open while the edit dialog opened from its add
        // button is filled in and closed. Only after the inner modal returns is the outer dialog
        // confirmed with its OK button.
        modal(button("editDoctorButton"), UserSelectionDialog.class, d -> {
            modal(this.<AbstractButton>field(d, "addButton"), UserEditDialog.class, e -> edt(() -> {
                text(e, "SURNAME").setText("Смирнов");
                text(e, "NAME").setText("Олег");
                text(e, "PATRONYMIC").setText("Ильич");
                text(e, "POST").setText("терапевт");
                click(e, "ОК");
            }));
            edt(this.<AbstractButton>field(d, "okButton")::doClick);
        });
        DiagnosisPanel row1 = row(1);
        modal(this.<AbstractButton>field(row1, "codeButton"), DiagnosisSearchDialog.class, d -> edt(() -> {
            DiagnosisSearchDialog dsd = (DiagnosisSearchDialog) d;
            // With code I21.9 typed, the test relies on row 0 of the result table being that code
            // before confirming.
            this.<CodeField>field(dsd, "kodField").setText("I21.9");
            dsd.diagnosisTable.getTable().setRowSelectionInterval(0, 0);
            this.<AbstractButton>field(dsd, "okButton").doClick();
        }));
        assertEquals("I21.9", row1.codeField.getText());
        modal(this.<AbstractButton>field(row1, "diagnosisButton"), DiagnosisPickerDialog.class, d -> edt(() -> {
            JTable table = this.<PanelWithTable>field(d, "diagnosisTable").getTable();
            table.setRowSelectionInterval(0, 0);
            // A synthetic double click (click count 2 at 5,5) is dispatched to the table. The
            // assertion below shows the picker takes it as the choice and closes.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        }));
        assertEquals("Инфаркт миокарда острый", row1.diagnosisArea.getText());

        assertTrue(panel.isReadyToSave());
        panel.save();
        // Saving reports event code 1206 to the listener.
        assertTrue(codes.contains(1206));

        // The certificate is reloaded from the database by its new id and shown as an existing one
        // (false). The new flag is false, so every field below comes from storage, not from the
        // form's previous state.
        Sertificat saved = SertificatDao.loadEntity(new Sertificat(), panel.certificate.getId());
        panel.showCertificate(saved, false);
        assertFalse(panel.modified);
        assertEquals("Петров", text(panel, "SURNAME").getText());
        assertEquals("700100", text(panel, "DOC_NOM_STRING").getText());
        assertEquals(3, combo("DEATH_CAUSE").getSelectedIndex());
        assertEquals("I21.9", row1.codeField.getText());
        assertEquals("Инфаркт миокарда острый", row1.diagnosisArea.getText());
        assertEquals("X99", row(4).codeField.getText());
        // The street was entered as "ул. Тверской бул." and is stored without the "ул." prefix.
        assertEquals("Тверской бул.", saved.getAdress().getStreet());
        assertEquals("Тверь", saved.getAdressDeath().getTown());
        assertEquals("Смирнов", saved.getDoctorSurname());
        assertTrue(Dialogs.find(panel, JLabel.class, "DOCTOR").getText().contains("Смирнов"));
        assertTrue(Dialogs.find(panel, JLabel.class, "ADRESS_DEATH_PLACE").getText().contains("Тверь"));
        // Editing a text field after loading sets modified again.
        text(panel, "SURNAME").setText("Петровский");
        assertTrue(panel.modified);
    }

    @Test
    void diagnosisSearchKeepsItsTextAndPickerOkWithoutARowClosesIt() {
        DiagnosisPanel row1 = row(1);
        modal(this.<AbstractButton>field(row1, "codeButton"), DiagnosisSearchDialog.class, d -> edt(() -> {
            this.<CodeField>field(d, "kodField").setText("C16");
            this.<JTextField>field(d, "searchField").setText("язва");
            this.<AbstractButton>field(d, "searchButton").doClick();
            // The search keeps its query text, and for "язва" the first result code is K25, even
            // though C16 was typed in the code field.
            assertEquals("язва", this.<JTextField>field(d, "searchField").getText());
            assertEquals("K25", ((DiagnosisSearchDialog) d).diagnosisTable.getTable().getValueAt(0, 0));
            // Disposing closes the search dialog without OK; modal only needs it to stop showing.
            d.dispose();
        }));
        row1.setValues("A09", "Диарея", "");
        // OK with no row selected closes the picker and leaves the diagnosis text that setValues
        // put in.
        modal(this.<AbstractButton>field(row1, "diagnosisButton"), DiagnosisPickerDialog.class, d -> edt(() -> click(d, "OK")));
        assertEquals("Диарея", row1.diagnosisArea.getText());
    }

    @Test
    void missingRequiredFieldIsRefusedAndHighlighted() {
        fillBasic("45", "", "01.02.1950", "05.03.2024");
        assertFalse(panel.isReadyToSave());
        assertTrue(panel.getValidationErrors().contains("не введен номер документа"));
        // The empty number field is marked by a CompoundBorder, which is the highlight this test
        // looks for.
        assertTrue(text(panel, "DOC_NOM_STRING").getBorder() instanceof CompoundBorder);
    }

    @Test
    void infantWithoutMotherDataIsNotForPrint() {
        // Birth on 01.03.2024 and death on 10.03.2024 make an infant case, which enables the child
        // button.
        fillBasic("45", "700101", "01.03.2024", "10.03.2024");
        assertTrue(button("editChildButton").isEnabled());
        modal(button("editChildButton"), ChildAdditionalInfoDialog.class, d -> edt(() -> {
            text(d, "TOWN").setText("Тверь");
            text(d, "MONTHES").setText("0");
            text(d, "DAYS").setText("9");
            text(d, "COUNT_BIRTH").setText("1");
            text(d, "BIRTH_WEIGHT").setText("3200");
            Dialogs.find(d, JComboBox.class, "WORN").setSelectedIndex(1);
            click(d, "ОК");
        }));
        assertEquals("Тверь", panel.certificate.getChild().getPlaceBirth());
        // Each validator() call builds a new validator over the current certificate, so the
        // messages reflect the entity changes made directly below.
        assertTrue(validator().getWrongText().contains("не введены данные матери"));
        panel.certificate.getChild().setMotherSurname("Петрова");
        panel.certificate.getChild().setBirthWeight(null);
        assertTrue(validator().getWrongText().contains("не введена масса тела при рождении"));
        panel.save();
        // save still runs with the missing data, but the status stays other than 100.
        assertNotEquals(100, panel.certificate.getStatus());
        assertTrue(button("checkPrintButton").isEnabled());
        // The expand button opens an ErrorDialog whose reasons label carries the summary line.
        modal(button("expandButton"), ErrorDialog.class, d -> {
            assertTrue(((ErrorDialog) d).reasonsLabel.getText().contains("Не все данные внесены в свидетельство"));
            edt(() -> click(d, "ОК"));
        });
    }

    @Test
    void infantAddressUnknownKeepsMotherDataAndStreetKeepsItsName() {
        fillBasic("45", "700105", "01.03.2024", "10.03.2024");
        modal(button("editChildButton"), ChildAdditionalInfoDialog.class, d -> edt(() -> {
            text(d, "MOTHER_SURNAME").setText("Петрова");
            text(d, "STREET").setText("Ленина");
            ((ChildAdditionalInfoDialog) d).addressUnknownCheck.doClick();
            assertEquals("", text(d, "STREET").getText());
            ((ChildAdditionalInfoDialog) d).addressUnknownCheck.doClick();
            // The "улица " prefix is stripped as well, leaving "Тверской бул.".
            text(d, "STREET").setText("улица Тверской бул.");
            click(d, "ОК");
        }));
        assertEquals("Петрова", panel.certificate.getChild().getMotherSurname());
        assertEquals("Тверской бул.", panel.certificate.getAdressBirth().getStreet());
    }

    @Test
    void validatorRulesOnDiagnosisCodes() {
        fillBasic("45", "700102", "01.02.1950", "05.03.2024");
        combo("DEATH_CAUSE").setSelectedIndex(4);
        // Rows are filled so that each produces one rule: an external-cause code on line 'а)', an
        // empty diagnosis on 'б)', an O code without the pregnancy mark, an empty period on 'в)',
        // and on line 'г)' a V code where the chosen cause needs X60-X84.
        row(1).setValues("V05.1", "Травма", "1 час");
        row(2).setValues("O10", "", "2 дня");
        row(3).setValues("I21.9", "Инфаркт", "");
        row(4).setValues("V20", "Мотоцикл", "1 час");
        String wrong = validator().getWrongText();
        assertTrue(wrong.contains("'а) болезнь или состояние, непосредственно приведшее к смерти' выбран код диагноза из диапазона V01-Y98"));
        assertTrue(wrong.contains("не заполнен диагноз строки 'б)"));
        assertTrue(wrong.contains("не отмечен пункт 'в случае смерти беременной'"));
        assertTrue(wrong.contains("не заполнен пункт 'период времени' строки 'в)"));
        assertTrue(wrong.contains("должен быть в диапазоне X60-X84"));
        assertTrue(wrong.contains("не отмечен пункт 'в случае смерти от ДТП'"));
        // X70 lies in X60-X84 and is not a V code, so both the range message and the road-accident
        // message disappear.
        row(4).setValues("X70", "Повешение", "1 час");
        wrong = validator().getWrongText();
        assertFalse(wrong.contains("X60-X84"));
        assertFalse(wrong.contains("ДТП"));
        combo("DEATH_CAUSE").setSelectedIndex(1);
        row(4).setValues("", "", "");
        // With cause index 1, an empty row 4 makes line 'г)' obligatory.
        assertTrue(validator().getWrongText().contains("г) внешняя причина при травмах и отравлениях' обязательно"));
    }

    @Test
    void savedCertificateTakesANewAddressBeforeTheNextQueryAndSave() {
        fillBasic("45", "700103", "01.02.1950", "05.03.2024");
        panel.save();
        panel.showCertificate(SertificatDao.loadEntity(new Sertificat(), panel.certificate.getId()), false);
        modal(button("editAddressButton"), AddressDialog.class, d -> edt(() -> {
            text(d, "TOWN").setText("Тверь");
            click(d, "ОК");
        }));
        // An unrelated query runs between the address edit and the save. The reloaded town proves
        // the edit is still written by the following save.
        SertificatDao.listUsersByStaffTypes(200);
        panel.save();
        assertEquals("Тверь", SertificatDao.loadEntity(new Sertificat(), panel.certificate.getId()).getAdress().getTown());
    }

    @Test
    void otherChoicesKeepIncidentFieldsAndLineGAndDropAMismatchedDoctor() {
        combo("DEATH_CAUSE").setSelectedIndex(1);
        text(panel, "INCIDENT_CONDITION").setText("Падение");
        row(4).codeField.setText("W19");
        combo("DEATH_ESTABLISHED_BY").setSelectedIndex(2);
        panel.certificate.setDoctorType(300);
        // A doctor type of 300 set while "established by" is index 2 is dropped to null when the
        // choice moves to index 1.
        combo("DEATH_ESTABLISHED_BY").setSelectedIndex(1);
        assertNull(panel.certificate.getDoctorType());
        assertEquals("Падение", text(panel, "INCIDENT_CONDITION").getText());
        assertEquals("W19", row(4).codeField.getText());
        // Cause index 0 together with "established by" index 2 empties the incident field.
        // Switching the cause back restores both the incident text and line 'г)', so the panel
        // keeps those values while they are hidden.
        combo("DEATH_CAUSE").setSelectedIndex(0);
        combo("DEATH_ESTABLISHED_BY").setSelectedIndex(2);
        assertEquals("", text(panel, "INCIDENT_CONDITION").getText());
        combo("DEATH_CAUSE").setSelectedIndex(3);
        assertEquals("Падение", text(panel, "INCIDENT_CONDITION").getText());
        assertEquals("W19", row(4).codeField.getText());
    }

    @Test
    void autoNumberDrawsAFreeNumberForATakenOne() {
        fillBasic("45", "700104", "01.02.1950", "05.03.2024");
        panel.save();
        // These settings turn on automatic numbering from 700104, a number the save just above has
        // already taken.
        SertificatDao.setAnyDataValue("SERIES", "45");
        SertificatDao.setAnyDataValue("NUM_START", "700104");
        SertificatDao.setAnyDataValue("AUTO_NUMBER", "true");
        try {
            panel.showCertificate(null, true);
            fillBasic("45", "700104", "01.02.1950", "05.03.2024");
            // isReadyToSave swaps the taken number for a free one; the test checks only that it
            // differs.
            assertTrue(panel.isReadyToSave());
            assertNotEquals("700104", text(panel, "DOC_NOM_STRING").getText());
        } finally {
            // Automatic numbering is switched off again even when an assertion fails, because the
            // shared database carries settings into later tests.
            SertificatDao.setAnyDataValue("AUTO_NUMBER", "false");
        }
    }

    @Test
    void manualReplacedCertificateTakesItsIssueDate() throws Exception {
        Sertificat parent = new Sertificat();
        parent.setDocSeries("45");
        parent.setDocNumber("600001");
        Date issued = new java.text.SimpleDateFormat("dd.MM.yyyy").parse("02.03.2024");
        parent.setDateCreate(issued);
        SertificatDao.saveSertificat(parent);
        Sertificat sert = new Sertificat();
        SertificatDao.saveSertificat(sert);
        InsteadSertificatDialog dialog = new InsteadSertificatDialog(frame);
        dialog.sertificat = sert;
        // The absent check box selects manual entry of the replaced certificate's series and
        // number.
        dialog.absentCheckBox.setSelected(true);
        dialog.seriesField.setText("45");
        dialog.numberField.setText("600001");
        dialog.dateGiveField.setValue("03.03.2024");
        this.<AbstractButton>field(dialog, "okButton").doClick();
        assertTrue(dialog.confirmed);
        // The stored issue date comes from the parent certificate found by series and number
        // (02.03.2024), not from the date typed into the dialog (03.03.2024).
        assertEquals(issued, sert.getInsteadDateGive());
        assertEquals(sert.getId(), SertificatDao.loadEntity(new Sertificat(), parent.getId()).getInsteadSertificatId());
    }

    @Test
    void replacementPickedFromTheListIsSavedWithBothLinks() {
        fillBasic("45", "700110", "01.02.1950", "05.03.2024");
        edt(panel::save);
        Integer parentId = panel.certificate.getId();
        edt(() -> panel.showCertificate(null, true));
        // INSTEAD_NAME index 2 is chosen before the instead button is used.
        combo("INSTEAD_NAME").setSelectedIndex(2);
        fillBasic("45", "700111", "01.02.1950", "05.03.2024");
        modal(button("editInsteadButton"), InsteadSertificatDialog.class, d -> edt(() -> {
            PanelNavigateTable2 table = field(d, "table");
            // The row whose column 1 holds the parent's number 700110 is the one selected; if none
            // matches, nothing is selected.
            for (int i = 0; i < table.getTable().getRowCount(); i++) {
                if ("700110".equals(table.getTable().getValueAt(i, 1))) {
                    table.setSelectedRow(i);
                }
            }
            click(d, "ОК");
        }));
        edt(panel::save);
        // The current session is closed, so the reloads that follow go through a new session.
        HibernateUtil.closeSession();
        Sertificat parent = SertificatDao.loadEntity(new Sertificat(), parentId);
        assertEquals(parentId, SertificatDao.loadEntity(new Sertificat(), panel.certificate.getId()).getParentSertificatId());
        assertEquals(panel.certificate.getId(), parent.getInsteadSertificatId());
        // Picking the replacement also sets the parent's out-report flag.
        assertTrue(parent.getOutReport());
    }

    @Test
    void midwifeAddedFromParamedicPickerKeepsHerStaffType() {
        UserEditDialog dialog = new UserEditDialog(frame);
        // The edit dialog opened with staff type 120 gives the new user staff type 400, as the
        // assertion below shows.
        modal(() -> dialog.showForUser(null, 120), UserEditDialog.class, d -> edt(() -> {
            text(d, "SURNAME").setText("Орлова");
            text(d, "NAME").setText("Анна");
            text(d, "PATRONYMIC").setText("Юрьевна");
            text(d, "POST").setText("акушерка");
            click(d, "ОК");
        }));
        assertEquals(400, dialog.editedUser.getStaffType());
    }

    @Test
    void readOnlyCardShowsLastPlacesOfDeath() {
        Sertificat sert = new Sertificat();
        sert.setDeathPlace(5);
        MedicalDeathCertificateDialog card = new MedicalDeathCertificateDialog(frame);
        modal(() -> card.fillForm(sert), MedicalDeathCertificateDialog.class, d -> {
            // A stored death place of 5 is shown as the sixth entry, and an empty doctor shows as
            // an empty field.
            assertEquals("6. в другом месте", this.<JTextField>field(d, "deathPlaceField").getText());
            assertEquals("", this.<JTextField>field(d, "doctorField").getText());
            edt(d::dispose);
        });
    }

    // ---- helpers

    private void fillBasic(String series, String number, String birth, String death) {
        // Sets series, number, name and both dates on the panel, then fires the panel's own
        // focus-lost handlers on the death-date field, as if focus had left it.
        text(panel, "DOC_SER_STRING").setText(series);
        text(panel, "DOC_NOM_STRING").setText(number);
        text(panel, "SURNAME").setText("Петров");
        text(panel, "NAME").setText("Иван");
        text(panel, "DATE_BIRTH_STRING").setText(birth);
        text(panel, "DATE_DEATH_STRING").setText(death);
        DateField deathDate = field(panel, "deathDateField");
        // Handlers are picked by class name: only those declared inside DeathCertificatePanel are
        // called, with a null event. The infant test depends on this, because the child button is
        // enabled only after the dates are processed.
        for (FocusListener listener : deathDate.getFocusListeners()) {
            if (listener.getClass().getName().startsWith(DeathCertificatePanel.class.getName())) {
                listener.focusLost(null);
            }
        }
    }

    private static DiagnosisPanel row(int row) {
        // Diagnosis rows are named DIAGNOSIS_1 to DIAGNOSIS_4, and row 4 is the line the validator
        // calls 'г)'.
        return Dialogs.find(panel, DiagnosisPanel.class, "DIAGNOSIS_" + row);
    }

    private DeathCertificateFormValidator validator() {
        // Built fresh over the panel's components on every call, so earlier results never carry
        // over.
        DeathCertificateFormValidator validator = new DeathCertificateFormValidator(new ComponentsManager2(panel), true);
        validator.validateCertificate(panel.certificate);
        return validator;
    }

    private static JComboBox combo(String name) {
        return Dialogs.find(panel, JComboBox.class, name);
    }

    private static JTextComponent text(Container c, String name) {
        return Dialogs.find(c, JTextComponent.class, name);
    }

    private AbstractButton button(String name) {
        // Buttons are read from the panel's private fields by reflection, not searched for by
        // name.
        return field(panel, name);
    }

    static void click(Container c, String text) {
        // Matches a button by component name or by its visible text, so the "ОК" and "OK" captions
        // used in the tests must match exactly.
        Dialogs.find(c, AbstractButton.class, text).doClick();
    }

    @SuppressWarnings("unchecked")
    <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses. A
            // missing field or denied access becomes an AssertionError, so the test fails instead
            // of throwing a checked exception.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void modal(AbstractButton opener, Class<? extends Window> type, Consumer<Window> act) {
        // Adapts a button to the Runnable form; the click happens on the event thread.
        modal(opener::doClick, type, act);
    }

    static void edt(Runnable r) {
        try {
            // invokeAndWait blocks until r has run. Assertion errors thrown inside r arrive
            // wrapped and are rethrown as AssertionError, so they still fail the test.
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a modal dialog on the event thread, hands the shown dialog to act (which changes it
     * through edt) and waits until it has closed and its opener has finished.
     */
    static void modal(Runnable open, Class<? extends Window> type, Consumer<Window> act) {
        // invokeLater is used because showing a modal dialog blocks its caller until the dialog
        // closes; the test thread has to stay free to act on it.
        SwingUtilities.invokeLater(open);
        Window shown = null;
        // Polls for at most 200 rounds of 50 ms, about 10 seconds. If several windows of the type
        // are showing, the last one listed wins.
        for (int i = 0; i < 200 && shown == null; i++) {
            pause();
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    shown = w;
                }
            }
        }
        assertNotNull(shown, type.getSimpleName() + " not shown");
        // One more pause lets the dialog finish appearing before act touches it.
        pause();
        act.accept(shown);
        // Waits at most about 10 seconds more for act to close the dialog.
        for (int i = 0; i < 200 && shown.isShowing(); i++) {
            pause();
        }
        assertFalse(shown.isShowing());
        // Three rounds of pausing and flushing the event queue let the opener's code after the
        // modal call finish before the caller asserts on its results.
        for (int i = 0; i < 3; i++) {
            pause();
            edt(() -> { });
        }
    }

    static void pause() {
        try {
            // Every poll in this class waits in 50 ms steps.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
