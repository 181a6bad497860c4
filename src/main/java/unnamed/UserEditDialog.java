/*
 * Modal form that creates or edits an employee record (User) with surname, name, patronymic, post,
 * staff type and two role checkboxes. A caller builds the dialog, calls showForUser with a user or
 * null and a status code, and reads confirmed and editedUser once that call returns. The status
 * code decides which staff-type labels the combo offers and which checkbox is preset and locked.
 * On OK, BasicFieldsVerifier checks the text fields. If they pass, the components manager copies
 * the fields into editedUser, the combo label is turned back into a staff code, and the dialog
 * closes.
 */
package unnamed;

import jalridor.entities.User;

import java.awt.event.ActionEvent;

import javax.swing.text.AbstractDocument;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.FirstUcaseFilter;
import ru.medsoftpro.util.SUtil;

public final class UserEditDialog extends javax.swing.JDialog {

    /**
     * Built only after initComponents, so it is created when the named components already exist;
     * the verifier and showForUser look components up through it by name.
     */
    private final ComponentsManager componentsManager;
    /**
     * Set by showForUser, to the caller's own User when editing or to a fresh User when adding;
     * the OK handler writes the form values into it, and the caller reads it after showForUser
     * returns.
     */
    User editedUser;
    /**
     * Reset to false on each showForUser and set true only when OK passes verification, so closing
     * the window any other way leaves it false.
     */
    boolean confirmed;
          
    /** Creates new form UserEditDialog */
    public UserEditDialog(java.awt.Window parent) {
        // Document-modal, so setVisible(true) in showForUser blocks until the dialog is disposed.
        super(parent, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();        
        this.componentsManager = new ComponentsManager(this);
        // Each of the three name fields gets a FirstUcaseFilter on its document, so text is
        // filtered as it is typed rather than on OK.
        setLocationRelativeTo(parent);
        ((AbstractDocument)surnameField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        ((AbstractDocument)nameField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        ((AbstractDocument)patronymicField.getDocument()).setDocumentFilter(new FirstUcaseFilter());
        // Drops the designer's placeholder items ("Item 1" to "Item 4"), leaving the combo empty
        // until configureForStatus adds the labels for the chosen status.
        staffCombo.removeAllItems();
    }
        
    /**
     * Order matters: the combo is filled for the status before any item is selected, and confirmed
     * is cleared before the blocking setVisible, so the caller sees only this session's result.
     */
    public void showForUser(User user, int status) {
        configureForStatus(status);
        if (user == null) {
            // A new user starts with the first offered staff type selected; for status 110 that is
            // the only label, the one for code 200.
            staffCombo.setSelectedIndex(0);
            editedUser = new User();            
        } else {
            editedUser = user;
            // Copies the user's values into the form components before the staff combo is set
            // explicitly below.
            componentsManager.fillFieldsFromEntity(user);         
            if (user.getStaffType() != null) {
                componentsManager.getComboBox("STAFF").setSelectedItem(user.getStaffType());
            } else {
                componentsManager.getComboBox("STAFF").setSelectedIndex(-1);
            }
            
            // This label assignment is the one that stands, replacing the item set just above. A
            // null staff type leaves no selection, which OK stores back as null.
            if (user.getStaffType() != null) 
                staffCombo.setSelectedItem(new IntValueStore.StaffTypes().getLabel(user.getStaffType()));
            else
                staffCombo.setSelectedIndex(-1);       
        }           
        // setVisible(true) below does not return until OK or the window close disposes the dialog.
        confirmed = false;
        setVisible(true);
    }
    
    /**
     * Status codes match UserSelectionDialog.showForStatus. 100, 130 and 140 offer every staff
     * type; 110 offers only the label for code 200; 120 offers codes 400 and 300. For 130 the
     * head-of-organisation box is ticked, and for 140 the certificate-checking box is ticked. All
     * five codes disable both boxes. Any other code adds no items and leaves both boxes enabled.
     */
    private void configureForStatus(int status) {
        // Only cases 110 and 120 use this instance to look up single labels; the other cases fill
        // the combo from a new instance.
        IntValueStore.StaffTypes staff = new IntValueStore.StaffTypes();
        switch (status) {
            case 100:
                new IntValueStore.StaffTypes().fillCombo(staffCombo);
                checkingDoctorBox.setEnabled(false);
                headDoctorBox.setEnabled(false);
            break;
            case 110:
                staffCombo.addItem(staff.getLabel(200));
                checkingDoctorBox.setEnabled(false);
                headDoctorBox.setEnabled(false);
            break;
            case 120:
                staffCombo.addItem(staff.getLabel(400));
                staffCombo.addItem(staff.getLabel(300));
                checkingDoctorBox.setEnabled(false);
                headDoctorBox.setEnabled(false);
            break;
            case 130:
                new IntValueStore.StaffTypes().fillCombo(staffCombo);
                // Ticked before being disabled, so the user cannot clear it and
                // fillEntityFromFields stores it as set.
                headDoctorBox.setSelected(true);
                headDoctorBox.setEnabled(false);
                checkingDoctorBox.setEnabled(false);
            break;
            case 140:
                new IntValueStore.StaffTypes().fillCombo(staffCombo);
                checkingDoctorBox.setSelected(true);
                checkingDoctorBox.setEnabled(false);
                headDoctorBox.setEnabled(false);
            break;
            default:
            break;
        }
    }
    
    /**
     * Класс для верификации основных полей на форме 
     */
    final class BasicFieldsVerifier extends FormHighlighter {

        /**
         * All checks run in the constructor, so every error is collected at once and read later
         * through hasWrong.
         */
        public BasicFieldsVerifier(ComponentsManager comps) {
            // The superclass keeps the components manager as components, which the surname check
            // reads directly.
            super(comps);
            // The surname "admin" (after trimming) is rejected; an empty surname cannot match it,
            // so at most one surname message is added.
            if (this.components.getTextField("SURNAME").getText().trim().equals("admin"))
                markWrong("SURNAME", "неверная фамилия");
            if (isFieldEmpty("SURNAME"))
                markWrong("SURNAME", "не введена фамилия");
            if (isFieldEmpty("NAME"))
                markWrong("NAME", "не введено имя");
            if (isFieldEmpty("PATRONYMIC"))
                markWrong("PATRONYMIC", "не введено отчество");
            if (isFieldEmpty("POST"))
                markWrong("POST", "не введена должность");
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">               
    private void initComponents() {
          
        patronymicLabel = new javax.swing.JLabel();
        patronymicField = new javax.swing.JTextField();
        postField = new javax.swing.JTextField();
        surnameField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        surnameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        staffTypeLabel = new javax.swing.JLabel();
        postLabel = new javax.swing.JLabel();
        staffCombo = new javax.swing.JComboBox();
        checkingDoctorBox = new javax.swing.JCheckBox();
        headDoctorBox = new javax.swing.JCheckBox();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();

        // Closing the window disposes the dialog, which also releases the blocking setVisible call
        // in showForUser.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(495, 295));
        setPreferredSize(new java.awt.Dimension(495, 295));
        // AbsoluteConstraints below are x, y, width, height in pixels, where -1 means the
        // component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        patronymicLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        patronymicLabel.setText("Отчество");
        getContentPane().add(patronymicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, 20));

        patronymicField.setFont(new java.awt.Font("Tahoma", 0, 12));
        patronymicField.setMinimumSize(new java.awt.Dimension(200, 21));
        // The component names set here are the keys the verifier and the components manager use,
        // such as "SURNAME" and "STAFF".
        patronymicField.setName("PATRONYMIC");
        patronymicField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(patronymicField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 100, 340, -1));

        postField.setFont(new java.awt.Font("Tahoma", 0, 12));
        postField.setMinimumSize(new java.awt.Dimension(200, 21));
        postField.setName("POST");
        postField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(postField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 125, 340, 20));

        surnameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        surnameField.setMinimumSize(new java.awt.Dimension(200, 21));
        surnameField.setName("SURNAME");
        surnameField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 50, 340, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        titleLabel.setText("Редактирование данных сотрудника");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        surnameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        surnameLabel.setText("Фамилия");
        getContentPane().add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameField.setMinimumSize(new java.awt.Dimension(200, 21));
        nameField.setName("NAME");
        nameField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 75, 340, -1));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        nameLabel.setText("Имя");
        getContentPane().add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 75, -1, 20));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 460, 10));

        staffTypeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        staffTypeLabel.setText("Тип персонала");
        getContentPane().add(staffTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 100, 20));

        postLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        postLabel.setText("Должность");
        getContentPane().add(postLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 125, -1, 20));

        staffCombo.setFont(new java.awt.Font("Tahoma", 0, 12));
        // This placeholder model is emptied in the constructor right after initComponents.
        staffCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        staffCombo.setName("STAFF");
        getContentPane().add(staffCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 150, 340, -1));

        checkingDoctorBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        checkingDoctorBox.setText("Ответственный за проверку свидетельств");
        checkingDoctorBox.setName("CHECKING_DOCTOR");
        getContentPane().add(checkingDoctorBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 180, 270, -1));

        headDoctorBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        headDoctorBox.setText("Руководитель организации");
        headDoctorBox.setName("HEAD_DOCTOR");
        getContentPane().add(headDoctorBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 190, -1));

        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UserEditDialog dialog = UserEditDialog.this;
                // A fresh verifier per click runs every check at once against the current field
                // contents.
                BasicFieldsVerifier verifier = dialog.new BasicFieldsVerifier(dialog.componentsManager);
                // Clears highlights from an earlier failed attempt before this attempt's result is
                // shown.
                BasicFieldsVerifier.resetBorders(dialog);
                if ( !verifier.hasWrong()) {
                    // When editing, this writes into the caller's own User object, so the caller
                    // can save that same instance.
                    dialog.componentsManager.fillEntityFromFields(dialog.editedUser);
                    // No combo selection is stored as a null staff type.
                    if (dialog.staffCombo.getSelectedIndex() == -1)
                        dialog.editedUser.setStaffType(null);
                    else
                        // The combo may hold only some of the types (status 110, 120), so the code goes by label.
                        for (CodeOption option : new IntValueStore.StaffTypes().options)
                            if (option.label.equals(dialog.staffCombo.getSelectedItem()))
                                dialog.editedUser.setStaffType(option.code);
                    // UserSelectionDialog enables edit and delete for a row when the current user
                    // has role 200 or the row reports isSimpleEdit, and this flag is set from the
                    // role of whoever saves here.
                    if (UserRoles.currentUserHasRole(200))
                        dialog.editedUser.setSimpleEdit(false);
                    else
                        dialog.editedUser.setSimpleEdit(true);
                    // Set before dispose, so it is already true when showForUser returns to the
                    // caller.
                    dialog.confirmed = true;
                    dialog.dispose();
                } else {
                    // On failure the dialog stays open and editedUser is not changed; the
                    // collected messages are shown and the bad fields are highlighted.
                    SUtil.Msgbox(dialog, verifier.getWrongText());
                    verifier.highlight(dialog);
                }

            }
        });

        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 220, 240, -1));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 460, 10));

        // Sizes the dialog to its preferred 495 by 295 pixels.
        pack();
    }// </editor-fold>                        

    
    // Variables declaration - do not modify                     
    private javax.swing.JCheckBox checkingDoctorBox;
    private javax.swing.JCheckBox headDoctorBox;
    private javax.swing.JButton okButton;
    private javax.swing.JComboBox staffCombo;
    private javax.swing.JLabel patronymicLabel;
    private javax.swing.JLabel surnameLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel staffTypeLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel postLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JTextField nameField;
    private javax.swing.JTextField patronymicField;
    private javax.swing.JTextField postField;
    private javax.swing.JTextField surnameField;
    // End of variables declaration                   
    
}
