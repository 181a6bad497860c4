/*
 * Builds and runs the Excel export dialog. The constructor lays out two date fields with calendar
 * buttons, a pair of date-kind radio buttons and one checkbox per export column, and export()
 * reads them all back. OK first checks the dates and the ticked columns, then stores the whole
 * form state in preferences, closes the dialog and only then starts JournalExporter with the
 * dialog's owner as parent. Cancel and closing the window dispose without saving anything.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;

/**
 * Export of the journal to an Excel file: the period, which date it applies to and the columns to
 * write. Every component is named, so the caller restores the saved state with FormSerializer,
 * and OK stores it again under the node excel_export, key PANEL.
 */
public final class ExportIntervalDialog extends JDialog {

    /**
     * Public so callers can read or preset the date kind. The group starts with neither button
     * selected, and in that state export() passes 3302 because it tests only giveDateRadio.
     */
    public JRadioButton giveDateRadio;
    public JRadioButton deathDateRadio;
    private final SDataTextField beginField;
    private final SDataTextField endField;
    /**
     * Filled once in the constructor in the column order of CertificateSifter. export() walks it
     * in the same order, so the column names handed to the exporter keep that order.
     */
    private final List<JCheckBox> fieldBoxes = new ArrayList<>();

    public ExportIntervalDialog(Window parent) {
        // Document-modal, so the dialog blocks input to the other windows under the same top-level
        // parent while it is open.
        super(parent, ModalityType.DOCUMENT_MODAL);
        setTitle("Экспорт свидетельств в Excel файл");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(935, 655));
        setPreferredSize(new Dimension(935, 655));
        getContentPane().setLayout(new AbsoluteLayout());
        Font font = new Font("Tahoma", 0, 12);

        JLabel periodLabel = new JLabel("Период с");
        periodLabel.setFont(font);
        getContentPane().add(periodLabel, new AbsoluteConstraints(10, 10, 70, 23));
        beginField = new SDataTextField();
        // These component names, and the column names given to the boxes, are the keys of the
        // saved form state, so renaming one leaves its saved value unmatched.
        beginField.setName("DATE_BEGIN");
        getContentPane().add(beginField, new AbsoluteConstraints(80, 10, 90, 23));
        getContentPane().add(calendarButton(beginField), new AbsoluteConstraints(170, 10, 27, 23));
        JLabel toLabel = new JLabel("по");
        toLabel.setFont(font);
        getContentPane().add(toLabel, new AbsoluteConstraints(215, 10, 20, 23));
        endField = new SDataTextField();
        endField.setName("DATE_END");
        getContentPane().add(endField, new AbsoluteConstraints(240, 10, 90, 23));
        getContentPane().add(calendarButton(endField), new AbsoluteConstraints(330, 10, 27, 23));

        giveDateRadio = new JRadioButton("по дате выдачи");
        giveDateRadio.setFont(font);
        giveDateRadio.setName("GIVE_DATE");
        getContentPane().add(giveDateRadio, new AbsoluteConstraints(400, 10, -1, -1));
        deathDateRadio = new JRadioButton("по дате смерти");
        deathDateRadio.setFont(font);
        deathDateRadio.setName("DEATH_DATE");
        getContentPane().add(deathDateRadio, new AbsoluteConstraints(540, 10, -1, -1));
        ButtonGroup group = new ButtonGroup();
        group.add(giveDateRadio);
        group.add(deathDateRadio);

        JLabel fieldsLabel = new JLabel("Экспортируемые поля");
        fieldsLabel.setFont(new Font("Tahoma", 1, 12));
        getContentPane().add(fieldsLabel, new AbsoluteConstraints(10, 45, 300, 20));
        // One box per export column, named by the column, with every column checked until a saved
        // state is restored.
        JPanel fieldsPanel = new JPanel(new GridLayout(0, 3));
        // A sifter over an empty list is built only to read its column map. Each entry's title
        // labels a box, and its columnName becomes the box name that export() sends; GridLayout(0,
        // 3) places three boxes per row with as many rows as needed.
        for (ExcelColumn column : new CertificateSifter(Collections.emptyList()).columns.values()) {
            JCheckBox box = new JCheckBox(column.title, true);
            box.setFont(new Font("Tahoma", 0, 11));
            box.setName(column.columnName);
            fieldBoxes.add(box);
            fieldsPanel.add(box);
        }
        getContentPane().add(fieldsPanel, new AbsoluteConstraints(10, 70, 900, -1));

        JButton okButton = new JButton("Экспорт");
        okButton.setFont(font);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                export();
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(600, 580, 150, -1));
        JButton cancelButton = new JButton("Отмена");
        cancelButton.setFont(font);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(cancelButton, new AbsoluteConstraints(760, 580, 150, -1));
        pack();
        setLocationRelativeTo(parent);
    }

    private JButton calendarButton(final SDataTextField field) {
        // Each date field gets its own button. The final parameter binds the listener to that
        // field, and the picked date is written straight into it.
        JButton button = new JButton(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SOptionPane.setDateFromCalendarInField(ExportIntervalDialog.this, field);
            }
        });
        return button;
    }

    /**
     * Checks the period and the columns, saves the dialog state and runs the export: 3301 selects
     * by date of issue, 3302 by date of death.
     */
    private void export() {
        Date begin = SUtil.getStringDate(beginField.getText());
        Date end = SUtil.getStringDate(endField.getText());
        // If either text gives no date, a message is shown and the dialog stays open with its
        // input intact.
        if (begin == null || end == null) {
            SUtil.Msgbox(this, "Не указан период");
            return;
        }
        List<String> fields = new ArrayList<>();
        for (JCheckBox box : fieldBoxes) {
            if (box.isSelected()) {
                fields.add(box.getName());
            }
        }
        // Unticking every column is refused the same way, so the exporter always receives at least
        // one column name.
        if (fields.isEmpty()) {
            SUtil.Msgbox(this, "Не выбраны поля для экспорта");
            return;
        }
        // Stored before dispose and before the export starts, so the chosen settings persist even
        // if the export itself fails.
        SertificatUtils.preferences.node("excel_export").put("PANEL", FormSerializer.collectValues(this));
        dispose();
        // The dialog is already disposed here, so its owner parents the exporter's windows; the
        // radio state can still be read after dispose.
        new JournalExporter(getOwner()).exportJournal(begin, end, fields, giveDateRadio.isSelected() ? 3301 : 3302);
    }
}
