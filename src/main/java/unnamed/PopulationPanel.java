/*
 * Swing panel that lets the user pick a reporting period and shows the total and working-age
 * population counts for its year, with a two-entry sample type choice. setup supplies the parent
 * frame, the observer and the border title, and it must run before any button or combo event
 * because every handler calls observer.action. The calendar and edit buttons reload both counts
 * through SertificatUtils before notifying the observer. showInterval loads a given interval from
 * outside without notifying anyone.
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

public final class PopulationPanel extends JPanel {
    private JFrame parentFrame;
    /**
     * Set either by showInterval or lazily by the calendar handler; read by both count methods and
     * by the edit handler.
     */
    public Interval interval = null;
    private InterformListener observer;

    public PopulationPanel() {
        initComponents();
    }

    public final void setup(final JFrame parent, final String title, final InterformListener observer) {
        parentFrame = parent;
        this.observer = observer;
        periodLabel.setText("Период");
        // The cast holds because initComponents installs a border built by
        // BorderFactory.createTitledBorder; the new title appears the next time the panel is
        // painted.
        TitledBorder border = (TitledBorder) panel.getBorder();
        border.setTitle(title);
    }

    /**
     * Stores the total count for interval.yearInterval into firstValue; a null result leaves
     * totalField showing whatever it held before.
     */
    private void showFirstValue(final Interval interval) {
        Integer totalCountForYear = SertificatUtils.getTotalCountForYear(Integer.valueOf(interval.yearInterval));
        interval.firstValue = totalCountForYear;
        if (interval.firstValue == null) {
            return;
        }
        totalField.setText(Integer.toString(interval.firstValue));
    }

    /**
     * Working-age counterpart of showFirstValue, writing secondValue and workableField.
     */
    private void showSecondValue(final Interval interval) {
        Integer countAbleBodiedForYear = SertificatUtils.getCountAbleBodiedForYear(Integer.valueOf(interval.yearInterval));
        interval.secondValue = countAbleBodiedForYear;
        if (interval.secondValue == null) {
            return;
        }
        workableField.setText(Integer.toString(interval.secondValue));
    }

    /**
     * A null argument is ignored and leaves the current interval and fields untouched. The
     * reference is kept only after both counts are loaded, so the edit and calendar handlers later
     * work on this same object.
     */
    public final void showInterval(final Interval interval) {
        if (interval == null) return;
        periodField.setText(interval.name);
        showFirstValue(interval);
        showSecondValue(interval);
        this.interval = interval;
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

        // Children sit at fixed pixel positions; a -1 width or height in AbsoluteConstraints takes
        // the component's preferred size.
        setLayout(new AbsoluteLayout());

        panel.setBackground(new Color(245, 245, 245));
        // setup replaces this title. Style 1 is Font.BOLD, and the zeros pick the default
        // justification and position.
        panel.setBorder(BorderFactory.createTitledBorder(null, "Анализ смертности от болезней системы кровообращения", 0, 0, new Font("Tahoma", 1, 12)));
        panel.setLayout(new AbsoluteLayout());

        workableLabel.setFont(new Font("Tahoma", 0, 12));
        workableLabel.setText("Трудоспособное");
        panel.add(workableLabel, new AbsoluteConstraints(10, 112, 110, 20));

        calendarButton.setFont(new Font("Tahoma", 0, 12));
        // The leading slash makes getResource look the image up from the classpath root.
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
        sampleTypeBox.setModel(new DefaultComboBoxModel(new String[]{"Все умершие", "Трудоспособные"}));
        // A selection change fires this listener for both the deselected and the selected item, so
        // the observer is called twice per change.
        sampleTypeBox.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(final ItemEvent e) {
                sampleTypeBox_itemStateChanged(e);
            }
        });
        panel.add(sampleTypeBox, new AbsoluteConstraints(420, 90, 210, -1));

        sampleTypeLabel.setFont(new Font("Tahoma", 0, 12));
        sampleTypeLabel.setText("Тип выборки");
        panel.add(sampleTypeLabel, new AbsoluteConstraints(340, 90, 80, 20));

        add(panel, new AbsoluteConstraints(0, 0, 640, 180));
    }

    private void sampleTypeBox_itemStateChanged(final ItemEvent e) {
        observer.action(null);
    }

    private void changeButton_actionPerformed(final ActionEvent e) {
        // The counts are reloaded once setVisible returns; they show new settings only if the
        // dialog has been closed by then.
        new CertificateSettingsDialog(parentFrame, 3).setVisible(true);
        if (interval != null) {
            showFirstValue(interval);
            showSecondValue(interval);
        }
        // Notifies the observer even when no interval exists yet.
        observer.action(null);
    }

    private void calendarButton_actionPerformed(final ActionEvent e) {
        IntervalDialog dialog = new IntervalDialog(parentFrame);
        if (interval == null) {
            // Gives the dialog an empty interval to fill, with null dates and yearInterval at -1.
            interval = new Interval(null, null, "", "");
        }
        dialog.edit(interval);
        // Results are read back from the same object passed to edit. After a cancel the screen is
        // unchanged, but the newly created interval stays in the field.
        if (dialog.okPressed) {
            periodField.setText(interval.name);
            showFirstValue(interval);
            showSecondValue(interval);
            observer.action(null);
        }
    }

    /**
     * These component fields are declared after the methods but are all assigned in
     * initComponents, which the constructor calls before any other use.
     */
    private JPanel panel;
    private JLabel workableLabel;
    private JButton calendarButton;
    private JTextField periodField;
    private JLabel periodLabel;
    private JButton changeButton;
    private JLabel populationLabel;
    private JLabel totalLabel;
    private JTextField workableField;
    private JTextField totalField;
    public JComboBox sampleTypeBox;
    private JLabel sampleTypeLabel;
}
