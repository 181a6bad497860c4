/*
 * Modal picker that lists employees for a status code, filters them by surname prefix and returns
 * the chosen User in selectedUser. The same window adds, edits and soft-deletes employees through
 * UserEditDialog and SertificatDao, keeping the table in step with each change. showForStatus
 * loads rows and blocks until the dialog closes; the table's selection listener re-runs
 * refreshButtons so the buttons match the selected row and the current user's role.
 */
package unnamed;

import jalridor.entities.User;
import jalridor.entities.forTable.UserForDialogChoise;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

public final class UserSelectionDialog extends javax.swing.JDialog {

    /**
     * Full list loaded by the last showForStatus; applyFilter always rebuilds the table from this
     * list, not from what is currently shown.
     */
    private List<TableRow> rows;    
    /**
     * Passed to UserEditDialog on add and edit so that dialog offers staff types matching the
     * listed ones.
     */
    private int status = 0;
    /**
     * Stays null unless Готово is pressed with a row selected, and is reset on each showForStatus.
     */
    User selectedUser = null;
    
    /** Creates new form UserSelectionDialog */
    public UserSelectionDialog(java.awt.Window parent) {
        super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();        
        setLocationRelativeTo(parent);
        // Two columns, surname with initials and post, 260 and 170 pixels wide.
        tablePanel.createTableModel(new String[]{"Фамилия И.О.", "Должность"}, new Integer[]{260, 170});
        tablePanel.useDefaultSorter();
        tablePanel.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());
        // Single selection, so getSelectedTableRow refers to one row for every button.
        tablePanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // No row is selected yet, so edit, delete and OK start disabled.
        refreshButtons();        
    }
    
    /**
     * Staff codes per status match UserEditDialog.configureForStatus: 100 lists types 200, 300 and
     * 400; 110 lists 200; 120 lists 300 and 400; 130 lists head doctors; 140 lists checking
     * doctors.
     */
    public void showForStatus(int status) {
        this.status = status;
        selectedUser = null;
        switch (status) {
            case 100:
                rows = SertificatDao.listUsersByStaffTypes(new int[]{200, 300, 400});
            break;
            case 110:
                rows = SertificatDao.listUsersByStaffTypes(new int[]{200});
            break;
            case 120:
                rows = SertificatDao.listUsersByStaffTypes(new int[]{300, 400});
            break;
            case 130:
                rows = SertificatDao.listHeadDoctors();
            break;
            case 140:
                rows = SertificatDao.listCheckingDoctors();
            break;
            default:
            break;
        }
        
        // An empty filter shows every loaded row.
        applyFilter("");
        // Document-modal, so this returns only after the dialog is disposed, when selectedUser can
        // be read.
        setVisible(true);
    }
            
    /**
     * Case-insensitive prefix match on surname; for example "ив" keeps "Иванов". Blankness is
     * tested on trimmed text, but the match uses the text as typed, so a leading space matches
     * nothing.
     */
    private void applyFilter(String txt) {
        List<TableRow> nList = new ArrayList<TableRow>();
        for (TableRow tableRow : rows) {
            if (!txt.trim().isEmpty()) {
                // Rows are cast to UserForDialogChoise to reach the surname.
                UserForDialogChoise nUser = (UserForDialogChoise) tableRow;
                if (nUser.getSurname().toLowerCase().startsWith(txt.toLowerCase()))
                    nList.add(nUser);
            } else {
                nList.add(tableRow);
            }            
        }
        tablePanel.updateTable(nList);
    }
    
    private void disableButtons() {
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        okButton.setEnabled(false);
    }
    
    /**
     * Disables all three first, then re-enables. OK needs only a selected row, while edit and
     * delete also need role 200 on the current user or a row marked simple-edit.
     */
    private void refreshButtons() {
        CurrentUser current = CurrentUser.getInstance();
        disableButtons();        
        if (tablePanel.getSelectedTableRow() != null) {
            UserForDialogChoise nUser = (UserForDialogChoise) tablePanel.getSelectedTableRow();
            if (UserRoles.hasRole(current.getUser(), 200) || nUser.isSimpleEdit()) { 
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }
            okButton.setEnabled(true);
        } 
    }

    /* Listeners */
        
    /**    
     * Слушатель смены выделенной строки таблицы
     */    
    final class SelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            refreshButtons();
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        tablePanel = new ru.medsoftpro.util.table.PanelWithTable();
        titleLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        searchButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        searchLabel = new javax.swing.JLabel();
        addButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(595, 505));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 640, 360));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Выбор сотрудника");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 550, 20));

        searchField.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A text field fires this on Enter, so Enter and the search button filter the same
                // way.
                UserSelectionDialog.this.applyFilter(searchField.getText());

            }
        });

        getContentPane().add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 30, 240, -1));

        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/small_binoculars.png")));
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UserSelectionDialog.this.applyFilter(searchField.getText());

            }
        });

        getContentPane().add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 30, 36, 23));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("Готово");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UserSelectionDialog dialog = UserSelectionDialog.this;
                // With no selected row the dialog just closes and selectedUser stays null.
                if (dialog.tablePanel.getSelectedTableRow() != null) {
                    Integer id = dialog.tablePanel.getSelectedTableRow().getId();
                    Session session = HibernateUtil.openSession();
                    Transaction trx = session.beginTransaction();
                    // Loads the full User by the row's id; the table row holds only the list's
                    // display data.
                    User user = (User) session.createQuery("select user from User as user where user.id = " + Integer.toString(id) + " ").uniqueResult();
                    trx.commit();
                    dialog.selectedUser = user;
                }
                dialog.dispose();

            }
        });

        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 430, 300, -1));

        searchLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        searchLabel.setText("Поиск");
        getContentPane().add(searchLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 30, 40, 20));

        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/add_22.png")));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UserEditDialog userEdit = new UserEditDialog(UserSelectionDialog.this);
                // Passing null makes the edit dialog start a new User; nothing is saved unless it
                // was confirmed.
                userEdit.showForUser(null, UserSelectionDialog.this.status);
                if(userEdit.confirmed) {
                    User newUser = userEdit.editedUser;
                    SertificatDao.saveEntity(newUser);
                    // The new row is added to the table and selected without reloading the list.
                    UserSelectionDialog.this.tablePanel.insertToTableAndSelectNewRec(new UserForDialogChoise(newUser));
                }

            }
        });

        getContentPane().add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 29, 40, -1));

        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/delete22.png")));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Proceeds only with a selected row and when the question returns 1.
                if (UserSelectionDialog.this.tablePanel.getSelectedRow() != -1 && SUtil.MsgboxQuestion(UserSelectionDialog.this, "Пользователь будет удален. Продолжать?", new String[]{"ОК", "Отмена"})==1) {
                    User user = SertificatDao.loadEntity(new User(), UserSelectionDialog.this.tablePanel.getSelectedTableRow().getId());
                    // Deletion is a flag saved on the entity; only the table row is removed here.
                    user.setDeleted(true);
                    SertificatDao.saveEntity(user);
                    UserSelectionDialog.this.tablePanel.deleteFromTable(UserSelectionDialog.this.tablePanel.getSelectedTableRow());
                }

            }
        });

        getContentPane().add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 29, 40, -1));

        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/edit_22.png")));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if(UserSelectionDialog.this.tablePanel.getSelectedTableRow()!=null) {
                    // The loaded user is passed to the edit dialog, which writes the form into
                    // this same object, so saving user stores the edits.
                    User user = SertificatDao.loadEntity(new User(), UserSelectionDialog.this.tablePanel.getSelectedTableRow().getId());
                    UserEditDialog userEdit = new UserEditDialog(UserSelectionDialog.this);
                    userEdit.showForUser(user, UserSelectionDialog.this.status);
                    if(userEdit.confirmed) {
                        SertificatDao.saveEntity(user);
                        // The existing table row is replaced with one built from the edited user.
                        UserSelectionDialog.this.tablePanel.changeRowInTable(new UserForDialogChoise(userEdit.editedUser));
                    }
                }

            }
        });

        getContentPane().add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 29, 40, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents
                        
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton okButton;
    private javax.swing.JButton searchButton;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JTextField searchField;
    private ru.medsoftpro.util.table.PanelWithTable tablePanel;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
    
}
