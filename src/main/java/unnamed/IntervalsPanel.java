/*
 * Shows one or two reporting periods side by side, each with its name and two population figures
 * per year looked up through SertificatUtils: a total and an able-bodied count. A period arrives
 * either through setInterval1/setInterval2 or through its calendar button and IntervalDialog. Both
 * paths write the name, then call showTotal and showWorkable, which store the figures back into
 * that Interval and display them. The population button opens a settings dialog and then
 * recomputes the figures for whichever periods exist. configure must run first: it supplies the
 * dialog owner and the listener that every button action ends by calling, and it chooses
 * one-period or two-period mode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;

public final class IntervalsPanel extends JPanel
{

  private JFrame owner;
  private JPanel contentPanel;
  /**
   * Both intervals are null until a period is chosen. The button handlers create an empty Interval
   * on first use and reuse it after that.
   */
  public Interval interval1 = null;
  public Interval interval2 = null;
  private JButton interval1DateButton;
  private JButton interval2DateButton;
  private JButton editPopulationButton;

  private JLabel total1Label;
  private JLabel workable1Label;
  private JLabel workable2Label;
  private JLabel period1Label;
  private JLabel period2Label;
  private JLabel population1Label;
  private JLabel population2Label;
  private JLabel total2Label;
  private JTextField interval1Field;
  private JTextField interval2Field;
  private JTextField total1Field;
  private JTextField workable1Field;
  private JTextField workable2Field;
  private JTextField total2Field;

  /**
   * Only configure assigns this, and all three button handlers call it without a null check.
   */
  private InterformListener listener;

  public IntervalsPanel()
  {
    super();
    this.contentPanel = new JPanel();
    this.workable1Label = new JLabel();
    this.interval1DateButton = new JButton();
    this.interval1Field = new JTextField();
    this.period1Label = new JLabel();
    this.interval2DateButton = new JButton();
    this.interval2Field = new JTextField();
    this.period2Label = new JLabel();
    this.population2Label = new JLabel();
    this.editPopulationButton = new JButton();
    this.population1Label = new JLabel();
    this.total1Label = new JLabel();
    this.total2Label = new JLabel();
    this.workable2Label = new JLabel();
    this.workable2Field = new JTextField();
    this.total2Field = new JTextField();
    this.workable1Field = new JTextField();
    this.total1Field = new JTextField();

    this.setLayout(new AbsoluteLayout());

    this.contentPanel.setBackground(new Color(245, 245, 245));
    this.contentPanel.setBorder(BorderFactory.createTitledBorder(null, "Анализ смертности от болезней системы кровообращения", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 12)));
    this.contentPanel.setLayout(new AbsoluteLayout());

    this.workable1Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.workable1Label.setText("Трудоспособное");
    this.contentPanel.add(this.workable1Label, new AbsoluteConstraints(10, 112, 110, 20));

    this.interval1DateButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.interval1DateButton.setIcon(new ImageIcon(this.getClass().getResource("/jalridor/res/images/calendar.png")));
    this.interval1DateButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent evt)
      {
        // owner here is the frame that was passed to configure.
        final IntervalDialog cd = new IntervalDialog(owner);
        if (interval1 == null) interval1 = new Interval(null, null, "", "");
        cd.edit(interval1);
        // The order matters. The name is shown first, then showTotal and showWorkable fill
        // firstValue and secondValue in interval1, and only then is the listener told, so it sees
        // the fresh figures.
        if (cd.okPressed)
        {
          interval1Field.setText(interval1.name);
          // The argument 1 routes the figures into the left-hand column's fields.
          showTotal(interval1, 1);
          showWorkable(interval1, 1);
          listener.action(null);
        }
      }
    });
    this.contentPanel.add(this.interval1DateButton, new AbsoluteConstraints(260, 29, 40, 23));

    this.interval1Field.setEditable(false);
    this.interval1Field.setBackground(new Color(255, 255, 255));
    this.interval1Field.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.interval1Field.setName("INTERVAL_1");
    this.contentPanel.add(this.interval1Field, new AbsoluteConstraints(80, 30, 180, -1));

    this.period1Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.period1Label.setText("Период 1");
    this.contentPanel.add(this.period1Label, new AbsoluteConstraints(10, 30, 130, 20));

    this.interval2DateButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.interval2DateButton.setIcon(new ImageIcon(this.getClass().getResource("/jalridor/res/images/calendar.png")));
    this.interval2DateButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent evt)
      {
        final IntervalDialog cd = new IntervalDialog(owner);
        if (interval2 == null) interval2 = new Interval(null, null, "", "");
        cd.edit(interval2);
        if (cd.okPressed)
        {
          // Mirrors the first period's handler, with 2 routing the figures to the right-hand
          // column.
          interval2Field.setText(interval2.name);
          showTotal(interval2, 2);
          showWorkable(interval2, 2);
          listener.action(null);
        }
      }
    });
    this.contentPanel.add(this.interval2DateButton, new AbsoluteConstraints(590, 29, 40, 23));

    this.interval2Field.setEditable(false);
    this.interval2Field.setBackground(new Color(255, 255, 255));
    this.interval2Field.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.interval2Field.setName("INTERVAL_2");
    this.contentPanel.add(this.interval2Field, new AbsoluteConstraints(410, 30, 180, -1));

    this.period2Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.period2Label.setText("Период 2");
    this.contentPanel.add(this.period2Label, new AbsoluteConstraints(340, 30, 80, 20));

    this.population2Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.population2Label.setText("Численность населения");
    this.contentPanel.add(this.population2Label, new AbsoluteConstraints(340, 65, 150, 20));

    this.editPopulationButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.editPopulationButton.setIcon(new ImageIcon(this.getClass().getResource("/jalridor/res/images/pencil.png")));
    this.editPopulationButton.setText("Изменить данные численности населения");
    this.editPopulationButton.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent evt)
      {
        // The figures are recomputed right after setVisible returns, so the refresh relies on that
        // call blocking until the dialog is closed.
        final CertificateSettingsDialog settingsDialog = new CertificateSettingsDialog(owner, 3);
        settingsDialog.setVisible(true);

        // Only periods that have already been chosen are refreshed. The listener is called even
        // when neither period exists.
        if (interval1 != null)
        {
          showTotal(interval1, 1);
          showWorkable(interval1, 1);
        }
        if (interval2 != null)
        {
          showTotal(interval2, 2);
          showWorkable(interval2, 2);
        }
        listener.action(null);
      }
    });
    this.contentPanel.add(this.editPopulationButton, new AbsoluteConstraints(160, 147, -1, 23));

    this.population1Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.population1Label.setText("Численность населения");
    this.contentPanel.add(this.population1Label, new AbsoluteConstraints(10, 60, 150, 20));

    this.total1Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.total1Label.setText("Всего");
    this.contentPanel.add(this.total1Label, new AbsoluteConstraints(10, 90, 60, 20));

    this.total2Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.total2Label.setText("Всего");
    this.contentPanel.add(this.total2Label, new AbsoluteConstraints(340, 90, 60, 20));

    this.workable2Label.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.workable2Label.setText("Трудоспособное");
    this.contentPanel.add(this.workable2Label, new AbsoluteConstraints(340, 112, 110, 20));
    
    // The four figure fields are read-only, and only showTotal and showWorkable write to them.
    this.workable2Field.setEditable(false);
    this.workable2Field.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.contentPanel.add(this.workable2Field, new AbsoluteConstraints(470, 112, 90, -1));
    
    this.total2Field.setEditable(false);
    this.total2Field.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.contentPanel.add(this.total2Field, new AbsoluteConstraints(470, 90, 90, -1));

    this.workable1Field.setEditable(false);
    this.workable1Field.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.contentPanel.add(this.workable1Field, new AbsoluteConstraints(130, 112, 90, -1));

    this.total1Field.setEditable(false);
    this.total1Field.setFont(new Font("Tahoma", Font.PLAIN, 12));
    this.contentPanel.add(this.total1Field, new AbsoluteConstraints(130, 90, 90, -1));

    this.add(this.contentPanel, new AbsoluteConstraints(0, 0, 640, 180));
  }

  /**
   * Mode 101 hides the whole second column and switches the first label to the single-period text.
   * Mode 102 shows the second column and restores the numbered label. Any other mode leaves
   * visibility and label unchanged. The title replaces the constructor's default, and the cast
   * works because the constructor always installs a titled border on contentPanel. This must be
   * called before any button is clicked.
   */
  public final void configure(JFrame parent, int mode, String title, InterformListener listener)
  {
    this.owner = parent;
    this.listener = listener;

    if (mode == 101)
    {
      setIntervalsVisible(false);
      this.period1Label.setText("Период");
    }
    else if (mode == 102)
    {
      setIntervalsVisible(true);
      this.period1Label.setText("Период 1");
    }

    ((TitledBorder)this.contentPanel.getBorder()).setTitle(title);
  }

  /**
   * Toggles every second-period component, including its figure fields, but not the population
   * button, which serves both periods.
   */
  private void setIntervalsVisible(boolean val)
  {
    period2Label.setVisible(val);
    interval2Field.setVisible(val);
    interval2DateButton.setVisible(val);
    population2Label.setVisible(val);
    total2Label.setVisible(val);
    workable2Label.setVisible(val);
    total2Field.setVisible(val);
    workable2Field.setVisible(val);
  }

  /**
   * Looks up the total for the interval's year, stores it in firstValue of the given object, and
   * shows it in column 1 or 2. If the lookup returns null, firstValue becomes null but the field
   * keeps its previous text. A numberInterval other than 1 or 2 stores the value without showing
   * it. Example: numberInterval 2 with a lookup of 5000 sets firstValue to 5000 and total2Field to
   * "5000".
   */
  private void showTotal(Interval interval, int numberInterval)
  {
    interval.firstValue = SertificatUtils.getTotalCountForYear(Integer.valueOf(interval.yearInterval));
    if (interval.firstValue == null) return;

    if (numberInterval == 1) total1Field.setText(Integer.toString(interval.firstValue));
    else if (numberInterval == 2) total2Field.setText(Integer.toString(interval.firstValue));
  }

  /**
   * Works like showTotal, but for the able-bodied count, which is kept in secondValue and shown in
   * the workable fields.
   */
  private void showWorkable(Interval interval, int numberInterval)
  {
    interval.secondValue = SertificatUtils.getCountAbleBodiedForYear(Integer.valueOf(interval.yearInterval));
    if (interval.secondValue == null) return;

    if (numberInterval == 1) workable1Field.setText(Integer.toString(interval.secondValue));
    else if (numberInterval == 2) workable2Field.setText(Integer.toString(interval.secondValue));
  }

  /**
   * A null argument is ignored, and the current period stays in place. The figures are written
   * into the given object before it is stored. Unlike the button path, no listener call is made.
   */
  public final void setInterval1(Interval interval1)
  {
    if (interval1 == null) return;
    this.interval1Field.setText(interval1.name);
    showTotal(interval1, 1);
    showWorkable(interval1, 1);
    this.interval1 = interval1;
  }

  /**
   * Mirrors setInterval1 for the second column. It fills the fields even while they are hidden in
   * one-period mode.
   */
  public final void setInterval2(Interval interval2)
  {
    if (interval2 == null) return;
    this.interval2Field.setText(interval2.name);
    showTotal(interval2, 2);
    showWorkable(interval2, 2);
    this.interval2 = interval2;
  }
}
