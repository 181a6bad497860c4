/*
 * Builds a document-modal Swing dialog for the extended edit of one death certificate. It holds
 * the main-cause code with a lookup button, read-only cause lines a) to d), a link to the
 * certificate issued in its place, and an include/exclude switch for mortality analysis with a
 * free-text reason. The public certificate field must be set before updateSummary,
 * refreshCauseOutReport, the Save click or the link action, because each reads it without a null
 * check. Removing the replacement link only sets replacementConfirmed. The Save handler then
 * validates, writes the edits into certificate, stores it through SertificatDao, sets saved and
 * disposes the window.
 */
package unnamed;

import jalridor.entities.Sertificat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

/**
 * Диалог расширенного редактирования свидетельства о смерти
 */
public final class ExtendedCertificateDialog extends JDialog {
    /**
     * Kept so the diagnosis search dialog opens with the same owner as this dialog.
     */
    private final Window parentWindow;                          // Родительское окно

    /**
     * Public and not assigned by the constructor; every handler and refresh method below
     * dereferences it directly.
     */
    public Sertificat certificate;          // Редактируемое свидетельство
    /**
     * Set only after the delete-link prompt is accepted. The link is removed from certificate only
     * when Save runs, so closing without saving leaves it in place.
     */
    private boolean replacementConfirmed = false; // Ссылка на свидетельство, выданное взамен, удалена
    /**
     * Assigned only in the Save handler, just before dispose. Closing the window any other way
     * disposes it with this still false.
     */
    public boolean saved = false;           // Свидетельство сохранено (нет - при отмене редактирования)

    /**
     * Makes the two radios mutually exclusive. The constructor selects neither, and with neither
     * selected Save writes outReport as false.
     */
    private ButtonGroup reportTypeGroup;    // Группа переключателей

    public ExtendedCertificateDialog(Window parent) {
        // DOCUMENT_MODAL blocks input to the windows of the parent's document while this dialog is
        // open.
        super(parent, ModalityType.DOCUMENT_MODAL);
        parentWindow = parent;

        reportTypeGroup = new ButtonGroup();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(875, 575));
        setPreferredSize(new Dimension(875, 575));
        // AbsoluteLayout places each component at the fixed x, y, width and height from its
        // AbsoluteConstraints; a width or height of -1 uses the component's preferred size.
        getContentPane().setLayout(new AbsoluteLayout());

        // Кнопка "Изменить диагноз"
        diagnosisEditButton = new JButton();
        diagnosisEditButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        diagnosisEditButton.setName("BTN_DIAGNOSIS_" + 1);

        // The handler reads diagnosisField, which is assigned further down; this works because it
        // runs only on a click, after the constructor has finished.
        diagnosisEditButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                String sDiagnosis = diagnosisField.getText();   // Что редактировать
                // The search dialog is seeded with the current code, and the field changes only
                // when the dialog reports confirmed, so cancelling keeps what was typed.
                DiagnosisSearchDialog d = new DiagnosisSearchDialog(parentWindow);
                d.showForCode(sDiagnosis);
                if (d.confirmed)
                    diagnosisField.setText(d.getSelectedCode());
            }
        });
        getContentPane().add(diagnosisEditButton, new AbsoluteConstraints(260, 89, 30, 23));

        // Редактирование кода заболевания
        diagnosisField = new CodeField((byte) 0);
        diagnosisField.setText("sKodDTextFieldShort" + 1);
        diagnosisField.setFont(new Font("Tahoma", 0, 12));
        diagnosisField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
            }
        });
        getContentPane().add(diagnosisField, new AbsoluteConstraints(200, 90, 60, -1));

        hintLabel = new JLabel();
        hintLabel.setFont(new Font("SansSerif", 2, 12));
        hintLabel.setText("<html>При неполном внесении данных свидетельство даже при установленном значении "
                + "\"Включено в анализ смертности\" не будет учитыватьмся в анализе смертности<br/>"
                + "В остальных случаях (например, при наличии свидетельства выданного взамен) возможно принудительное включение"
                + " в анализ\n"
                + "</html>");
        hintLabel.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(hintLabel, new AbsoluteConstraints(10, 305, 840, 50));

        causeALabel = new JLabel();
        causeALabel.setFont(new Font("Tahoma", 0, 12));
        causeALabel.setText("Причины смерти а)");
        getContentPane().add(causeALabel, new AbsoluteConstraints(10, 120, 120, 20));

        causeAField = new JTextField();
        causeAField.setEditable(false);
        causeAField.setBackground(new Color(250, 250, 250));
        causeAField.setFont(new Font("Tahoma", 0, 12));
        causeAField.setText("4572356");
        getContentPane().add(causeAField, new AbsoluteConstraints(130, 120, 720, -1));

        causeBField = new JTextField();
        causeBField.setEditable(false);
        causeBField.setBackground(new Color(250, 250, 250));
        causeBField.setFont(new Font("Tahoma", 0, 12));
        causeBField.setText("4572356");
        getContentPane().add(causeBField, new AbsoluteConstraints(130, 150, 720, -1));

        causeBLabel = new JLabel();
        causeBLabel.setFont(new Font("Tahoma", 0, 12));
        causeBLabel.setText("б)");
        getContentPane().add(causeBLabel, new AbsoluteConstraints(110, 150, 20, 20));

        causeCLabel = new JLabel();
        causeCLabel.setFont(new Font("Tahoma", 0, 12));
        causeCLabel.setText("в)");
        getContentPane().add(causeCLabel, new AbsoluteConstraints(110, 180, 20, 20));

        causeCField = new JTextField();
        causeCField.setEditable(false);
        causeCField.setBackground(new Color(250, 250, 250));
        causeCField.setFont(new Font("Tahoma", 0, 12));
        causeCField.setText("4572356");
        getContentPane().add(causeCField, new AbsoluteConstraints(130, 180, 720, -1));

        causeDField = new JTextField();
        causeDField.setEditable(false);
        causeDField.setBackground(new Color(250, 250, 250));
        causeDField.setFont(new Font("Tahoma", 0, 12));
        causeDField.setText("4572356");
        getContentPane().add(causeDField, new AbsoluteConstraints(130, 210, 720, -1));

        causeDLabel = new JLabel();
        causeDLabel.setFont(new Font("Tahoma", 0, 12));
        causeDLabel.setText("г)");
        getContentPane().add(causeDLabel, new AbsoluteConstraints(110, 210, 20, 20));

        titleLabel = new JLabel();
        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Расширенное редактирование свидетельства");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 420, 20));

        mainCauseLabel = new JLabel();
        mainCauseLabel.setFont(new Font("Tahoma", 1, 12));
        mainCauseLabel.setText("Основная причина смерти");
        getContentPane().add(mainCauseLabel, new AbsoluteConstraints(10, 90, 180, 20));

        topSeparator = new JSeparator();
        getContentPane().add(topSeparator, new AbsoluteConstraints(10, 490, 840, 10));

        saveButton = new JButton();
        saveButton.setFont(new Font("Tahoma", 0, 12));
        saveButton.setText("Сохранить");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // Blocks an exclusion without a user reason unless an unremoved replacement link
                // exists, because the inner test reduces to "no replacement id, or removal
                // confirmed". Example: excluded, blank reason, id present and link kept gives
                // false, and saving proceeds. The same case after deleting the link gives true, so
                // the message is shown and nothing is saved.
                if (excludedRadio.isSelected() && causeOutReportArea.getText().trim().isEmpty()
                        && (certificate.getInsteadSertificatId() == null
                        || (certificate.getInsteadSertificatId() != null && replacementConfirmed)
                        )) {
                    SUtil.Msgbox(ExtendedCertificateDialog.this, "Не введена причина исключения из анализа смертности");
                    return;
                }

                // Written even when the included radio is on; refreshCauseOutReport empties the
                // area in that case, so inclusion stores an empty reason.
                certificate.setCauseOutReport(causeOutReportArea.getText().trim());
                // Because of this check, clearing the field keeps the certificate's previous final
                // diagnosis instead of erasing it.
                if (!diagnosisField.getText().isEmpty())    // Пустой диагноз не заносить!
                    certificate.setDiagnosisFinal(diagnosisField.getText());
                // With neither radio selected this stores false, the same as choosing inclusion.
                certificate.setOutReport(excludedRadio.isSelected());
                // Если ссылка на свидетельство, выданное взамен, удалена
                if (replacementConfirmed)
                    certificate.setInsteadSertificatId(null);   // Сбрасываем ссылку

                // Runs before saved is set; if saveSertificat throws, the later lines are skipped,
                // saved stays false and the dialog stays open.
                SertificatDao.saveSertificat(certificate);

                saved = true;
                dispose();
            }
        });
        getContentPane().add(saveButton, new AbsoluteConstraints(540, 500, 310, -1));

        hyperlinkButton = new LinkLabel();
        hyperlinkButton.setText("jHyperlinkButton1");
        hyperlinkButton.setFont(new Font("Tahoma", 0, 12));
        getContentPane().add(hyperlinkButton, new AbsoluteConstraints(10, 260, 460, -1));

        deleteLinkButton = new JButton();
        deleteLinkButton.setFont(new Font("Tahoma", 1, 12));
        deleteLinkButton.setText("Удалить ссылку на свидетельство выданное взамен этого ");
        deleteLinkButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // Continues only when Msgbox returns 1 for this two-option prompt; any other
                // result leaves the link, both buttons and the summary unchanged.
                if (SUtil.Msgbox(ExtendedCertificateDialog.this, "При удалении ссылки, восстановить ее будет возможно только из свидетельства выданного взамен. Продолжать?",
                        new String[]{"Да", "Отмена"}) != 1)
                    return;

                // Disabling both controls stops the link from being opened or deleted again.
                // updateSummary then drops the replacement notice because the flag is now true,
                // while certificate itself is unchanged until Save.
                replacementConfirmed = true;
                hyperlinkButton.setEnabled(false);
                deleteLinkButton.setEnabled(false);
                updateSummary();
            }
        });
        getContentPane().add(deleteLinkButton, new AbsoluteConstraints(429, 260, 420, -1));

        // Starts enabled and empty; each radio click through refreshCauseOutReport then sets its
        // text and enabled state.
        causeOutReportArea = new JTextArea();
        causeOutReportArea.setColumns(20);
        causeOutReportArea.setFont(new Font("Tahoma", 0, 12));
        causeOutReportArea.setLineWrap(true);
        causeOutReportArea.setRows(5);
        causeOutReportArea.setWrapStyleWord(true);

        causeOutScrollPane = new JScrollPane();
        causeOutScrollPane.setViewportView(causeOutReportArea);
        getContentPane().add(causeOutScrollPane, new AbsoluteConstraints(420, 420, 430, 50));

        userExclusionLabel = new JLabel();
        userExclusionLabel.setFont(new Font("Tahoma", 0, 12));
        userExclusionLabel.setText("Пользовательские причины исключения из анализа смертности");
        getContentPane().add(userExclusionLabel, new AbsoluteConstraints(420, 400, 420, 20));

        // setOpaque(true) is needed for the background colour to be painted, since a JLabel is not
        // opaque by default; updateSummary supplies the text.
        summaryLabel = new JLabel();
        summaryLabel.setBackground(new Color(245, 245, 245));
        summaryLabel.setFont(new Font("Tahoma", 0, 12));
        summaryLabel.setVerticalAlignment(SwingConstants.TOP);
        summaryLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        summaryLabel.setOpaque(true);
        getContentPane().add(summaryLabel, new AbsoluteConstraints(10, 420, 400, 50));

        autoExclusionLabel = new JLabel();
        autoExclusionLabel.setFont(new Font("Tahoma", 0, 12));
        autoExclusionLabel.setText("Автоматические причины исключения из анализа смертности");
        getContentPane().add(autoExclusionLabel, new AbsoluteConstraints(10, 400, 420, 20));

        excludedRadio = new JRadioButton();
        excludedRadio.setFont(new Font("Tahoma", 1, 12));
        excludedRadio.setText("Исключено из анализа смертности");
        // Both radios call the same refresh, since selecting either one changes what the reason
        // area must show.
        excludedRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                refreshCauseOutReport();
            }
        });
        getContentPane().add(excludedRadio, new AbsoluteConstraints(260, 370, 270, -1));

        includedRadio = new JRadioButton();
        includedRadio.setFont(new Font("Tahoma", 1, 12));
        includedRadio.setText("Включено в анализ смертности");
        includedRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                refreshCauseOutReport();
            }
        });
        getContentPane().add(includedRadio, new AbsoluteConstraints(10, 370, 250, -1));

        bottomSeparator = new JSeparator();
        getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 40, 840, 10));

        middleSeparator = new JSeparator();
        getContentPane().add(middleSeparator, new AbsoluteConstraints(10, 250, 840, 10));

        lowerSeparator = new JSeparator();
        getContentPane().add(lowerSeparator, new AbsoluteConstraints(10, 300, 840, 10));

        noteLabel = new JLabel();
        noteLabel.setFont(new Font("SansSerif", 2, 12));
        noteLabel.setText("<html>Основная причина смерти устанавливается программой автоматически на основании введенных диагнозов при сохранении свидетельства\n<br/>\nПри каждом последующем редактировании диагнозов свидетельства основная причина смерти будет устанавливаться заново\n</html>");
        noteLabel.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(noteLabel, new AbsoluteConstraints(10, 45, 840, -1));

        // pack sizes the dialog from the preferred size set above, and only then can it be centred
        // on the parent.
        pack();
        setLocationRelativeTo(parent);

        // The link action reads certificate only when it is triggered, so binding it here needs no
        // certificate yet.
        hyperlinkButton.bindListener(new InsteadSertificatListener());
        // Группа радиокнопок
        reportTypeGroup.add(includedRadio);
        reportTypeGroup.add(excludedRadio);
    }

    /** Обновление информации о причинах включения в отчет/исключения */
    public void updateSummary()
    {
        // HTML lets the two notices stack. Example: status 300 with a kept link gives the
        // incomplete-data line, a break, then the replacement line. Any other status with the link
        // removed gives an empty html body, which clears the label.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        if (certificate.getStatus() == 300)
            sb.append("Не все данные внесены в свидетельство<br/>");
        if (certificate.getInsteadSertificatId() != null && !replacementConfirmed)
            sb.append("Имеется свидетельство выданное взамен");
        sb.append("</html>");
        summaryLabel.setText(sb.toString());
    }

    /** Объединить диагноз и его комментарий
     * @param kd Код заболевания
     * @param stDiagnosis Комментарий (если пусто, берётся название диагноза по коду)
     * @return Диагноз для включения в свидетельство
     */
    public static String combineDiagnosis(String kd, String stDiagnosis) {
        // Проверка, что что-то заполнено
        if ((kd == null || kd.isEmpty()) && (stDiagnosis == null || stDiagnosis.isEmpty())) {
            // Both arguments blank or null give an empty string, never null.
            return "";
        }
        // Without a code the comment is returned as it is; for example, (null, "note") gives
        // "note".
        if (kd == null || kd.isEmpty())
            return stDiagnosis;

        // With a code, the result is the code, a space, then either the comment or, when the
        // comment is blank, the text ReportUtils.findDiagnosisText finds for kd. For example,
        // ("K1", "note") gives "K1 note".
        StringBuilder txt = new StringBuilder();
        txt.append(kd);
        if (stDiagnosis == null || stDiagnosis.isEmpty())
            txt.append(" ").append(ReportUtils.findDiagnosisText(kd));
        else
            txt.append(" ").append(stDiagnosis);

        return txt.toString();
    }

    /** Заполнить или очистить поле "Причина исключения" */
    public void refreshCauseOutReport()
    {
        // Selecting exclusion reloads the stored reason from certificate, discarding anything
        // typed before. Selecting inclusion clears and disables the area, and a later Save stores
        // that empty reason.
        if (excludedRadio.isSelected()) {
            causeOutReportArea.setText(certificate.getCauseOutReport());
            causeOutReportArea.setEnabled(true);
        }
        else {
            causeOutReportArea.setText("");
            causeOutReportArea.setEnabled(false);
        }
    }

    /**
     * Bound to hyperlinkButton in the constructor; once link removal is confirmed that button is
     * disabled, so this action is no longer reachable from it.
     */
    public final class InsteadSertificatListener implements InterformListener
    {
        /**
         * Loads the replacement certificate by the stored id into a fresh Sertificat and shows it
         * in a MedicalDeathCertificateDialog owned by this dialog. The id is read here without a
         * null check.
         */
        public final void action(Object o) {
            // Открыть свидетельство, выданное взамен
            Sertificat insteadSert = SertificatDao.loadEntity(new Sertificat(), certificate.getInsteadSertificatId());
            new MedicalDeathCertificateDialog(ExtendedCertificateDialog.this).fillForm(insteadSert);
        }

    }

    private JButton diagnosisEditButton;
    /**
     * Its text, when not empty, becomes the certificate's final diagnosis on Save.
     */
    public CodeField diagnosisField;
    private JLabel hintLabel;
    private JLabel causeALabel;
    public JTextField causeAField;
    public JTextField causeBField;
    private JLabel causeBLabel;
    private JLabel causeCLabel;
    public JTextField causeCField;
    public JTextField causeDField;
    private JLabel causeDLabel;
    private JLabel titleLabel;
    private JLabel mainCauseLabel;
    private JSeparator topSeparator;
    private JButton saveButton;
    /**
     * Disabled together with deleteLinkButton once link removal is confirmed.
     */
    public LinkLabel hyperlinkButton;
    public JButton deleteLinkButton;
    /**
     * Overwritten by refreshCauseOutReport on each radio click; its trimmed text is what Save
     * checks and stores as the exclusion reason.
     */
    public JTextArea causeOutReportArea;
    private JScrollPane causeOutScrollPane;
    private JLabel userExclusionLabel;
    private JLabel summaryLabel;
    private JLabel autoExclusionLabel;
    /**
     * Its selection is stored as the certificate's outReport on Save and decides whether a reason
     * is required.
     */
    public JRadioButton excludedRadio;
    public JRadioButton includedRadio;
    private JSeparator bottomSeparator;
    private JSeparator middleSeparator;
    private JSeparator lowerSeparator;
    private JLabel noteLabel;
}
