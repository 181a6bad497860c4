/*
 * Shows a document-modal window in which the user types or picks a database folder and then starts
 * an import of that folder's data. The browse handler fills the path field from a folder chooser.
 * The import handler builds a DataMigrator for the typed path and treats a null connection as "no
 * database". Otherwise it adds up the row counts of three tables, creates a MigrationTask sized by
 * that total, starts it and shows its progress dialog. An SQLException from any of these steps,
 * such as a missing table, is logged and reported to the user.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import ru.medsoftpro.util.SUtil;

/**
 * Modal dialog for choosing the folder of a JalriDor database and starting its import
 * through DataMigrator.
 */
public final class DatabaseImportDialog extends JDialog {

    private JButton importButton;
    private JButton exitButton;
    private JButton browseButton;
    private JLabel titleLabel;
    private JLabel infoLabel;
    private JLabel promptLabel;
    private JSeparator separator;
    /**
     * Public, so code outside the dialog can read or preset the path; the chooser uses its text as
     * the start folder and the import handler uses it as the database location.
     */
    public JTextField pathField;

    /**
     * Creates new form DatabaseImportDialog
     *
     * @param owner
     */
    public DatabaseImportDialog(Window owner) {
        // DOCUMENT_MODAL blocks input only to windows that share the owner's top-level ancestor,
        // not to every window of the application.
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();

        // Centering must follow initComponents, because pack() there gives the dialog its size;
        // before that it has no size to center.
        setLocationRelativeTo(owner);

        
    }

    private void initComponents() { //GEN-BEGIN:initComponents
        exitButton = new javax.swing.JButton();
        separator = new javax.swing.JSeparator();
        importButton = new javax.swing.JButton();
        pathField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        promptLabel = new javax.swing.JLabel();
        infoLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog, the same result as the exit button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Minimum and preferred sizes are equal, so pack() settles on exactly 765 by 275 pixels.
        setMinimumSize(new java.awt.Dimension(765, 275));
        setPreferredSize(new java.awt.Dimension(765, 275));
        // AbsoluteLayout puts each component at a fixed x, y with a width and height in pixels; -1
        // means the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        exitButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        exitButton.setText("Выход");
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });
        // x 430, y 200, width 310, preferred height: the exit button sits below the separator, to
        // the right of the import button's row.
        getContentPane().add(exitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 200, 310, -1));
        getContentPane().add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, 730, 10));

        importButton.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        importButton.setText("Начать импорт");
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });
        getContentPane().add(importButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 280, -1));

        pathField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        getContentPane().add(pathField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 640, 21));

        browseButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        browseButton.setText("Выбрать...");
        browseButton.setMaximumSize(new java.awt.Dimension(91, 22));
        browseButton.setMinimumSize(new java.awt.Dimension(91, 22));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });
        // The path field covers x 10 to 650 (10 + 640), so the browse button starts exactly where
        // the field ends.
        getContentPane().add(browseButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 119, -1, -1));

        promptLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        promptLabel.setText("Выберите базу данных ");
        getContentPane().add(promptLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 330, 20));

        infoLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        infoLabel.setText("<html>Импорт из базы данных из программы JalriDor (версии не ниже"
                + " 1.1.63), база данных распологается в рабочей папке программы обычно "
                + " по адресу:<br/> C:\\JavaApplications\\JalriDor\\DeathDB<br/></html>");
        infoLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        getContentPane().add(infoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 740, 50));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Импорт данных из базы данных программы JalriDor");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 570, 20));

        pack();
    }//GEN-END:initComponents

  
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        //выбор папки рабочей базы данных
        JFileChooser fc = new JFileChooser(pathField.getText());
        // Only folders can be selected, because the database is chosen as a folder and not as a
        // single file.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int ret = fc.showDialog(this, "Выбрать");
        // Cancel or an error returns another code, and the path field then stays as it was.
        if (ret == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            pathField.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitButtonActionPerformed
        dispose();
    }//GEN-LAST:event_exitButtonActionPerformed

    
    private void importButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_importButtonActionPerformed
        //проверка правильности пути к базе данных
        DataMigrator dm = new DataMigrator(this, pathField.getText());
        if (dm.connection == null) {
            SUtil.Msgbox(this, "Не выбрана база данных");
        } else {
            try {
                // A table missing from the chosen database makes countRows throw, which jumps to
                // the catch below before any task is created.
                int count = dm.countRows("YEAR_COUNT");
                count += dm.countRows("DOCTOR");
                count += dm.countRows("SERTIFICAT");

                // An inner-class task bound to dm, given the total row count; for example 10 + 5 +
                // 200 rows gives 215.
                DataMigrator.MigrationTask task = dm.new MigrationTask(count);

                // The task is started before its progress dialog is shown, so it is already
                // running if showing the dialog blocks.
                task.execute();
                task.progressDialog.setVisible(true);
            } catch (SQLException ex) {
                // Logged under DataMigrator's logger name, not this dialog's.
                Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
                SUtil.Msgbox(dm.dialog, "Ошибка при переносе данных. Нет нужных таблиц в базе данных");
            }
        }
    }//GEN-LAST:event_importButtonActionPerformed

}
