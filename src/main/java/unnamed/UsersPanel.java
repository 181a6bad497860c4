/*
 * Shows users not marked deleted in a sortable table, with add, edit and delete buttons beside it.
 * The constructor defines four columns, loads users through a Hibernate query ordered by surname,
 * and fills the table. A selection listener keeps edit and delete enabled only while a row is
 * selected. Add and edit open EmployeeEditDialog; when it reports saved, the user is stored
 * through SertificatDao and the table row is inserted or replaced. Delete sets the user's deleted
 * flag and saves it, which keeps that user out of the load query afterwards.
 */
package unnamed;

import jalridor.entities.User;
import jalridor.utilities.HibernateUtil;

import java.awt.Window;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

public final class UsersPanel extends JPanel {

    /**
     * The window used as parent for the edit dialog and the message boxes.
     */
    private final Window owner;

    /** Creates new form UsersPanel */
    public UsersPanel(final Window owner) {
        initComponents();
        this.owner = owner;
        // Headers and widths pair up in order; for example, the first column is 250 pixels wide
        // and the last is 180.
        usersTable.createTableModel(new String[]{"Сотрудник", "Должность", "Тип персонала", "Аккаунт"},
                new Integer[]{250, 150, 150, 180});
        usersTable.useDefaultSorter();
        
        // Every selection change reruns refreshButtons through this listener.
        usersTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());
        final Session session = HibernateUtil.openSession();
        final Transaction transaction = session.beginTransaction();
        // A null deleted value counts as not deleted, so users without the flag still appear. The
        // query sets only the initial order; the sorter can reorder rows later.
        final List list = session.createQuery("select entity from User as entity where (entity.deleted is null or entity.deleted = false) "
                + "order by entity.surname").list();
        // The transaction only covers a read; committing it ends the transaction.
        transaction.commit();
        usersTable.updateTable(list);
        
        // If no row is selected after loading, edit and delete start disabled.
        refreshButtons();
    }
    
    private void setButtonsEnabled(boolean enabled){
        addButton.setEnabled(true);
        editButton.setEnabled(true);
        deleteButton.setEnabled(true);        
    }
    
    /**
     * Enables all three buttons first, then disables edit and delete when getSelectedRow returns
     * -1, meaning no selection. Add stays enabled.
     */
    private void refreshButtons(){
        setButtonsEnabled(true);
        if(usersTable.getSelectedRow() == -1){
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } 
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc=" Generated Code ">                          
        addButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        usersTable = new ru.medsoftpro.util.table.PanelWithTable();

        setMinimumSize(new java.awt.Dimension(860, 415));
        setPreferredSize(new java.awt.Dimension(860, 415));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        addButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/add.png"))); // NOI18N
        addButton.setMinimumSize(new java.awt.Dimension(140, 23));
        addButton.setName("BTN_NEW");
        addButton.setPreferredSize(new java.awt.Dimension(140, 23));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });
        // The buttons are stacked in 40-pixel squares at x=810, just right of the 809-pixel-wide
        // table.
        add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 0, 40, 40));

        editButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/edit.png"))); // NOI18N
        editButton.setMinimumSize(new java.awt.Dimension(140, 23));
        editButton.setName("BTN_EDIT");
        editButton.setPreferredSize(new java.awt.Dimension(140, 23));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 40, 40, 40));

        deleteButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/delete.png"))); // NOI18N
        deleteButton.setMinimumSize(new java.awt.Dimension(140, 23));
        deleteButton.setName("BTN_DELETE");
        deleteButton.setPreferredSize(new java.awt.Dimension(140, 23));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 80, 40, 40));
        add(usersTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 1, 809, 410));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The saved flag and user are read right after setUser returns, so the dialog's outcome must
     * be settled by then. A null user starts a new record.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        final EmployeeEditDialog employeeEditDialog = new EmployeeEditDialog(owner);
        employeeEditDialog.setUser(null);
        if(employeeEditDialog.saved){
            final User newUser = employeeEditDialog.user;
            // Only a user confirmed by the dialog is saved, and it is saved before it is inserted
            // and selected in the table.
            SertificatDao.saveEntity(newUser);
            usersTable.insertToTableAndSelectNewRec(newUser);
        } 
    }//GEN-LAST:event_addButtonActionPerformed

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
        final TableRow tableRow = usersTable.getSelectedTableRow();
        if(tableRow != null){
            // Reloads the user by the row's id instead of using the table's row object.
            final User user = SertificatDao.loadEntity(new User(), tableRow.getId());
            // The comparison is case-sensitive: only the exact surname "admin" is blocked, with a
            // message and no dialog.
            if(user.getSurname().equals("admin")){
                SUtil.Msgbox(owner, "Редактирование данного пользователя запрещено!");
                return;
            }
            final EmployeeEditDialog employeeEditDialog = new EmployeeEditDialog(owner);
            employeeEditDialog.setUser(user);            
            if(employeeEditDialog.saved){
                final User editedUser = employeeEditDialog.user;
                SertificatDao.saveEntity(editedUser);
                // Replaces the existing table row rather than inserting a new one.
                usersTable.changeRowInTable(editedUser);
            }            
        }
    }//GEN-LAST:event_editButtonActionPerformed

    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        // With no selected row, the handler does nothing.
        if(usersTable.getSelectedRow() != -1){
            // Only a return of 1 from the question box proceeds with deletion.
            if(SUtil.MsgboxQuestion(owner, "Пользователь будет удален. Продолжать?", new String[]{"ОК", "Отмена"}) == 1){
                final TableRow tableRow = usersTable.getSelectedTableRow();
                final User user = SertificatDao.loadEntity(new User(), tableRow.getId());
                // The record stays in the database with deleted set to true, so the constructor's
                // query skips it on the next load.
                user.setDeleted(true);
                SertificatDao.saveEntity(user);
                // Removes the same row object that supplied the id, so the table matches the saved
                // change.
                usersTable.deleteFromTable(tableRow);
            }
        }
    }//GEN-LAST:event_deleteButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private ru.medsoftpro.util.table.PanelWithTable usersTable;
    // End of variables declaration//GEN-END:variables


    final class TableSelectionListener implements ListSelectionListener {

        TableSelectionListener() {
            super();
        }

        /**
         * Runs for every selection event, so the button states follow each selection change.
         */
        public final void valueChanged(final ListSelectionEvent event) {
            refreshButtons();
        }
    }
}
