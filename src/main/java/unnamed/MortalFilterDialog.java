/*
 * Modal Swing dialog in which a user sets criteria for selecting certificates and saves them as
 * one text value per user under the key MORTAL_FILTER, plus static helpers that read that value
 * back. initComponents builds and wires the controls, and the check box and the cause combo call
 * refreshFieldStates, which disables the age or diagnosis inputs that their choice makes
 * irrelevant. OK runs saveFilter, which turns the form into text with
 * FormSerializer.collectValues, stores it in a looked-up or new AnyData row and closes the dialog.
 * loadFilter and isFilterEmpty read the same stored text for the current user and turn it into a
 * key-value map, and describeFilter renders such a map as an HTML summary whose keys match the
 * names given to the components.
 */
package unnamed;

import jalridor.entities.AnyData;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.DateIntervalDialog;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;

/**
 * Диалог для настройки фильтра, которым
 * отбираются свидетельства.
 */
public final class MortalFilterDialog extends JDialog {

    /**
     * Конструктор для создания диалога настройки фильтра.
     * @param parent форма, на которой будет вызвано диалоговое окно.
     */
    public MortalFilterDialog(JFrame parent) {
        // Passing true makes the dialog modal, so a caller that shows it stays blocked until
        // saveFilter or the close button disposes it.
        super(parent, true);
        // The components must exist before the cause combo can be filled on the next line.
        initComponents();
        // refreshFieldStates is not called here, so the age and diagnosis inputs keep their
        // default enabled state until a listener or an outside caller runs it.
        IcdBlocks.fillComboBox(basicCauseComboBox);
    }

    /**
     * Метод, в котором создаются и размещаются элементы интерфейса.
     */
    private void initComponents() {
        // Every component is created before any is configured, and the anonymous listeners below
        // reach them through the enclosing instance when events fire.
        titleLabel = new JLabel();
        headerSeparator = new JSeparator();
        deathSectionSeparator = new JSeparator();
        dateSectionSeparator = new JSeparator();
        diagnosisSeparator = new JSeparator();
        buttonSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        okButton = new JButton();
        clearButton = new JButton();
        numberLabel = new JLabel();
        numberField = new JTextField();
        numberSeparator = new JSeparator();
        statusLabel = new JLabel();
        statusComboBox = new JComboBox<>();
        surnameLabel = new JLabel();
        surnameField = new JTextField();
        sexLabel = new JLabel();
        sexComboBox = new JComboBox<>();
        ableBodiedCheckBox = new JCheckBox();
        ableBodiedSeparator = new JSeparator();
        ageBeginLabel = new JLabel();
        ageBeginField = new JTextField();
        ageEndLabel = new JLabel();
        ageEndField = new JTextField();
        giveDateLabel = new JLabel();
        giveDateBeginField = new SDataTextField();
        giveDateToLabel = new JLabel();
        giveDateEndField = new SDataTextField();
        giveDateIntervalButton = new JButton();
        giveDateBeginButton = new JButton();
        giveDateEndButton = new JButton();
        deathDateLabel = new JLabel();
        deathDateBeginField = new SDataTextField();
        deathDateToLabel = new JLabel();
        deathDateEndField = new SDataTextField();
        deathDateIntervalButton = new JButton();
        deathDateBeginButton = new JButton();
        deathDateEndButton = new JButton();
        basicCauseLabel = new JLabel();
        basicCauseComboBox = new JComboBox();
        diagnosisLabel = new JLabel();
        diagnosisBeginField = new CodeField((byte) 0);
        diagnosisToLabel = new JLabel();
        diagnosisEndField = new CodeField((byte) 0);
        diagnosisBeginButton = new JButton();
        diagnosisEndButton = new JButton();
        deathPlaceLabel = new JLabel();
        deathPlaceComboBox = new JComboBox<>();
        // Closing the window disposes the dialog without calling saveFilter, so any previously
        // stored filter stays as it was.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(665, 475));
        setPreferredSize(new Dimension(665, 475));
        // AbsoluteLayout places each component at the x, y, width and height given in its
        // AbsoluteConstraints, and a width or height of -1 uses the component's preferred size.
        // For example, okButton sits at (390, 400), is 250 wide and takes its default height.
        getContentPane().setLayout(new AbsoluteLayout());
        titleLabel.setFont(new Font("Tahoma", 1, 14));
        titleLabel.setText("Настройка фильтра");
        getContentPane().add(titleLabel, new AbsoluteConstraints(10, 10, 170, 20));
        getContentPane().add(headerSeparator, new AbsoluteConstraints(10, 40, 630, 10));
        getContentPane().add(deathSectionSeparator, new AbsoluteConstraints(10, 240, 630, 10));
        getContentPane().add(dateSectionSeparator, new AbsoluteConstraints(10, 190, 630, 10));
        getContentPane().add(diagnosisSeparator, new AbsoluteConstraints(10, 290, 630, 10));
        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText("ОК");
        // OK is the only control that persists the filter, and saveFilter also disposes the
        // dialog.
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveFilter();
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(390, 400, 250, -1));
        clearButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/edit-clear_22.png")));
        clearButton.setText("Очистить");
        clearButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // ComponentsManager is given the whole dialog and clears its fields.
                // refreshFieldStates runs afterwards because the enabled state of the age and
                // diagnosis inputs depends on the check box and the cause combo, which the
                // clearing can change.
                ComponentsManager manager = new ComponentsManager(MortalFilterDialog.this);
                manager.clearFields();
                refreshFieldStates();
            }
        });
        getContentPane().add(clearButton, new AbsoluteConstraints(530, 2, -1, -1));
        numberLabel.setFont(new Font("Tahoma", 0, 12));
        numberLabel.setText("Номер свидетельства");
        getContentPane().add(numberLabel, new AbsoluteConstraints(10, 60, 140, 20));
        numberField.setFont(new Font("Tahoma", 0, 12));
        // The component names double as keys. The same strings (NUMBER, STATUS, SURNAME, SEX,
        // CB_ABLE_BODIED, AGE_BEGIN, AGE_END, the date and code bounds, BASIC_CAUSE, DEATH_PLACE)
        // are what describeFilter and isFilterEmpty look up in the stored map, so renaming one
        // here must be matched in those lookups.
        numberField.setName("NUMBER");
        getContentPane().add(numberField, new AbsoluteConstraints(150, 60, 110, -1));
        getContentPane().add(numberSeparator, new AbsoluteConstraints(10, 90, 630, 10));
        statusLabel.setFont(new Font("Tahoma", 0, 12));
        statusLabel.setText("Статус");
        getContentPane().add(statusLabel, new AbsoluteConstraints(360, 60, 50, 20));
        statusComboBox.setFont(new Font("Tahoma", 0, 12));
        // The first, blank entry stands for no status restriction, and describeFilter skips any
        // status value that is blank after trimming.
        statusComboBox.setModel(new DefaultComboBoxModel(new String[]{"  ", "не включенные в анализ", "блокированные"}));
        statusComboBox.setName("STATUS");
        getContentPane().add(statusComboBox, new AbsoluteConstraints(410, 60, 230, -1));
        surnameLabel.setFont(new Font("Tahoma", 0, 12));
        surnameLabel.setText("Фамилия");
        getContentPane().add(surnameLabel, new AbsoluteConstraints(10, 110, 60, 20));
        surnameField.setFont(new Font("Tahoma", 0, 12));
        surnameField.setName("SURNAME");
        getContentPane().add(surnameField, new AbsoluteConstraints(70, 110, 190, -1));
        sexLabel.setFont(new Font("Tahoma", 0, 12));
        sexLabel.setText("Пол");
        getContentPane().add(sexLabel, new AbsoluteConstraints(300, 110, 40, 20));
        sexComboBox.setFont(new Font("Tahoma", 0, 12));
        // As with status, the leading single-space entry means no sex restriction, because isBlank
        // trims a space-only value to empty.
        sexComboBox.setModel(new DefaultComboBoxModel(new String[]{" ", "мужской", "женский"}));
        sexComboBox.setName("SEX");
        getContentPane().add(sexComboBox, new AbsoluteConstraints(340, 110, 130, -1));
        ableBodiedCheckBox.setFont(new Font("Tahoma", 0, 12));
        ableBodiedCheckBox.setText("Трудоспособный возраст");
        ableBodiedCheckBox.setName("CB_ABLE_BODIED");
        // Toggling the check box re-runs refreshFieldStates, which disables the explicit age
        // bounds while the able-bodied option is selected. describeFilter likewise ignores
        // AGE_BEGIN and AGE_END in that case.
        ableBodiedCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                refreshFieldStates();
            }
        });
        getContentPane().add(ableBodiedCheckBox, new AbsoluteConstraints(10, 160, 210, -1));
        getContentPane().add(ableBodiedSeparator, new AbsoluteConstraints(10, 140, 630, 10));
        ageBeginLabel.setFont(new Font("Tahoma", 0, 12));
        ageBeginLabel.setText("Возраст с");
        getContentPane().add(ageBeginLabel, new AbsoluteConstraints(270, 160, 60, 20));
        ageBeginField.setName("AGE_BEGIN");
        getContentPane().add(ageBeginField, new AbsoluteConstraints(340, 160, 40, -1));
        ageEndLabel.setFont(new Font("Tahoma", 0, 12));
        ageEndLabel.setText("по");
        getContentPane().add(ageEndLabel, new AbsoluteConstraints(390, 160, 20, 20));
        ageEndField.setName("AGE_END");
        getContentPane().add(ageEndField, new AbsoluteConstraints(410, 160, 40, -1));
        giveDateLabel.setFont(new Font("Tahoma", 0, 12));
        giveDateLabel.setText("Дата выдачи c");
        getContentPane().add(giveDateLabel, new AbsoluteConstraints(10, 210, 100, 20));
        giveDateBeginField.setMinimumSize(new Dimension(6, 21));
        giveDateBeginField.setName("DATE_GIVE_BEGIN");
        giveDateBeginField.setPreferredSize(new Dimension(116, 21));
        getContentPane().add(giveDateBeginField, new AbsoluteConstraints(100, 210, 80, -1));
        giveDateToLabel.setFont(new Font("Tahoma", 0, 12));
        giveDateToLabel.setText("по");
        getContentPane().add(giveDateToLabel, new AbsoluteConstraints(220, 210, 20, 20));
        giveDateEndField.setMinimumSize(new Dimension(6, 21));
        giveDateEndField.setName("DATE_GIVE_END");
        giveDateEndField.setPreferredSize(new Dimension(116, 21));
        getContentPane().add(giveDateEndField, new AbsoluteConstraints(240, 210, 80, -1));
        giveDateIntervalButton.setFont(new Font("Tahoma", 0, 12));
        giveDateIntervalButton.setText("Выбрать интервал...");
        giveDateIntervalButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // start is called before the dates are read, and each bound is copied only when it
                // is non-empty, so a side left blank in the interval dialog keeps whatever the
                // field already held. For example, choosing only a begin date overwrites
                // giveDateBeginField and leaves giveDateEndField unchanged.
                DateIntervalDialog dialog = new DateIntervalDialog(MortalFilterDialog.this);
                dialog.start();
                String beginDate = dialog.getBeginDate();
                String endDate = dialog.getEndDate();
                if (!beginDate.isEmpty()) {
                    giveDateBeginField.setValue(beginDate);
                }
                if (!endDate.isEmpty()) {
                    giveDateEndField.setValue(endDate);
                }
            }
        });
        getContentPane().add(giveDateIntervalButton, new AbsoluteConstraints(370, 210, -1, 23));
        giveDateBeginButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        giveDateBeginButton.setMinimumSize(new Dimension(25, 25));
        giveDateBeginButton.setName("BTN_DATE_DEATH");
        giveDateBeginButton.setPreferredSize(new Dimension(25, 25));
        giveDateBeginButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The calendar picker writes the chosen date straight into giveDateBeginField, and
                // the other three calendar buttons do the same for their own fields.
                SOptionPane.setDateFromCalendarInField(MortalFilterDialog.this, giveDateBeginField);
            }
        });
        getContentPane().add(giveDateBeginButton, new AbsoluteConstraints(180, 209, 27, 23));
        giveDateEndButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        giveDateEndButton.setMinimumSize(new Dimension(25, 25));
        giveDateEndButton.setName("BTN_DATE_DEATH");
        giveDateEndButton.setPreferredSize(new Dimension(25, 25));
        giveDateEndButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                SOptionPane.setDateFromCalendarInField(MortalFilterDialog.this, giveDateEndField);
            }
        });
        getContentPane().add(giveDateEndButton, new AbsoluteConstraints(320, 209, 27, 23));
        deathDateLabel.setFont(new Font("Tahoma", 0, 12));
        deathDateLabel.setText("Дата смерти c");
        getContentPane().add(deathDateLabel, new AbsoluteConstraints(10, 260, 90, 20));
        deathDateBeginField.setMinimumSize(new Dimension(6, 21));
        deathDateBeginField.setName("DATE_DEATH_BEGIN");
        deathDateBeginField.setPreferredSize(new Dimension(116, 21));
        getContentPane().add(deathDateBeginField, new AbsoluteConstraints(100, 260, 80, -1));
        deathDateToLabel.setFont(new Font("Tahoma", 0, 12));
        deathDateToLabel.setText("по");
        getContentPane().add(deathDateToLabel, new AbsoluteConstraints(220, 260, 20, 20));
        deathDateEndField.setMinimumSize(new Dimension(6, 21));
        deathDateEndField.setName("DATE_DEATH_END");
        deathDateEndField.setPreferredSize(new Dimension(116, 21));
        getContentPane().add(deathDateEndField, new AbsoluteConstraints(240, 260, 80, -1));
        deathDateIntervalButton.setFont(new Font("Tahoma", 0, 12));
        deathDateIntervalButton.setText("Выбрать интервал...");
        deathDateIntervalButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Same flow as the issue-date interval button, applied to the two death-date
                // fields.
                DateIntervalDialog dialog = new DateIntervalDialog(MortalFilterDialog.this);
                dialog.start();
                String beginDate = dialog.getBeginDate();
                String endDate = dialog.getEndDate();
                if (!beginDate.isEmpty()) {
                    deathDateBeginField.setValue(beginDate);
                }
                if (!endDate.isEmpty()) {
                    deathDateEndField.setValue(endDate);
                }
            }
        });
        getContentPane().add(deathDateIntervalButton, new AbsoluteConstraints(370, 260, -1, 23));
        deathDateBeginButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        deathDateBeginButton.setMinimumSize(new Dimension(25, 25));
        deathDateBeginButton.setName("BTN_DATE_DEATH");
        deathDateBeginButton.setPreferredSize(new Dimension(25, 25));
        deathDateBeginButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                SOptionPane.setDateFromCalendarInField(MortalFilterDialog.this, deathDateBeginField);
            }
        });
        getContentPane().add(deathDateBeginButton, new AbsoluteConstraints(180, 259, 27, 23));
        deathDateEndButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/calendar.png")));
        deathDateEndButton.setMinimumSize(new Dimension(25, 25));
        deathDateEndButton.setName("BTN_DATE_DEATH");
        deathDateEndButton.setPreferredSize(new Dimension(25, 25));
        deathDateEndButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                SOptionPane.setDateFromCalendarInField(MortalFilterDialog.this, deathDateEndField);
            }
        });
        getContentPane().add(deathDateEndButton, new AbsoluteConstraints(320, 259, 27, 23));
        basicCauseLabel.setFont(new Font("Tahoma", 0, 12));
        basicCauseLabel.setText("Основные причины");
        getContentPane().add(basicCauseLabel, new AbsoluteConstraints(10, 310, 130, 20));
        basicCauseComboBox.setFont(new Font("Tahoma", 0, 12));
        basicCauseComboBox.setName("BASIC_CAUSE");
        // Every selection change re-runs refreshFieldStates, where any index other than 0 disables
        // the diagnosis code range. This matches describeFilter, which reports the cause instead
        // of the code range when BASIC_CAUSE is set and not "0".
        basicCauseComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                refreshFieldStates();
            }
        });
        getContentPane().add(basicCauseComboBox, new AbsoluteConstraints(130, 310, 230, -1));
        diagnosisLabel.setFont(new Font("Tahoma", 0, 12));
        diagnosisLabel.setText("Диагноз c");
        getContentPane().add(diagnosisLabel, new AbsoluteConstraints(380, 310, 60, 20));
        diagnosisBeginField.setText("sKodDTextFieldShort1");
        diagnosisBeginField.setFont(new Font("Tahoma", 0, 12));
        diagnosisBeginField.setName("CODE_BEGIN");
        getContentPane().add(diagnosisBeginField, new AbsoluteConstraints(450, 310, 50, -1));
        diagnosisToLabel.setFont(new Font("Tahoma", 0, 12));
        diagnosisToLabel.setText("по");
        getContentPane().add(diagnosisToLabel, new AbsoluteConstraints(540, 310, 20, 22));
        diagnosisEndField.setText("sKodDTextFieldShort1");
        diagnosisEndField.setFont(new Font("Tahoma", 0, 12));
        diagnosisEndField.setName("CODE_END");
        getContentPane().add(diagnosisEndField, new AbsoluteConstraints(560, 310, 50, -1));
        diagnosisBeginButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        diagnosisBeginButton.setName("BTN_DIAGNOSIS_1");
        diagnosisBeginButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The current code text is passed to the search dialog as its starting point. The
                // field is overwritten only when the dialog reports confirmed, so cancelling
                // leaves the typed code intact.
                String code = diagnosisBeginField.getText();
                DiagnosisSearchDialog dialog = new DiagnosisSearchDialog(MortalFilterDialog.this);
                dialog.showForCode(code);
                if (dialog.confirmed) {
                    diagnosisBeginField.setText(dialog.getSelectedCode());
                }
            }
        });
        getContentPane().add(diagnosisBeginButton, new AbsoluteConstraints(500, 309, 27, 23));
        diagnosisEndButton.setIcon(new ImageIcon(getClass().getResource("/jalridor/res/images/pencil.png")));
        diagnosisEndButton.setName("BTN_DIAGNOSIS_1");
        diagnosisEndButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Mirrors the begin-code button for the upper bound of the diagnosis range.
                String code = diagnosisEndField.getText();
                DiagnosisSearchDialog dialog = new DiagnosisSearchDialog(MortalFilterDialog.this);
                dialog.showForCode(code);
                if (dialog.confirmed) {
                    diagnosisEndField.setText(dialog.getSelectedCode());
                }
            }
        });
        getContentPane().add(diagnosisEndButton, new AbsoluteConstraints(610, 309, 27, 23));
        getContentPane().add(bottomSeparator, new AbsoluteConstraints(10, 340, 630, 10));
        deathPlaceLabel.setFont(new Font("Tahoma", 0, 12));
        deathPlaceLabel.setText("Место смерти");
        getContentPane().add(deathPlaceLabel, new AbsoluteConstraints(10, 360, 110, 20));
        // The leading single-space entry represents no place restriction, and describeFilter also
        // treats a stored "0" for DEATH_PLACE as unset.
        deathPlaceComboBox.setModel(new DefaultComboBoxModel<>(new String[]{" ", "на месте происшествия", "в машине скорой помощи",
            "в стационаре", "дома", "в образовательной организации", "в другом месте"}));
        deathPlaceComboBox.setName("DEATH_PLACE");
        getContentPane().add(deathPlaceComboBox, new AbsoluteConstraints(100, 360, 230, -1));
        getContentPane().add(buttonSeparator, new AbsoluteConstraints(10, 390, 630, 10));
        // pack sizes the dialog from the 665 by 475 preferred size set above, which is also its
        // minimum size.
        pack();
        setLocationRelativeTo(this);
    }

    /**
     * Метод включающий или отключающий компоненты, связанные с возрастом
     * и кодами диагнозов.
     */
    public void refreshFieldStates() {
        // The age bounds are enabled exactly when the able-bodied check box is clear, so the two
        // ways of restricting age are never editable together.
        if (ableBodiedCheckBox.isSelected()) {
            setAgeControlsEnabled(false);
        } else {
            setAgeControlsEnabled(true);
        }
        // Index 0 of the cause combo means no cause group is chosen, and only then are the
        // diagnosis code range and its buttons usable. For example, picking the entry at index 2
        // disables both code fields and both pencil buttons.
        if (basicCauseComboBox.getSelectedIndex() == 0) {
            setDiagnosisControlsEnabled(true);
        } else {
            setDiagnosisControlsEnabled(false);
        }
    }

    /**
     * Метод отключающий и включающий компоненты, связанные с кодами диагнозов.
     * @param enable если true то элементы будут включены, иначе выключены.
     */
    private void setDiagnosisControlsEnabled(boolean enable) {
        // The labels are toggled along with the inputs so the whole row shows as greyed out.
        diagnosisBeginField.setEnabled(enable);
        diagnosisEndField.setEnabled(enable);
        diagnosisLabel.setEnabled(enable);
        diagnosisToLabel.setEnabled(enable);
        diagnosisBeginButton.setEnabled(enable);
        diagnosisEndButton.setEnabled(enable);
    }

    /**
     * Метод отключающий и включающий компоненты, связанные с возрастом.
     * @param enable если true то элементы будут включены, иначе выключены.
     */
    private void setAgeControlsEnabled(boolean enable) {
        ageBeginField.setEnabled(enable);
        ageEndField.setEnabled(enable);
        ageBeginLabel.setEnabled(enable);
        ageEndLabel.setEnabled(enable);
    }

    /**
     * Метод завершающий работу диалога и
     * сохраняющий текущие параметры для фильтрации
     * в виде текста в базу данных.
     */
    private void saveFilter() {
        // The form is captured before any database work, so the text reflects what was on screen
        // when OK was pressed.
        String data = FormSerializer.collectValues(this);
        // The filter is kept per user because the current user's id is part of both the lookup and
        // any new row.
        Integer userId = CurrentUser.getInstance().getUser().getId();
        String key = "MORTAL_FILTER";
        Session session = HibernateUtil.openSession();
        Transaction transaction = session.beginTransaction();
        // Looks up the existing row for this key and user. Hibernate's uniqueResult returns null
        // when nothing matches and throws when several rows match. The transaction covers only
        // this read, and the write goes through ReportUtils.saveAnyData below.
        AnyData anyData = (AnyData) session.createQuery("select anyData from AnyData as anyData where anyData.keyValue = '"
                + key + "' and anyData.userId=" + Integer.toString(userId) + " ").uniqueResult();
        transaction.commit();
        // Если фильтр пользователя ещё не сохранялся, создаётся новая запись.
        if (anyData == null) {
            anyData = new AnyData();
            anyData.setKeyValue(key);
            anyData.setUserId(userId);
        }
        // The serialized form replaces any earlier text as a whole, so a saved filter is never
        // merged with a previous one.
        anyData.setValueText(data);
        // dispose comes after the save, so if saving throws, the dialog stays open with the user's
        // input.
        ReportUtils.saveAnyData(anyData);
        dispose();
    }

    /**
     * Метод проверяющий заполнял ли пользователь элементы отбора из списка свидетельств.
     * @return true, если ни один параметр фильтра не задан.
     * Иначе false.
     */
    public static boolean isFilterEmpty() {
        // Reads the same per-user value that saveFilter writes, and an empty string means nothing
        // was saved, so the filter counts as empty.
        CurrentUser currentUser = CurrentUser.getInstance();
        String text = SertificatDao.getUserAnyDataValue("MORTAL_FILTER",
                currentUser.getUser().getId());
        if (!text.isEmpty()) {
            Map<String, String> values = FormSerializer.deserializeMap(text);
            // Any key other than CB_ABLE_BODIED with a non-blank value makes the filter non-empty,
            // including a BASIC_CAUSE or DEATH_PLACE of "0". CB_ABLE_BODIED counts only when it
            // equals "true" ignoring case. For example, a map holding just CB_ABLE_BODIED "false"
            // and SURNAME " " yields true.
            for (String key : values.keySet()) {
                if (!isBlank(values.get(key))) {
                    if (!key.equals("CB_ABLE_BODIED")) {
                        return false;
                    }
                    if (values.get(key).toLowerCase().equals("true")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Метод загружающий параметры по которым
     * отбирать свидетельства из базы.
     * @return параметры для отбора записей или null, если фильтр не сохранён.
     */
    public static Map<String, String> loadFilter() {
        // Returns null rather than an empty map when nothing is stored. describeFilter accepts
        // that null and returns an empty string, so describeFilter(loadFilter()) works for a user
        // with no saved filter.
        CurrentUser currentUser = CurrentUser.getInstance();
        String text = SertificatDao.getUserAnyDataValue("MORTAL_FILTER",
                currentUser.getUser().getId());
        if (!text.isEmpty()) {
            return FormSerializer.deserializeMap(text);
        }
        return null;
    }

    /**
     * Метод проверяющий выставлен ли какой-то параметр фильтра и заполнен ли он.
     * @param text выбранный параметр.
     * @return true, если текст является null или пустой строкой. Иначе false.
     */
    private static boolean isBlank(String text) {
        // Trimming makes a value made only of spaces, such as a single space, count as unset, the
        // same as null or "".
        return (text == null || text.trim().isEmpty());
    }

    /**
     * Метод комбинирующий в текст параметры фильтра.
     * @param filters обобщенный список со всеми параметрами фильтра.
     * @return описание параметров в виде текста.
     */
    public static String describeFilter(Map<String, String> filters) {
        // A null map, which loadFilter returns when no filter is stored, yields an empty string
        // instead of a header with no criteria.
        if (filters == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();

        // Each criterion adds a "label - value; " fragment in a fixed order: number, status,
        // surname, sex, age, issue date, death date, cause or diagnosis, and place of death.
        if (!isBlank(filters.get("NUMBER"))) {
            text.append("номер - '");
            text.append(filters.get("NUMBER")).append("'; ");
        }
        if (!isBlank(filters.get("STATUS"))) {
            text.append("статус - ");
            text.append(filters.get("STATUS")).append("; ");
        }
        if (!isBlank(filters.get("SURNAME"))) {
            text.append("фамилия начинается с - '");
            text.append(filters.get("SURNAME")).append("'; ");
        }
        if (!isBlank(filters.get("SEX"))) {
            text.append("пол - ");
            text.append(filters.get("SEX")).append("; ");
        }
        // This comparison is case-sensitive. Only a blank value or exactly "false" selects the
        // explicit age branch, and any other stored value prints the able-bodied phrase and
        // ignores AGE_BEGIN and AGE_END.
        if (isBlank(filters.get("CB_ABLE_BODIED"))
                || filters.get("CB_ABLE_BODIED").equals("false")) {
            String begin = filters.get("AGE_BEGIN");
            String end = filters.get("AGE_END");
            StringBuilder ageText = new StringBuilder();
            // Handles both bounds, one bound or neither, and with both blank, ageText stays empty
            // and nothing is added. For example, AGE_BEGIN "18" with a blank AGE_END gives
            // "возраст начиная с 18; ".
            if (!isBlank(begin) && !isBlank(end)) {
                ageText.append("возраст с ");
                ageText.append(begin).append(" по ");
                ageText.append(end).append("; ");
            } else if (!isBlank(begin) && isBlank(end)) {
                ageText.append("возраст начиная с ");
                ageText.append(begin).append("; ");
            } else if (isBlank(begin) && !isBlank(end)) {
                ageText.append("возраст заканчивая ");
                ageText.append(end).append("; ");
            }
            text.append(ageText.toString());
        } else {
            text.append("возраст - трудоспособный; ");
        }
        // describeDateRange returns an empty string when both bounds are blank, so an unset date
        // range adds nothing.
        text.append(describeDateRange("дата выдачи", filters.get("DATE_GIVE_BEGIN"),
                filters.get("DATE_GIVE_END")));
        text.append(describeDateRange("дата смерти", filters.get("DATE_DEATH_BEGIN"),
                filters.get("DATE_DEATH_END")));

        // A chosen cause (anything but blank or "0") takes precedence, and the diagnosis code
        // range is then not described at all. This matches the dialog disabling the code fields
        // for any cause other than index 0.
        if (!isBlank(filters.get("BASIC_CAUSE"))
                && !filters.get("BASIC_CAUSE").equals("0")) {
            text.append("причина смерти - '");
            text.append(filters.get("BASIC_CAUSE")).append("'; ");
        } else {
            String begin = filters.get("CODE_BEGIN");
            String end = filters.get("CODE_END");
            StringBuilder codeText = new StringBuilder();
            // When only one code bound is given, either side uses the same "диагноз " prefix, so a
            // lone upper bound reads like a single code.
            if (!isBlank(begin) && !isBlank(end)) {
                codeText.append("диагноз с ");
                codeText.append(begin).append(" по ");
                codeText.append(end).append("; ");
            } else if (!isBlank(begin) && isBlank(end)) {
                codeText.append("диагноз ");
                codeText.append(begin).append("; ");
            } else if (isBlank(begin) && !isBlank(end)) {
                codeText.append("диагноз ");
                codeText.append(end).append("; ");
            }
            text.append(codeText.toString());
        }
        // "0" counts as no place selected, just as it does for BASIC_CAUSE.
        if (!isBlank(filters.get("DEATH_PLACE"))
                && !filters.get("DEATH_PLACE").equals("0")) {
            text.append("место смерти - '");
            text.append(filters.get("DEATH_PLACE")).append("'; ");
        }
        // Trimming drops the trailing space of the last fragment, and then one trailing ";" or ","
        // is cut. For example, NUMBER "123", SEX "мужской", CB_ABLE_BODIED "false" and AGE_BEGIN
        // "18" build "номер - '123'; пол - мужской; возраст начиная с 18; ", which is returned as
        // "<html>Применен фильтр: номер - '123'; пол - мужской; возраст начиная с 18</html>".
        String endText = text.toString().trim();
        // If no criterion produced text (every value blank, "0" where that means unset, and the
        // check box false or blank), an empty string is returned rather than a bare header.
        if (endText.isEmpty()) {
            return "";
        }
        if (endText.endsWith(";") || endText.endsWith(",")) {
            endText = endText.substring(0, endText.length() - 1);
        }
        // Swing renders text that starts with "<html>" as HTML, so a label can show this summary
        // directly.
        return "<html>Применен фильтр: " + endText + "</html>";
    }

    /**
     * Метод комбинирующий в текст границы дат.
     * @param name тип даты например "дата выдачи".
     * @param begin параметр начала.
     * @param end параметр конца.
     * @return сочетание границ фильтра в виде текста.
     */
    private static String describeDateRange(String name, String begin, String end) {
        StringBuilder text = new StringBuilder();
        // Uses the same three-way split as the age text: both bounds give an interval, one bound
        // gives an open-ended phrase, and none gives an empty string. Each date gets a "г."
        // suffix, so begin B and end E produce "<name> в интервале с Bг. по Eг.; ".
        if (!isBlank(begin) && !isBlank(end)) {
            text.append(name).append(" в интервале с ");
            text.append(begin).append("г. по ");
            text.append(end).append("г.; ");
        } else if (!isBlank(begin) && isBlank(end)) {
            text.append(name).append(" начиная с ");
            text.append(begin).append("г.; ");
        } else if (isBlank(begin) && !isBlank(end)) {
            text.append(name).append(" заканчивая ");
            text.append(end).append("г.; ");
        }
        return text.toString();
    }

    private JButton clearButton;
    private JButton diagnosisBeginButton;
    private JButton diagnosisEndButton;
    private JButton deathDateBeginButton;
    private JButton deathDateEndButton;
    private JButton giveDateBeginButton;
    private JButton giveDateEndButton;
    private JButton deathDateIntervalButton;
    private JButton giveDateIntervalButton;
    private JButton okButton;
    private JCheckBox ableBodiedCheckBox;
    /**
     * Raw-typed combo that IcdBlocks.fillComboBox fills in the constructor. Only its selected
     * index is inspected, by refreshFieldStates.
     */
    private JComboBox basicCauseComboBox;
    private JComboBox<String> deathPlaceComboBox;
    private JComboBox<String> sexComboBox;
    private JComboBox<String> statusComboBox;
    private JLabel numberLabel;
    private JLabel giveDateLabel;
    private JLabel sexLabel;
    private JLabel deathDateLabel;
    private JLabel basicCauseLabel;
    private JLabel giveDateToLabel;
    private JLabel titleLabel;
    private JLabel deathDateToLabel;
    private JLabel deathPlaceLabel;
    private JLabel statusLabel;
    private JLabel surnameLabel;
    private JSeparator bottomSeparator;
    private JSeparator buttonSeparator;
    private JSeparator dateSectionSeparator;
    private JSeparator deathSectionSeparator;
    private JSeparator diagnosisSeparator;
    private JSeparator headerSeparator;
    private JSeparator ableBodiedSeparator;
    private JSeparator numberSeparator;
    private JLabel ageBeginLabel;
    private JLabel ageEndLabel;
    private JLabel diagnosisLabel;
    private JLabel diagnosisToLabel;
    private JTextField ageBeginField;
    private JTextField ageEndField;
    /**
     * The two diagnosis bounds. The search dialog reads their text as its starting point and
     * writes the selected code back into them when confirmed.
     */
    private CodeField diagnosisBeginField;
    private CodeField diagnosisEndField;
    /**
     * Date bounds that receive strings through setValue from the interval dialog and through
     * SOptionPane's calendar picker.
     */
    private SDataTextField deathDateBeginField;
    private SDataTextField deathDateEndField;
    private SDataTextField giveDateBeginField;
    private SDataTextField giveDateEndField;
    private JTextField numberField;
    private JTextField surnameField;
}
