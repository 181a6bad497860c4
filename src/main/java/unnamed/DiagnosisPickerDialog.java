/*
 * Shows a document-modal dialog whose table lists the DiagnosisMkb3 rows that
 * ReportUtils.findMkb3Rows returns for the text in codeField each time searchDiagnoses runs.
 * Selecting a row writes its code and diagnosis into the detail panel through
 * RowSelectionListener. The OK button and a double click on a selected row both go through
 * okButtonActionPerformed, which sets confirmed and selectedDiagnosis only when a row is selected
 * and then disposes the dialog. Neither public field is reset inside this class, so both keep
 * their values after the dialog is disposed.
 */
package unnamed;

import jalridor.MKB3.DiagnosisMkb3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Диалог выбора диагноза с таблицей и деталями выбранной строки.
 */
public final class DiagnosisPickerDialog extends JDialog {

    /**
     * Set to true by the OK button or by a double click, either with a row selected. It is never
     * reset inside this class.
     */
    public boolean confirmed;
    private JButton okButton;
    private JLabel codeLabel;
    private JSeparator separator;
    private ru.medsoftpro.util.LblScrollPanel detailPanel;
    private ru.medsoftpro.util.table.PanelWithTable diagnosisTable;
    /**
     * Public, and not editable by the user (see initComponents); searchDiagnoses reads its trimmed
     * text as the code to look up.
     */
    public JTextField codeField;
    /**
     * Set by the OK button or by a double click on a selected row, and it holds getDiagnosis() of
     * the selected row, not its code.
     */
    public String selectedDiagnosis;

    /**
     * Создаёт диалог выбора диагноза.
     * @param parent родительское окно
     */
    public DiagnosisPickerDialog(Window parent) {
        // DOCUMENT_MODAL blocks input to the other windows of the parent's document while the
        // dialog is shown, and setVisible(true) returns only after dispose.
        super(parent, ModalityType.DOCUMENT_MODAL);
        initComponents();

        // Runs after initComponents has called pack, so the dialog already has its size when it is
        // centred on the parent.
        setLocationRelativeTo(parent);

        diagnosisTable.createTableModel(new String[]{"Код", "Диагноз"}, new Integer[]{50, 600});
        // Single selection keeps getSelectedTableRow tied to one row, which both listeners and the
        // OK handler rely on.
        diagnosisTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        diagnosisTable.getTable().getSelectionModel().addListSelectionListener(new RowSelectionListener());
        diagnosisTable.getTable().addMouseListener(new RowDoubleClickListener());
    }

    private void initComponents() {
        okButton = new JButton();
        separator = new JSeparator();
        detailPanel = new ru.medsoftpro.util.LblScrollPanel();
        diagnosisTable = new ru.medsoftpro.util.table.PanelWithTable();
        codeLabel = new JLabel();
        codeField = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Международная классификация болезней МКБ-10");
        setMinimumSize(new Dimension(615, 605));
        setPreferredSize(new Dimension(615, 605));
        // AbsoluteLayout places each component at the x, y, width and height of its
        // AbsoluteConstraints; -1 for width or height means the preferred size.
        getContentPane().setLayout(new AbsoluteLayout());

        okButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        okButton.setText("OK");
        okButton.setMinimumSize(new Dimension(90, 23));
        okButton.setName("BTN_OK"); // NOI18N
        okButton.setPreferredSize(new Dimension(90, 23));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(370, 530, 220, -1));

        separator.setMinimumSize(new Dimension(450, 10));
        separator.setPreferredSize(new Dimension(400, 10));
        getContentPane().add(separator, new AbsoluteConstraints(10, 520, 580, -1));
        getContentPane().add(detailPanel, new AbsoluteConstraints(10, 440, 580, 70));
        getContentPane().add(diagnosisTable, new AbsoluteConstraints(10, 40, 580, 390));

        codeLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        codeLabel.setText("Код диагноза");
        getContentPane().add(codeLabel, new AbsoluteConstraints(10, 10, 90, 20));

        codeField.setEditable(false);
        codeField.setBackground(new Color(250, 250, 250));
        codeField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        codeField.setMinimumSize(new Dimension(260, 21));
        codeField.setName("TXT_SEARCH"); // NOI18N
        codeField.setPreferredSize(new Dimension(260, 21));
        codeField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                codeFieldActionPerformed(evt);
            }
        });
        codeField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
            }
        });
        getContentPane().add(codeField, new AbsoluteConstraints(100, 10, 70, -1));

        pack();
    }

    /** Ищет диагнозы по коду из поля ввода. */
    public void searchDiagnoses() {
        // Replaces the table content with the rows found for the trimmed code text.
        diagnosisTable.updateTable(ReportUtils.findMkb3Rows(codeField.getText().trim()));
    }

    /** Возвращает выбранный диагноз или null. */
    public final DiagnosisMkb3 getSelectedDiagnosis() {
        // The row is cast to DiagnosisMkb3, so any row of another type given to updateTable would
        // make this cast throw ClassCastException.
        if (diagnosisTable.getSelectedTableRow() == null) {
            return null;
        }
        return (DiagnosisMkb3) diagnosisTable.getSelectedTableRow();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Stores the diagnosis text of the selected row. With no row selected the dialog closes
        // unconfirmed, as its window does.
        if (getSelectedDiagnosis() != null) {
            confirmed = true;
            selectedDiagnosis = getSelectedDiagnosis().getDiagnosis();
        }
        dispose();
    }

    final class RowDoubleClickListener extends MouseAdapter {

        public final void mouseClicked(MouseEvent event) {
            // Confirms as the OK button does.
            if (event.getClickCount() == 2 && diagnosisTable.getSelectedRow() != -1) {
                okButtonActionPerformed(null);
            }
        }
    }

    final class RowSelectionListener implements ListSelectionListener {

        public final void valueChanged(ListSelectionEvent event) {
            if (getSelectedDiagnosis() != null) {
                // The html prefix makes the label render the code in bold, for example
                // "<html><b>A01</b> - text</html>". getCode().getCode() takes the code string from
                // the row's code object.
                detailPanel.setText((new StringBuilder()).append("<html><b>").append(getSelectedDiagnosis().getCode().getCode()).append("</b> - ").append(getSelectedDiagnosis().getDiagnosis()).append("</html>").toString());
            } else {
                // Cleared when the selection becomes empty, so text from the previous row does not
                // stay on screen.
                detailPanel.setText("");
            }
        }
    }

    private void codeFieldActionPerformed(ActionEvent evt) {
        // Enter in codeField runs the same lookup as a direct call to searchDiagnoses.
        searchDiagnoses();
    }

}
