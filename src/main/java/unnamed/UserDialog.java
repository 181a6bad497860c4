/*
 * A modal dialog for the current employee that chooses how the program signs in at start-up and
 * can set a new password. The constructor reads CurrentUser once and preselects the radio button
 * that matches the stored login status. Only an administrator can change that choice. OK runs save
 * with the same CurrentUser: it checks the two password fields, stores the password and the
 * status, persists them and closes the dialog. Cancel and the window's close button dispose the
 * dialog without saving anything.
 */
package unnamed;

import jalridor.utilities.CurrentUser;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;

/**
 * Авторизация: способ входа в программу (меняет только администратор) и смена пароля текущего
 * сотрудника. Сохраняется через CurrentUser.saveCurrent().
 */
public final class UserDialog extends JDialog {

    JRadioButton withoutPassRadio = new JRadioButton("входить без пароля");
    JRadioButton passRadio = new JRadioButton("выбирать сотрудника и вводить пароль");
    JRadioButton autoRadio = new JRadioButton("вводить пароль последнего сотрудника");
    JPasswordField passwordField = new JPasswordField();
    JPasswordField repeatField = new JPasswordField();
    JButton okButton = new JButton("OK");

    public UserDialog(Window owner) {
        // DOCUMENT_MODAL blocks the windows that share the owner's top-level ancestor while this
        // dialog is open, not every window of the application.
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle("Авторизация");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new AbsoluteLayout());
        final CurrentUser cu = CurrentUser.getInstance();
        JLabel userLabel = new JLabel("Сотрудник: " + cu.getUser());
        userLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        getContentPane().add(userLabel, new AbsoluteConstraints(10, 10, 400, 20));
        JLabel modeLabel = new JLabel("При запуске программы:");
        modeLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        getContentPane().add(modeLabel, new AbsoluteConstraints(10, 40, 400, 20));
        ButtonGroup group = new ButtonGroup();
        int y = 65;
        // One group keeps exactly one button selected. The buttons stack 25 pixels apart, at y 65,
        // 90 and 115.
        for (JRadioButton rb : Arrays.asList(withoutPassRadio, passRadio, autoRadio)) {
            rb.setFont(new java.awt.Font("Tahoma", 0, 12));
            // For a non-administrator the buttons are disabled, so save writes back the
            // preselected status unchanged.
            rb.setEnabled(cu.isAdministrator());
            group.add(rb);
            getContentPane().add(rb, new AbsoluteConstraints(20, y, 390, -1));
            y += 25;
        }
        // Any status other than LOGIN_PASS or LOGIN_AUTO, including an unknown one, selects
        // "without password".
        if (cu.getLoginStatus().equals(CurrentUser.LOGIN_PASS)) {
            passRadio.setSelected(true);
        } else if (cu.getLoginStatus().equals(CurrentUser.LOGIN_AUTO)) {
            autoRadio.setSelected(true);
        } else {
            withoutPassRadio.setSelected(true);
        }
        JLabel passLabel = new JLabel("Новый пароль");
        passLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        getContentPane().add(passLabel, new AbsoluteConstraints(10, 150, 140, 20));
        getContentPane().add(passwordField, new AbsoluteConstraints(160, 150, 250, -1));
        JLabel repeatLabel = new JLabel("Повторите пароль");
        repeatLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        getContentPane().add(repeatLabel, new AbsoluteConstraints(10, 180, 140, 20));
        getContentPane().add(repeatField, new AbsoluteConstraints(160, 180, 250, -1));
        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                save(cu);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(100, 220, 150, -1));
        JButton cancelButton = new JButton("Отмена");
        cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(cancelButton, new AbsoluteConstraints(260, 220, 150, -1));
        setPreferredSize(new java.awt.Dimension(440, 290));
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Пароль меняется, только если он введён; оба поля должны совпадать.
     */
    private void save(CurrentUser cu) {
        // A mismatch shows a message and returns before anything is stored, and the dialog stays
        // open for correction.
        String pass = new String(passwordField.getPassword());
        if (!pass.equals(new String(repeatField.getPassword()))) {
            SUtil.Msgbox(this, "Пароли не совпадают");
            return;
        }
        // Two empty fields count as matching and skip the password change, so OK can store only
        // the login status.
        if (!pass.isEmpty()) {
            cu.changePass(cu.getUser(), pass);
        }
        // The selected button is mapped back to its status constant. "Without password" is the
        // fallback when neither of the other two buttons is selected.
        cu.setLoginStatus(passRadio.isSelected() ? CurrentUser.LOGIN_PASS
                : autoRadio.isSelected() ? CurrentUser.LOGIN_AUTO : CurrentUser.LOGIN_WITHOUT_PASS);
        // Persisting comes after both the password and the status are set on cu, so one
        // saveCurrent call covers them. The dialog closes only after that.
        CurrentUser.saveCurrent();
        dispose();
    }
}
