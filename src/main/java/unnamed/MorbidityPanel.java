/*
 * Swing panel that lets the user pick a reporting period and shows the total and working-age
 * population counts for its year. The calendar button opens IntervalDialog on the shared interval,
 * reloads both counts through SertificatUtils and then notifies the observer. The edit button
 * opens CertificateSettingsDialog and reloads the counts the same way, and changing the sample
 * type only notifies the observer. parentFrame and observer are public fields with no setter here,
 * so a caller must assign them before the user triggers any handler; otherwise the dialogs get a
 * null frame and the observer call dereferences null.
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

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.InterformListener;

public final class MorbidityPanel extends JPanel {
    public JFrame parentFrame;
    /**
     * Created lazily by the calendar handler and kept afterwards, even when that dialog is
     * cancelled; both count methods read its yearInterval.
     */
    public Interval interval = null;
    public InterformListener observer;
    private JButton changeButton;
    private JButton calendarButton;
    public JComboBox sampleTypeBox;
    private JLabel totalLabel;
    private JLabel sampleTypeLabel;
    private JLabel workableLabel;
    public JLabel periodLabel;
    private JLabel populationLabel;
    public JPanel panel;
    private JTextField workableField;
    public JTextField periodField;
    private JTextField totalField;

    public MorbidityPanel() {
        initComponents();
    }

    /**
     * Looks up the total count for interval.yearInterval and writes it back into firstValue. When
     * the lookup yields null, totalField keeps its previous text, so an old number can stay
     * visible while firstValue is null.
     */
    public void showFirstValue(final Interval interval) {
        Integer totalCountForYear = SertificatUtils.getTotalCountForYear(Integer.valueOf(interval.yearInterval));
        interval.firstValue = totalCountForYear;
        if (interval.firstValue == null) {
            return;
        }
        totalField.setText(Integer.toString(interval.firstValue));
    }

    /**
     * Same pattern as showFirstValue, for the working-age count stored in secondValue and shown in
     * workableField.
     */
    public void showSecondValue(final Interval interval) {
        Integer countAbleBodiedForYear = SertificatUtils.getCountAbleBodiedForYear(Integer.valueOf(interval.yearInterval));
        interval.secondValue = countAbleBodiedForYear;
        if (interval.secondValue == null) {
            return;
        }
        workableField.setText(Integer.toString(interval.secondValue));
    }

    private void initComponents() {
        panel = new JPanel();
        workableLabel = new JLabel();
        calendarButton = new JButton();
        periodField = new JTextField();
        periodLabel = new JLabel();
        changeButton = new JButton();
        populationLabel = new JLabel();
        totalLabel = new JLabel();
        workableField = new JTextField();
        totalField = new JTextField();
        sampleTypeBox = new JComboBox();
        sampleTypeLabel = new JLabel();

        // Every child is placed at fixed pixel coordinates; a width or height of -1 in
        // AbsoluteConstraints means the component's preferred size.
        setLayout(new AbsoluteLayout());

        panel.setBackground(new Color(245, 245, 245));
        // Font style 1 is Font.BOLD, and the two zeros select the default title justification and
        // position.
        panel.setBorder(BorderFactory.createTitledBorder(null, "Анализ смертности от болезней системы кровообращения", 0, 0, new Font("Tahoma", 1, 12)));
        panel.setLayout(new AbsoluteLayout());

        workableLabel.setFont(new Font("Tahoma", 0, 12));
        workableLabel.setText("Трудоспособное");
        panel.add(workableLabel, new AbsoluteConstraints(10, 112, 110, 20));

        calendarButton.setFont(new Font("Tahoma", 0, 12));
        // The leading slash makes getResource look the image up from the classpath root, so it
        // must be packaged there.
        calendarButton.setIcon(new ImageIcon(this.getClass().getResource("/jalridor/res/images/calendar.png")));
        calendarButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                calendarButton_actionPerformed(e);
            }
        });
        panel.add(calendarButton, new AbsoluteConstraints(260, 29, 40, 23));

        periodField.setEditable(false);
        periodField.setBackground(new Color(255, 255, 255));
        periodField.setFont(new Font("Tahoma", 0, 12));
        periodField.setName("INTERVAL_1");
        panel.add(periodField, new AbsoluteConstraints(80, 30, 180, -1));

        periodLabel.setFont(new Font("Tahoma", 0, 12));
        periodLabel.setText("Период");
        panel.add(periodLabel, new AbsoluteConstraints(10, 30, 130, 20));

        changeButton.setFont(new Font("Tahoma", 0, 12));
        changeButton.setIcon(new ImageIcon(this.getClass().getResource("/jalridor/res/images/pencil.png")));
        changeButton.setText("Изменить данные численности населения");
        changeButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                changeButton_actionPerformed(e);
            }
        });
        panel.add(changeButton, new AbsoluteConstraints(10, 147, -1, 23));

        populationLabel.setFont(new Font("Tahoma", 0, 12));
        populationLabel.setText("Численность населения");
        panel.add(populationLabel, new AbsoluteConstraints(10, 60, 150, 20));

        totalLabel.setFont(new Font("Tahoma", 0, 12));
        totalLabel.setText("Всего");
        panel.add(totalLabel, new AbsoluteConstraints(10, 90, 60, 20));

        workableField.setEditable(false);
        workableField.setFont(new Font("Tahoma", 0, 12));
        panel.add(workableField, new AbsoluteConstraints(130, 112, 90, -1));

        totalField.setEditable(false);
        totalField.setFont(new Font("Tahoma", 0, 12));
        panel.add(totalField, new AbsoluteConstraints(130, 90, 90, -1));

        sampleTypeBox.setFont(new Font("Tahoma", 0, 12));
        sampleTypeBox.setModel(new DefaultComboBoxModel(new String[]{"Все заболевания", "Болезни системы кровобращения", "Онкопатология", "Болезни органов дыхания", "Болезни органов пищеварения", "Внешние причины"}));
        // JComboBox fires itemStateChanged for both the deselected and the newly selected item, so
        // one user change reaches the observer twice.
        sampleTypeBox.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(final ItemEvent e) {
                sampleTypeBox_itemStateChanged(e);
            }
        });
        panel.add(sampleTypeBox, new AbsoluteConstraints(380, 90, 250, -1));

        sampleTypeLabel.setFont(new Font("Tahoma", 0, 12));
        sampleTypeLabel.setText("Тип выборки");
        panel.add(sampleTypeLabel, new AbsoluteConstraints(300, 90, 80, 20));

        add(panel, new AbsoluteConstraints(0, 0, 640, 180));
    }

    private void sampleTypeBox_itemStateChanged(final ItemEvent e) {
        observer.action(null);
    }

    private void changeButton_actionPerformed(final ActionEvent e) {
        // The counts are reloaded as soon as setVisible returns, so they reflect new settings only
        // if the dialog has been closed by then.
        new CertificateSettingsDialog(parentFrame, 3).setVisible(true);
        if (interval != null) {
            showFirstValue(interval);
            showSecondValue(interval);
        }
        // The observer is notified even when no interval has been chosen yet.
        observer.action(null);
    }

    private void calendarButton_actionPerformed(final ActionEvent e) {
        IntervalDialog dialog = new IntervalDialog(parentFrame);
        if (interval == null) {
            // An empty Interval gives the dialog an object to fill; its dates stay null and
            // yearInterval starts at -1.
            interval = new Interval(null, null, "", "");
        }
        dialog.edit(interval);
        // The interval is edited in place, and only the name and year left on this object are read
        // back. On cancel nothing on screen changes, but the newly created interval stays
        // assigned.
        if (dialog.okPressed) {
            periodField.setText(interval.name);
            showFirstValue(interval);
            showSecondValue(interval);
            observer.action(null);
        }
    }
}
