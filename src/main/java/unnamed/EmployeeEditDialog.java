/*
 * A modal dialog for creating or editing one User: name, post, staff type, doctor flags, and an
 * optional account with an access level, a password and a list of roles. A caller passes a user
 * (or null for a new one) to setUser. That call fills the form and blocks in setVisible until the
 * dialog is disposed; the caller then reads saved and user. okAction runs EmployeeFormVerifier
 * and, only when nothing is wrong, copies the fields, the role codes, the level and the staff code
 * back into user. The loading flag is shared by the constructor, setUser and the level combo
 * listener, so that filling the form does not overwrite the role list.
 */
package unnamed;

import jalridor.entities.User;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JDialog;
import javax.swing.text.AbstractDocument;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.FirstUcaseFilter;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelWithTable;

/**
 * Form fields are matched to entity properties and validation keys by the component names set in
 * initComponents ("SURNAME", "LEVEL", "HAS_ACCOUNT" and so on), so renaming a component changes
 * what ComponentsManager and EmployeeFormVerifier find.
 */
public final class EmployeeEditDialog extends JDialog {

	private final ComponentsManager componentsManager;
	/**
	 * The entity being edited; it is either the object passed to setUser or a fresh User, and
	 * okAction writes into it only after validation passes.
	 */
	User user;
	/**
	 * Backing model of rolesList, installed in the constructor in place of the placeholder model;
	 * okAction builds the saved role string from its list.
	 */
	private final RoleListModel roles = new RoleListModel(null);
	/**
	 * Read by the caller after setUser returns: true only when okAction validated and wrote the
	 * user, false after closing the window any other way.
	 */
	boolean saved;
	// while set, changing the access level does not replace the role list
	private boolean loading = true;

	/**
	 * DOCUMENT_MODAL makes setVisible(true) block the calling thread until the dialog is disposed,
	 * which the flow of setUser relies on.
	 */
	public EmployeeEditDialog(Window parent) {
		super(parent, ModalityType.DOCUMENT_MODAL);

		initComponents();
		rolesList.setModel(roles);

		componentsManager = new ComponentsManager(this);
		setLocationRelativeTo(parent);

		// The same filter is installed on all three name parts; each field has its own document,
		// so each needs its own cast and its own filter.
		AbstractDocument abstractDocument = (AbstractDocument) surnameField.getDocument();
		abstractDocument.setDocumentFilter(new FirstUcaseFilter());
		abstractDocument = (AbstractDocument) nameField.getDocument();
		abstractDocument.setDocumentFilter(new FirstUcaseFilter());
		abstractDocument = (AbstractDocument) patronymicField.getDocument();
		abstractDocument.setDocumentFilter(new FirstUcaseFilter());

		// Clearing and refilling the level combo fires its action listener, but loading is still
		// true at this point, so the role list is not replaced during construction. The order of
		// these three items is the index space that UserLevels maps to and from levels.
		levelComboBox.removeAllItems();
		levelComboBox.addItem("Администратор программы");
		levelComboBox.addItem("Медицинский персонал");
		levelComboBox.addItem("Оператор");

		IntValueStore.StaffTypes staffTypeHelper = new IntValueStore.StaffTypes();
		staffTypeHelper.fillCombo(staffComboBox);
		// From here on, any change of the access level replaces the role list with that level's
		// default rights.
		loading = false;
	}

	/**
	 * Resets the form for one user, shows it and returns only after the dialog closes. With null,
	 * a new User is created and the level and staff selections are cleared; the text fields are
	 * left as they were.
	 */
	public void setUser(User user) {
		loading = true;
		// The selection changes while loading is true, so the listener ignores them; otherwise
		// selecting the user's level would replace the stored roles with the level's defaults.
		levelComboBox.setSelectedIndex(-1);
		// The roles of the previous call are dropped, so only this user's roles are shown and saved.
		roles.replaceRoles(null);
		if (user == null) {
			this.staffComboBox.setSelectedIndex(-1);
			this.user = new User();
		} else {
			this.user = user;
			componentsManager.fillFieldsFromEntity(user);
			// Stored roles are a space-separated list of numeric codes; for example, "3 7" adds
			// the roles with codes 3 and 7, in that order.
			roles.parseRoles(user.getRoles());
			// A level that UserLevels cannot map gives -1; the combo then stays unselected from
			// the reset above.
			int levelIndex = UserLevels.getLevelIndex(user.getLevel());
			if (levelIndex != -1)
				levelComboBox.setSelectedIndex(levelIndex);
			// The stored staff code is turned back into a combo index by the same StaffTypes
			// helper that filled the combo, so the two keep the same order.
			if (user.getStaffType() != null)
				staffComboBox.setSelectedIndex(new IntValueStore.StaffTypes().indexOfCode(user.getStaffType()));
			else
				staffComboBox.setSelectedIndex(-1);
		}
		// Enables or disables the account fields to match the check box after the entity's values
		// have been loaded.
		setAccessFieldsEnabled(hasAccountCheckBox.isSelected());
		saved = false;
		loading = false;
		// setVisible blocks until okAction or closing the window disposes the dialog, so saved and
		// user are final when this method returns.
		setVisible(true);
	}

	/**
	 * Toggles every control of the account section as a group; the password, level and roles are
	 * used only when the account check box is ticked.
	 */
	private void setAccessFieldsEnabled(boolean val) {
		rolesLabel.setEnabled(val);
		passwordLabel.setEnabled(val);
		passwordField.setEnabled(val);
		levelComboBox.setEnabled(val);
		rolesList.setEnabled(val);
		addRoleButton.setEnabled(val);
		removeRoleButton.setEnabled(val);
	}

	/**
	 * The two doctor check boxes can be used only while a staff type is selected; clearing the
	 * staff type disables both.
	 */
	private void updateDoctorCheckBoxes() {
		if (staffComboBox.getSelectedIndex() != -1) {
			checkingDoctorCheckBox.setEnabled(true);
			headDoctorCheckBox.setEnabled(true);
		} else {
			checkingDoctorCheckBox.setEnabled(false);
			headDoctorCheckBox.setEnabled(false);
		}
	}

	/**
	 * A list model over CodeOption roles that shows each role's label; duplicates are avoided only
	 * in addRoles.
	 */
	final class RoleListModel extends AbstractListModel {

		final List<CodeOption> roles = new ArrayList<>();

		public RoleListModel(String line) {
		}

		/**
		 * Appends rather than replaces, and fires no change event itself. Tokens are split on
		 * single spaces, so a non-numeric token or a double space makes Integer.parseInt throw
		 * NumberFormatException. Null or empty input adds nothing.
		 */
		public void parseRoles(String line) {
			if (line == null || line.isEmpty()) return;
			List<String> parse = Arrays.asList(line.split(" "));
			for (String stRole : parse)
				roles.add(UserRoles.findRole(Integer.parseInt(stRole)));
		}

		/**
		 * Empties the list, then parses the given codes; with null the list is simply left empty,
		 * which is how setUser resets it.
		 */
		public void replaceRoles(String line) {
			roles.clear();
			this.fireContentsChanged(RoleListModel.this, 0, roles.size());
			parseRoles(line);
		}

		/**
		 * Adds only roles not already present, judged by CodeOption.equals, so picking a role that
		 * is already in the list again leaves one copy.
		 */
		public void addRoles(List<CodeOption> newRoles) {
			for (CodeOption role : newRoles)
				if (!roles.contains(role))
					roles.add(role);
			this.fireContentsChanged(RoleListModel.this, 0, roles.size());
		}

		/**
		 * Takes a list index, which matches the model index because rolesList shows this model
		 * directly.
		 */
		public void removeRole(int index) {
			roles.remove(index);
			this.fireContentsChanged(RoleListModel.this, 0, roles.size());
		}

		@Override
		public int getSize() {
			return roles.size();
		}

		/**
		 * The list shows the role's label, while okAction saves the role's code.
		 */
		@Override
		public Object getElementAt(int index) {
			return roles.get(index).label;
		}
	}

	/**
	 * All checks run in the constructor, so a new instance has to be created for each OK press;
	 * the results are read through hasWrong, getWrongText and highlight.
	 */
	final class EmployeeFormVerifier extends FormHighlighter {

		public EmployeeFormVerifier(ComponentsManager comps) {
			super(comps);
			// the surname "admin" is not allowed for an employee
			if (this.components.getTextField("SURNAME").getText().trim().equals("admin")) {
				markWrong("SURNAME", "неверная фамилия");
			}
			if (isFieldEmpty("SURNAME")) markWrong("SURNAME", "не введена фамилия");
			if (isFieldEmpty("NAME")) markWrong("NAME", "не введено имя");
			if (isFieldEmpty("PATRONYMIC")) markWrong("PATRONYMIC", "не введено отчество");
			if (isFieldEmpty("POST")) markWrong("POST", "не введена должность");
			// The level and password are required only when the employee has an account. The
			// password is read from the dialog's own field rather than through the components
			// manager.
			if (this.components.getCheckBox("HAS_ACCOUNT").isSelected()) {
				if (isFieldEmpty("LEVEL")) markWrong("LEVEL", "не выбран уровень доступа сотрудника");
				String password = new String(passwordField.getPassword());
				if (password.isEmpty()) markWrong("PASSWORD", "не введен пароль");
			}
		}

	}

	//<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        patronymicLabel = new javax.swing.JLabel();
        patronymicField = new javax.swing.JTextField();
        postField = new javax.swing.JTextField();
        rolesLabel = new javax.swing.JLabel();
        surnameField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        surnameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        topSeparator = new javax.swing.JSeparator();
        middleSeparator = new javax.swing.JSeparator();
        staffTypeLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        passwordLabel = new javax.swing.JLabel();
        levelComboBox = new javax.swing.JComboBox<String>();
        postLabel = new javax.swing.JLabel();
        staffComboBox = new javax.swing.JComboBox<String>();
        hasAccountCheckBox = new javax.swing.JCheckBox();
        accessLevelLabel = new javax.swing.JLabel();
        rolesScrollPane = new javax.swing.JScrollPane();
        rolesList = new javax.swing.JList<String>();
        removeRoleButton = new javax.swing.JButton();
        addRoleButton = new javax.swing.JButton();
        checkingDoctorCheckBox = new javax.swing.JCheckBox();
        clearStaffButton = new javax.swing.JButton();
        headDoctorCheckBox = new javax.swing.JCheckBox();
        bottomSeparator = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(495, 475));
        setPreferredSize(new java.awt.Dimension(495, 475));
        // Components are placed at fixed pixel coordinates on a 495 by 475 dialog, so moving one
        // means editing its AbsoluteConstraints directly.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        patronymicLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        patronymicLabel.setText("Отчество");
        getContentPane().add(patronymicLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, 20));

        patronymicField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        patronymicField.setMinimumSize(new java.awt.Dimension(200, 21));
        // This name is the key under which ComponentsManager and the verifier find the field.
        patronymicField.setName("PATRONYMIC"); // NOI18N
        patronymicField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(patronymicField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 100, 340, -1));

        postField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        postField.setMinimumSize(new java.awt.Dimension(200, 21));
        postField.setName("POST"); // NOI18N
        postField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(postField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 125, 340, 20));

        rolesLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        rolesLabel.setText("Роли");
        getContentPane().add(rolesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 275, 100, 20));

        surnameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameField.setMinimumSize(new java.awt.Dimension(200, 21));
        surnameField.setName("SURNAME"); // NOI18N
        surnameField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 50, 340, -1));

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Редактирование данных сотрудника");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        surnameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        surnameLabel.setText("Фамилия");
        getContentPane().add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));

        nameField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        nameField.setMinimumSize(new java.awt.Dimension(200, 21));
        nameField.setName("NAME"); // NOI18N
        nameField.setPreferredSize(new java.awt.Dimension(200, 21));
        getContentPane().add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 75, 340, -1));

        nameLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        nameLabel.setText("Имя");
        getContentPane().add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 75, -1, 20));

        okButton.setText("ОК");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EmployeeEditDialog.this.okAction(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 400, 240, -1));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 460, 10));
        getContentPane().add(middleSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 460, 10));

        staffTypeLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        staffTypeLabel.setText("Тип персонала");
        getContentPane().add(staffTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 100, 20));

        passwordField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        passwordField.setName("PASSWORD"); // NOI18N
        getContentPane().add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 360, 270, -1));

        passwordLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        passwordLabel.setText("Пароль");
        getContentPane().add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, -1, 20));

        levelComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        // Placeholder items, replaced by the constructor's three access levels.
        levelComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        levelComboBox.setName("LEVEL"); // NOI18N
        levelComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                levelComboBoxActionPerformed(evt);
            }
        });
        getContentPane().add(levelComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 250, 340, -1));

        postLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        postLabel.setText("Должность");
        getContentPane().add(postLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 125, -1, 20));

        staffComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        staffComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        staffComboBox.setName("STAFF"); // NOI18N
        staffComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                staffComboBoxActionPerformed(evt);
            }
        });
        getContentPane().add(staffComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 150, 310, -1));

        hasAccountCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        hasAccountCheckBox.setText("Учетная запись");
        hasAccountCheckBox.setName("HAS_ACCOUNT"); // NOI18N
        hasAccountCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hasAccountCheckBoxActionPerformed(evt);
            }
        });
        getContentPane().add(hasAccountCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, -1, -1));

        accessLevelLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        accessLevelLabel.setText("Уровень доступа");
        getContentPane().add(accessLevelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 100, 20));

        // Placeholder model; the constructor swaps in the RoleListModel right after initComponents
        // returns.
        rolesList.setModel(new javax.swing.AbstractListModel<String>() {
            String[] items = { "111" };
            public int getSize() { return items.length; }
            public String getElementAt(int i) { return items[i]; }
        });
        rolesScrollPane.setViewportView(rolesList);

        getContentPane().add(rolesScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 275, 310, 80));

        removeRoleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/delete22.png"))); // NOI18N
        removeRoleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeRoleButtonActionPerformed(evt);
            }
        });
        getContentPane().add(removeRoleButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 303, 30, 30));

        addRoleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/add_22.png"))); // NOI18N
        addRoleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addRoleButtonActionPerformed(evt);
            }
        });
        getContentPane().add(addRoleButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 274, 30, 30));

        checkingDoctorCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkingDoctorCheckBox.setText("Ответственный за проверку свидетельств");
        checkingDoctorCheckBox.setEnabled(false);
        checkingDoctorCheckBox.setName("CHECKING_DOCTOR"); // NOI18N
        getContentPane().add(checkingDoctorCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 180, 270, -1));

        clearStaffButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/edit-clear_16.png"))); // NOI18N
        clearStaffButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearStaffButtonActionPerformed(evt);
            }
        });
        getContentPane().add(clearStaffButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 149, 27, 23));

        headDoctorCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        headDoctorCheckBox.setText("Руководитель организации");
        headDoctorCheckBox.setName("HEAD_DOCTOR"); // NOI18N
        getContentPane().add(headDoctorCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 190, -1));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 460, 10));

        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * On success, writes the form into user, sets saved and disposes, which unblocks setUser. On
	 * failure, shows the collected messages and highlights the offending fields, leaving the
	 * dialog open.
	 */
	private void okAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okAction
		EmployeeFormVerifier verifier = new EmployeeFormVerifier(componentsManager);
		// Borders left from an earlier failed attempt are cleared before anything is highlighted
		// again, so only the fields that fail now stay marked.
		EmployeeFormVerifier.resetBorders(EmployeeEditDialog.this);
		if (!verifier.hasWrong()) {
			componentsManager.fillEntityFromFields(user);
			StringBuilder sb = new StringBuilder();
			// Joins role codes in the format parseRoles reads back. Codes 3 and 7 give "3 7 ",
			// trimmed to "3 7"; an empty list gives "".
			for (CodeOption role : roles.roles) sb.append(Integer.toString(role.code)).append(" ");
			user.setRoles(sb.toString().trim());
			// The level comes from the combo index through UserLevels, the reverse of the mapping
			// used in setUser.
			user.setLevel(UserLevels.getLevelByIndex(levelComboBox.getSelectedIndex()));
			// No staff selection is stored as a null staff type, which setUser turns back into an
			// empty selection.
			if (staffComboBox.getSelectedIndex() == -1) {
				user.setStaffType(null);
			} else {
				user.setStaffType(new IntValueStore.StaffTypes().getCodeAt(staffComboBox.getSelectedIndex()));
			}
			user.setSimpleEdit(false);
			saved = true;
			dispose();
		} else {
			SUtil.Msgbox(this, verifier.getWrongText());
			verifier.highlight(EmployeeEditDialog.this);
		}
	}//GEN-LAST:event_okAction

	private void addRoleButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addRoleButtonActionPerformed
		RoleSelectDialog selectForm = new RoleSelectDialog(EmployeeEditDialog.this);
		// Once setVisible returns, the selection dialog's confirmed flag tells whether to merge
		// its chosen roles.
		selectForm.confirmed = false;
		PanelWithTable table = selectForm.rolesTable;
		List rows = new ArrayList<>();
		// The picker always lists every known role; roles the employee already has are filtered
		// out later by addRoles.
		for (CodeOption role : UserRoles.getRoles())
			rows.add(new RoleSelectDialog.RoleRow(role));
		table.updateTable(rows);
		selectForm.setVisible(true);
		if (selectForm.confirmed) {
			roles.addRoles(selectForm.getSelectedRoles());
		}
	}//GEN-LAST:event_addRoleButtonActionPerformed

	/**
	 * Does nothing when no row is selected, since -1 would be an invalid index for removeRole.
	 */
	private void removeRoleButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeRoleButtonActionPerformed
		if (rolesList.getSelectedIndex() != -1)
			roles.removeRole(rolesList.getSelectedIndex());
	}//GEN-LAST:event_removeRoleButtonActionPerformed

	/**
	 * Keeps the account section usable only while the employee has an account.
	 */
	private void hasAccountCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hasAccountCheckBoxActionPerformed
		setAccessFieldsEnabled(hasAccountCheckBox.isSelected());
	}//GEN-LAST:event_hasAccountCheckBoxActionPerformed

	/**
	 * Picking a level by hand discards the current roles, including any added or removed manually,
	 * and loads that level's default rights as a role code string.
	 */
	private void levelComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_levelComboBoxActionPerformed
		// Skipped while the constructor or setUser fills the combo, so that loading a user keeps
		// its stored roles.
		if (!loading) {
			String rights = UserLevels.getLevelRights(UserLevels.getLevelByIndex(levelComboBox.getSelectedIndex()));
			roles.replaceRoles(rights);
		}
	}//GEN-LAST:event_levelComboBoxActionPerformed

	/**
	 * Reacts to every staff type change, including the ones made by setUser, to keep the doctor
	 * check boxes in step with the selection.
	 */
	private void staffComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_staffComboBoxActionPerformed
		updateDoctorCheckBoxes();
	}//GEN-LAST:event_staffComboBoxActionPerformed

	/**
	 * Clears the staff type, then refreshes the doctor check boxes explicitly so they are disabled
	 * even if the combo does not fire for this change.
	 */
	private void clearStaffButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearStaffButtonActionPerformed
		staffComboBox.setSelectedIndex(-1);
		updateDoctorCheckBoxes();
	}//GEN-LAST:event_clearStaffButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addRoleButton;
    /**
     * A raw combo type that holds the three access-level labels; its selected index is what
     * UserLevels converts to and from a level.
     */
    private javax.swing.JComboBox levelComboBox;
    private javax.swing.JScrollPane rolesScrollPane;
    private javax.swing.JButton removeRoleButton;
    private javax.swing.JCheckBox checkingDoctorCheckBox;
    private javax.swing.JSeparator middleSeparator;
    private javax.swing.JComboBox staffComboBox;
    private javax.swing.JCheckBox hasAccountCheckBox;
    private javax.swing.JLabel patronymicLabel;
    private javax.swing.JLabel accessLevelLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JList<String> rolesList;
    private javax.swing.JLabel staffTypeLabel;
    private javax.swing.JTextField postField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JLabel surnameLabel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JTextField patronymicField;
    private javax.swing.JCheckBox headDoctorCheckBox;
    private javax.swing.JLabel rolesLabel;
    private javax.swing.JLabel postLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JButton clearStaffButton;
    private javax.swing.JTextField surnameField;
    // End of variables declaration//GEN-END:variables
}
