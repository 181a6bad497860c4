/*
 * Modal dialog for recording which earlier certificate the current one replaces. The user either
 * picks a row from a searchable, paged table or ticks the "absent from list" box and types the
 * series, number and issue date. The checkbox and the table selection exclude each other: ticking
 * the box clears the selection and enables the manual fields, and selecting a row unticks the box.
 * On OK a validator checks whichever mode is active and reports any problems; otherwise
 * setParentSertificat relinks the certificates, confirmed is set and the dialog closes. The
 * sertificat field must be assigned before OK is pressed, because both the handler and
 * setParentSertificat dereference it.
 */
package unnamed;

import jalridor.entities.Sertificat;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelNavigateTable2;

public final class InsteadSertificatDialog
        extends JDialog {
    
    /**
     * The certificate being edited. The dialog writes the replaced certificate's data and parent
     * id into it, but no code here saves it; only the old and new parent certificates are saved.
     */
    Sertificat sertificat;
    /**
     * Turns true only after validation passes and the parent link has been saved. Closing the
     * window any other way leaves it false.
     */
    boolean confirmed = false;
    private JButton calendarButton;
    private JButton okButton;
    private JButton refreshButton;
    private JButton findButton;
    JCheckBox absentCheckBox;
    private JLabel instructionLabel;
    private JLabel titleLabel;
    private JPanel dataPanel;
    private JSeparator separator;
    private JLabel dateGiveLabel;
    private JLabel numberLabel;
    private JLabel seriesLabel;
    private PanelNavigateTable2 table;
    SDataTextField dateGiveField;
    JTextField numberField;
    JTextField seriesField;
    private JTextField searchField;
    
    public InsteadSertificatDialog(JFrame parent) {
        // Passing true makes the dialog modal, so a caller that shows it blocks until dispose
        // runs.
        super(parent, true);
        titleLabel = new JLabel();
        okButton = new JButton();
        separator = new JSeparator();
        instructionLabel = new JLabel();
        absentCheckBox = new JCheckBox();
        dataPanel = new JPanel();
        dateGiveField = new SDataTextField();
        dateGiveLabel = new JLabel();
        numberField = new JTextField();
        numberLabel = new JLabel();
        seriesField = new JTextField();
        seriesLabel = new JLabel();
        calendarButton = new JButton();
        table = new PanelNavigateTable2();
        findButton = new JButton();
        refreshButton = new JButton();
        searchField = new JTextField();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(625, 645));
        setPreferredSize(new Dimension(545, 425));
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());
        titleLabel.setFont(new Font("Tahoma", 0, 14));
        titleLabel.setText("Данные свидетельства, вместо которого выдается текущее");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 640, 20));
        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Borders are reset before validating, so marks from an earlier failed attempt do
                // not linger next to the current ones.
                InsteadSertValidator.resetBorders(InsteadSertificatDialog.this);
                InsteadSertValidator validator = new InsteadSertValidator();
                validator.joinWrongBasic();
                if (validator.hasWrong()) {
                    validator.highlight(InsteadSertificatDialog.this);
                    SUtil.Msgbox(InsteadSertificatDialog.this, validator.getWrongText());
                    return;
                }
                // In manual mode the typed values are stored first, and then a certificate with
                // that series and number is looked up. If one is found, setParentSertificat
                // overwrites all three values with its docSeries, docNumber and dateCreate. If
                // none is found, the typed values stay and the parent id is cleared.
                if (absentCheckBox.isSelected()) {
                    sertificat.setInsteadSertSeries(seriesField.getText());
                    sertificat.setInsteadSertNumber(numberField.getText());
                    sertificat.setInsteadDateGive(dateGiveField.getDateValue());
                    setParentSertificat(SertificatDao.findSertificatByDocument(seriesField.getText(), numberField.getText()));
                } else {
                    // In table mode the selected row's id is loaded into a fresh entity. The
                    // validator has already rejected the case of no selected row, so
                    // getSelectedTableRow is non-null here.
                    setParentSertificat(SertificatDao.loadEntity(new Sertificat(), table.getSelectedTableRow().getId()));
                }
                // Set only after the parent changes have been saved, so a caller reading confirmed
                // sees a finished link.
                confirmed = true;
                dispose();
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(360, 580, 250, -1));
        getContentPane().add(separator, new AbsoluteConstraints(10, 570, 600, 10));
        instructionLabel.setFont(new Font("Tahoma", 0, 12));
        instructionLabel.setText("Выберите свидетельство из списка или введите данные свидетельства при отсутствии");
        getContentPane().add(instructionLabel, new AbsoluteConstraints(10, 440, 520, 20));
        absentCheckBox.setFont(new Font("Tahoma", 0, 12));
        absentCheckBox.setText("Отсутствует в списке");
        absentCheckBox.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent evt) {
                // Ticking the box enables the manual group and drops any table selection. That
                // selection change reaches TableSelectionListener with no row selected, so it
                // leaves the box alone and the two listeners do not bounce.
                if (absentCheckBox.isSelected()) {
                    setFieldsEnabled(true);
                    table.getTable().getSelectionModel().clearSelection();
                } else {
                    setFieldsEnabled(false);
                }
            }
        });
        getContentPane().add(absentCheckBox, new AbsoluteConstraints(10, 470, -1, -1));
        dataPanel.setBorder(BorderFactory.createTitledBorder(null, "Данные свидетельства о смерти", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12)));
        dataPanel.setLayout(new AbsoluteLayout());
        dateGiveField.setFont(new Font("Tahoma", 0, 12));
        dateGiveField.setMinimumSize(new Dimension(110, 21));
        // These component names are the keys the validator passes to isFieldEmpty and markWrong.
        // Renaming one here requires the same change in joinWrongBasic.
        dateGiveField.setName("INSTEAD_SERT_DATE_GIVE");
        dateGiveField.setPreferredSize(new Dimension(110, 21));
        dataPanel.add(dateGiveField, new AbsoluteConstraints(400, 30, 80, -1));
        dateGiveLabel.setFont(new Font("Tahoma", 0, 12));
        dateGiveLabel.setText("Дата выдачи");
        dataPanel.add(dateGiveLabel, new AbsoluteConstraints(320, 30, 90, 20));
        numberField.setFont(new Font("Tahoma", 1, 12));
        numberField.setName("INSTEAD_SERT_NUM");
        numberField.addFocusListener(new FocusAdapter() {
            @Override
            public final void focusLost(FocusEvent evt) {
                // Trimming when focus leaves keeps leading and trailing spaces out of the stored
                // series and number and out of the lookup by document.
                numberField.setText(numberField.getText().trim());
            }
        });
        dataPanel.add(numberField, new AbsoluteConstraints(210, 30, 90, -1));
        numberLabel.setFont(new Font("Tahoma", 0, 12));
        numberLabel.setText("Номер");
        dataPanel.add(numberLabel, new AbsoluteConstraints(160, 30, 50, 20));
        seriesField.setFont(new Font("Tahoma", 1, 12));
        seriesField.setName("INSTEAD_SERT_SER");
        seriesField.addFocusListener(new FocusAdapter() {
            @Override
            public final void focusLost(FocusEvent evt) {
                seriesField.setText(seriesField.getText().trim());
            }
        });
        dataPanel.add(seriesField, new AbsoluteConstraints(50, 30, 90, -1));
        seriesLabel.setFont(new Font("Tahoma", 0, 12));
        seriesLabel.setText("Серия");
        dataPanel.add(seriesLabel, new AbsoluteConstraints(10, 30, 50, 20));
        calendarButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        calendarButton.setMinimumSize(new Dimension(25, 25));
        calendarButton.setName("BTN_INSTEAD_DATE_GIVE");
        calendarButton.setPreferredSize(new Dimension(25, 25));
        calendarButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                SOptionPane.setDateFromCalendarInField(InsteadSertificatDialog.this, dateGiveField);
            }
        });
        dataPanel.add(calendarButton, new AbsoluteConstraints(480, 29, -1, 23));
        getContentPane().add(dataPanel, new AbsoluteConstraints(10, 500, 600, 60));
        // "PANEL_TABLE" is the key the validator marks when no row is selected.
        table.setName("PANEL_TABLE");
        getContentPane().add(table, new AbsoluteConstraints(10, 70, 600, 360));
        findButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/small_binoculars.png")));
        findButton.setToolTipText("Найти");
        findButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                search();
            }
        });
        getContentPane().add(findButton, new AbsoluteConstraints(510, 39, 50, 23));
        refreshButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/refresh.png")));
        refreshButton.setToolTipText("Найти");
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // The search text is emptied first, so the following search runs with an empty
                // filter.
                searchField.setText("");
                search();
            }
        });
        getContentPane().add(refreshButton, new AbsoluteConstraints(560, 39, 50, 23));
        searchField.setFont(new Font("Tahoma", 0, 12));
        searchField.setToolTipText("");
        searchField.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                search();
            }
        });
        getContentPane().add(searchField, new AbsoluteConstraints(240, 40, 270, -1));
        pack();
        setLocationRelativeTo(parent);
        // These tooltips are set after pack and replace the earlier ones. They show the expected
        // input: leading letters of surname, name and patronymic plus the birth date without
        // separators.
        searchField.setToolTipText("<html>Введите первые буквы фамилии, имени, отчества<br/> и дату рождения без разделителей. Например если вы<br/> ищете Иванова Андрея Михайловича, 21.03.1989 г.р.,<br/> то вы можете ввести такие варианты: 'иам21031989',<br/> 'и', 'иа', 'иам', 'и а', 'иванов андрей', 'ива андр'</html>");
        findButton.setToolTipText("<html>Введите первые буквы фамилии, имени, отчества<br/> и дату рождения без разделителей. Например если вы<br/> ищете Иванова Андрея Михайловича, 21.03.1989 г.р.,<br/> то вы можете ввести такие варианты: 'иам21031989',<br/> 'и', 'иа', 'иам', 'и а', 'иванов андрей', 'ива андр'</html>");
        // The model has five columns, and each width in the second array belongs to the header at
        // the same position (for example 200 for the full-name column). Single selection keeps
        // getSelectedTableRow down to one row for the OK handler.
        table.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());
        table.createTableModel(new String[]{"Серия", "Номер", "Дата смерти", "ФИО", "Дата рождения"}, new Integer[]{40, 70, 70, 200, 70});
        table.useDefaultSorter();
        table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    /**
     * Both the query and the count are built from the same trimmed text, so the total handed to
     * the table matches what the query selects.
     */
    void search() {
        String hql = SertificatDao.buildSertificatQueryByText(searchField.getText().trim());
        int count = SertificatDao.countSertificatsByText(searchField.getText().trim());
        table.updateNavigateTable(new SertificatUtils.HibernateSessionProvider(), hql, count);
    }
    
    /**
     * Returns true for null or "". A string of spaces such as " " counts as non-empty and returns
     * false.
     */
    static boolean isNullOrEmpty(String st) {
        if ((st == null) || st.isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Labels are toggled together with the inputs and the calendar button, so the whole
     * manual-entry group looks enabled or disabled as one.
     */
    void setFieldsEnabled(boolean val) {
        seriesLabel.setEnabled(val);
        numberLabel.setEnabled(val);
        dateGiveLabel.setEnabled(val);
        seriesField.setEnabled(val);
        numberField.setEnabled(val);
        dateGiveField.setEnabled(val);
        calendarButton.setEnabled(val);
    }
    
    // Unlinks the previously referenced sertificat and links the new one, if any
    private void setParentSertificat(Sertificat newParentSert) {
        Sertificat oldParentSertificat;
        // The old parent id is read before it is overwritten below. The old parent loses its
        // outReport flag and its back-reference and is saved. If the user re-picks the same
        // parent, it is first unlinked and saved, then relinked and saved again, ending up linked.
        if (sertificat.getParentSertificatId() != null) {
            oldParentSertificat = SertificatDao.loadEntity(new Sertificat(), sertificat.getParentSertificatId());
            // An id that no longer loads anything is skipped rather than failing.
            if (oldParentSertificat != null) {
                oldParentSertificat.setOutReport(false);
                oldParentSertificat.setInsteadSertificatId(null);
                SertificatDao.saveSertificat(oldParentSertificat);
            }
        }
        // With no new parent, only the parent id is cleared. The instead series, number and date
        // already in sertificat stay as they were, which is how typed values survive when the
        // lookup finds nothing.
        if (newParentSert == null) {
            sertificat.setParentSertificatId(null);
            return;
        }
        // The replaced certificate's dateCreate is used as the instead issue date.
        sertificat.setInsteadSertSeries(newParentSert.getDocSeries());
        sertificat.setInsteadSertNumber(newParentSert.getDocNumber());
        sertificat.setInsteadDateGive(newParentSert.getDateCreate());
        sertificat.setParentSertificatId(newParentSert.getId());
        // The new parent is flagged with outReport true and points back to the current
        // certificate's id. Only the new parent is saved here.
        newParentSert.setOutReport(true);
        newParentSert.setInsteadSertificatId(sertificat.getId());
        SertificatDao.saveSertificat(newParentSert);
    }
    
    /**
     * Selecting a real row unticks the box, and the checkbox ItemListener then disables the manual
     * fields. getSelectedRow returns -1 when the selection is cleared, and that case is ignored.
     */
    final class TableSelectionListener implements ListSelectionListener {
        
        @Override
        public final void valueChanged(ListSelectionEvent e) {
            if (table.getSelectedRow() != -1) {
                absentCheckBox.setSelected(false);
            }
        }
    }
    
    /**
     * Built over a ComponentsManager for this dialog, so fields are found by the component names
     * assigned in the constructor.
     */
    final class InsteadSertValidator extends FormHighlighter {
        
        public InsteadSertValidator() {
            super(new ComponentsManager(InsteadSertificatDialog.this));
        }
        
        /**
         * In table mode only one error is possible, so the method returns at once. In manual mode
         * all three checks run so that every empty field is reported together; for example, an
         * empty series and date with a filled number give two marks.
         */
        public final void joinWrongBasic() {
            if (!absentCheckBox.isSelected()) {
                if (table.getSelectedTableRow() == null) {
                    markWrong("PANEL_TABLE", "не выбрано свидетельство");
                    return;
                }
            } else {
                if (isFieldEmpty("INSTEAD_SERT_SER")) {
                    markWrong("INSTEAD_SERT_SER", "не введена серия свидетельства");
                }
                if (isFieldEmpty("INSTEAD_SERT_NUM")) {
                    markWrong("INSTEAD_SERT_NUM", "не введен номер свидетельства");
                }
                if (isFieldEmpty("INSTEAD_SERT_DATE_GIVE")) {
                    markWrong("INSTEAD_SERT_DATE_GIVE", "не введена дата выдачи свидетельства");
                }
            }
        }
    }
    
}
