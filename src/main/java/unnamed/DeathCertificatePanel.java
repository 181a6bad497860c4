/*
 * Edits one death certificate entity in a Swing panel with a header and three tabs:
 * showCertificate loads a new or stored record into the controls, and save copies them back and
 * persists it. A ComponentsManager2 moves values between entity properties and components found by
 * the names set in initComponents, while fillForm and save handle dates, diagnosis rows and HTML
 * summaries by hand. Combo, focus and button handlers toggle dependent groups and open dialogs
 * that change the entity directly. Validator passes set the stored status and the indicators, and
 * events leave through the InterformListener as integer codes. showCertificate must run before any
 * handler, since handlers read certificate and componentToggler.
 */
package unnamed;

import jalridor.entities.Adress;
import jalridor.entities.Child;
import jalridor.entities.Sertificat;
import jalridor.entities.User;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager2;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.STimeTextField;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.UniversalFocusPolicy;

/**
 * Starts invisible, because the constructor calls setVisible(false), and holds no certificate
 * until the first showCertificate call. Until then certificate and componentToggler are null, so
 * no handler that touches them may run before that call. The panel has a fixed 1005x680 minimum
 * and preferred size, and every child is placed with absolute coordinates, so resizing the panel
 * does not move any component.
 */
public final class DeathCertificatePanel extends JPanel {

    /**
     * The entity being edited. showCertificate replaces it with a fresh Sertificat for a new
     * record, or with the caller's instance for a stored one. Dialog handlers mutate it in place
     * as the user confirms changes, and save copies the field values into it before writing it. It
     * is public, so InsteadListener and outside code read it directly.
     */
    public Sertificat certificate;

    /**
     * Created in the constructor after initComponents, so it is built over a panel whose
     * components and names already exist. It copies values both ways between the named components
     * and the certificate, its three addresses and its child, and it finds a component by its
     * name, as getTextFromComponent("RECIEVE_DATE") shows for the receive-date field.
     */
    private final ComponentsManager2 fieldsManager;
    /**
     * Owner frame for every dialog, calendar picker and message box opened from this panel. The
     * constructor also hands it to the seven diagnosis rows and to the date fields wired by
     * commitDateField.
     */
    public final JFrame parent;
    /**
     * In this class it changes only through setModified, which also sends 1333 or 1334 to the
     * listener. Assigning the field directly would change the flag without that notification
     * reaching the listener.
     */
    public boolean modified;

    /**
     * Receives 1333 or 1334 from every setModified call, and 1206 or 1205 at the end of save,
     * depending on whether the saved record was new. It is set after initComponents, so no event
     * fired while the components are being built can reach it.
     */
    private final InterformListener listener;

    /**
     * True from showCertificate(..., true) until the end of the first successful save, then false.
     * It is passed to every validator this panel creates and decides which of the two codes save
     * sends to the listener.
     */
    private boolean newRecord;
    /**
     * A new instance per shown certificate, created before fillForm so that the updateDeathFields
     * call at the end of fillForm can already use it. For stored records showCertificate then
     * feeds it the three incident fields through loadFields.
     */
    private FieldGroupState componentToggler;
    /**
     * Reset to false by showCertificate and set only by FieldsListener when it receives the
     * Integer 100. save recomputes the final diagnosis code only while it is true, and it stays
     * true until the next showCertificate.
     */
    private boolean diagnosisFinal;

    private JButton editAddressButton;
    private JButton checkingDateButton;
    private JButton editCheckingDoctorButton;
    private JButton editChildButton;
    private JButton createDateButton;
    private JButton deathDateButton;
    private JButton editDeathAddressButton;
    private JButton editDoctorButton;
    private JButton editFillerDoctorButton;
    private JButton editHeadDoctorButton;
    private JButton incidentDateButton;
    private JButton checkAnalysisButton;
    private JButton checkPrintButton;
    private JButton editInsteadButton;
    private JButton expandButton;
    private JButton receiveDateButton;
    private JButton copyAddressButton;
    private JComboBox crashCombo;
    private EnableComboBox deathCaseBase;
    private JComboBox deathCauseCombo;
    private JComboBox deathEstablishedCombo;
    private JComboBox deathPlaceCombo;
    private JComboBox documentNameCombo;
    private JComboBox educationCombo;
    private JComboBox jobCombo;
    private JComboBox maritalStatusCombo;
    private JComboBox pregnantDeathCombo;
    private JComboBox sexCombo;
    private JComboBox insteadNameCombo;
    private JLabel receiverSeriesLabel;
    private JLabel deathDateLabel;
    private JLabel documentSeriesLabel;
    private JLabel receiverNumberLabel;
    private JLabel sexLabel;
    private JLabel nameLabel;
    private JLabel birthDateLabel;
    private JLabel patronymicLabel;
    private JLabel documentNameLabel;
    private JLabel pathologyLabel;
    private JLabel receiverIssuedLabel;
    private JLabel receiveDateLabel;
    private JLabel checkingDateLabel;
    private JLabel documentNumberLabel;
    private JLabel documentIssuedLabel;
    private JLabel polisLabel;
    private JLabel primaryCauseLabel;
    private JLabel snilsLabel;
    private JLabel titleLabel;
    private JLabel deathCaseLabel;
    private JLabel causesEstablishedLabel;
    private JLabel instSeriesLabel;
    private JLabel causeDoctorLabel;
    private JLabel deathPlaceLabel;
    private JLabel basisLabel;
    private JLabel instNumberLabel;
    private JLabel receiverDocLabel;
    private JLabel receiverNameLabel;
    private JLabel fillerHintLabel;
    private JLabel headDoctorHintLabel;
    private JLabel deathOccurredLabel;
    private JLabel accidentLabel;
    private JLabel diagnosis1Label;
    private JLabel receiverSnilsLabel;
    private JLabel issueDateLabel;
    private JLabel deathTimeLabel;
    private JPanel pageTwoPanel;
    private JPanel fillingPanel;
    private JPanel causePanel;
    private JPanel pageOnePanel;
    private JPanel diagnosisPanel;
    private JPanel pageThreePanel;
    private JPanel otherConditionsPanel;
    private JPanel receiverPanel;
    private JPanel deceasedPanel;
    private JPanel incidentPanel;
    private JPanel checkingPanel;
    private JLabel addressLabel;
    private JLabel checkingDoctorLabel;
    private JButton clearCheckingButton;
    private JLabel motherLabel;
    private JLabel deathAddressLabel;
    private JLabel doctorLabel;
    private JButton clearDoctorButton;
    private JLabel educationLabel;
    private JLabel fillerDoctorLabel;
    private JButton clearFillerButton;
    private JLabel analysisLabel;
    private JLabel printLabel;
    private JLabel headDoctorLabel;
    private JButton clearHeadDoctorButton;
    private JLabel incidentPlaceLabel;
    private JLabel incidentDateLabel;
    private JLabel incidentTimeLabel;
    private JLabel insteadLabel;
    private JLabel employmentLabel;
    private JLabel childInfoLabel;
    private JLabel permanentAddressLabel;
    private JLabel deathPlaceTitleLabel;
    private JLabel previousCertLabel;
    private JLabel familyStatusLabel;
    private JLabel excludedLabel;
    private JLabel periodLabel;
    private JLabel surnameLabel;
    private JLabel externalCauseLabel;
    private LinkLabel insteadLink;
    private DiagnosisPanel diagnosis1Row;
    private DiagnosisPanel diagnosis2Row;
    private DiagnosisPanel diagnosis3Row;
    private DiagnosisPanel diagnosis4Row;
    private DiagnosisPanel diagnosis5Row;
    private DiagnosisPanel diagnosis6Row;
    private DiagnosisPanel diagnosis7Row;

    private JTabbedPane tabbedPane;
    /**
     * The four SDataTextField dates (issue, incident, checking and receive) get their calendar
     * buttons wired by commitDateField in the constructor. The birth and death dates are DateField
     * instead: the death date has its own button handler, and both dates re-run updateChildInfo
     * when they lose focus.
     */
    private SDataTextField checkingDateField;
    private DateField birthDateField;
    private SDataTextField createDateField;
    private DateField deathDateField;
    private JTextField docNumberField;
    private JTextField docSeriesField;
    private JTextField incidentConditionField;
    private SDataTextField incidentDateField;
    private STimeTextField incidentTimeField;
    private JTextField nameField;
    private JTextField documentIssuedField;
    private JTextField documentNumberField;
    private JTextField documentSeriesField;
    private JTextField patronymicField;
    private JTextField polisField;
    private SDataTextField receiveDateField;
    private JTextField receiverNameField;
    private JTextField receiverIssuedField;
    private JTextField receiverNumberField;
    private JTextField receiverSeriesField;
    private JTextField receiverSnilsField;
    private JTextField snilsField;
    private JTextField surnameField;
    private STimeTextField deathTimeField;

    /**
     * initComponents must run first, because the focus order array, the manager's scan of the
     * panel and all later wiring read components it creates. Creating the manager before that
     * would give it a panel with no children to bind.
     */
    public DeathCertificatePanel(JFrame parent, InterformListener observer) {
        initComponents();
        listener = observer;
        // Tab order follows this array: the header fields, then page one from the deceased block
        // through the incident fields, then the page three cause, doctor, checking and receiver
        // controls. The seven diagnosis rows are not in the array.
        UniversalFocusPolicy policy = new UniversalFocusPolicy();
        policy.setComponents(new Component[]{
            insteadNameCombo, docSeriesField, docNumberField, createDateField, 
            editInsteadButton, deathDateField, deathTimeField, surnameField, nameField, 
            patronymicField, sexCombo, birthDateField, documentNameCombo, 
            documentSeriesField, documentNumberField, documentIssuedField, polisField, 
            snilsField, editAddressButton, editDeathAddressButton, maritalStatusCombo, 
            educationCombo, jobCombo, editChildButton, deathPlaceCombo, 
            deathCauseCombo, pregnantDeathCombo, crashCombo, incidentConditionField, 
            incidentDateField, incidentTimeField, deathEstablishedCombo, deathCaseBase, 
            editDoctorButton, editFillerDoctorButton, editHeadDoctorButton, editCheckingDoctorButton, 
            checkingDateField, receiverNameField, receiverSeriesField, 
            receiverNumberField, receiverIssuedField, receiverSnilsField, receiveDateField
        });
        setFocusTraversalPolicy(policy);
        // Makes the panel supply this traversal policy for its own subtree without becoming a
        // focus cycle root.
        setFocusTraversalPolicyProvider(true);
        setVisible(false);
        this.parent = parent;
        fieldsManager = new ComponentsManager2(this);
        // Each diagnosis row gets its own FieldsListener, so any edit in a row marks the form
        // modified. A row that reports the Integer 100 also sets diagnosisFinal, which makes the
        // next save recompute the final diagnosis code.
        diagnosis1Row.setOwnerAndListener(this.parent, new FieldsListener());
        diagnosis2Row.setOwnerAndListener(this.parent, new FieldsListener());
        diagnosis3Row.setOwnerAndListener(this.parent, new FieldsListener());
        diagnosis4Row.setOwnerAndListener(this.parent, new FieldsListener());
        diagnosis5Row.setOwnerAndListener(this.parent, new FieldsListener());
        diagnosis6Row.setOwnerAndListener(this.parent, new FieldsListener());
        diagnosis7Row.setOwnerAndListener(this.parent, new FieldsListener());
        FieldsListener fieldsListener = new FieldsListener();
        // Binds each SDataTextField date to its calendar button, with changes reported through the
        // one shared FieldsListener. The death date is not bound here, since it is a DateField
        // whose button calls pickDateFromCalendar in initComponents.
        fieldsManager.commitDateField(parent, createDateField, createDateButton, fieldsListener);
        fieldsManager.commitDateField(parent, incidentDateField, incidentDateButton, fieldsListener);
        fieldsManager.commitDateField(parent, checkingDateField, checkingDateButton, fieldsListener);
        fieldsManager.commitDateField(parent, receiveDateField, receiveDateButton, fieldsListener);
        fieldsManager.fillListeners(fieldsListener);
        ((AbstractDocument) docNumberField.getDocument()).setDocumentFilter(new LeadingSpaceFilter());
        ((AbstractDocument) docSeriesField.getDocument()).setDocumentFilter(new LeadingSpaceFilter());
        // The four basis entries. updateDeathFields enables them by index 0 to 3, so the order of
        // this array must stay in step with the index sets used there.
        deathCaseBase.setItems(new String[]{"1. осмотра трупа", "2. записей в медицинской документации", "3. предшествующего наблюдения за больным(ой)", "4. вскрытия"});
        // Clicking the replacement link runs InsteadListener, which loads the replacing
        // certificate by its stored ID and opens it in a separate dialog. The link is visible only
        // while that ID is set.
        insteadLink.bindListener(new InsteadListener());
    }

    /**
     * Copies five doctor properties (staff type, surname, name, patronymic and post) from a User
     * into the certificate, or clears all five when given null, then redraws doctorLabel from the
     * entity. It leaves modified alone, so each caller decides whether to mark the form changed.
     * Callers are the doctor picker, the clear button, the AUTO_FILL_DOCTOR default in fillForm
     * and the establishment-combo rule that drops a doctor whose staff type no longer fits.
     */
    private void fillDoctor(User doctor) {
        if (doctor == null) {
            certificate.setDoctorType(null);
            certificate.setDoctorSurname(null);
            certificate.setDoctorName(null);
            certificate.setDoctorPatronymic(null);
            certificate.setDoctorPost(null);
        } else {
            certificate.setDoctorType(doctor.getStaffType());
            certificate.setDoctorSurname(doctor.getSurname());
            certificate.setDoctorName(doctor.getName());
            certificate.setDoctorPatronymic(doctor.getPatronymic());
            certificate.setDoctorPost(doctor.getPost());
        }
        doctorLabel.setText(SertificatUtils.getDoctorHtml(certificate));
    }

    /**
     * Entry point for showing a certificate. It first resets the per-certificate state (first tab,
     * a new toggler, diagnosisFinal, highlight borders) so nothing from the previously shown
     * record carries over. For a new record the sertificat argument is ignored and a fresh entity
     * is used. It ends by recomputing the indicators and the excluded-from-analysis badge from the
     * loaded state.
     */
    public final void showCertificate(Sertificat sertificat, boolean aNewRecord) {
        newRecord = aNewRecord;
        tabbedPane.setSelectedIndex(0);
        componentToggler = new FieldGroupState();
        diagnosisFinal = false;
        DeathCertificateFormValidator.resetBorders(this);
        if (newRecord) {
            certificate = new Sertificat();
            fillForm();
            // Set after fillForm, because fillForm fills every named field from the empty new
            // entity and would otherwise overwrite the issue date with that empty value.
            createDateField.setValue(SertificatUtils.getCurrentDateString());
            // With AUTO_NUMBER the next series and number are drawn as soon as the form opens, so
            // the user sees them before saving. isReadyToSave may still replace them if another
            // certificate takes the same pair first.
            if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_NUMBER", "FALSE"))) {
                ToupleTwo<String, String> tt = SertificatUtils.getNextSeriesAndNumber();
                docSeriesField.setText(tt.first);
                docNumberField.setText(tt.second);
            } else {
                docSeriesField.setEditable(true);
                docNumberField.setEditable(true);
            }
            // Clears the flag that fillForm may have raised through the AUTO_FILL_DOCTOR default,
            // so a freshly opened certificate counts as unmodified. The listener still receives
            // 1333 from that default and then 1334 here.
            setModified(false);
        } else {
            // Detached from the thread's session that loaded it, so that a new address or child
            // the dialogs attach to it waits for save instead of breaking the next query's flush.
            HibernateUtil.closeSession();
            certificate = sertificat;
            fillForm();
            setModified(false);
        }
        // Runs for both new and stored records. With AUTO_NUMBER the two fields are read-only and
        // can only be set by getNextSeriesAndNumber. Otherwise, including when the setting is
        // missing and the default FALSE applies, the user types them.
        if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_NUMBER", "FALSE"))) {
            docSeriesField.setEditable(false);
            docNumberField.setEditable(false);
        } else {
            docSeriesField.setEditable(true);
            docNumberField.setEditable(true);
        }
        // Only stored certificates have incident values to hand to the toggler. The argument
        // passed here is the original sertificat, which in this branch is the same object as
        // certificate.
        if (!aNewRecord) {
            componentToggler.loadFields(sertificat, incidentDateField, incidentTimeField, incidentConditionField);
        }
        // The order matters: updateExcludedVisibility reads whether checkAnalysisButton is
        // enabled, and updateAnalysisStatus sets that state just before.
        updateAnalysisStatus();
        updateExcludedVisibility();
    }

    /**
     * Pushes certificate into every control. The manager fills the named simple fields, then the
     * rest is set by hand: birth and death dates, the HTML summaries for child, addresses,
     * replacement and the four doctors, and the seven diagnosis rows. It applies the
     * AUTO_FILL_DOCTOR and AUTO_FILL_DATE_RECIEVE defaults, shows or hides the replacement link,
     * and last re-runs updateChildInfo and updateDeathFields so enablement matches the loaded
     * values.
     */
    private void fillForm() {
        fieldsManager.fillFieldsFromEntity(certificate);
        birthDateField.setText(certificate.getDateBirthString());
        // With no child the summary starts empty. updateChildInfo at the end of this method may
        // then rebuild or clear it again from the two dates.
        if (certificate.getChild() != null) {
            motherLabel.setText(SertificatUtils.buildChildInfoHtml(certificate));
        } else {
            motherLabel.setText("");
        }
        addressLabel.setText(SertificatUtils.buildFullAddressHtml(certificate.getAdress()));
        deathAddressLabel.setText(SertificatUtils.buildFullAddressHtml(certificate.getAdressDeath()));
        insteadLabel.setText(SertificatUtils.buildInsteadSertificateHtml(certificate));
        diagnosis1Row.setValues(certificate.getDiagnosis1(), certificate.getDiagnosisString1(), certificate.getPeriod1());
        diagnosis2Row.setValues(certificate.getDiagnosis2(), certificate.getDiagnosisString2(), certificate.getPeriod2());
        diagnosis3Row.setValues(certificate.getDiagnosis3(), certificate.getDiagnosisString3(), certificate.getPeriod3());
        diagnosis4Row.setValues(certificate.getDiagnosis4(), certificate.getDiagnosisString4(), certificate.getPeriod4());
        diagnosis5Row.setValues(certificate.getDiagnosisOther(), certificate.getConditionOther(), certificate.getPeriod5());
        diagnosis6Row.setValues(certificate.getDiagnosis6(), certificate.getDiagnosisString6(), certificate.getPeriod6());
        diagnosis7Row.setValues(certificate.getDiagnosis7(), certificate.getDiagnosisString7(), certificate.getPeriod7());
        deathDateField.setText(SertificatUtils.nullIfUnknownDate(certificate.getDateDeathString()));
        doctorLabel.setText(SertificatUtils.getDoctorHtml(certificate));
        fillerDoctorLabel.setText(SertificatUtils.getFillerDoctorHtml(certificate));
        headDoctorLabel.setText(SertificatUtils.getHeadDoctorHtml(certificate));
        checkingDoctorLabel.setText(SertificatUtils.getCheckingDoctorHtml(certificate));
        CurrentUser current;
        // The current user becomes the cause doctor only when the setting is true, no doctor
        // surname is stored (null or empty) and the user is not an admin. The assignment to
        // current sits inside the condition, so CurrentUser.getInstance is called only after the
        // first two tests pass. Example: setting TRUE, stored surname "", non-admin user, so
        // fillDoctor(user) runs and modified becomes true until showCertificate resets it.
        if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_FILL_DOCTOR", "FALSE")) && (certificate.getDoctorSurname() == null || certificate.getDoctorSurname().isEmpty()) && !(current = CurrentUser.getInstance()).isAdmin()) {
            fillDoctor(current.getUser());
            setModified(true);
        }
        // Fills the receive date only when the field is still empty after the manager has filled
        // it, using today formatted in the default locale's MEDIUM date style. A stored receive
        // date is never overwritten.
        if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_FILL_DATE_RECIEVE", "FALSE")) && fieldsManager.getTextFromComponent("RECIEVE_DATE").isEmpty()) {
            DateFormat df= DateFormat.getDateInstance(DateFormat.MEDIUM);
            receiveDateField.setValue(df.format(new Date()));
        }
        // When another certificate replaces this one, its series and number are appended to the
        // link text. If that record does not load, the link still shows, but only with the fixed
        // prefix.
        if (certificate.getInsteadSertificatId() != null) {
            Sertificat insteadSert = SertificatDao.loadEntity(new Sertificat(), certificate.getInsteadSertificatId());
            String txt = "Взамен выдано свидетельство ";
            if (insteadSert != null) {
                txt = txt + insteadSert.getDocSeries() + " №" + insteadSert.getDocNumber();
            }
            insteadLink.setText(txt);
            insteadLink.setVisible(true);
        } else {
            insteadLink.setVisible(false);
        }
        // Run last because both read date and combo values set above. updateChildInfo may replace
        // or clear the child summary written earlier in this method.
        updateChildInfo();
        updateDeathFields();
    }

    /**
     * Trims series and number, runs the basic checks, and on failure highlights the failing fields
     * and returns their description. An empty string means the basic checks passed.
     * editInsteadButton calls it after isReadyToSave has failed, to tell the user why saving is
     * not possible.
     */
    public final String getValidationErrors() {
        trimNumbers();
        DeathCertificateFormValidator validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
        validator.joinWrongBasic();
        if (validator.hasWrong()) {
            validator.highlight(this);
            return validator.getWrongText();
        }
        return "";
    }

    /**
     * Unlike getValidationErrors, it highlights nothing and only answers yes or no on the basic
     * checks. With AUTO_NUMBER it may first rewrite series and number, so calling it changes the
     * form even when it returns false.
     */
    public final boolean isReadyToSave() {
        trimNumbers();
        // With AUTO_NUMBER on, while another certificate already has this series and number, a
        // new pair is drawn and written into the fields. The loop ends only once
        // findDuplicateSertificat returns null.
        if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_NUMBER", "FALSE"))) {
            while (SertificatDao.findDuplicateSertificat(certificate, docSeriesField.getText(), docNumberField.getText()) != null) {
                ToupleTwo<String, String> tt = SertificatUtils.getNextSeriesAndNumber();
                docSeriesField.setText(tt.first);
                docNumberField.setText(tt.second);
            }
        }
        DeathCertificateFormValidator validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
        validator.joinWrongBasic();
        if (!validator.hasWrong()) {
            return true;
        }
        return false;
    }

    /**
     * Strips surrounding spaces from series and number before checks and duplicate lookups, so "
     * 12 " and "12" are treated as the same value. The focus-lost handlers on both fields do the
     * same when the user leaves them.
     */
    private void trimNumbers() {
        docNumberField.setText(docNumberField.getText().trim());
        docSeriesField.setText(docSeriesField.getText().trim());
    }

    /**
     * Derives the stored status from two validator passes. It sets 100 when validateCertificate
     * finds nothing wrong in the entity, 200 when that fails but the joinWrongAlt checks pass, and
     * 300 otherwise. Each pass uses a new validator, so errors from the first pass cannot leak
     * into the second. Example: an entity that fails only checks absent from the second pass ends
     * up with 200.
     */
    private void updateStatus() {
        DeathCertificateFormValidator validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
        validator.validateCertificate(certificate);
        if (!validator.hasWrong()) {
            certificate.setStatus(100);
            return;
        }
        validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
        validator.joinWrongAlt();
        if (!validator.hasWrong()) {
            certificate.setStatus(200);
            return;
        }
        certificate.setStatus(300);
    }

    /**
     * Persists the form. It calls validateAllFields, copies the named fields, and then hand-copies
     * the header, dates, nested entities and diagnosis rows. Next come the derived values (final
     * diagnosis, age), the parent certificate flag, then status and indicators, and last the
     * database write. Afterwards the form is unmodified, the listener hears 1206 for a first save
     * or 1205 otherwise, and newRecord is cleared so the next save counts as an update.
     */
    public final void save() {
        SertificatUtils.validateAllFields(fieldsManager);
        fieldsManager.fillEntityFromFields(certificate);
        // The birth date string passes through nullIfUnknownDate before it is stored, and the
        // parsed birth date is taken from that stored string. The death date string is stored as
        // typed, and its parsed date comes from the field text separately.
        certificate.setDateBirthString(SertificatUtils.nullIfUnknownDate(birthDateField.getText()));
        certificate.setDocSeries(docSeriesField.getText());
        certificate.setDocNumber(docNumberField.getText());
        certificate.setDateDeathString(deathDateField.getText());
        certificate.setDateDeath(SertificatUtils.parseDateString(deathDateField.getText()));
        certificate.setDateBirth(SertificatUtils.parseDateString(certificate.getDateBirthString()));
        // Each nested entity that already exists is refilled from the same manager. Entities that
        // are still null are not created here; only the address and child dialogs and the
        // copy-address button create them.
        if (certificate.getAdressBirth() != null) {
            fieldsManager.fillEntityFromFields(certificate.getAdressBirth());
        }
        if (certificate.getAdress() != null) {
            fieldsManager.fillEntityFromFields(certificate.getAdress());
        }
        if (certificate.getAdressDeath() != null) {
            fieldsManager.fillEntityFromFields(certificate.getAdressDeath());
        }
        if (certificate.getChild() != null) {
            fieldsManager.fillEntityFromFields(certificate.getChild());
        }
        // Row 5 goes to the DiagnosisOther, ConditionOther and Period5 properties, the same
        // mapping fillForm reads from, so a load followed by a save keeps every row in its place.
        certificate.setDiagnosis1(diagnosis1Row.codeField.getText());
        certificate.setDiagnosisString1(diagnosis1Row.diagnosisArea.getText());
        certificate.setPeriod1(diagnosis1Row.periodField.getText());
        certificate.setDiagnosis2(diagnosis2Row.codeField.getText());
        certificate.setDiagnosisString2(diagnosis2Row.diagnosisArea.getText());
        certificate.setPeriod2(diagnosis2Row.periodField.getText());
        certificate.setDiagnosis3(diagnosis3Row.codeField.getText());
        certificate.setDiagnosisString3(diagnosis3Row.diagnosisArea.getText());
        certificate.setPeriod3(diagnosis3Row.periodField.getText());
        certificate.setDiagnosis4(diagnosis4Row.codeField.getText());
        certificate.setDiagnosisString4(diagnosis4Row.diagnosisArea.getText());
        certificate.setPeriod4(diagnosis4Row.periodField.getText());
        certificate.setDiagnosisOther(diagnosis5Row.codeField.getText());
        certificate.setConditionOther(diagnosis5Row.diagnosisArea.getText());
        certificate.setPeriod5(diagnosis5Row.periodField.getText());
        certificate.setDiagnosis6(diagnosis6Row.codeField.getText());
        certificate.setDiagnosisString6(diagnosis6Row.diagnosisArea.getText());
        certificate.setPeriod6(diagnosis6Row.periodField.getText());
        certificate.setDiagnosis7(diagnosis7Row.codeField.getText());
        certificate.setDiagnosisString7(diagnosis7Row.diagnosisArea.getText());
        certificate.setPeriod7(diagnosis7Row.periodField.getText());
        // The final code is recomputed only after some row has reported 100 since the last
        // showCertificate. Otherwise the stored value is kept as it was.
        if (diagnosisFinal) {
            certificate.setDiagnosisFinal(SertificatUtils.getDiagnosisCode(certificate));
        }
        // Age is set only when both parsed dates are present. If either date is missing or does
        // not parse, the previously stored age stays in the entity.
        if (certificate.getDateBirth() != null && certificate.getDateDeath() != null) {
            certificate.setAge(SertificatUtils.getYearsBetween(certificate.getDateBirth(), certificate.getDateDeath()));
        }
        Sertificat parentSertificat;
        // When insteadNameCombo is at index 0 or 1 or has no selection, and the certificate names
        // a parent that still loads, that parent is saved with outReport false. The parent is
        // loaded inside the condition, so the database is read only after the earlier tests pass.
        // At indexes 2 and 3 the parent is left unchanged.
        if ((insteadNameCombo.getSelectedIndex() == -1 || insteadNameCombo.getSelectedIndex() == 0 || insteadNameCombo.getSelectedIndex() == 1) && certificate.getParentSertificatId() != null && (parentSertificat = SertificatDao.loadEntity(new Sertificat(), certificate.getParentSertificatId())) != null) {
            parentSertificat.setOutReport(false);
            SertificatDao.saveSertificat(parentSertificat);
        }
        // Status is computed before the write so it is stored with the record. The indicators and
        // badge are refreshed from the same state, and the highlight borders from earlier checks
        // are cleared.
        updateStatus();
        updateAnalysisStatus();
        updateExcludedVisibility();
        DeathCertificateFormValidator.resetBorders(this);
        // Saved in a fresh session: the form's dialogs and checks may have loaded another copy of
        // this certificate into the thread's session.
        HibernateUtil.closeSession();
        SertificatDao.saveSertificat(certificate);
        // Closing again after the write means the next query starts in a new session that does not
        // hold the just-saved entity.
        HibernateUtil.closeSession();
        setModified(false);
        if (newRecord) {
            listener.action(1206);
        } else {
            listener.action(1205);
        }
        newRecord = false;
    }

    /**
     * The one place that changes modified. Every call notifies the listener, even when the value
     * does not change, with 1333 for true and 1334 for false.
     */
    public final void setModified(boolean val) {
        modified = val;
        if (val) {
            listener.action(1333);
        } else {
            listener.action(1334);
        }
    }

    /**
     * Recomputes which groups are active from three combos. Replacement fields are enabled only at
     * insteadNameCombo indexes 2 and 3. Incident fields are enabled for any deathCauseCombo index
     * above 0, and so are disabled when nothing is selected. deathCaseBase is narrowed from
     * deathEstablishedCombo, and diagnosis row 4 follows deathCauseCombo. It is called from
     * fillForm and from the action listeners of all three combos.
     */
    private void updateDeathFields() {
        if (insteadNameCombo.getSelectedIndex() != -1 && insteadNameCombo.getSelectedIndex() != 0 && insteadNameCombo.getSelectedIndex() != 1) {
            setInsteadEnabled(true);
        } else {
            setInsteadEnabled(false);
        }
        if (deathCauseCombo.getSelectedIndex() > 0) {
            setIncidentEnabled(true);
        } else {
            setIncidentEnabled(false);
        }
        // Establishment index to allowed basis entries: 0 gives entries 0 and 1, 1 gives entry 2,
        // 2 gives entries 1 and 2, 3 or 4 gives entry 3 only, and no selection (-1) enables all
        // entries. Example: choosing the fourth option (index 3) leaves only the fourth basis
        // entry selectable.
        if (deathEstablishedCombo.getSelectedIndex() != 3 && deathEstablishedCombo.getSelectedIndex() != 4) {
            if (deathEstablishedCombo.getSelectedIndex() == 0) {
                deathCaseBase.disableItemsExcept(0, 1);
            } else if (deathEstablishedCombo.getSelectedIndex() == 1) {
                deathCaseBase.disableItemsExcept(2);
            } else if (deathEstablishedCombo.getSelectedIndex() == 2) {
                deathCaseBase.disableItemsExcept(1, 2);
            } else {
                deathCaseBase.enableAllItems(true);
            }
        } else {
            deathCaseBase.disableItemsExcept(3);
        }
        // Row 4 sits under the external-cause caption. It is disabled only at deathCauseCombo
        // index 0 and enabled at every other index, including -1, whereas the incident fields are
        // disabled at -1.
        if (deathCauseCombo.getSelectedIndex() == 0) {
            componentToggler.setFieldsEnabled(false, diagnosis4Row);
        } else {
            componentToggler.setFieldsEnabled(true, diagnosis4Row);
        }
    }

    /**
     * Disabling blanks insteadLabel and enabling rebuilds it from the certificate, so stored
     * replacement data shows again when the combo returns to index 2 or 3. The label and the edit
     * button are greyed out along with it.
     */
    private void setInsteadEnabled(boolean val) {
        previousCertLabel.setEnabled(val);
        editInsteadButton.setEnabled(val);
        if (val) {
            insteadLabel.setText(SertificatUtils.buildInsteadSertificateHtml(certificate));
        } else {
            insteadLabel.setText("");
        }
    }

    /**
     * The three fields go through componentToggler, while their labels and the incident calendar
     * button are toggled directly.
     */
    private void setIncidentEnabled(boolean val) {
        componentToggler.setFieldsEnabled(val, incidentDateField, incidentTimeField, incidentConditionField);
        incidentPlaceLabel.setEnabled(val);
        incidentDateLabel.setEnabled(val);
        incidentTimeLabel.setEnabled(val);
        incidentDateButton.setEnabled(val);
    }

    /**
     * Activates the infant block only when getDaysBetweenDate from birth to death is 365 or less:
     * 365 still counts, 366 does not. Both dates are parsed from the fields' current text, not
     * from the entity. If either does not parse, nothing changes and the block keeps its previous
     * state. It runs from fillForm, when either date field loses focus, and after a death date is
     * picked.
     */
    private void updateChildInfo() {
        Date dateDeath = SertificatUtils.parseDateString(deathDateField.getText());
        Date dateBirth = SertificatUtils.parseDateString(birthDateField.getText());
        if (dateBirth != null && dateDeath != null) {
            if (SUtil.getDaysBetweenDate(dateBirth, dateDeath) <= 365) {
                motherLabel.setText(SertificatUtils.buildChildInfoHtml(certificate));
                setChildFieldsEnabled(true);
            } else {
                motherLabel.setText("");
                setChildFieldsEnabled(false);
            }
        }
    }

    /**
     * Besides the infant controls, it adds a leading '*' to the employment, education and marital
     * status captions when the block is active and removes it when inactive.
     */
    private void setChildFieldsEnabled(boolean val) {
        motherLabel.setEnabled(val);
        childInfoLabel.setEnabled(val);
        editChildButton.setEnabled(val);
        if (val) {
            employmentLabel.setText("*Занятость");
            educationLabel.setText("*Образование");
            familyStatusLabel.setText("*Семейное положение");
        } else {
            employmentLabel.setText("Занятость");
            educationLabel.setText("Образование");
            familyStatusLabel.setText("Семейное положение");
        }
    }

    /**
     * Shows the badge and its detail button when outReport is true or the analysis check button is
     * enabled. && binds tighter than ||, so a null outReport skips the unboxing and falls through
     * to the button test.
     */
    private void updateExcludedVisibility() {
        if (certificate.getOutReport() != null && certificate.getOutReport() || checkAnalysisButton.isEnabled()) {
            excludedLabel.setVisible(true);
            expandButton.setVisible(true);
        } else {
            excludedLabel.setVisible(false);
            expandButton.setVisible(false);
        }
    }

    /**
     * The same two validator passes as updateStatus, mapped to the indicators instead. A full pass
     * makes both green, a pass of only the alt checks makes print red and analysis green, and
     * failing both makes both red and resets the badge text. A red indicator enables its button,
     * so the user can list the failing fields.
     */
    private void updateAnalysisStatus() {
        DeathCertificateFormValidator validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
        validator.validateCertificate(certificate);
        if (!validator.hasWrong()) {
            setStatusIndicator(printLabel, checkPrintButton, false);
            setStatusIndicator(analysisLabel, checkAnalysisButton, false);
        } else {
            validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
            validator.joinWrongAlt();
            if (!validator.hasWrong()) {
                setStatusIndicator(printLabel, checkPrintButton, true);
                setStatusIndicator(analysisLabel, checkAnalysisButton, false);
            } else {
                setStatusIndicator(printLabel, checkPrintButton, true);
                setStatusIndicator(analysisLabel, checkAnalysisButton, true);
                excludedLabel.setText("Исключено из анализа смертности");
            }
        }
    }

    /**
     * true paints a red background with white text and enables the button. false paints a green
     * background with black text and disables it. The button state is what
     * updateExcludedVisibility later reads for the analysis pair.
     */
    private static void setStatusIndicator(JLabel lbl, JButton btn, boolean val) {
        if (val) {
            lbl.setBackground(new Color(255, 51, 51));
            lbl.setForeground(new Color(255, 255, 255));
            btn.setEnabled(true);
        } else {
            lbl.setBackground(new Color(0, 255, 0));
            lbl.setForeground(new Color(0, 0, 0));
            btn.setEnabled(false);
        }
    }

    /**
     * Builds every component with absolute coordinates. The names set here, such as SURNAME,
     * DATE_CREATE and RECIEVE_DATE, are what the manager uses to find components, so renaming one
     * changes which property it maps to. Combo models get their items before listeners are added,
     * so no handler fires while the model is being set.
     */
    private void initComponents() {
        expandButton = new JButton();
        issueDateLabel = new JLabel();
        createDateField = new SDataTextField();
        titleLabel = new JLabel();
        instSeriesLabel = new JLabel();
        instNumberLabel = new JLabel();
        insteadNameCombo = new JComboBox<>();
        previousCertLabel = new JLabel();
        tabbedPane = new JTabbedPane();
        pageOnePanel = new JPanel();
        deceasedPanel = new JPanel();
        surnameField = new JTextField();
        surnameLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        patronymicField = new JTextField();
        patronymicLabel = new JLabel();
        sexCombo = new JComboBox<>();
        birthDateField = new DateField();
        birthDateLabel = new JLabel();
        sexLabel = new JLabel();
        snilsField = new JTextField();
        documentIssuedField = new JTextField();
        documentNameCombo = new JComboBox<>();
        documentNumberField = new JTextField();
        documentNumberLabel = new JLabel();
        documentSeriesField = new JTextField();
        documentSeriesLabel = new JLabel();
        documentNameLabel = new JLabel();
        documentIssuedLabel = new JLabel();
        polisLabel = new JLabel();
        polisField = new JTextField();
        snilsLabel = new JLabel();
        deathPlaceLabel = new JLabel();
        deathPlaceCombo = new JComboBox<>();
        deathOccurredLabel = new JLabel();
        deathCauseCombo = new JComboBox<>();
        deathCaseLabel = new JLabel();
        pregnantDeathCombo = new JComboBox<>();
        accidentLabel = new JLabel();
        crashCombo = new JComboBox<>();
        jobCombo = new JComboBox<>();
        educationCombo = new JComboBox<>();
        maritalStatusCombo = new JComboBox<>();
        familyStatusLabel = new JLabel();
        educationLabel = new JLabel();
        employmentLabel = new JLabel();
        editChildButton = new JButton();
        motherLabel = new JLabel();
        deathPlaceTitleLabel = new JLabel();
        copyAddressButton = new JButton();
        childInfoLabel = new JLabel();
        addressLabel = new JLabel();
        editAddressButton = new JButton();
        deathAddressLabel = new JLabel();
        editDeathAddressButton = new JButton();
        permanentAddressLabel = new JLabel();
        incidentPanel = new JPanel();
        incidentPlaceLabel = new JLabel();
        incidentDateLabel = new JLabel();
        incidentDateField = new SDataTextField();
        incidentDateButton = new JButton();
        incidentTimeField = new STimeTextField();
        incidentTimeLabel = new JLabel();
        incidentConditionField = new JTextField();
        pageTwoPanel = new JPanel();
        diagnosisPanel = new JPanel();
        diagnosis1Label = new JLabel();
        periodLabel = new JLabel();
        pathologyLabel = new JLabel();
        primaryCauseLabel = new JLabel();
        externalCauseLabel = new JLabel();
        diagnosis2Row = new DiagnosisPanel();
        diagnosis3Row = new DiagnosisPanel();
        diagnosis1Row = new DiagnosisPanel();
        diagnosis4Row = new DiagnosisPanel();
        otherConditionsPanel = new JPanel();
        diagnosis5Row = new DiagnosisPanel();
        diagnosis6Row = new DiagnosisPanel();
        diagnosis7Row = new DiagnosisPanel();
        pageThreePanel = new JPanel();
        headDoctorHintLabel = new JLabel();
        fillerDoctorLabel = new JLabel();
        headDoctorLabel = new JLabel();
        editFillerDoctorButton = new JButton();
        receiverPanel = new JPanel();
        receiverNameLabel = new JLabel();
        receiverDocLabel = new JLabel();
        receiverSeriesLabel = new JLabel();
        receiverSeriesField = new JTextField();
        receiverNumberLabel = new JLabel();
        receiverNumberField = new JTextField();
        receiverIssuedLabel = new JLabel();
        receiverIssuedField = new JTextField();
        receiverSnilsField = new JTextField();
        receiverSnilsLabel = new JLabel();
        receiveDateLabel = new JLabel();
        receiveDateField = new SDataTextField();
        receiveDateButton = new JButton();
        receiverNameField = new JTextField();
        checkingPanel = new JPanel();
        checkingDoctorLabel = new JLabel();
        checkingDateLabel = new JLabel();
        checkingDateField = new SDataTextField();
        checkingDateButton = new JButton();
        editCheckingDoctorButton = new JButton();
        clearCheckingButton = new JButton();
        editHeadDoctorButton = new JButton();
        causePanel = new JPanel();
        causesEstablishedLabel = new JLabel();
        deathEstablishedCombo = new JComboBox<>();
        basisLabel = new JLabel();
        deathCaseBase = new EnableComboBox();
        causeDoctorLabel = new JLabel();
        doctorLabel = new JLabel();
        editDoctorButton = new JButton();
        clearDoctorButton = new JButton();
        fillerHintLabel = new JLabel();
        clearFillerButton = new JButton();
        clearHeadDoctorButton = new JButton();
        createDateButton = new JButton();
        docSeriesField = new JTextField();
        docNumberField = new JTextField();
        insteadLabel = new JLabel();
        editInsteadButton = new JButton();
        fillingPanel = new JPanel();
        analysisLabel = new JLabel();
        printLabel = new JLabel();
        checkAnalysisButton = new JButton();
        checkPrintButton = new JButton();
        deathTimeField = new STimeTextField();
        deathTimeLabel = new JLabel();
        deathDateLabel = new JLabel();
        deathDateField = new DateField();
        deathDateButton = new JButton();
        insteadLink = new LinkLabel();
        excludedLabel = new JLabel();
        setMinimumSize(new Dimension(1005, 680));
        setPreferredSize(new Dimension(1005, 680));
        setLayout(new AbsoluteLayout());
        expandButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/expand_16.png")));
        expandButton.setToolTipText("Раскрыть");
        // Lists the reasons in an HTML dialog: an incomplete-data line when the stored status is
        // null or 300, a line when a replacement certificate exists, then the stored exclusion
        // cause. It reads only the entity, and in this class status changes only in save, so the
        // list reflects the last load or save, not unsaved edits.
        expandButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                ErrorDialog errorDialog = new ErrorDialog(parent);
                Sertificat sertificat = certificate;
                StringBuilder builder = new StringBuilder();
                builder.append("<html>");
                if (sertificat.getStatus() == null || sertificat.getStatus() == 300) {
                    builder.append("Не все данные внесены в свидетельство<br/>");
                }
                if (sertificat.getInsteadSertificatId() != null) {
                    builder.append("Имеется свидетельство выданное взамен<br/>");
                }
                if (sertificat.getCauseOutReport() != null) {
                    builder.append(sertificat.getCauseOutReport());
                }
                builder.append("</html>");
                errorDialog.reasonsLabel.setText(builder.toString());
                errorDialog.setVisible(true);
            }
        });
        add(expandButton, new AbsoluteConstraints(960, 124, 27, 22));
        issueDateLabel.setFont(new Font("Tahoma", 1, 12));
        issueDateLabel.setText("Дата выдачи");
        add(issueDateLabel, new AbsoluteConstraints(570, 30, 90, 20));
        createDateField.setFont(new Font("Tahoma", 0, 12));
        createDateField.setMinimumSize(new Dimension(110, 21));
        createDateField.setName("DATE_CREATE");
        createDateField.setPreferredSize(new Dimension(110, 21));
        add(createDateField, new AbsoluteConstraints(660, 30, 80, 21));
        titleLabel.setFont(new Font("Tahoma", 0, 16));
        titleLabel.setText("Медицинское свидетельство о смерти");
        add(titleLabel, new AbsoluteConstraints(10, 0, -1, -1));
        instSeriesLabel.setFont(new Font("Tahoma", 1, 12));
        instSeriesLabel.setText("Серия");
        add(instSeriesLabel, new AbsoluteConstraints(240, 30, 60, 20));
        instNumberLabel.setFont(new Font("Tahoma", 1, 12));
        instNumberLabel.setText("Номер");
        add(instNumberLabel, new AbsoluteConstraints(400, 30, 50, 20));
        insteadNameCombo.setFont(new Font("Tahoma", 1, 12));
        // The index order matters: updateDeathFields and save treat indexes 0 and 1 as the plain
        // kinds and indexes 2 and 3 as replacement kinds.
        insteadNameCombo.setModel(new DefaultComboBoxModel<>(new String[]{"окончательное", "предварительное", "взамен предварительного", "взамен окончательного"}));
        insteadNameCombo.setName("INSTEAD_NAME");
        insteadNameCombo.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                updateDeathFields();
            }
        });
        add(insteadNameCombo, new AbsoluteConstraints(10, 30, 210, -1));
        previousCertLabel.setFont(new Font("Tahoma", 0, 12));
        previousCertLabel.setText("Ранее выданное");
        add(previousCertLabel, new AbsoluteConstraints(10, 60, 120, 20));
        tabbedPane.setFont(new Font("Tahoma", 0, 12));
        tabbedPane.setName("");
        pageOnePanel.setName("0");
        pageOnePanel.setLayout(new AbsoluteLayout());
        deceasedPanel.setBorder(BorderFactory.createTitledBorder(null, "Умерший", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        deceasedPanel.setLayout(new AbsoluteLayout());
        surnameField.setFont(new Font("Tahoma", 0, 12));
        surnameField.setMinimumSize(new Dimension(200, 21));
        surnameField.setName("SURNAME");
        surnameField.setPreferredSize(new Dimension(200, 21));
        deceasedPanel.add(surnameField, new AbsoluteConstraints(90, 25, 280, -1));
        surnameLabel.setFont(new Font("Tahoma", 0, 12));
        surnameLabel.setText("Фамилия");
        deceasedPanel.add(surnameLabel, new AbsoluteConstraints(10, 25, 70, 20));
        nameLabel.setFont(new Font("Tahoma", 0, 12));
        nameLabel.setText("Имя");
        deceasedPanel.add(nameLabel, new AbsoluteConstraints(10, 50, -1, 20));
        nameField.setFont(new Font("Tahoma", 0, 12));
        nameField.setMinimumSize(new Dimension(200, 21));
        nameField.setName("NAME");
        nameField.setPreferredSize(new Dimension(200, 21));
        deceasedPanel.add(nameField, new AbsoluteConstraints(90, 50, 280, -1));
        patronymicField.setFont(new Font("Tahoma", 0, 12));
        patronymicField.setMinimumSize(new Dimension(200, 21));
        patronymicField.setName("PATRONYMIC");
        patronymicField.setPreferredSize(new Dimension(200, 21));
        deceasedPanel.add(patronymicField, new AbsoluteConstraints(90, 75, 280, -1));
        patronymicLabel.setFont(new Font("Tahoma", 0, 12));
        patronymicLabel.setText("Отчество");
        deceasedPanel.add(patronymicLabel, new AbsoluteConstraints(10, 75, -1, 20));
        sexCombo.setFont(new Font("Tahoma", 0, 12));
        sexCombo.setModel(new DefaultComboBoxModel<>(new String[]{"мужской", "женский"}));
        sexCombo.setName("SEX");
        sexCombo.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent evt) {
            }
        });
        deceasedPanel.add(sexCombo, new AbsoluteConstraints(50, 105, 90, -1));
        birthDateField.setFont(new Font("Tahoma", 0, 12));
        birthDateField.setName("DATE_BIRTH_STRING");
        // Re-evaluates the infant block when the user leaves the birth date; typing alone does not
        // trigger it.
        birthDateField.addFocusListener(new FocusAdapter() {
            @Override
            public final void focusLost(FocusEvent evt) {
                updateChildInfo();
            }
        });
        deceasedPanel.add(birthDateField, new AbsoluteConstraints(290, 105, 80, -1));
        birthDateLabel.setFont(new Font("Tahoma", 0, 12));
        birthDateLabel.setText("Дата рождения");
        deceasedPanel.add(birthDateLabel, new AbsoluteConstraints(190, 105, -1, 20));
        sexLabel.setFont(new Font("Tahoma", 0, 12));
        sexLabel.setText("Пол");
        deceasedPanel.add(sexLabel, new AbsoluteConstraints(10, 105, -1, 20));
        snilsField.setFont(new Font("Tahoma", 0, 12));
        snilsField.setMinimumSize(new Dimension(170, 21));
        snilsField.setName("SNILS");
        snilsField.setPreferredSize(new Dimension(170, 21));
        deceasedPanel.add(snilsField, new AbsoluteConstraints(730, 105, 180, -1));
        documentIssuedField.setFont(new Font("Tahoma", 0, 12));
        documentIssuedField.setMinimumSize(new Dimension(170, 21));
        documentIssuedField.setName("DOCUMENT_ISSUED");
        documentIssuedField.setPreferredSize(new Dimension(170, 21));
        deceasedPanel.add(documentIssuedField, new AbsoluteConstraints(490, 75, 420, -1));
        documentNameCombo.setEditable(true);
        documentNameCombo.setFont(new Font("Tahoma", 0, 12));
        // The combo is editable, so the document name can be free text outside this list, and the
        // manager copies whatever text is shown.
        documentNameCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Паспорт гражданина РФ", "Свидетельство о рождении", "Временное удостоверение личности", "Паспорт иностранного гражданина", "Документ, удостоверяющий личность лица без гражданства", "Разрешение на временное проживание", "Вид на жительство", "Удостоверение беженца", "Удостоверение вынужденного переселенца"}));
        documentNameCombo.setName("DOCUMENT_NAME");
        deceasedPanel.add(documentNameCombo, new AbsoluteConstraints(550, 25, 390, -1));
        documentNumberField.setFont(new Font("Tahoma", 0, 12));
        documentNumberField.setMinimumSize(new Dimension(170, 21));
        documentNumberField.setName("DOCUMENT_NUM");
        documentNumberField.setPreferredSize(new Dimension(170, 21));
        deceasedPanel.add(documentNumberField, new AbsoluteConstraints(620, 50, 80, -1));
        documentNumberLabel.setFont(new Font("Tahoma", 0, 12));
        documentNumberLabel.setText("Номер");
        deceasedPanel.add(documentNumberLabel, new AbsoluteConstraints(570, 50, 50, 20));
        documentSeriesField.setFont(new Font("Tahoma", 0, 12));
        documentSeriesField.setMinimumSize(new Dimension(170, 21));
        documentSeriesField.setName("DOCUMENT_SER");
        documentSeriesField.setPreferredSize(new Dimension(170, 21));
        deceasedPanel.add(documentSeriesField, new AbsoluteConstraints(470, 50, 70, -1));
        documentSeriesLabel.setFont(new Font("Tahoma", 0, 12));
        documentSeriesLabel.setText("Серия");
        deceasedPanel.add(documentSeriesLabel, new AbsoluteConstraints(420, 50, 50, 20));
        documentNameLabel.setFont(new Font("Tahoma", 0, 12));
        documentNameLabel.setText("Название документа");
        deceasedPanel.add(documentNameLabel, new AbsoluteConstraints(420, 25, -1, 20));
        documentIssuedLabel.setFont(new Font("Tahoma", 0, 12));
        documentIssuedLabel.setText("Кем выдан");
        deceasedPanel.add(documentIssuedLabel, new AbsoluteConstraints(420, 75, 90, 20));
        polisLabel.setFont(new Font("Tahoma", 0, 12));
        polisLabel.setText("Полис");
        deceasedPanel.add(polisLabel, new AbsoluteConstraints(420, 105, 50, 20));
        polisField.setFont(new Font("Tahoma", 0, 12));
        polisField.setMinimumSize(new Dimension(170, 21));
        polisField.setName("POLIS");
        polisField.setPreferredSize(new Dimension(170, 21));
        deceasedPanel.add(polisField, new AbsoluteConstraints(470, 105, 190, -1));
        snilsLabel.setFont(new Font("Tahoma", 0, 12));
        snilsLabel.setText("СНИЛС");
        deceasedPanel.add(snilsLabel, new AbsoluteConstraints(680, 105, 50, 20));
        pageOnePanel.add(deceasedPanel, new AbsoluteConstraints(10, 10, 960, 140));
        deathPlaceLabel.setFont(new Font("Tahoma", 0, 12));
        deathPlaceLabel.setText("Место наступления смерти");
        pageOnePanel.add(deathPlaceLabel, new AbsoluteConstraints(10, 380, 210, 20));
        deathPlaceCombo.setFont(new Font("Tahoma", 0, 12));
        deathPlaceCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1. на месте происшествия", "2. в машине скорой помощи", "3. в стационаре", "4. дома", "5. в образовательной организации", "6. в другом месте"}));
        deathPlaceCombo.setName("DEATH_PLACE");
        pageOnePanel.add(deathPlaceCombo, new AbsoluteConstraints(180, 380, 240, -1));
        deathOccurredLabel.setFont(new Font("Tahoma", 0, 12));
        deathOccurredLabel.setText("Смерть произошла");
        pageOnePanel.add(deathOccurredLabel, new AbsoluteConstraints(450, 380, 140, 20));
        deathCauseCombo.setFont(new Font("Tahoma", 0, 12));
        // Index 0 is the only choice that keeps the incident fields and diagnosis row 4 disabled.
        // Every other choice enables both through updateDeathFields.
        deathCauseCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1. от заболевания", "2. несчастного случая: не связанного с производством", "3. несчастного случая: связанного с производством", "4. убийства", "5. самоубийства", "6. в ходе действий: военных", "7. в ходе действий: террористических", "8. род смерти не установлен"}));
        deathCauseCombo.setName("DEATH_CAUSE");
        deathCauseCombo.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                updateDeathFields();
            }
        });
        pageOnePanel.add(deathCauseCombo, new AbsoluteConstraints(570, 380, 390, 21));
        deathCaseLabel.setFont(new Font("Tahoma", 0, 12));
        deathCaseLabel.setText("В случае смерти");
        pageOnePanel.add(deathCaseLabel, new AbsoluteConstraints(10, 405, 110, 20));
        pregnantDeathCombo.setFont(new Font("Tahoma", 0, 12));
        // Starts with a single-space entry, as crashCombo does, so index 0 here is that blank
        // entry rather than a numbered option.
        pregnantDeathCombo.setModel(new DefaultComboBoxModel<>(new String[]{" ", "1. беременной (независимо от срока и локализации)", "2. в процессе родов (аборта)", "3. в течение 42 дней после окончания беременности, родов (аборта)", "4. в течение 43-365 дней после окончания беременности, родов"}));
        pregnantDeathCombo.setName("PREGNANT_DEATH");
        pageOnePanel.add(pregnantDeathCombo, new AbsoluteConstraints(120, 405, 420, -1));
        accidentLabel.setFont(new Font("Tahoma", 0, 12));
        accidentLabel.setText("В случае смерти от ДТП");
        pageOnePanel.add(accidentLabel, new AbsoluteConstraints(560, 405, -1, 20));
        crashCombo.setFont(new Font("Tahoma", 0, 12));
        crashCombo.setModel(new DefaultComboBoxModel<>(new String[]{" ", "1. смерть наступила - в течение 30 суток", "2. из них в течение 7 суток"}));
        crashCombo.setName("CRASH");
        pageOnePanel.add(crashCombo, new AbsoluteConstraints(710, 405, 250, 21));
        jobCombo.setFont(new Font("Tahoma", 0, 12));
        jobCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1. работал (а)", "2. проходил (а) военную или приравненную к ней службу", "3. пенсионер (ка)", "4. студент (ка)", "5. не работал (а)", "6. прочие ", "7. неизвестно"}));
        jobCombo.setName("JOB");
        pageOnePanel.add(jobCombo, new AbsoluteConstraints(150, 320, 290, -1));
        educationCombo.setFont(new Font("Tahoma", 0, 12));
        educationCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1. профессиональное: высшее", "2. профессиональное: неполное высшее", "3. профессиональное: среднее", "4. профессиональное: начальное", "5. общее: среднее (полное)", "6. общее: основное", "7. общее: начальное", "8. не имеет начального образования", "9. неизвестно"}));
        educationCombo.setName("EDUCATION");
        pageOnePanel.add(educationCombo, new AbsoluteConstraints(150, 295, 290, -1));
        maritalStatusCombo.setFont(new Font("Tahoma", 0, 12));
        maritalStatusCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1. состоял(а) в зарегистрированном браке", "2. не состоял(а) в зарегистрированном браке", "3. неизвестно"}));
        maritalStatusCombo.setName("MARITAL_STATUS");
        pageOnePanel.add(maritalStatusCombo, new AbsoluteConstraints(150, 270, -1, -1));
        familyStatusLabel.setFont(new Font("Tahoma", 0, 12));
        familyStatusLabel.setText("Семейное положение");
        pageOnePanel.add(familyStatusLabel, new AbsoluteConstraints(10, 270, 150, 20));
        educationLabel.setFont(new Font("Tahoma", 0, 12));
        educationLabel.setText("Образование");
        pageOnePanel.add(educationLabel, new AbsoluteConstraints(10, 295, 90, 20));
        employmentLabel.setFont(new Font("Tahoma", 0, 12));
        employmentLabel.setText("Занятость");
        pageOnePanel.add(employmentLabel, new AbsoluteConstraints(10, 320, 70, 20));
        editChildButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit_22.png")));
        editChildButton.setToolTipText("Редактировать");
        // Opens the infant dialog on the current child and birth address, or on new empty ones
        // when they are absent. New objects are attached to the certificate only when okPressed is
        // true, so cancelling leaves a certificate without a child still without one. On confirm
        // the summary is rebuilt and the form marked modified.
        editChildButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                ChildAdditionalInfoDialog childDialog = new ChildAdditionalInfoDialog(parent);
                Child child = certificate.getChild();
                Adress adressBirth = certificate.getAdressBirth();
                if (child == null) {
                    childDialog.child = new Child();
                } else {
                    childDialog.child = child;
                }
                if (adressBirth == null) {
                    childDialog.address = new Adress();
                } else {
                    childDialog.address = adressBirth;
                }
                childDialog.componentsManager.fillFieldsFromEntity(childDialog.child);
                childDialog.componentsManager.fillFieldsFromEntity(childDialog.address);
                // An address flagged unknown ticks the checkbox and skips the REGION and DISTRICT
                // defaults. Otherwise those defaults apply only to empty fields, and the checkbox
                // is unticked.
                if (childDialog.address.getAdressUnknown() != null && childDialog.address.getAdressUnknown()) {
                    childDialog.addressUnknownCheck.setSelected(true);
                } else {
                    // prefill region and district from settings when they are empty
                    if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_FILL_ADRESS", "FALSE"))) {
                        String region = SertificatDao.getAnyDataValue("REGION").trim();
                        String district = SertificatDao.getAnyDataValue("DISTRICT").trim();
                        if (!region.isEmpty() && childDialog.regionField.getText().isEmpty()) {
                            childDialog.regionField.setText(region);
                        }
                        if (!district.isEmpty() && childDialog.districtField.getText().isEmpty()) {
                            childDialog.districtField.setText(district);
                        }
                    }
                    childDialog.addressUnknownCheck.setSelected(false);
                }
                childDialog.setVisible(true);
                if (childDialog.okPressed) {
                    certificate.setAdressBirth(childDialog.address);
                    certificate.setChild(childDialog.child);
                    motherLabel.setText(SertificatUtils.buildChildInfoHtml(certificate));
                    setModified(true);
                }
            }
        });
        pageOnePanel.add(editChildButton, new AbsoluteConstraints(930, 279, 40, 30));
        motherLabel.setBackground(new Color(250, 250, 250));
        motherLabel.setFont(new Font("Tahoma", 0, 12));
        motherLabel.setText("<html><strong>Фамилия: </strong>Иванова<strong> Имя: </strong>Мария<strong> Отчество: </strong>Андреевна<strong><br/> Пол: </strong> женский<strong> дата рождения: </strong>21.11.1981<strong></html>");
        motherLabel.setVerticalAlignment(SwingConstants.TOP);
        motherLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)), BorderFactory.createEmptyBorder(2, 3, 2, 3)));
        motherLabel.setName("MOTHER");
        motherLabel.setOpaque(true);
        motherLabel.setVerticalTextPosition(SwingConstants.TOP);
        pageOnePanel.add(motherLabel, new AbsoluteConstraints(470, 280, 460, 70));
        deathPlaceTitleLabel.setFont(new Font("Tahoma", 0, 12));
        deathPlaceTitleLabel.setText("Место смерти");
        pageOnePanel.add(deathPlaceTitleLabel, new AbsoluteConstraints(510, 160, 370, 20));
        copyAddressButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/double_right22.png")));
        copyAddressButton.setToolTipText("Перенести адрес в Место смерти");
        // Copies the permanent address field by field into the death address, creating the death
        // address when it is missing. Values are copied rather than the object shared, so later
        // edits to one address leave the other unchanged. With no permanent address the button
        // does nothing and the form stays unmodified.
        copyAddressButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                if (certificate.getAdress() != null) {
                    if (certificate.getAdressDeath() == null) {
                        certificate.setAdressDeath(new Adress());
                    }
                    certificate.getAdressDeath().setCountry(certificate.getAdress().getCountry());
                    certificate.getAdressDeath().setDistrict(certificate.getAdress().getDistrict());
                    certificate.getAdressDeath().setFlat(certificate.getAdress().getFlat());
                    certificate.getAdressDeath().setHouse(certificate.getAdress().getHouse());
                    certificate.getAdressDeath().setRegion(certificate.getAdress().getRegion());
                    certificate.getAdressDeath().setStreet(certificate.getAdress().getStreet());
                    certificate.getAdressDeath().setTown(certificate.getAdress().getTown());
                    certificate.getAdressDeath().setVillage(certificate.getAdress().getVillage());
                    certificate.getAdressDeath().setBuilding(certificate.getAdress().getBuilding());
                    certificate.getAdressDeath().setHoising(certificate.getAdress().getHoising());
                    certificate.getAdressDeath().setRoom(certificate.getAdress().getRoom());
                    certificate.getAdressDeath().setAdressUnknown(certificate.getAdress().getAdressUnknown());
                    deathAddressLabel.setText(SertificatUtils.buildFullAddressHtml(certificate.getAdressDeath()));
                    setModified(true);
                }
            }
        });
        pageOnePanel.add(copyAddressButton, new AbsoluteConstraints(430, 219, 78, 30));
        childInfoLabel.setFont(new Font("Tahoma", 0, 12));
        childInfoLabel.setText("Дополнительные сведения для детей, умерших до 1-го года");
        pageOnePanel.add(childInfoLabel, new AbsoluteConstraints(470, 260, 370, 20));
        addressLabel.setBackground(new Color(250, 250, 250));
        addressLabel.setFont(new Font("Tahoma", 0, 12));
        addressLabel.setText("<html><strong>Республика, край, область: </strong>Примерная область<strong> Район: </strong>Примерный район<strong> Город: </strong> - \n<strong> Населенный пункт: </strong>Примерный<strong> Улица: </strong>Садовая<strong> Дом: </strong>1<strong> Квартира: </strong> <strong> Местность: </strong>сельская</html>");
        addressLabel.setVerticalAlignment(SwingConstants.TOP);
        addressLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)), BorderFactory.createEmptyBorder(2, 3, 2, 3)));
        addressLabel.setName("ADRESS");
        addressLabel.setOpaque(true);
        pageOnePanel.add(addressLabel, new AbsoluteConstraints(10, 180, 420, 68));
        editAddressButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit_22.png")));
        editAddressButton.setToolTipText("Редактировать");
        // The permanent address is replaced by the dialog's address only when the dialog reports
        // saved; the label is then redrawn from the entity and the form marked modified.
        editAddressButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                AddressDialog addressDialog = new AddressDialog(parent);
                addressDialog.showAddress(certificate.getAdress());
                if (addressDialog.saved) {
                    certificate.setAdress(addressDialog.address);
                    addressLabel.setText(SertificatUtils.buildFullAddressHtml(certificate.getAdress()));
                    setModified(true);
                }
            }
        });
        pageOnePanel.add(editAddressButton, new AbsoluteConstraints(430, 179, 40, 30));
        deathAddressLabel.setBackground(new Color(250, 250, 250));
        deathAddressLabel.setFont(new Font("Tahoma", 0, 12));
        deathAddressLabel.setText("<html><strong>Республика, край, область: </strong>Примерная область<strong> Район: </strong>Примерный район<strong> Город: </strong> - \n<strong> Населенный пункт: </strong>Примерный<strong> Улица: </strong>Садовая<strong> Дом: </strong>1<strong> Квартира: </strong> <strong> Местность: </strong>сельская</html>");
        deathAddressLabel.setVerticalAlignment(SwingConstants.TOP);
        deathAddressLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)), BorderFactory.createEmptyBorder(2, 3, 2, 3)));
        deathAddressLabel.setName("ADRESS_DEATH_PLACE");
        deathAddressLabel.setOpaque(true);
        pageOnePanel.add(deathAddressLabel, new AbsoluteConstraints(510, 180, 420, 68));
        editDeathAddressButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit_22.png")));
        editDeathAddressButton.setToolTipText("Редактировать");
        // Same flow as the permanent address button, but for the death place address: it changes
        // only when the dialog reports saved.
        editDeathAddressButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                AddressDialog addressDialog = new AddressDialog(parent);
                addressDialog.showAddress(certificate.getAdressDeath());
                if (addressDialog.saved) {
                    certificate.setAdressDeath(addressDialog.address);
                    deathAddressLabel.setText(SertificatUtils.buildFullAddressHtml(certificate.getAdressDeath()));
                    setModified(true);
                }
            }
        });
        pageOnePanel.add(editDeathAddressButton, new AbsoluteConstraints(930, 179, 40, 30));
        permanentAddressLabel.setFont(new Font("Tahoma", 0, 12));
        permanentAddressLabel.setText("Место постоянного жительства");
        pageOnePanel.add(permanentAddressLabel, new AbsoluteConstraints(10, 160, 370, 20));
        incidentPanel.setBorder(BorderFactory.createTitledBorder(null, "В случае смерти от несчастного случая, убийства, самоубийства, от военных и терр. действий, при неустановленном роде смерти", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        incidentPanel.setLayout(new AbsoluteLayout());
        incidentPlaceLabel.setFont(new Font("Tahoma", 0, 12));
        incidentPlaceLabel.setText("Место и обстоятельства");
        incidentPanel.add(incidentPlaceLabel, new AbsoluteConstraints(10, 25, 160, 20));
        incidentDateLabel.setFont(new Font("Tahoma", 0, 12));
        incidentDateLabel.setText("Дата травмы");
        incidentPanel.add(incidentDateLabel, new AbsoluteConstraints(670, 25, 80, 20));
        incidentDateField.setFont(new Font("Tahoma", 0, 12));
        incidentDateField.setMinimumSize(new Dimension(110, 21));
        incidentDateField.setName("INCIDENT_DATE");
        incidentDateField.setPreferredSize(new Dimension(110, 21));
        incidentPanel.add(incidentDateField, new AbsoluteConstraints(750, 25, 80, -1));
        incidentDateButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        incidentDateButton.setMinimumSize(new Dimension(25, 25));
        incidentDateButton.setName("BTN_INCIDENT_DATE");
        incidentDateButton.setPreferredSize(new Dimension(25, 25));
        incidentPanel.add(incidentDateButton, new AbsoluteConstraints(830, 24, 27, 23));
        incidentTimeField.setFont(new Font("Tahoma", 0, 12));
        incidentTimeField.setName("INCIDENT_TIME");
        incidentPanel.add(incidentTimeField, new AbsoluteConstraints(910, 25, 50, -1));
        incidentTimeLabel.setFont(new Font("Tahoma", 0, 12));
        incidentTimeLabel.setText("время");
        incidentPanel.add(incidentTimeLabel, new AbsoluteConstraints(870, 25, 50, 20));
        incidentConditionField.setFont(new Font("Tahoma", 0, 12));
        incidentConditionField.setName("INCIDENT_CONDITION");
        incidentPanel.add(incidentConditionField, new AbsoluteConstraints(160, 25, 480, -1));
        pageOnePanel.add(incidentPanel, new AbsoluteConstraints(10, 450, 970, 60));
        tabbedPane.addTab("Страница 1", pageOnePanel);
        pageTwoPanel.setName("1");
        pageTwoPanel.setLayout(new AbsoluteLayout());
        diagnosisPanel.setBorder(BorderFactory.createTitledBorder(null, "I.", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        diagnosisPanel.setLayout(new AbsoluteLayout());
        diagnosis1Label.setFont(new Font("Tahoma", 0, 12));
        diagnosis1Label.setText("а) болезнь или состояние, непосредственно приведшее к смерти");
        diagnosisPanel.add(diagnosis1Label, new AbsoluteConstraints(10, 20, 590, 20));
        periodLabel.setFont(new Font("Tahoma", 0, 12));
        periodLabel.setText("Период времени");
        periodLabel.setName("LBL_PERIOD_1");
        diagnosisPanel.add(periodLabel, new AbsoluteConstraints(860, 10, 100, 20));
        pathologyLabel.setFont(new Font("Tahoma", 0, 12));
        pathologyLabel.setText("б) патологическое состояние, которое привело к возникновению вышеуказанной причины");
        diagnosisPanel.add(pathologyLabel, new AbsoluteConstraints(10, 80, 620, 20));
        primaryCauseLabel.setFont(new Font("Tahoma", 0, 12));
        primaryCauseLabel.setText("в) первоначальная причина смерти");
        diagnosisPanel.add(primaryCauseLabel, new AbsoluteConstraints(10, 140, 550, 20));
        externalCauseLabel.setFont(new Font("Tahoma", 0, 12));
        externalCauseLabel.setText("г) внешняя причина при травмах и отравлениях");
        diagnosisPanel.add(externalCauseLabel, new AbsoluteConstraints(10, 200, 550, 20));
        diagnosis2Row.setName("DIAGNOSIS_2");
        diagnosisPanel.add(diagnosis2Row, new AbsoluteConstraints(10, 100, 950, -1));
        diagnosis3Row.setName("DIAGNOSIS_3");
        diagnosisPanel.add(diagnosis3Row, new AbsoluteConstraints(10, 160, 950, -1));
        diagnosis1Row.setName("DIAGNOSIS_1");
        diagnosisPanel.add(diagnosis1Row, new AbsoluteConstraints(10, 40, 950, -1));
        diagnosis4Row.setName("DIAGNOSIS_4");
        diagnosisPanel.add(diagnosis4Row, new AbsoluteConstraints(10, 220, 950, -1));
        pageTwoPanel.add(diagnosisPanel, new AbsoluteConstraints(10, 10, 970, 270));
        otherConditionsPanel.setBorder(BorderFactory.createTitledBorder(null, "II. Прочие важные состояния", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        otherConditionsPanel.setLayout(new AbsoluteLayout());
        diagnosis5Row.setName("DIAGNOSIS_5");
        otherConditionsPanel.add(diagnosis5Row, new AbsoluteConstraints(10, 30, 950, -1));
        diagnosis6Row.setName("DIAGNOSIS_6");
        otherConditionsPanel.add(diagnosis6Row, new AbsoluteConstraints(10, 70, 950, -1));
        diagnosis7Row.setName("DIAGNOSIS_7");
        otherConditionsPanel.add(diagnosis7Row, new AbsoluteConstraints(10, 110, 950, -1));
        pageTwoPanel.add(otherConditionsPanel, new AbsoluteConstraints(10, 310, 970, 160));
        tabbedPane.addTab("Страница 2", pageTwoPanel);
        pageThreePanel.setName("2");
        pageThreePanel.setLayout(new AbsoluteLayout());
        headDoctorHintLabel.setFont(new Font("Tahoma", 1, 12));
        headDoctorHintLabel.setText("Руководитель медицинской организации");
        pageThreePanel.add(headDoctorHintLabel, new AbsoluteConstraints(10, 150, 280, 20));
        fillerDoctorLabel.setBackground(new Color(250, 250, 250));
        fillerDoctorLabel.setFont(new Font("Tahoma", 0, 12));
        fillerDoctorLabel.setText("<html><strong>Врач: </strong>Иванова Мария Сергеевна</html>");
        fillerDoctorLabel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        fillerDoctorLabel.setName("FILLER_DOCTOR");
        fillerDoctorLabel.setOpaque(true);
        fillerDoctorLabel.setVerticalTextPosition(SwingConstants.TOP);
        pageThreePanel.add(fillerDoctorLabel, new AbsoluteConstraints(320, 120, 580, 20));
        headDoctorLabel.setBackground(new Color(250, 250, 250));
        headDoctorLabel.setFont(new Font("Tahoma", 0, 12));
        headDoctorLabel.setText("<html><strong>Врач: </strong>Иванова Мария Сергеевна</html>");
        headDoctorLabel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        headDoctorLabel.setName("HEAD_DOCTOR");
        headDoctorLabel.setOpaque(true);
        headDoctorLabel.setVerticalTextPosition(SwingConstants.TOP);
        pageThreePanel.add(headDoctorLabel, new AbsoluteConstraints(290, 150, 610, 20));
        editFillerDoctorButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        // Stores the chosen user's full name and staff type as the filler doctor. If the dialog
        // closes without a choice, nothing changes. The user list is requested with status 100.
        editFillerDoctorButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                UserSelectionDialog userDialog = new UserSelectionDialog(parent);
                userDialog.showForStatus(100);
                User user = userDialog.selectedUser;
                if (user != null) {
                    certificate.setFillerDoctor(SertificatUtils.getDoctorFullName(user));
                    certificate.setFillerDoctorType(user.getStaffType());
                    fillerDoctorLabel.setText(SertificatUtils.getFillerDoctorHtml(certificate));
                    setModified(true);
                }
            }
        });
        pageThreePanel.add(editFillerDoctorButton, new AbsoluteConstraints(900, 119, 27, 22));
        receiverPanel.setBorder(BorderFactory.createTitledBorder(null, "Получатель", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        receiverPanel.setLayout(new AbsoluteLayout());
        receiverNameLabel.setFont(new Font("Tahoma", 0, 12));
        receiverNameLabel.setText("Фамилия, имя, отчество");
        receiverPanel.add(receiverNameLabel, new AbsoluteConstraints(10, 25, 220, 20));
        receiverDocLabel.setFont(new Font("Tahoma", 0, 12));
        receiverDocLabel.setText("Документ удостоверяющий личность получателя");
        receiverPanel.add(receiverDocLabel, new AbsoluteConstraints(10, 50, 290, 20));
        receiverSeriesLabel.setFont(new Font("Tahoma", 0, 12));
        receiverSeriesLabel.setText("Серия");
        receiverPanel.add(receiverSeriesLabel, new AbsoluteConstraints(310, 50, -1, 20));
        receiverSeriesField.setFont(new Font("Tahoma", 0, 12));
        receiverSeriesField.setName("RECIEVER_DOC_SER");
        receiverPanel.add(receiverSeriesField, new AbsoluteConstraints(360, 50, 80, -1));
        receiverNumberLabel.setFont(new Font("Tahoma", 0, 12));
        receiverNumberLabel.setText("Номер");
        receiverPanel.add(receiverNumberLabel, new AbsoluteConstraints(460, 50, -1, 20));
        receiverNumberField.setFont(new Font("Tahoma", 0, 12));
        receiverNumberField.setName("RECIEVER_DOC_NUM");
        receiverPanel.add(receiverNumberField, new AbsoluteConstraints(510, 50, 80, -1));
        receiverIssuedLabel.setFont(new Font("Tahoma", 0, 12));
        receiverIssuedLabel.setText("Кем выдан");
        receiverPanel.add(receiverIssuedLabel, new AbsoluteConstraints(610, 50, -1, 20));
        receiverIssuedField.setFont(new Font("Tahoma", 0, 12));
        receiverIssuedField.setName("RECIEVER_DOC_ISSUED");
        receiverPanel.add(receiverIssuedField, new AbsoluteConstraints(680, 50, 220, -1));
        receiverSnilsField.setFont(new Font("Tahoma", 0, 12));
        receiverSnilsField.setName("RECIEVER_SNILS");
        receiverPanel.add(receiverSnilsField, new AbsoluteConstraints(60, 75, 190, -1));
        receiverSnilsLabel.setFont(new Font("Tahoma", 0, 12));
        receiverSnilsLabel.setText("СНИЛС");
        receiverPanel.add(receiverSnilsLabel, new AbsoluteConstraints(10, 75, 50, 20));
        receiveDateLabel.setFont(new Font("Tahoma", 0, 12));
        receiveDateLabel.setText("Дата получения свидетельства о смерти");
        receiverPanel.add(receiveDateLabel, new AbsoluteConstraints(280, 75, 260, 20));
        receiveDateField.setFont(new Font("Tahoma", 0, 12));
        receiveDateField.setMinimumSize(new Dimension(110, 21));
        receiveDateField.setName("RECIEVE_DATE");
        receiveDateField.setPreferredSize(new Dimension(110, 21));
        receiverPanel.add(receiveDateField, new AbsoluteConstraints(530, 75, 80, -1));
        receiveDateButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        receiveDateButton.setMinimumSize(new Dimension(25, 25));
        receiveDateButton.setName("BTN_RECIEVE_DATE");
        receiveDateButton.setPreferredSize(new Dimension(25, 25));
        receiverPanel.add(receiveDateButton, new AbsoluteConstraints(610, 74, 27, 23));
        receiverNameField.setFont(new Font("Tahoma", 0, 12));
        receiverNameField.setName("RECIEVER_NAME");
        receiverPanel.add(receiverNameField, new AbsoluteConstraints(170, 25, 690, -1));
        pageThreePanel.add(receiverPanel, new AbsoluteConstraints(10, 310, 970, 110));
        checkingPanel.setBorder(BorderFactory.createTitledBorder(null, "Свидетельство проверено врачом, ответственным за правильность заполнения медицинских свидетельств", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        checkingPanel.setLayout(new AbsoluteLayout());
        checkingDoctorLabel.setBackground(new Color(250, 250, 250));
        checkingDoctorLabel.setFont(new Font("Tahoma", 0, 12));
        checkingDoctorLabel.setText("<html><strong>Врач: </strong>Иванова Мария Сергеевна</html>");
        checkingDoctorLabel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        checkingDoctorLabel.setName("CHECKING_DOCTOR");
        checkingDoctorLabel.setOpaque(true);
        checkingDoctorLabel.setVerticalTextPosition(SwingConstants.TOP);
        checkingPanel.add(checkingDoctorLabel, new AbsoluteConstraints(10, 25, 440, 20));
        checkingDateLabel.setFont(new Font("Tahoma", 0, 12));
        checkingDateLabel.setText("Дата проверки");
        checkingPanel.add(checkingDateLabel, new AbsoluteConstraints(540, 25, 110, 20));
        checkingDateField.setFont(new Font("Tahoma", 0, 12));
        checkingDateField.setMinimumSize(new Dimension(110, 21));
        checkingDateField.setName("CHECKING_DATE");
        checkingDateField.setPreferredSize(new Dimension(110, 21));
        checkingPanel.add(checkingDateField, new AbsoluteConstraints(640, 25, 80, -1));
        checkingDateButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        checkingDateButton.setMinimumSize(new Dimension(25, 25));
        checkingDateButton.setName("BTN_CHECKING_DATE");
        checkingDateButton.setPreferredSize(new Dimension(25, 25));
        checkingPanel.add(checkingDateButton, new AbsoluteConstraints(720, 24, 27, 23));
        editCheckingDoctorButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        // Stores only the checking doctor's full name, with no staff type. When the checking date
        // is empty it defaults to today in the MEDIUM format, and an existing date is kept. The
        // user list is requested with status 140.
        editCheckingDoctorButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                UserSelectionDialog userDialog = new UserSelectionDialog(parent);
                userDialog.showForStatus(140);
                User user = userDialog.selectedUser;
                if (user != null) {
                    certificate.setCheckingDoctor(SertificatUtils.getDoctorFullName(user));
                    checkingDoctorLabel.setText(SertificatUtils.getCheckingDoctorHtml(certificate));
                    if (checkingDateField.getValue() == null || checkingDateField.getValue().toString().isEmpty()) {
                        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM);
                        checkingDateField.setValue(dateInstance.format(new Date()));
                    }
                    setModified(true);
                }
            }
        });
        checkingPanel.add(editCheckingDoctorButton, new AbsoluteConstraints(450, 24, 27, 22));
        clearCheckingButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit-clear_16.png")));
        // Clears only the checking doctor's name; the checking date stays as it is.
        clearCheckingButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                certificate.setCheckingDoctor(null);
                checkingDoctorLabel.setText(SertificatUtils.getCheckingDoctorHtml(certificate));
                setModified(true);
            }
        });
        checkingPanel.add(clearCheckingButton, new AbsoluteConstraints(480, 24, 27, 23));
        pageThreePanel.add(checkingPanel, new AbsoluteConstraints(10, 210, 970, 60));
        editHeadDoctorButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        // Stores only the head doctor's full name, requesting the user list with status 130.
        // Closing without a choice leaves the current head doctor.
        editHeadDoctorButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                UserSelectionDialog userDialog = new UserSelectionDialog(parent);
                userDialog.showForStatus(130);
                User user = userDialog.selectedUser;
                if (user != null) {
                    certificate.setHeadDoctor(SertificatUtils.getDoctorFullName(user));
                    headDoctorLabel.setText(SertificatUtils.getHeadDoctorHtml(certificate));
                    setModified(true);
                }
            }
        });
        pageThreePanel.add(editHeadDoctorButton, new AbsoluteConstraints(900, 149, 27, 22));
        causePanel.setBorder(BorderFactory.createTitledBorder(null, "Причина смерти", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        causePanel.setLayout(new AbsoluteLayout());
        causesEstablishedLabel.setFont(new Font("Tahoma", 0, 12));
        causesEstablishedLabel.setText("Причины смерти установлены:");
        causePanel.add(causesEstablishedLabel, new AbsoluteConstraints(10, 25, 190, 20));
        deathEstablishedCombo.setFont(new Font("Tahoma", 0, 12));
        deathEstablishedCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1. врачом, только установившим смерть", "2. лечащим врачом", "3. фельдшером (акушеркой)", "4. патологоанатомом", "5. судебно-медицинским экспертом"}));
        deathEstablishedCombo.setName("DEATH_ESTABLISHED_BY");
        deathEstablishedCombo.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                updateDeathFields();
                if (certificate.getDoctorType() != null) {
                    // Runs after updateDeathFields so the basis list is already narrowed. If the
                    // current doctor's type does not fit the new choice, the doctor is cleared.
                    // For choices 0, 1, 3 and 4 that means staff type 300 or 400, and when
                    // DOCTOR_ON_TWO is "true" the filler doctor is cleared as well. For choice 2
                    // it means staff type 200. With no selection nothing is cleared. All of this is
                    // skipped when no doctor type is stored.
                    if (deathEstablishedCombo.getSelectedIndex() != 0 && deathEstablishedCombo.getSelectedIndex() != 1 && deathEstablishedCombo.getSelectedIndex() != 3 && deathEstablishedCombo.getSelectedIndex() != 4) {
                        if (deathEstablishedCombo.getSelectedIndex() == 2 && certificate.getDoctorType() == 200) {
                            fillDoctor(null);
                        }
                    } else if (certificate.getDoctorType() == 300 || certificate.getDoctorType() == 400) {
                        fillDoctor(null);
                        // This reads DOCTOR_ON_TWO without a default, and parseBoolean gives false
                        // for null or any text other than "true" in any letter case, so a missing
                        // setting keeps the filler doctor.
                        if (Boolean.parseBoolean(SertificatDao.getAnyDataValue("DOCTOR_ON_TWO"))) {
                            certificate.setFillerDoctor(null);
                            certificate.setFillerDoctorType(null);
                            fillerDoctorLabel.setText(SertificatUtils.getFillerDoctorHtml(certificate));
                        }
                    }
                }
            }
        });
        causePanel.add(deathEstablishedCombo, new AbsoluteConstraints(200, 25, 280, -1));
        basisLabel.setFont(new Font("Tahoma", 0, 12));
        basisLabel.setText("На основании");
        causePanel.add(basisLabel, new AbsoluteConstraints(520, 25, 100, 20));
        deathCaseBase.setFont(new Font("Tahoma", 0, 12));
        deathCaseBase.setName("DEATH_CASE_BASE");
        causePanel.add(deathCaseBase, new AbsoluteConstraints(620, 25, 330, -1));
        causeDoctorLabel.setFont(new Font("Tahoma", 0, 12));
        causeDoctorLabel.setText("Медработник установивший причину смерти");
        causePanel.add(causeDoctorLabel, new AbsoluteConstraints(10, 50, 270, 20));
        doctorLabel.setBackground(new Color(250, 250, 250));
        doctorLabel.setFont(new Font("Tahoma", 0, 12));
        doctorLabel.setText("<html><strong>Врач: </strong>Иванова Мария Сергеевна<strong> Должность: </strong>Заместитель главного врача</html>");
        doctorLabel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        doctorLabel.setName("DOCTOR");
        doctorLabel.setOpaque(true);
        doctorLabel.setVerticalTextPosition(SwingConstants.TOP);
        causePanel.add(doctorLabel, new AbsoluteConstraints(280, 50, 610, 20));
        editDoctorButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        // The user list is filtered by the establishment choice: status 110 for indexes 0, 1, 3
        // and 4, and 120 for index 2. With nothing selected, the user is told to choose an
        // establishment first and no list is shown. A chosen user fills all five doctor properties
        // through fillDoctor.
        editDoctorButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                UserSelectionDialog userDialog = new UserSelectionDialog(parent);
                if (deathEstablishedCombo.getSelectedIndex() == 0 || deathEstablishedCombo.getSelectedIndex() == 1 || deathEstablishedCombo.getSelectedIndex() == 3 || deathEstablishedCombo.getSelectedIndex() == 4) {
                    userDialog.showForStatus(110);
                } else if (deathEstablishedCombo.getSelectedIndex() == 2) {
                    userDialog.showForStatus(120);
                } else {
                    SOptionPane.msgbox(parent, "Сначала выберите пункт выпадающего списка 'Причины смерти установлены'");
                }
                if (userDialog.selectedUser != null) {
                    fillDoctor(userDialog.selectedUser);
                    setModified(true);
                }
            }
        });
        causePanel.add(editDoctorButton, new AbsoluteConstraints(890, 49, 27, 22));
        clearDoctorButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit-clear_16.png")));
        // Clears all five cause-doctor properties through fillDoctor(null) and marks the form
        // modified.
        clearDoctorButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                fillDoctor(null);
                setModified(true);
            }
        });
        causePanel.add(clearDoctorButton, new AbsoluteConstraints(920, 49, 27, 23));
        pageThreePanel.add(causePanel, new AbsoluteConstraints(10, 10, 970, 80));
        fillerHintLabel.setFont(new Font("Tahoma", 0, 12));
        fillerHintLabel.setText("Медработник, заполнивший свидетельство о смерти");
        pageThreePanel.add(fillerHintLabel, new AbsoluteConstraints(10, 120, 330, 20));
        clearFillerButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit-clear_16.png")));
        // Clears both the filler doctor's name and staff type, matching what the filler picker
        // sets.
        clearFillerButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                certificate.setFillerDoctor(null);
                certificate.setFillerDoctorType(null);
                fillerDoctorLabel.setText(SertificatUtils.getFillerDoctorHtml(certificate));
                setModified(true);
            }
        });
        pageThreePanel.add(clearFillerButton, new AbsoluteConstraints(930, 119, 27, 23));
        clearHeadDoctorButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit-clear_16.png")));
        clearHeadDoctorButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                certificate.setHeadDoctor(null);
                headDoctorLabel.setText(SertificatUtils.getHeadDoctorHtml(certificate));
                setModified(true);
            }
        });
        pageThreePanel.add(clearHeadDoctorButton, new AbsoluteConstraints(930, 149, 27, 23));
        tabbedPane.addTab("Страница 3", pageThreePanel);
        add(tabbedPane, new AbsoluteConstraints(10, 130, 990, 540));
        createDateButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        createDateButton.setMinimumSize(new Dimension(25, 25));
        createDateButton.setName("BTN_DATE_CREATE");
        createDateButton.setPreferredSize(new Dimension(25, 25));
        add(createDateButton, new AbsoluteConstraints(740, 29, 27, 23));
        docSeriesField.setFont(new Font("Tahoma", 1, 12));
        docSeriesField.setName("DOC_SER_STRING");
        // Trims on focus loss so the value shown matches what trimNumbers will use for duplicate
        // checks and save.
        docSeriesField.addFocusListener(new FocusAdapter() {
            @Override
            public final void focusLost(FocusEvent evt) {
                docSeriesField.setText(docSeriesField.getText().trim());
            }
        });
        add(docSeriesField, new AbsoluteConstraints(290, 30, 90, -1));
        docNumberField.setFont(new Font("Tahoma", 1, 12));
        docNumberField.setName("DOC_NOM_STRING");
        docNumberField.addFocusListener(new FocusAdapter() {
            @Override
            public final void focusLost(FocusEvent evt) {
                docNumberField.setText(docNumberField.getText().trim());
            }
        });
        add(docNumberField, new AbsoluteConstraints(450, 30, 90, -1));
        insteadLabel.setBackground(new Color(250, 250, 250));
        insteadLabel.setFont(new Font("Tahoma", 0, 12));
        insteadLabel.setText("<html>Серия Номер Дата выдачи</html>");
        insteadLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)), BorderFactory.createEmptyBorder(1, 3, 1, 1)));
        insteadLabel.setName("LBL_INSTEAD");
        insteadLabel.setOpaque(true);
        add(insteadLabel, new AbsoluteConstraints(120, 60, 530, 20));
        editInsteadButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        // A replacement link needs a stored certificate, so one without an ID is saved first. If
        // the basic checks fail, the message includes getValidationErrors and the dialog does not
        // open. The dialog gets this entity and searches. If the entity already holds the replaced
        // certificate's series, number and issue date, these are shown with the checkbox ticked
        // and fields enabled; otherwise it is unticked and the fields disabled. On confirm the
        // label is refreshed and the form marked modified.
        editInsteadButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Borders from earlier checks are cleared first, so only the failures found by
                // this attempt stay highlighted.
                DeathCertificateFormValidator.resetBorders(DeathCertificatePanel.this);
                if (certificate.getId() == null) {
                    if (!isReadyToSave()) {
                        SUtil.Msgbox(parent, "Сначала необходимо сохранить свидетельство. Но сохранение невозможно: " + getValidationErrors());
                        return;
                    }
                    save();
                }
                InsteadSertificatDialog insteadDialog = new InsteadSertificatDialog(parent);
                insteadDialog.sertificat = certificate;
                insteadDialog.search();
                if (!InsteadSertificatDialog.isNullOrEmpty(insteadDialog.sertificat.getInsteadSertSeries()) && !InsteadSertificatDialog.isNullOrEmpty(insteadDialog.sertificat.getInsteadSertNumber()) && insteadDialog.sertificat.getInsteadDateGive() != null) {
                    insteadDialog.seriesField.setText(insteadDialog.sertificat.getInsteadSertSeries());
                    insteadDialog.numberField.setText(insteadDialog.sertificat.getInsteadSertNumber());
                    DateFormat dateInstance = DateFormat.getDateInstance();
                    insteadDialog.dateGiveField.setValue(dateInstance.format(insteadDialog.sertificat.getInsteadDateGive()));
                    insteadDialog.absentCheckBox.setSelected(true);
                    insteadDialog.setFieldsEnabled(true);
                } else {
                    insteadDialog.absentCheckBox.setSelected(false);
                    insteadDialog.setFieldsEnabled(false);
                }
                insteadDialog.setVisible(true);
                if (insteadDialog.confirmed) {
                    insteadLabel.setText(SertificatUtils.buildInsteadSertificateHtml(certificate));
                    setModified(true);
                }
            }
        });
        add(editInsteadButton, new AbsoluteConstraints(650, 59, 27, 22));
        fillingPanel.setBorder(BorderFactory.createTitledBorder(null, "Заполнение", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 14)));
        fillingPanel.setLayout(new AbsoluteLayout());
        analysisLabel.setBackground(new Color(255, 255, 255));
        analysisLabel.setFont(new Font("Tahoma", 0, 12));
        analysisLabel.setText("Для анализа смертности");
        analysisLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        analysisLabel.setOpaque(true);
        fillingPanel.add(analysisLabel, new AbsoluteConstraints(10, 60, 150, 25));
        printLabel.setBackground(new Color(255, 255, 255));
        printLabel.setFont(new Font("Tahoma", 0, 12));
        printLabel.setText("Для печати");
        printLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        printLabel.setOpaque(true);
        fillingPanel.add(printLabel, new AbsoluteConstraints(10, 30, 150, 25));
        checkAnalysisButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/error_22.png")));
        checkAnalysisButton.setToolTipText("Показать поля");
        // Runs the joinWrongAlt checks, the same ones behind the analysis indicator. It highlights
        // and lists the failures and does nothing when they pass; the button is enabled only while
        // that indicator is red.
        checkAnalysisButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                DeathCertificateFormValidator validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
                validator.joinWrongAlt();
                if (validator.hasWrong()) {
                    validator.highlight(DeathCertificatePanel.this);
                    SUtil.Msgbox(parent, validator.getWrongText());
                }
            }
        });
        fillingPanel.add(checkAnalysisButton, new AbsoluteConstraints(160, 59, 40, 27));
        checkPrintButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/error_22.png")));
        checkPrintButton.setToolTipText("Показать поля");
        // Runs validateCertificate on the entity, the same check behind the print indicator. It
        // highlights and lists the failures, and does nothing when the check passes.
        checkPrintButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                DeathCertificateFormValidator validator = new DeathCertificateFormValidator(fieldsManager, newRecord);
                validator.validateCertificate(certificate);
                if (validator.hasWrong()) {
                    validator.highlight(DeathCertificatePanel.this);
                    SUtil.Msgbox(parent, validator.getWrongText());
                }
            }
        });
        fillingPanel.add(checkPrintButton, new AbsoluteConstraints(160, 29, 40, 27));
        add(fillingPanel, new AbsoluteConstraints(780, 0, 210, 95));
        deathTimeField.setFont(new Font("Tahoma", 0, 12));
        deathTimeField.setName("TIME_DEATH");
        add(deathTimeField, new AbsoluteConstraints(310, 100, 50, -1));
        deathTimeLabel.setFont(new Font("Tahoma", 0, 12));
        deathTimeLabel.setText("Время смерти");
        add(deathTimeLabel, new AbsoluteConstraints(220, 100, 90, 20));
        deathDateLabel.setFont(new Font("Tahoma", 0, 12));
        deathDateLabel.setText("Дата смерти");
        add(deathDateLabel, new AbsoluteConstraints(10, 100, 80, 20));
        deathDateField.setFont(new Font("Tahoma", 0, 12));
        deathDateField.setName("DATE_DEATH_STRING");
        // Re-evaluates the infant block when the user leaves the death date field, just as the
        // birth date field does.
        deathDateField.addFocusListener(new FocusAdapter() {
            @Override
            public final void focusLost(FocusEvent evt) {
                updateChildInfo();
            }
        });
        add(deathDateField, new AbsoluteConstraints(90, 100, 80, -1));
        deathDateButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        deathDateButton.setMinimumSize(new Dimension(25, 25));
        deathDateButton.setName("BTN_DATE_DEATH");
        deathDateButton.setPreferredSize(new Dimension(25, 25));
        // Only when a date was actually picked does it re-check the infant block and mark the form
        // modified; a cancelled picker changes nothing.
        deathDateButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                if (SertificatUtils.pickDateFromCalendar(parent, deathDateField)) {
                    updateChildInfo();
                    setModified(true);
                }
            }
        });
        add(deathDateButton, new AbsoluteConstraints(170, 99, 27, 23));
        insteadLink.setHorizontalAlignment(SwingConstants.RIGHT);
        insteadLink.setText("jHyperlinkButton1");
        insteadLink.setFont(new Font("Tahoma", 0, 12));
        add(insteadLink, new AbsoluteConstraints(657, 100, 330, -1));
        excludedLabel.setBackground(new Color(245, 245, 245));
        excludedLabel.setFont(new Font("Tahoma", 0, 12));
        excludedLabel.setText("Исключено из анализа смертности");
        excludedLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        excludedLabel.setOpaque(true);
        add(excludedLabel, new AbsoluteConstraints(740, 125, 220, 20));
    }

    /**
     * Passes component events to the panel. Any action marks the form modified, and an Integer
     * argument of 100 also sets diagnosisFinal so the next save recomputes the final diagnosis
     * code. Arguments must be null or Integer, since any other type fails the cast with a
     * ClassCastException.
     */
    final class FieldsListener implements InterformListener {
        private DeathCertificatePanel owner;

        FieldsListener() {
            owner = DeathCertificatePanel.this;
        }

        @Override
        public final void action(Object arg) {
            owner.setModified(true);
            if (arg != null && (Integer) arg == 100) {
                owner.diagnosisFinal = true;
            }
        }
    }

    /**
     * Opens the replacing certificate, loaded from the database by the stored ID, in a new
     * MedicalDeathCertificateDialog. fillForm shows the link only while that ID is set.
     */
    public final class InsteadListener implements InterformListener {
        private DeathCertificatePanel owner;

        public InsteadListener() {
            this.owner = DeathCertificatePanel.this;
        }

        @Override
        public final void action(Object o) {
            Sertificat insteadSert = SertificatDao.loadEntity(new Sertificat(), owner.certificate.getInsteadSertificatId());
            new MedicalDeathCertificateDialog(owner.parent).fillForm(insteadSert);
        }
    }
}
