/*
 * Builds a filter form with a read-only period field filled through an interval dialog, a
 * sample-type choice and a sort-order choice, all placed at fixed pixel positions inside one
 * titled panel. Each user change ends in a call to the shared listener, so the owner can re-read
 * the public fields and combo boxes and redo its work. That includes confirming the period dialog
 * and picking a different item in either combo box. The owner and listener are public fields, and
 * the caller has to assign them before the user touches any control.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;

public final class FilterPanel extends JPanel
{

  public JFrame owner;
  public JPanel contentPanel;
  /**
   * Stays null until the first period edit. The calendar button then creates it and reuses the
   * same object, so later edits start from the previous choice.
   */
  public Interval interval = null;
  private JButton calendarButton;
  public JTextField dateField;
  private JLabel periodLabel;
  public JComboBox sortComboBox;
  private JLabel sortLabel;
  private JLabel typeLabel;
  public JComboBox typeComboBox;
  /**
   * The owner has to set this before any control fires, because every handler below dereferences
   * it without a null check.
   */
  public InterformListener listener;

  public FilterPanel()
  {
    super();
    this.contentPanel = new JPanel();
    this.calendarButton = new JButton();
    this.dateField = new JTextField();
    this.periodLabel = new JLabel();
    this.sortComboBox = new JComboBox();
    this.sortLabel = new JLabel();
    this.typeLabel = new JLabel();
    this.typeComboBox = new JComboBox();

    this.setLayout(new AbsoluteLayout());

    this.contentPanel.setBackground(new Color(245, 245, 245));
    this.contentPanel.setBorder(BorderFactory.createTitledBorder(null, "Анализ смертности от болезней системы кровообращения", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 12)));
    this.contentPanel.setLayout(new AbsoluteLayout());

    this.calendarButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.calendarButton.setIcon(new ImageIcon(this.getClass().getResource("/jalridor/res/images/calendar.png")));
    this.calendarButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent evt)
      {
        // owner is passed as it stands, and it is null unless the caller assigned it.
        final IntervalDialog dialog = new IntervalDialog(owner);
        if (interval == null) interval = new Interval(null, null, "", "");
        // The dialog works on this same Interval object. okPressed is read right after edit
        // returns, so the code relies on edit returning only once the dialog is closed.
        dialog.edit(interval);
        if (dialog.okPressed)
        {
          // On cancel the field text stays as it was and no listener call is made.
          dateField.setText(interval.name);
          listener.action(null);
        }
      }
    });
    this.contentPanel.add(this.calendarButton, new AbsoluteConstraints(260, 29, 40, 23));

    this.dateField.setEditable(false);
    this.dateField.setBackground(new Color(255, 255, 255));
    this.dateField.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.dateField.setName("INTERVAL_1");
    // A width of -1 lets the layout use the field's preferred width.
    this.contentPanel.add(this.dateField, new AbsoluteConstraints(80, 30, 180, -1));

    this.periodLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.periodLabel.setText("Период");
    this.contentPanel.add(this.periodLabel, new AbsoluteConstraints(10, 30, 130, 20));

    this.sortComboBox.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.sortComboBox.setModel(new DefaultComboBoxModel(new String[]
      {
        "Фамилия", "Возраст", "Адрес", "Дата Смерти", "Место смерти", "Код диагноза"
      }));
    // JComboBox reports a selection change as a deselect event followed by a select event, so one
    // change of sort order calls the listener twice. Choosing the item that is already selected
    // calls it not at all.
    this.sortComboBox.addItemListener(new ItemListener()
    {
      public final void itemStateChanged(ItemEvent evt)
      {
        listener.action(null);
      }
    });
    this.contentPanel.add(this.sortComboBox, new AbsoluteConstraints(100, 100, 210, -1));

    this.sortLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.sortLabel.setText("Сортировка");
    this.contentPanel.add(this.sortLabel, new AbsoluteConstraints(10, 100, 80, 20));

    this.typeLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.typeLabel.setText("Тип выборки");
    this.contentPanel.add(this.typeLabel, new AbsoluteConstraints(10, 70, 80, 20));

    this.typeComboBox.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.typeComboBox.setModel(new DefaultComboBoxModel(new String[]
      {
        "Все умершие", "Трудоспособные"
      }));
    // One change of sample type also calls the listener twice, for the same reason as the sort
    // box.
    this.typeComboBox.addItemListener(new ItemListener()
    {
      public final void itemStateChanged(ItemEvent evt)
      {
        listener.action(null);
      }
    });
    this.contentPanel.add(this.typeComboBox, new AbsoluteConstraints(100, 70, 210, -1));

    // The titled content panel fills a fixed 640 by 180 area of this panel.
    this.add(this.contentPanel, new AbsoluteConstraints(0, 0, 640, 180));
  }
}
