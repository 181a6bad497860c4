/*
 * Shows a journal of death certificates as a paged, sortable Swing table, and offers buttons to
 * create, edit, delete, lock, unlock and restore certificates. The rows come from one of three
 * sources: the month and year chosen in the combos, by issue date or by death date, or the current
 * user's saved filter when the filter toggle is on. Combo and button handlers recompute dateRange
 * in updatePeriod, then call reloadTable, which builds an HQL string through SertificatDao and
 * hands it with countRecords() to tablePanel. The shared flags suppressRefresh and showDeleted,
 * and the filter toggle, decide which query runs. Most handlers close the Hibernate session when
 * they finish.
 */
package unnamed;

import jalridor.entities.Sertificat;
import jalridor.entities.forTable.SertificatForTable;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.table.ObjectTableModel;
import ru.medsoftpro.util.table.PanelNavigateTable2;
import ru.medsoftpro.util.table.TableRow;

/**
 * Part of the ManagedPanel contract is reset(), which here only closes the Hibernate session. The
 * table, selection and period state are kept.
 */
public final class DeathCertificateJournal extends JPanel implements ManagedPanel {
    /**
     * Parent window for every dialog this panel opens, and for the role checks done through
     * UserRoles.checkRole.
     */
    private final JFrame frame;

    // Границы периода, определяемые ComboBox-ами месяца и года
    public ToupleTwo<Date, Date> dateRange;
    /**
     * While true, reloadTable returns at once. It is set during construction and while the month
     * arrows change both combos, so the combo listeners that fire during those steps do not query
     * the database with a half-updated period.
     */
    private boolean suppressRefresh = false;

    /**
     * Receives ToupleTwo events whose first element is an integer code and whose second is a
     * Sertificat or null. The codes sent here are 1201 (new), 1202 (edit, with the loaded entity)
     * and 1204 (after a user change).
     */
    private final InterformListener observer;
    /**
     * Mirrors showDeletedCheckBox and is passed to the period-based queries and counts. The
     * filter-based query and count do not take it.
     */
    private boolean showDeleted = false;

    /**
     * The order matters here. Refresh is suppressed until the table model, renderer and listeners
     * exist, and updatePeriod must fill dateRange before the final reloadTable, because
     * reloadTable and the count methods dereference dateRange.first and dateRange.second.
     */
    public DeathCertificateJournal(JFrame parentFrame, InterformListener obs) {
        suppressRefresh = true;
        this.observer = obs;
        this.frame = parentFrame;
        initComponents();

        // The sort mode persists in the "journal" preferences node. When no value is stored, the
        // default true selects issue-date mode. setSelected on a radio button does not fire its
        // ActionListener, so this does not save the preference back.
        if (SertificatUtils.preferences.node("journal").getBoolean("SORT_TYPE", true)) {
            byIssueDateRadio.setSelected(true);
        } else {
            byDeathDateRadio.setSelected(true);
        }

        // Starts on the current month. Calendar.MONTH is zero-based, which matches the
        // January-first order of the month combo's items. The year is selected by its text, so a
        // current year missing from the combo's list leaves the year selection as it was.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        yearCombo.setSelectedItem(Integer.toString(cal.get(Calendar.YEAR)));
        monthCombo.setSelectedIndex(cal.get(Calendar.MONTH));
        // Computes dateRange. The reloadTable call inside updatePeriod is skipped here because
        // suppressRefresh is still true.
        updatePeriod();

        // Nine columns, with the widths given in the same order. The renderer below treats column
        // index 8 (the last one) as the status column.
        tablePanel.createTableModel(
                new String[]{"<html>Дата<br>смерти</html>", "<html>Дата<br>выдачи</html>", "Номер", "ФИО", "<html>Дата<br>рождения</html>", "Адрес", "Диагноз", "Место смерти", "Статус"},
                new Integer[]{65, 65, 75, 120, 65, 200, 70, 100, 70});
        // Single selection keeps getSelectedTableRow and the action buttons working on one
        // certificate at a time.
        tablePanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        SertificatUtils.adjustHeaderHeight(tablePanel.getTable());
        tablePanel.getTable().getTableHeader().setFont(new Font("Tahoma", Font.BOLD, 12));
        tablePanel.getTable().setRowHeight(23);
        tablePanel.useDefaultSorter();
        // Every selection change recomputes which action buttons are enabled.
        tablePanel.getTable().getSelectionModel().addListSelectionListener(new SelectionChangeListener());
        tablePanel.getTable().addMouseListener(new RowDoubleClickListener());
        // One renderer for all Object-typed cells, so every column gets the strike-through,
        // colours and status icons described in CertificateCellRenderer.
        tablePanel.getTable().setDefaultRenderer(Object.class, new CertificateCellRenderer());
        // Passed to the navigating table panel, presumably as the page size for the paged query.
        tablePanel.setNumberOfLines(50);
        // The key "LINK_USER" matches both the name given to userLink in initComponents and the
        // string UserLinkListener compares against.
        userLink.bindNamedListener(new UserLinkListener(), "LINK_USER");
        // From here on, combo, radio and toggle events reload the table normally.
        suppressRefresh = false;

        CurrentUser cu = CurrentUser.getInstance();
        userField.setText(cu.getUser().toString());
        // The first real query. It runs only after the table model and the current user's name are
        // in place.
        reloadTable();
    }


    @Override
    public void reset() {
        HibernateUtil.closeSession();
    }

    /**
     * Recomputes button states before showing the panel, because the selection or the row flags
     * may have changed while it was hidden.
     */
    public void showPanel() {
        updateButtonStates();
        setVisible(true);
    }

    /**
     * Used as a reset step. updateButtonStates enables only what the current selection allows, and
     * with no selection everything stays disabled.
     */
    private void disableActionButtons() {
        editButton.setEnabled(false);
        extendedEditButton.setEnabled(false);
        deleteButton.setEnabled(false);
        lockButton.setEnabled(false);
        unlockButton.setEnabled(false);
        restoreButton.setEnabled(false);
    }

    /**
     * With no selected row, every action button except new stays disabled. With a row selected,
     * edit, extended edit and delete are enabled. Exactly one of lock and unlock is enabled,
     * depending on isNotEdit. Restore is enabled only for a deleted row, and only when the current
     * user has role 500.
     */
    private void updateButtonStates() {
        disableActionButtons();
        if (tablePanel.getSelectedTableRow() != null) {
            final SertificatForTable sertForTable = (SertificatForTable) tablePanel.getSelectedTableRow();
            editButton.setEnabled(true);
            extendedEditButton.setEnabled(true);
            deleteButton.setEnabled(true);
            // A row flagged isNotEdit can only be unlocked, and any other row can only be locked,
            // so the two buttons are never enabled together.
            if (sertForTable.isNotEdit()) {
                unlockButton.setEnabled(true);
            } else {
                lockButton.setEnabled(true);
            }
            if (UserRoles.currentUserHasRole(500)) {
                if (sertForTable.isDeleted()) {
                    restoreButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Builds the first and last day of the selected month as "dd.MM.yyyy"-style strings and stores
     * them as dateRange, then reloads. firstDay and begin are parsed from the same string, and
     * firstDay is only used to ask the calendar how many days the month has.
     */
    private void updatePeriod() {
        String month = Integer.toString(monthCombo.getSelectedIndex() + 1);
        // Pads the one-based month to two digits. For example, combo index 0 gives "1", which
        // becomes "01", while index 10 gives "11", which is left as is.
        if (month.length() == 1) month = "0" + month;
        String year = yearCombo.getSelectedItem().toString();
        Date firstDay = SUtil.getStringDate("01." + month + "." + year);
        Calendar calendarFrom = new GregorianCalendar();
        calendarFrom.setTime(firstDay);
        // getActualMaximum accounts for month length and leap years. For the second month (index
        // 1) it yields 29 in a leap year and 28 otherwise, and that number becomes the day of the
        // end date.
        String lastDayMonth = Integer.toString(calendarFrom.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date begin = SUtil.getStringDate("01." + month + "." + year);
        Date end = SUtil.getStringDate(lastDayMonth + "." + month + "." + year);
        dateRange = new ToupleTwo<>(begin, end);
        reloadTable();
    }

    /**
     * Builds the HQL for the active mode and lets tablePanel fetch the page through a session
     * provider. The total from countRecords lets the navigator know how many rows exist. Filter
     * mode takes precedence over the date mode, and it ignores dateRange and showDeleted.
     */
    public void reloadTable() {
        if (suppressRefresh) return;
        final String hql;
        // The branch order here must match countRecords, or the navigator's total would describe a
        // different query than the rows shown.
        if (filterToggle.isSelected()) {
            hql = SertificatDao.buildSertificatQueryByFilter(MortalFilterDialog.loadFilter());
        } else if (byIssueDateRadio.isSelected()) {
            hql = SertificatDao.buildCreatedTableQuery(dateRange.first, dateRange.second, showDeleted);
        } else {
            hql = SertificatDao.buildDeathTableQuery(dateRange.first, dateRange.second, showDeleted);
        }
        // The session is closed after both the table update and the count label, since both query
        // through HibernateUtil.
        tablePanel.updateNavigateTable(new SertificatUtils.HibernateSessionProvider(), hql, countRecords());
        updateCountLabel();
        HibernateUtil.closeSession();
    }

    /**
     * Shows two numbers. "Всего строк" is the total for the current query, from countRecords. The
     * second comes from a period count: countCreatedInRange in issue-date mode or in filter mode,
     * and countDeathsByPeriod otherwise. Neither period count takes showDeleted.
     */
    public void updateCountLabel() {
        final int countForReport;
        if (byIssueDateRadio.isSelected()) {
            countForReport = SertificatDao.countCreatedInRange(dateRange.first, dateRange.second);
        } else if (filterToggle.isSelected()) {
            countForReport = SertificatDao.countCreatedInRange(dateRange.first, dateRange.second);
        } else {
            countForReport = SertificatDao.countDeathsByPeriod(dateRange.first, dateRange.second);
        }
        // Counts again rather than reusing reloadTable's value, because this method is also called
        // on its own after a delete.
        final int count = countRecords();
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("Всего строк: <b>").append(Integer.toString(count)).append("</b><br/>");
        sb.append("Включено в анализ: <b>").append(Integer.toString(countForReport)).append("</b>");
        sb.append("</html>");
        countLabel.setText(sb.toString());
    }

    /**
     * Returns the row total for whichever query reloadTable would run. The filter is read again
     * through MortalFilterDialog.loadFilter on each call.
     */
    private int countRecords() {
        final int count;
        if (filterToggle.isSelected()) {
            count = SertificatDao.countSertificatsByFilter(MortalFilterDialog.loadFilter());
        } else if (byIssueDateRadio.isSelected()) {
            count = SertificatDao.countCreatedInRangeFiltered(dateRange.first, dateRange.second, showDeleted);
        } else {
            count = SertificatDao.countDeathsInRangeFiltered(dateRange.first, dateRange.second, showDeleted);
        }
        return count;
    }


    /**
     * Swaps an updated row into the model in place, without reloading. The old row is found with
     * indexOf, so this relies on the new row object comparing equal to the one already listed.
     * When no match is found, nothing changes.
     */
    public void replaceRow(TableRow sert) {
        int sel = tablePanel.getTable().getSelectedRow();
        ObjectTableModel model = tablePanel.getTable().getObjectTableModel();
        // indexOf returns -1 when absent, so the range check below also guards against that case.
        int index = model.getList().indexOf(sert);
        if (index >= 0 && index < model.getList().size()) {
            model.getList().set(index, sert);
            model.updateTable();
            // The selection is restored by its view index, captured before the model update, so
            // the same visual row stays selected after updateTable.
            if (sel != -1) tablePanel.setSelectedRow(sel);
        }
    }

    /**
     * Stores true for issue-date mode and false for death-date mode. The constructor reads the
     * same key on the next start.
     */
    private void saveSortPreference() {
        Preferences p = SertificatUtils.preferences.node("journal");
        p.putBoolean("SORT_TYPE", byIssueDateRadio.isSelected());
    }

    /**
     * Runs when the user link is clicked. It opens a login dialog and, only if authorization
     * succeeds, makes the chosen user current and saves it. It then refreshes everything that
     * depends on the user: the name field, the observer, the button states, the filter mode and
     * the rows.
     */
    final class UserLinkListener implements InterformListener {
        public void action(Object param) {
            String link = param.toString();
            if (link.equals("LINK_USER")) {
                CurrentUser cu = CurrentUser.getInstance();
                LoginDialog loginDialog = new LoginDialog(frame, cu.getUser());
                loginDialog.setVisible(true);
                if (loginDialog.authorized) {
                    cu = CurrentUser.getInstance();
                    cu.setUser(loginDialog.selectedUser);
                    CurrentUser.saveCurrent();
                    userField.setText(cu.getUser().toString());
                    // Tells the owner that the user changed. No certificate is attached.
                    observer.action(new ToupleTwo<Integer, Sertificat>(1204, null));
                    updateButtonStates();
                    // Filter mode and its text follow the new user's saved filter.
                    if (filterToggle.isSelected() && MortalFilterDialog.isFilterEmpty()) {
                        filterToggle.setSelected(false);
                        filterPanel.setVisible(true);
                        messageLabel.setVisible(false);
                        showDeletedCheckBox.setVisible(true);
                    } else if (filterToggle.isSelected()) {
                        messageLabel.setText(MortalFilterDialog.describeFilter(MortalFilterDialog.loadFilter()));
                    }
                    reloadTable();
                }
                // Runs whether or not the login succeeded, so a cancelled dialog also leaves the
                // session closed.
                HibernateUtil.closeSession();
            }
        }
    }

    /**
     * Button availability depends only on the selected row, so each selection event recomputes it.
     */
    final class SelectionChangeListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent evt) {
            updateButtonStates();
        }
    }

    /**
     * A double click opens the selected certificate in MedicalDeathCertificateDialog, with the
     * entity freshly loaded by id rather than the table row's copy. A click with no selected row
     * does nothing.
     */
    final class RowDoubleClickListener extends MouseAdapter {
        public void mouseClicked(MouseEvent evt) {
            if (evt.getClickCount() == 2) {
                final TableRow sertForTable = tablePanel.getSelectedTableRow();
                if (sertForTable != null) {
                    final Sertificat s = SertificatDao.loadEntity(new Sertificat(), sertForTable.getId());
                    new MedicalDeathCertificateDialog(frame).fillForm(s);
                }
            }
        }
    }

    /**
     * Builds a fresh JLabel for each cell, or a StatusIconPanel for the status column. The row's
     * flags are read from the model's SertificatForTable, not from the cell value, so every cell
     * of a deleted or locked row is styled alike.
     */
    final class CertificateCellRenderer implements TableCellRenderer {
        /**
         * The default locale's date format is used for every Date cell value.
         */
        private DateFormat dateFormat = DateFormat.getDateInstance();
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean selected, boolean focused, int row, int col) {
            final Component comp;
            JLabel lb = new JLabel();
            lb.setFont(new Font("Tahoma", Font.PLAIN, 12));
            lb.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            int rowNum;
            // The view row index must be converted to the model index when a sorter is installed.
            // Without the conversion, a sorted table would style a row using another certificate's
            // flags.
            final RowSorter sorter = table.getRowSorter();
            if (sorter != null) {
                rowNum = sorter.convertRowIndexToModel(row);
            } else {
                rowNum = row;
            }
            final ObjectTableModel tableModel = (ObjectTableModel) table.getModel();
            SertificatForTable sert = (SertificatForTable) tableModel.getList().get(rowNum);
            // Deleted rows show their text struck through in HTML. A null value renders as an
            // empty label in both branches.
            if (sert.isDeleted()) {
                if (obj == null) {
                    lb.setText("");
                } else {
                    if (obj instanceof java.util.Date) {
                        lb.setText("<html><strike>" + dateFormat.format(obj) + "</strike></html>");
                    } else {
                        lb.setText("<html><strike>" + obj.toString() + "</strike></html>");
                    }
                }
            } else {
                if (obj == null) {
                    lb.setText("");
                } else {
                    if (obj instanceof java.util.Date) {
                        // Rows that are not deleted get one leading space before the text, and
                        // deleted rows do not.
                        lb.setText(" " + dateFormat.format(obj));
                    } else {
                        lb.setText(" " + obj.toString());
                    }
                }
            }
            // The status column ignores obj and shows up to three icons with a combined HTML
            // tooltip. For example, status 200 with notAnalysis false sets diagramm_22 and
            // fill_not_print, plus noedit if the row is locked.
            if (col == 8) {
                StatusIconPanel iconPanel = new StatusIconPanel();
                Integer status = sert.getStatus();
                boolean notEdit = sert.isNotEdit();
                boolean notAnalysis = sert.isNotAnalysis();
                StringBuilder sb = new StringBuilder();
                sb.append("<html>");
                // getStatus returns an Integer that is unboxed for these comparisons, so a row
                // reaching this column needs a non-null status. A status other than 300, 200 or
                // 100 leaves the first two icon labels empty.
                if (status == 300) {
                    if (notAnalysis) {
                        iconPanel.firstLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/diagramm_lock_22.png")));
                        sb.append("Недостаточно заполнено для анализа смертности<br/>");
                        sb.append("Не включено в анализ смертности<br/>");
                    } else {
                        iconPanel.firstLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/diagramm_lock_22.png")));
                        sb.append("Недостаточно заполнено для анализа смертности<br/>");
                    }
                    iconPanel.secondLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/fill_not_print.png")));
                    sb.append("Недостаточно заполнено для распечатывания<br/>");
                } else if (status == 200) {
                    if (notAnalysis) {
                        iconPanel.firstLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/diagramm_lock_22.png")));
                        sb.append("Не включено в анализ смертности<br/>");
                    } else {
                        iconPanel.firstLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/diagramm_22.png")));
                        sb.append("Включено в анализ смертности<br/>");
                    }
                    iconPanel.secondLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/fill_not_print.png")));
                    sb.append("Недостаточно заполнено для распечатывания<br/>");
                } else if (status == 100) {
                    if (notAnalysis) {
                        iconPanel.firstLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/diagramm_lock_22.png")));
                        sb.append("Не включено в анализ смертности<br/>");
                    } else {
                        iconPanel.firstLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/diagramm_22.png")));
                        sb.append("Включено в анализ смертности<br/>");
                    }
                    iconPanel.secondLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/fill_print.png")));
                    sb.append("Заполнено для распечатывания<br/>");
                }
                // The third icon and its tooltip line depend only on the notEdit flag, whatever
                // the status.
                if (notEdit) {
                    iconPanel.thirdLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/noedit.png")));
                    sb.append("Заблокировано<br/>");
                }
                sb.append("</html>");
                iconPanel.setToolTipText(sb.toString());
                // The selection colouring is applied after the locked colouring, so for a selected
                // row its call always comes last.
                if (sert.isNotEdit()) RowColors.applyToPanel(iconPanel, 100);
                if (selected) RowColors.applyToPanel(iconPanel, 105);
                comp = iconPanel;
            } else {
                // For ordinary cells, locked rows take colour code 100. Otherwise, rows with
                // status 300 take 102. The selected-row code 105 is applied last.
                if (sert.isNotEdit()) {
                    RowColors.applyToLabel(lb, 100);
                } else if (sert.getStatus() == 300) {
                    RowColors.applyToLabel(lb, 102);
                }
                if (selected) RowColors.applyToLabel(lb, 105);
                comp = lb;
            }
            return comp;
        }
    }

    /**
     * GUI builder code. It creates every control, places it on an AbsoluteLayout at fixed
     * coordinates, and attaches the handlers. The constructor must call it before touching any of
     * these fields.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        sortGroup = new javax.swing.ButtonGroup();
        filterSettingsButton = new javax.swing.JButton();
        filterToggle = new javax.swing.JToggleButton();
        filterPanel = new javax.swing.JPanel();
        monthCombo = new javax.swing.JComboBox();
        yearCombo = new javax.swing.JComboBox();
        prevMonthButton = new javax.swing.JButton();
        nextMonthButton = new javax.swing.JButton();
        byDeathDateRadio = new javax.swing.JRadioButton();
        byIssueDateRadio = new javax.swing.JRadioButton();
        titleLabel = new javax.swing.JLabel();
        messageLabel = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        newButton = new javax.swing.JButton();
        userField = new javax.swing.JTextField();
        userLink = new LinkLabel();
        lockButton = new javax.swing.JButton();
        unlockButton = new javax.swing.JButton();
        countLabel = new javax.swing.JLabel();
        restoreButton = new javax.swing.JButton();
        showDeletedCheckBox = new javax.swing.JCheckBox();
        tablePanel = new PanelNavigateTable2();
        extendedEditButton = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(1005, 680));
        // AbsoluteLayout positions each child at the x, y, width and height given in its
        // AbsoluteConstraints. A width or height of -1 means the preferred size.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        filterSettingsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/filter_edi.png"))); // NOI18N
        filterSettingsButton.setToolTipText("Настройка фильтра");
        // Opens the filter editor, prefilled from the current user's stored "MORTAL_FILTER" string
        // when that string is non-empty. After the dialog closes, an empty filter switches filter
        // mode off and reloads the table. Otherwise, while filter mode is on, the description is
        // refreshed and the table reloads.
        filterSettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                final MortalFilterDialog mortalFilter = new MortalFilterDialog(frame);
                String filter = SertificatDao.getUserAnyDataValue("MORTAL_FILTER", CurrentUser.getInstance().getUser().getId());
                // getUserAnyDataValue must not return null here, because isEmpty is called on the
                // result directly.
                if (!filter.isEmpty()) FormSerializer.restoreValues(mortalFilter, filter);
                mortalFilter.refreshFieldStates();
                mortalFilter.setVisible(true);
                // If the filter is empty, the toggle is cleared first, so the next block is
                // skipped and the table reloads only once.
                if (MortalFilterDialog.isFilterEmpty()) {
                    filterToggle.setSelected(false);
                    filterPanel.setVisible(true);
                    messageLabel.setVisible(false);
                    showDeletedCheckBox.setVisible(true);
                    reloadTable();
                }
                if (filterToggle.isSelected()) {
                    final String smsg = MortalFilterDialog.describeFilter(MortalFilterDialog.loadFilter());
                    messageLabel.setText(smsg);
                    reloadTable();
                }
                HibernateUtil.closeSession();
            }
        });
        add(filterSettingsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 90, 50, 40));

        filterToggle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/filter.png"))); // NOI18N
        filterToggle.setToolTipText("Применить фильтр");
        // Switching filter mode on hides the period controls and the show-deleted box and shows
        // the filter description. Switching it off does the reverse. Either way the table reloads
        // with the matching query.
        filterToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (filterToggle.isSelected()) {
                    // An empty filter cannot be applied. The toggle is reset and nothing reloads.
                    if (MortalFilterDialog.isFilterEmpty()) {
                        filterToggle.setSelected(false);
                        return;
                    }
                    filterPanel.setVisible(false);
                    showDeletedCheckBox.setVisible(false);
                    messageLabel.setVisible(true);
                    final String smsg = MortalFilterDialog.describeFilter(MortalFilterDialog.loadFilter());
                    messageLabel.setText(smsg);
                } else {
                    filterPanel.setVisible(true);
                    messageLabel.setVisible(false);
                    showDeletedCheckBox.setVisible(true);
                }
                reloadTable();
            }
        });
        add(filterToggle, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 90, 50, 40));

        filterPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        monthCombo.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        monthCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"}));
        monthCombo.setName("CMB_MONTH"); // NOI18N
        // updatePeriod recomputes dateRange before the query runs, so the reload sees the newly
        // chosen month.
        monthCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updatePeriod();
                reloadTable();
            }
        });
        filterPanel.add(monthCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(61, 11, 100, -1));

        yearCombo.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        yearCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"2014", "2015", "2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023", "2024", "2025", "2026", "2027"}));
        yearCombo.setName("CMB_YEAR"); // NOI18N
        yearCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updatePeriod();
                reloadTable();
            }
        });
        filterPanel.add(yearCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(162, 11, 60, -1));

        prevMonthButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/left-arrow.png"))); // NOI18N
        prevMonthButton.setToolTipText("Предыдущий месяц");
        prevMonthButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Refresh stays suppressed while both combos change, because each setSelectedIndex
                // fires that combo's listener. The single updatePeriod after re-enabling then does
                // the real reload.
                suppressRefresh = true;
                int m = monthCombo.getSelectedIndex();
                int y = yearCombo.getSelectedIndex();
                // Stepping back from January moves to December of the previous list year. For
                // example, month index 0 at year index 3 becomes month 11 at year index 2. At the
                // first year the month stays at index 0.
                if (m > 0) {
                    m--;
                } else {
                    if (y > 0) {
                        y--;
                        m = 11;
                    }
                    yearCombo.setSelectedIndex(y);
                }
                monthCombo.setSelectedIndex(m);
                suppressRefresh = false;
                updatePeriod();
            }
        });
        filterPanel.add(prevMonthButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 50, 24));

        nextMonthButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/right-arrow.png"))); // NOI18N
        nextMonthButton.setToolTipText("Следующий месяц");
        nextMonthButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // This mirrors the previous-month handler. Both combos change with refresh
                // suppressed, followed by one updatePeriod at the end.
                suppressRefresh = true;
                int m = monthCombo.getSelectedIndex();
                int y = yearCombo.getSelectedIndex();
                if (m < 11) {
                    m++;
                } else {
                    // Past December it wraps to January of the next year in the list. On the last
                    // listed year the month stays at index 11.
                    if (y < yearCombo.getModel().getSize() - 1) {
                        y++;
                        m = 0;
                    }
                    yearCombo.setSelectedIndex(y);
                }
                monthCombo.setSelectedIndex(m);
                suppressRefresh = false;
                updatePeriod();
            }
        });
        filterPanel.add(nextMonthButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(223, 10, 50, 24));

        byDeathDateRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        byDeathDateRadio.setText("по дате смерти");
        // Both radio handlers reload first and then persist the chosen mode. Because the radios
        // share sortGroup, isSelected on byIssueDateRadio is enough to record the mode.
        byDeathDateRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reloadTable();
                saveSortPreference();
            }
        });
        filterPanel.add(byDeathDateRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 10, -1, -1));

        byIssueDateRadio.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        byIssueDateRadio.setText("по дате выдачи");
        byIssueDateRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reloadTable();
                saveSortPreference();
            }
        });
        filterPanel.add(byIssueDateRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 10, -1, -1));

        add(filterPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 560, 50));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        titleLabel.setText("Журнал свидетельств о смерти");
        add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 280, -1));

        messageLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        messageLabel.setForeground(new java.awt.Color(153, 0, 0));
        messageLabel.setText("jLabel1");
        messageLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 860, 50));

        deleteButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/delete.png"))); // NOI18N
        deleteButton.setToolTipText("Удалить свидетельство");
        deleteButton.setMinimumSize(new java.awt.Dimension(150, 35));
        deleteButton.setName("BTN_DELETE"); // NOI18N
        deleteButton.setPreferredSize(new java.awt.Dimension(160, 35));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Needs role 300, a selected row, and a row that is not locked. The user must also
                // confirm, and the deletion proceeds only when msgbox returns 1.
                if (!UserRoles.checkRole(frame, 300)) {
                    return;
                }
                final SertificatForTable sertForTable = (SertificatForTable) tablePanel.getSelectedTableRow();
                if (sertForTable == null) {
                    return;
                }
                if (sertForTable.isNotEdit()) {
                    SUtil.Msgbox(frame, "Свидетельство заблокировано!");
                    return;
                }
                String[] opts = new String[]{"ОК", "Отмена"};
                int res = SOptionPane.msgbox(frame, "Свидетельство будет удалено. Продолжать?", "Внимание", 4, opts);
                if (res == 1) {
                    // The row leaves the table, and the count label is updated once the entity is
                    // marked deleted and saved. The record is only flagged through setDeleted.
                    ObjectTableModel tableModel = tablePanel.getTable().getObjectTableModel();
                    // The row is removed from the model immediately and the table is not reloaded,
                    // so it stays hidden even when showDeleted is on, until the next reload.
                    tableModel.getList().remove(sertForTable);
                    tableModel.updateTable();
                    // The entity is loaded by id, flagged deleted and saved, so the record itself
                    // stays in the database.
                    final Sertificat sertificat = SertificatDao.loadEntity(new Sertificat(), sertForTable.getId());
                    sertificat.setDeleted(true);
                    SertificatDao.saveSertificat(sertificat);
                    // For a certificate of type 2 or 3 with a parent, the parent's outReport flag
                    // and its insteadSertificatId link are cleared. The restore handler sets them
                    // back, so the two must stay symmetric.
                    if (sertificat.getSertificatType() != null
                            && (sertificat.getSertificatType() == 2 || sertificat.getSertificatType() == 3)
                            && sertificat.getParentSertificatId() != null) {
                        // Снимаем с родительского свидетельства отметку о замене
                        final Sertificat parentSertificat = SertificatDao.loadEntity(new Sertificat(), sertificat.getParentSertificatId());
                        if (parentSertificat != null) {
                            parentSertificat.setOutReport(false);
                            parentSertificat.setInsteadSertificatId(null);
                            SertificatDao.saveSertificat(parentSertificat);
                        }
                    }
                    // The counts are refreshed because the deleted row may no longer be counted.
                    updateCountLabel();
                    HibernateUtil.closeSession();
                }
            }
        });
        add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 90, 50, 40));

        editButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/edit.png"))); // NOI18N
        editButton.setToolTipText("Редактировать свидетельство");
        editButton.setMinimumSize(new java.awt.Dimension(150, 35));
        editButton.setName("BTN_OPEN"); // NOI18N
        editButton.setPreferredSize(new java.awt.Dimension(160, 35));
        // Needs role 300, a selection and an unlocked row. It then passes the freshly loaded
        // entity to the observer under code 1202 and does not open a dialog itself.
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (!UserRoles.checkRole(frame, 300)) {
                    return;
                }
                final SertificatForTable sertForTable = (SertificatForTable) tablePanel.getSelectedTableRow();
                if (sertForTable == null) {
                    return;
                }
                if (sertForTable.isNotEdit()) {
                    SUtil.Msgbox(frame, "Свидетельство заблокировано!");
                    return;
                }
                final Sertificat sertificat = SertificatDao.loadEntity(new Sertificat(), sertForTable.getId());
                observer.action(new ToupleTwo<Integer, Sertificat>(1202, sertificat));
            }
        });
        add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 90, 50, 40));

        newButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/add.png"))); // NOI18N
        newButton.setToolTipText("Новое свидетельство");
        newButton.setMinimumSize(new java.awt.Dimension(150, 35));
        newButton.setName("BTN_NEW"); // NOI18N
        newButton.setPreferredSize(new java.awt.Dimension(160, 35));
        // Needs role 300. The observer receives code 1201 with no certificate and handles the
        // creation itself.
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (!UserRoles.checkRole(frame, 300)) {
                    return;
                }
                observer.action(new ToupleTwo<Integer, Sertificat>(1201, null));
            }
        });
        add(newButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 90, 50, 40));

        // Read-only. The field is changed only by the constructor and the user link listener, both
        // from CurrentUser.
        userField.setEditable(false);
        userField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        add(userField, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 0, 250, -1));

        userLink.setText("Пользователь");
        userLink.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        userLink.setName("LINK_USER"); // NOI18N
        add(userLink, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 0, 100, 20));

        lockButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/lock.png"))); // NOI18N
        lockButton.setToolTipText("Заблокировать");
        // Needs role 700 and confirmation. It records the current user's id and the current time
        // as the assurance data, sets assured to true and saves. The row is then rebuilt from the
        // saved entity so that the table shows the new values.
        lockButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (!UserRoles.checkRole(frame, 700)) {
                    return;
                }
                final SertificatForTable sertForTable = (SertificatForTable) tablePanel.getSelectedTableRow();
                if (sertForTable == null) {
                    return;
                }
                String[] opts = new String[]{"Да", "Отмена"};
                int res = SOptionPane.msgbox(frame, "Свидетельство будет заблокировано. Продолжать?", "Внимание", 5, opts);
                if (res == 1) {
                    final Sertificat sertificat = SertificatDao.loadEntity(new Sertificat(), sertForTable.getId());
                    sertificat.setAssuredDoctorId(CurrentUser.getInstance().getUser().getId());
                    sertificat.setAssuredDate(new Date());
                    sertificat.setAssured(true);
                    SertificatDao.saveSertificat(sertificat);
                    // A new SertificatForTable is built from the saved entity and swapped in
                    // through replaceRow, which finds the old row by equality.
                    SertificatForTable nextSert = new SertificatForTable(sertificat);
                    replaceRow(nextSert);
                    HibernateUtil.closeSession();
                }
            }
        });
        add(lockButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 90, 50, 40));

        unlockButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/unlock.png"))); // NOI18N
        unlockButton.setToolTipText("Разблокировать");
        // Needs role 700. No confirmation is asked. It clears the assurance flag, doctor and date
        // only when assured is Boolean TRUE, and a null value counts as not assured. The session
        // is closed in both cases.
        unlockButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (!UserRoles.checkRole(frame, 700)) {
                    return;
                }
                TableRow tr = tablePanel.getSelectedTableRow();
                if (tr == null) {
                    return;
                }
                final Sertificat sertificat = SertificatDao.loadEntity(new Sertificat(), tr.getId());
                if (sertificat.getAssured() != null && sertificat.getAssured()) {
                    sertificat.setAssured(false);
                    sertificat.setAssuredDoctorId(null);
                    sertificat.setAssuredDate(null);
                    SertificatDao.saveSertificat(sertificat);
                    SertificatForTable nextSert = new SertificatForTable(sertificat);
                    replaceRow(nextSert);
                }
                HibernateUtil.closeSession();
            }
        });
        add(unlockButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 90, 50, 40));

        countLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        countLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        countLabel.setText("0");
        countLabel.setToolTipText("");
        countLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        add(countLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(790, 88, 200, 40));

        restoreButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/restore.png"))); // NOI18N
        restoreButton.setToolTipText("Восстановить");
        restoreButton.setMinimumSize(new java.awt.Dimension(45, 41));
        restoreButton.setPreferredSize(new java.awt.Dimension(45, 41));
        // This handler checks the selection before the role, while the delete and edit handlers
        // check the role first. It needs role 500 and confirmation. It clears the deleted flag,
        // saves, and updates the row in place through changeRowInTable.
        restoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TableRow selRow = tablePanel.getSelectedTableRow();
                if (selRow == null) {
                    return;
                }
                if (!UserRoles.checkRole(frame, 500)) {
                    return;
                }
                String[] opts = new String[]{"ОК", "Отмена"};
                int res = SOptionPane.msgbox(frame, "Свидетельство будет восстановлено из удаленных. Продолжать?", "Внимание", 4, opts);
                if (res == 1) {
                    TableRow nextSert;
                    // The entity comes from findSertificatById, not loadEntity. The id is read
                    // from the current selection, which is the same row checked above.
                    final Sertificat sertificat = SertificatDao.findSertificatById(tablePanel.getSelectedTableRow().getId());
                    sertificat.setDeleted(false);
                    SertificatDao.saveSertificat(sertificat);
                    nextSert = new SertificatForTable(sertificat);
                    tablePanel.changeRowInTable(nextSert);
                    // This mirrors the delete handler. For type 2 or 3 with a parent, the parent
                    // is again marked outReport and linked to this certificate's id.
                    if (sertificat.getSertificatType() != null
                            && (sertificat.getSertificatType() == 2 || sertificat.getSertificatType() == 3)
                            && sertificat.getParentSertificatId() != null) {
                        // Родительское свидетельство снова отмечается как замененное этим
                        final Sertificat parentSertificat = SertificatDao.loadEntity(new Sertificat(), sertificat.getParentSertificatId());
                        if (parentSertificat != null) {
                            parentSertificat.setOutReport(true);
                            parentSertificat.setInsteadSertificatId(sertificat.getId());
                            SertificatDao.saveSertificat(parentSertificat);
                        }
                    }
                    HibernateUtil.closeSession();
                }
            }
        });
        add(restoreButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 90, 50, 40));

        showDeletedCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        showDeletedCheckBox.setText("Показывать удаленных пациентов");
        // Keeps the showDeleted field in step with the check box before reloading. This affects
        // only the period-based query and count.
        showDeletedCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showDeleted = showDeletedCheckBox.isSelected();
                reloadTable();
            }
        });
        add(showDeletedCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 40, -1, -1));
        add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 130, 1000, 545));

        extendedEditButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        extendedEditButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/extendedEdit.png"))); // NOI18N
        extendedEditButton.setToolTipText("Расширенное редактирование");
        extendedEditButton.setMinimumSize(new java.awt.Dimension(150, 35));
        extendedEditButton.setName("BTN_OPEN"); // NOI18N
        extendedEditButton.setPreferredSize(new java.awt.Dimension(160, 35));
        extendedEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Needs role 600 and a selection. It loads the certificate and fills the dialog's
                // public fields directly. A diagnosis code and its text are merged for each of the
                // four cause fields. A null outReport counts as included.
                if (!UserRoles.checkRole(frame, 600)) {
                    return;
                }
                TableRow tr = tablePanel.getSelectedTableRow();
                if (tr == null) {
                    return;
                }
                final Sertificat sertificat = SertificatDao.findSertificatById(tablePanel.getSelectedTableRow().getId());
                final ExtendedCertificateDialog d = new ExtendedCertificateDialog(frame);
                d.certificate = sertificat;
                d.diagnosisField.setText(d.certificate.getDiagnosisFinal());
                d.causeAField.setText(d.combineDiagnosis(d.certificate.getDiagnosis1(), d.certificate.getDiagnosisString1()));
                d.causeBField.setText(d.combineDiagnosis(d.certificate.getDiagnosis2(), d.certificate.getDiagnosisString2()));
                d.causeCField.setText(d.combineDiagnosis(d.certificate.getDiagnosis3(), d.certificate.getDiagnosisString3()));
                d.causeDField.setText(d.combineDiagnosis(d.certificate.getDiagnosis4(), d.certificate.getDiagnosisString4()));
                if (d.certificate.getOutReport() != null && d.certificate.getOutReport()) {
                    d.excludedRadio.setSelected(true);
                    d.causeOutReportArea.setText(d.certificate.getCauseOutReport());
                } else {
                    d.includedRadio.setSelected(true);
                }
                // With a replacement certificate, the link text has its series and number appended
                // when that certificate loads. If it does not load, only the prefix is shown.
                // Without a replacement, both link buttons are hidden.
                if (d.certificate.getInsteadSertificatId() != null) {
                    Sertificat instSertificat = SertificatDao.loadEntity(new Sertificat(), d.certificate.getInsteadSertificatId());
                    String str = "Взамен выдано свидетельство ";
                    if (instSertificat != null) {
                        str = str + instSertificat.getDocSeries() + " №" + instSertificat.getDocNumber();
                    }
                    d.hyperlinkButton.setText(str);
                    d.hyperlinkButton.setVisible(true);
                } else {
                    d.hyperlinkButton.setVisible(false);
                    d.deleteLinkButton.setVisible(false);
                }
                d.updateSummary();
                d.refreshCauseOutReport();
                d.setVisible(true);
                // d.saved is read right after setVisible returns. Only when it is true is the row
                // rebuilt from the same sertificat object that the dialog was given.
                if (d.saved) {
                    SertificatForTable nextSert = new SertificatForTable(sertificat);
                    tablePanel.changeRowInTable(nextSert);
                }
                HibernateUtil.closeSession();
            }
        });
        add(extendedEditButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 90, 50, 40));

        // Grouping the two radios makes them mutually exclusive. That is why
        // byIssueDateRadio.isSelected() alone decides the date mode throughout this class.
        sortGroup.add(byDeathDateRadio);
        sortGroup.add(byIssueDateRadio);

    } // </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton byDeathDateRadio;
    public javax.swing.JRadioButton byIssueDateRadio;
    private javax.swing.JLabel countLabel;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton extendedEditButton;
    public javax.swing.JToggleButton filterToggle;
    private javax.swing.JButton filterSettingsButton;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JButton lockButton;
    public javax.swing.JComboBox monthCombo;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton newButton;
    public javax.swing.JComboBox yearCombo;
    private javax.swing.JButton nextMonthButton;
    private javax.swing.JButton prevMonthButton;
    private javax.swing.JButton restoreButton;
    public ru.medsoftpro.util.table.PanelNavigateTable2 tablePanel;
    private javax.swing.ButtonGroup sortGroup;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JButton unlockButton;
    private LinkLabel userLink;
    private javax.swing.JTextField userField;
    private javax.swing.JCheckBox showDeletedCheckBox;
    // End of variables declaration//GEN-END:variables

}
