/*
 * Shows one death certificate record as a read-only form in a document-modal Swing dialog. The
 * constructor builds and sizes the fixed-position layout. fillForm then copies each value of a
 * Sertificat into its text field: it turns coded integers into numbered Russian option texts,
 * formats dates and names through SertificatUtils, and joins each diagnosis code with its text
 * through joinDiagnosis. It then makes the dialog visible. Callers construct the dialog and then
 * call fillForm, which both fills and shows it; nothing here writes back to the record.
 */
package unnamed;

import jalridor.entities.Sertificat;

import java.awt.Window;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class MedicalDeathCertificateDialog
        extends JDialog {

    public MedicalDeathCertificateDialog(Window parent) {
        // DOCUMENT_MODAL blocks input only to windows in the same top-level window tree as the
        // parent, so unrelated top-level windows stay usable while the dialog is shown.
        super(parent, ModalityType.DOCUMENT_MODAL);
        initComponents();
        // Runs after initComponents because pack() there sets the size that centering depends on;
        // with a null parent the dialog is centered on the screen.
        setLocationRelativeTo(parent);
    }

    public final void fillForm(Sertificat sertificat) {
        this.seriesField.setText(sertificat.getDocSeries());
        this.numberField.setText(sertificat.getDocNumber());

        Date dateCreate = sertificat.getDateCreate();
        // A missing creation date leaves the field empty instead of reaching format; otherwise the
        // date is written in the default locale's medium style.
        this.issueDateField.setText(dateCreate == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateCreate));

        // The text is the full name, a comma, the birth date string passed through
        // maskUnknownDateParts, and the suffix " г.р." (year of birth).
        this.deceasedField.setText(SertificatUtils.formatFullName(sertificat.getSurname(), sertificat.getName(), sertificat.getPatronymic())
                + ", " + SertificatUtils.maskUnknownDateParts(sertificat.getDateBirthString()) + " г.р.");
        this.addressField.setText(SertificatUtils.buildShortAddress(sertificat.getAdress()));
        this.deathDateField.setText(SertificatUtils.maskUnknownDateParts(sertificat.getDateDeathString()));

        // Codes are zero-based while the shown option numbers start at 1, so code 3 yields "4.
        // дома" (at home); codes outside 0 to 5 give an empty field. The null check comes first
        // because switching on a null reference throws NullPointerException.
        this.deathPlaceField.setText(sertificat.getDeathPlace() == null ? "" : switch (sertificat.getDeathPlace()) {
            case 0 -> "1. на месте происшествия";
            case 1 -> "2. в машине скорой помощи";
            case 2 -> "3. в стационаре";
            case 3 -> "4. дома";
            case 4 -> "5. в образовательной организации";
            case 5 -> "6. в другом месте";
            default -> "";
        });

        // Same rule as the death place: code n shows option n+1, so 4 gives "5. самоубийства"
        // (suicide); codes outside 0 to 7 give an empty field.
        this.deathFromField.setText(sertificat.getDeathCause() == null ? "" : switch (sertificat.getDeathCause()) {
            case 0 -> "1. от заболевания";
            case 1 -> "2. несчастного случая: не связанного с производством";
            case 2 -> "3. несчастного случая: связанного с производством";
            case 3 -> "4. убийства";
            case 4 -> "5. самоубийства";
            case 5 -> "6. в ходе действий: военных";
            case 6 -> "7. в ходе действий: террористических";
            case 7 -> "8. род смерти не установлен";
            default -> "";
        });

        // Codes 0 to 4 map to options 1 to 5; for example 1 shows "2. лечащим врачом" (attending
        // physician), and null or any other value leaves the field empty.
        this.deathEstablishedByField.setText(sertificat.getDeathEstablishedBy() == null ? "" : switch (sertificat.getDeathEstablishedBy()) {
            case 0 -> "1. врачом, только установившим смерть";
            case 1 -> "2. лечащим врачом";
            case 2 -> "3. фельдшером (акушеркой)";
            case 3 -> "4. патологоанатомом";
            case 4 -> "5. судебно-медицинским экспертом";
            default -> "";
        });

        // Codes 0 to 3 map to options 1 to 4, so 3 shows "4. вскрытия" (autopsy); null or other
        // values leave the field empty.
        this.basisField.setText(sertificat.getDeathCaseBase() == null ? "" : switch (sertificat.getDeathCaseBase()) {
            case 0 -> "1. осмотра трупа";
            case 1 -> "2. записей в медицинской документации";
            case 2 -> "3. предшествующего наблюдения за больным(ой)";
            case 3 -> "4. вскрытия";
            default -> "";
        });

        // The record's diagnosis pairs 1 to 4 fill the rows labelled а), б), в), г) in that order,
        // each row combining a code with its text.
        this.causeAField.setText(joinDiagnosis(sertificat.getDiagnosis1(), sertificat.getDiagnosisString1()));
        this.causeBField.setText(joinDiagnosis(sertificat.getDiagnosis2(), sertificat.getDiagnosisString2()));
        this.causeCField.setText(joinDiagnosis(sertificat.getDiagnosis3(), sertificat.getDiagnosisString3()));
        this.causeDField.setText(joinDiagnosis(sertificat.getDiagnosis4(), sertificat.getDiagnosisString4()));

        this.doctorField.setText(sertificat.getFillerDoctor() == null ? "" : sertificat.getFillerDoctor());

        // Called only after every field is set, because for a modal dialog setVisible(true) does
        // not return until the dialog is closed, so this call blocks the caller until then.
        setVisible(true);
    }

    // code followed by the diagnosis text; the text is looked up by code when none is given
    private static String joinDiagnosis(String kd, String text) {
        // Both parts missing, whether null or empty, give an empty string, so unused cause rows
        // stay blank.
        if ((kd == null || kd.isEmpty()) && (text == null || text.isEmpty())) {
            return "";
        }
        // Text without a code is returned as is, with no leading space.
        if (kd == null || kd.isEmpty()) {
            return text;
        }
        // With both parts, code "K35" and text "аппендицит" give "K35 аппендицит"; with only the
        // code, the text from ReportUtils.findDiagnosisText follows the code after one space.
        StringBuilder txt = new StringBuilder();
        txt.append(kd);
        if (text != null && !text.isEmpty()) {
            txt.append(" ").append(text);
        } else {
            txt.append(" ").append(ReportUtils.findDiagnosisText(kd));
        }
        return txt.toString();
    }

    /**
     * Creates the labels and the fifteen read-only text fields and places them at fixed pixel
     * positions. Every field starts with the same initial text, which fillForm replaces because it
     * sets all fifteen fields. Labels stay local; the fields are members so that fillForm can
     * reach them.
     */
    private void initComponents() {

        JPanel contentPanel = new JPanel();
        JLabel titleLabel = new JLabel();
        JLabel deathFromLabel = new JLabel();
        deathFromField = new JTextField();
        JLabel numberLabel = new JLabel();
        numberField = new JTextField();
        JLabel deceasedLabel = new JLabel();
        deceasedField = new JTextField();
        seriesField = new JTextField();
        JLabel seriesLabel = new JLabel();
        JLabel issueDateLabel = new JLabel();
        issueDateField = new JTextField();
        JLabel addressLabel = new JLabel();
        addressField = new JTextField();
        JLabel deathDateLabel = new JLabel();
        deathDateField = new JTextField();
        JLabel deathPlaceLabel = new JLabel();
        deathPlaceField = new JTextField();
        JLabel deathCauseEstablishedLabel = new JLabel();
        deathEstablishedByField = new JTextField();
        JLabel basisLabel = new JLabel();
        basisField = new JTextField();
        JLabel causeALabel = new JLabel();
        causeAField = new JTextField();
        JLabel causeBLabel = new JLabel();
        causeBField = new JTextField();
        JLabel causeCLabel = new JLabel();
        causeCField = new JTextField();
        JLabel causeDLabel = new JLabel();
        causeDField = new JTextField();
        JLabel doctorLabel = new JLabel();
        doctorField = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        contentPanel.setBackground(new java.awt.Color(250, 250, 250));
        // AbsoluteConstraints take x, y, width and height in pixels, and a height of -1 gives a
        // text field its preferred height. Positions alone decide the layout, so creation order
        // below differs from screen order; series, number and issue date share the row at y=50.
        contentPanel.setLayout(new AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Медицинское свидетельство о смерти");
        contentPanel.add(titleLabel, new AbsoluteConstraints(10, 10, 270, 20));

        deathFromLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathFromLabel.setText("Смерть произошла от");
        contentPanel.add(deathFromLabel, new AbsoluteConstraints(10, 200, 140, 20));

        // Each field is non-editable with a white background, so it looks like an input box, but
        // the user can only read and select its text.
        deathFromField.setEditable(false);
        deathFromField.setBackground(new java.awt.Color(255, 255, 255));
        deathFromField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathFromField.setText("4572356");
        contentPanel.add(deathFromField, new AbsoluteConstraints(150, 200, 500, -1));

        numberLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        numberLabel.setText("Номер");
        contentPanel.add(numberLabel, new AbsoluteConstraints(200, 50, 50, 20));

        numberField.setEditable(false);
        numberField.setBackground(new java.awt.Color(255, 255, 255));
        numberField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        numberField.setText("4572356");
        contentPanel.add(numberField, new AbsoluteConstraints(250, 50, 110, -1));

        deceasedLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deceasedLabel.setText("Умерший");
        contentPanel.add(deceasedLabel, new AbsoluteConstraints(10, 80, 70, 20));

        deceasedField.setEditable(false);
        deceasedField.setBackground(new java.awt.Color(255, 255, 255));
        deceasedField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deceasedField.setText("4572356");
        contentPanel.add(deceasedField, new AbsoluteConstraints(90, 80, 560, -1));

        seriesField.setEditable(false);
        seriesField.setBackground(new java.awt.Color(255, 255, 255));
        seriesField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        seriesField.setText("4572356");
        contentPanel.add(seriesField, new AbsoluteConstraints(60, 50, 110, -1));

        seriesLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        seriesLabel.setText("Серия");
        contentPanel.add(seriesLabel, new AbsoluteConstraints(10, 50, 50, 20));

        issueDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        issueDateLabel.setText("Дата выдачи");
        contentPanel.add(issueDateLabel, new AbsoluteConstraints(390, 50, 80, 20));

        issueDateField.setEditable(false);
        issueDateField.setBackground(new java.awt.Color(255, 255, 255));
        issueDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        issueDateField.setText("4572356");
        contentPanel.add(issueDateField, new AbsoluteConstraints(470, 50, 110, -1));

        addressLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        addressLabel.setText("Адрес");
        contentPanel.add(addressLabel, new AbsoluteConstraints(10, 110, 70, 20));

        addressField.setEditable(false);
        addressField.setBackground(new java.awt.Color(255, 255, 255));
        addressField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        addressField.setText("4572356");
        contentPanel.add(addressField, new AbsoluteConstraints(90, 110, 560, -1));

        deathDateLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathDateLabel.setText("Дата смерти");
        contentPanel.add(deathDateLabel, new AbsoluteConstraints(10, 140, 90, 20));

        deathDateField.setEditable(false);
        deathDateField.setBackground(new java.awt.Color(255, 255, 255));
        deathDateField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathDateField.setText("4572356");
        contentPanel.add(deathDateField, new AbsoluteConstraints(100, 140, 110, -1));

        deathPlaceLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathPlaceLabel.setText("Место наступления смерти");
        contentPanel.add(deathPlaceLabel, new AbsoluteConstraints(10, 170, 180, 20));

        deathPlaceField.setEditable(false);
        deathPlaceField.setBackground(new java.awt.Color(255, 255, 255));
        deathPlaceField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathPlaceField.setText("4572356");
        contentPanel.add(deathPlaceField, new AbsoluteConstraints(180, 170, 470, -1));

        deathCauseEstablishedLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathCauseEstablishedLabel.setText("Причины смерти установлены");
        contentPanel.add(deathCauseEstablishedLabel, new AbsoluteConstraints(10, 230, 190, 20));

        deathEstablishedByField.setEditable(false);
        deathEstablishedByField.setBackground(new java.awt.Color(255, 255, 255));
        deathEstablishedByField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deathEstablishedByField.setText("4572356");
        contentPanel.add(deathEstablishedByField, new AbsoluteConstraints(200, 230, 450, -1));

        basisLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        basisLabel.setText("На основании");
        contentPanel.add(basisLabel, new AbsoluteConstraints(10, 260, 100, 20));

        basisField.setEditable(false);
        basisField.setBackground(new java.awt.Color(255, 255, 255));
        basisField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        basisField.setText("4572356");
        contentPanel.add(basisField, new AbsoluteConstraints(110, 260, 540, -1));

        causeALabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeALabel.setText("Причины смерти а)");
        contentPanel.add(causeALabel, new AbsoluteConstraints(10, 300, 120, 20));

        causeAField.setEditable(false);
        causeAField.setBackground(new java.awt.Color(255, 255, 255));
        causeAField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeAField.setText("4572356");
        contentPanel.add(causeAField, new AbsoluteConstraints(130, 300, 520, -1));

        causeBLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeBLabel.setText("б)");
        // Labels б), в) and г) sit at x=110 with width 20, so they end at x=130 where the cause
        // fields start. That lines them up with the end of the wider "Причины смерти а)" label (10
        // + 120 = 130).
        contentPanel.add(causeBLabel, new AbsoluteConstraints(110, 330, 20, 20));

        causeBField.setEditable(false);
        causeBField.setBackground(new java.awt.Color(255, 255, 255));
        causeBField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeBField.setText("4572356");
        contentPanel.add(causeBField, new AbsoluteConstraints(130, 330, 520, -1));

        causeCLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeCLabel.setText("в)");
        contentPanel.add(causeCLabel, new AbsoluteConstraints(110, 360, 20, 20));

        causeCField.setEditable(false);
        causeCField.setBackground(new java.awt.Color(255, 255, 255));
        causeCField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeCField.setText("4572356");
        contentPanel.add(causeCField, new AbsoluteConstraints(130, 360, 520, -1));

        causeDLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeDLabel.setText("г)");
        contentPanel.add(causeDLabel, new AbsoluteConstraints(110, 390, 20, 20));

        causeDField.setEditable(false);
        causeDField.setBackground(new java.awt.Color(255, 255, 255));
        causeDField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        causeDField.setText("4572356");
        contentPanel.add(causeDField, new AbsoluteConstraints(130, 390, 520, -1));

        doctorLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        doctorLabel.setText("Врач");
        contentPanel.add(doctorLabel, new AbsoluteConstraints(10, 430, 120, 20));

        doctorField.setEditable(false);
        doctorField.setBackground(new java.awt.Color(255, 255, 255));
        doctorField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        doctorField.setText("4572356");
        contentPanel.add(doctorField, new AbsoluteConstraints(60, 430, 450, -1));

        // Minimum and maximum are PREFERRED_SIZE around a given preferred size, so the panel is
        // fixed at 659 by 463 pixels. The widest rows end at 90 + 560 = 650 and fit with a small
        // margin.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 659, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(contentPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 463, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the dialog to the fixed panel plus window decorations; the constructor relies on
        // this size when centering.
        pack();
    }

    /**
     * Assigned in initComponents, which the constructor runs first, so fillForm never sees a null
     * field; fillForm is the only method that writes their text afterwards.
     */
    private JTextField addressField;
    private JTextField basisField;
    private JTextField deathDateField;
    private JTextField issueDateField;
    private JTextField deathPlaceField;
    private JTextField causeAField;
    private JTextField causeBField;
    private JTextField causeCField;
    private JTextField causeDField;
    private JTextField doctorField;
    private JTextField deathEstablishedByField;
    private JTextField numberField;
    private JTextField deceasedField;
    private JTextField deathFromField;
    private JTextField seriesField;
}
