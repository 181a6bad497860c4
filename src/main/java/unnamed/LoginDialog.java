/*
 * Asks the user to pick an employee account and type its password, then reports the outcome
 * through the public authorized and selectedUser fields once the dialog closes. The combo box is
 * backed by UserComboBoxModel, which loads the eligible users from the database through Hibernate
 * while the dialog is being built. Pressing Enter in the password field and clicking OK both go to
 * login. login compares the typed password with the stored one and then either closes the dialog
 * or clears the field and shows a message.
 */
package unnamed;

import jalridor.entities.User;
import jalridor.utilities.HibernateUtil;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.event.ListDataListener;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;

public final class LoginDialog extends JDialog
{
  private JButton okButton;

  /**
   * Becomes true only when login accepts the password. Callers should check this rather than
   * selectedUser, which is set on every attempt, failed ones included.
   */
  public boolean authorized;
  public User selectedUser;

  private JComboBox userComboBox;
  private JLabel titleLabel;
  private JLabel passwordLabel;
  private JLabel userLabel;
  private JPanel contentPanel;
  private JSeparator bottomSeparator;
  private JSeparator topSeparator;
  private JPasswordField passwordField;

  public LoginDialog(Window parent)
  {
    // Document-modal, so while it is shown it blocks input to the other windows in the parent's
    // document.
    super(parent, ModalityType.DOCUMENT_MODAL);
    this.contentPanel = new JPanel();
    this.passwordField = new JPasswordField();
    this.titleLabel = new JLabel();
    this.passwordLabel = new JLabel();
    this.userComboBox = new JComboBox();
    this.userLabel = new JLabel();
    this.okButton = new javax.swing.JButton();
    this.bottomSeparator = new JSeparator();
    this.topSeparator = new JSeparator();

    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    this.setMinimumSize(new Dimension(425, 195));
    this.setPreferredSize(new Dimension(425, 195));

    this.contentPanel.setMinimumSize(new Dimension(425, 195));
    this.contentPanel.setPreferredSize(new Dimension(425, 195));
    this.contentPanel.setLayout(new AbsoluteLayout());

    this.passwordField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    this.passwordField.setText("jPasswordField1");
    this.passwordField.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent evt)
      {
        LoginDialog.this.login();
      }
    });
    this.passwordField.addKeyListener(new KeyAdapter()
    {
      public final void keyTyped(KeyEvent evt)
      {
      }
    });
    this.contentPanel.add(this.passwordField, new AbsoluteConstraints(90, 80, 310, -1));

    this.titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
    this.titleLabel.setText("Авторизация");
    this.contentPanel.add(this.titleLabel, new AbsoluteConstraints(10, 10, 120, 20));

    this.passwordLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    this.passwordLabel.setText("Пароль");
    this.contentPanel.add(this.passwordLabel, new AbsoluteConstraints(10, 80, 60, 20));

    this.userComboBox.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    this.userComboBox.setModel(new DefaultComboBoxModel(new String[]
    {
      "Item 1", "Item 2", "Item 3", "Item 4"
    }));
    this.userComboBox.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent evt)
      {
      }
    });
    this.contentPanel.add(this.userComboBox, new AbsoluteConstraints(90, 50, 310, -1));

    this.userLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    this.userLabel.setText("Сотрудник");
    this.contentPanel.add(this.userLabel, new AbsoluteConstraints(10, 50, 70, 20));

    this.okButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    this.okButton.setText("ОК");
    this.okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public final void actionPerformed(java.awt.event.ActionEvent evt)
      {
        LoginDialog.this.login();
      }
    });
    this.contentPanel.add(this.okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 120, 190, -1));
    this.contentPanel.add(this.bottomSeparator, new AbsoluteConstraints(10, 110, 390, 10));
    this.contentPanel.add(this.topSeparator, new AbsoluteConstraints(10, 40, 390, 10));

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
    this.getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(this.contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

    this.pack();
    // The placeholder model and text set above serve only the first layout and pack. Here the
    // combo box gets the real model, whose constructor runs the user query at once, and the
    // password field is emptied.
    this.userComboBox.setModel(new UserComboBoxModel());
    this.passwordField.setText("");
    this.setLocationRelativeTo(parent);
    this.authorized = false;
    this.selectedUser = null;
  }

  /**
   * user must be non-null and have a non-null surname. For the surname "admin" the first user in
   * surname order is selected. Otherwise JComboBox selects the given user only if some model
   * element equals it, so the result depends on User.equals.
   */
  public LoginDialog(Window parent, User user)
  {
    this(parent);
    if (user.getSurname().equals("admin"))
      this.userComboBox.setSelectedIndex(0);
    else
      this.userComboBox.setSelectedItem(user);
  }

  /**
   * Returns silently with the dialog still open when nothing is selected. The typed characters are
   * compared with the stored password by String.equals. On a match, authorized is set and the
   * dialog is disposed. On a mismatch, the field is cleared and a message shown, while
   * selectedUser keeps the rejected choice.
   */
  private void login()
  {
    this.selectedUser = (User)this.userComboBox.getSelectedItem();
    if (this.selectedUser == null) return;

    if (new String(this.passwordField.getPassword()).equals(this.selectedUser.getPassword()))
    {
      this.authorized = true;
      this.dispose();
    }
    else
    {
      this.passwordField.setText("");
      SUtil.Msgbox(this, "Пароль неверный!", 1);
    }
  }

  /**
   * A read-only combo box model over a list loaded once in its constructor. Its own selectedUser
   * is separate from the dialog's field of the same name, and the dialog copies it only in login.
   */
  final class UserComboBoxModel implements ComboBoxModel
  {
    private final List<User> users;
    private User selectedUser;

    UserComboBoxModel()
    {
      // The query keeps only users not marked deleted whose hasAccount is true, sorted by surname.
      // The list never changes after this.
      final Session session = HibernateUtil.openSession();
      final Transaction tr = session.beginTransaction();
      final List list = session.createQuery("select user from User as user where (user.deleted is null or user.deleted=false) and user.hasAccount is not null and user.hasAccount=true order by user.surname").list();
      tr.commit();
      this.users = list;
    }

    /**
     * null clears the selection, and any argument that is not a User throws ClassCastException.
     */
    public final void setSelectedItem(Object anItem)
    {
      this.selectedUser = (User)anItem;
    }

    public final Object getSelectedItem()
    {
      return this.selectedUser;
    }

    public final int getSize()
    {
      return users.size();
    }

    /**
     * Listeners are not stored, so the model never notifies the combo box of any change.
     */
    public final void addListDataListener(ListDataListener l)
    {
    }

    public final void removeListDataListener(ListDataListener l)
    {
    }

    public final Object getElementAt(int i)
    {
      return users.get(i);
    }
  }
}
