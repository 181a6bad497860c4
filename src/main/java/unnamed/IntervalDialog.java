/*
 * Lets the user pick a report period and writes it into an Interval. The constructor fills the
 * year list, lays out the controls and wires the buttons. edit(interval) restores the interval's
 * earlier choices and shows the dialog, blocking until it closes; okPressed then tells the caller
 * whether apply() succeeded. apply() computes the dates, names and population year from the
 * selected mode and stores them with the raw selections, so the next edit reopens in the same
 * state.
 */
package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;

/**
 * Period of an analysis report: a year, a month of a year or arbitrary dates. The dialog is modal
 * and edits the Interval it is given in place (dates, name, short name, year of the population
 * figures and the choices it shows when opened again).
 */
public final class IntervalDialog extends JDialog {

    private static final String[] MONTHS = {"январь", "февраль", "март", "апрель", "май", "июнь", "июль",
        "август", "сентябрь", "октябрь", "ноябрь", "декабрь"};

    /**
     * Set only after apply() succeeds; it stays false on Cancel or when the window is closed.
     */
    public boolean okPressed;
    /**
     * Set by edit(), and apply() writes into it, so the dialog has to be opened through edit().
     */
    private Interval interval;
    private final JRadioButton yearRadio = new JRadioButton("Год");
    private final JRadioButton monthRadio = new JRadioButton("Месяц");
    private final JRadioButton arbitraryRadio = new JRadioButton("Произвольный период");
    private final JComboBox<Integer> yearBox = new JComboBox<>();
    private final JComboBox<String> monthBox = new JComboBox<>(MONTHS);
    private final DateField beginField = new DateField();
    private final DateField endField = new DateField();

    public IntervalDialog(JFrame owner) {
        super(owner, "Период", true);
        setLayout(new AbsoluteLayout());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Twenty years, newest first: with current year Y the list runs Y, Y-1, down to Y-19.
        for (int y = year; y > year - 20; y--) {
            yearBox.addItem(y);
        }
        // Starts on the current month, because Calendar.MONTH is zero-based like the index into
        // MONTHS.
        monthBox.setSelectedIndex(Calendar.getInstance().get(Calendar.MONTH));
        ButtonGroup group = new ButtonGroup();
        yearRadio.setActionCommand("year");
        monthRadio.setActionCommand("month");
        arbitraryRadio.setActionCommand("arbitrary");
        JButton okButton = new JButton("ОК");
        JButton cancelButton = new JButton("Отмена");
        // Each row holds a component, x, y and width. The loop gives every component the same
        // font, adds it at its preferred height (-1) and puts only the radio buttons into one
        // group.
        Object[][] layout = {{yearRadio, 10, 10, 120}, {monthRadio, 10, 40, 120}, {arbitraryRadio, 10, 70, 200},
            {yearBox, 140, 10, 90}, {monthBox, 140, 40, 120}, {beginField, 30, 100, 100}, {endField, 150, 100, 100},
            {okButton, 60, 140, 90}, {cancelButton, 160, 140, 90}};
        for (Object[] c : layout) {
            ((java.awt.Component) c[0]).setFont(new Font("Tahoma", Font.PLAIN, 12));
            add((java.awt.Component) c[0], new AbsoluteConstraints((Integer) c[1], (Integer) c[2], (Integer) c[3], -1));
            if (c[0] instanceof JRadioButton) {
                group.add((JRadioButton) c[0]);
            }
        }
        yearRadio.setSelected(true);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (apply()) {
                    okPressed = true;
                    dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        setSize(290, 215);
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    public void edit(Interval interval) {
        this.interval = interval;
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // radioChecked is null until apply() has run on this interval, so a fresh interval keeps
        // the defaults. Any value other than "month" selects the arbitrary or year mode according
        // to interval.arbitrary.
        if (interval.radioChecked != null) {
            (interval.radioChecked.equals("month") ? monthRadio : interval.arbitrary ? arbitraryRadio : yearRadio).setSelected(true);
            yearBox.setSelectedItem(interval.yearSelection);
            monthBox.setSelectedIndex(interval.monthSelection);
        }
        // The last computed range is shown whatever the mode, so switching to an arbitrary period
        // starts from it.
        if (interval.beginDate != null && interval.endDate != null) {
            beginField.setText(format.format(interval.beginDate));
            endField.setText(format.format(interval.endDate));
        }
        setVisible(true);
    }

    /**
     * Writes the chosen period into the interval. False (and the dialog stays open) when an
     * arbitrary period has a wrong date or ends before it begins.
     */
    private boolean apply() {
        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        int year = (Integer) yearBox.getSelectedItem();
        int month = monthBox.getSelectedIndex();
        String name;
        String shortName;
        if (arbitraryRadio.isSelected()) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            // Strict parsing rejects impossible days such as 31.02, as well as blank or masked
            // text; all of them end in the message below.
            format.setLenient(false);
            try {
                begin.setTime(format.parse(beginField.getText()));
                end.setTime(format.parse(endField.getText()));
            } catch (ParseException ex) {
                SUtil.Msgbox(this, "Неверно указана дата");
                return false;
            }
            // Equal dates pass and give a one-day period.
            if (end.before(begin)) {
                SUtil.Msgbox(this, "Дата окончания периода раньше даты начала");
                return false;
            }
            // An arbitrary period takes its population year from the year it begins in, even when
            // it spans two years.
            year = begin.get(Calendar.YEAR);
            name = "с " + beginField.getText() + " по " + endField.getText();
            // The short name puts dd.MM.yy on both ends and joins them with a hyphen; the long
            // name keeps the text exactly as typed.
            shortName = new SimpleDateFormat("dd.MM.yy").format(begin.getTime()) + "-"
                    + new SimpleDateFormat("dd.MM.yy").format(end.getTime());
        } else if (monthRadio.isSelected()) {
            // clear() zeroes the time fields, so begin is midnight of the first day rather than
            // carrying the current time of day.
            begin.clear();
            begin.set(year, month, 1);
            end.setTime(begin.getTime());
            // end keeps begin's year and month and takes the month's real length: index 1 in a
            // leap year gives day 29.
            end.set(Calendar.DAY_OF_MONTH, begin.getActualMaximum(Calendar.DAY_OF_MONTH));
            name = MONTHS[month] + " " + year;
            // Index 1 and year Y give "02.Y".
            shortName = String.format("%02d.%d", month + 1, year);
        } else {
            begin.clear();
            begin.set(year, Calendar.JANUARY, 1);
            end.clear();
            // Both ends are midnight, so the end marks the start of its last day, as in the other
            // two modes.
            end.set(year, Calendar.DECEMBER, 31);
            name = year + " год";
            shortName = Integer.toString(year);
        }
        interval.beginDate = begin.getTime();
        interval.endDate = end.getTime();
        interval.name = name;
        interval.shortName = shortName;
        interval.yearInterval = year;
        interval.yearSelection = yearBox.getSelectedItem();
        interval.monthSelection = month;
        interval.radioChecked = yearRadio.isSelected() ? "year" : monthRadio.isSelected() ? "month" : "arbitrary";
        interval.setArbitrary(arbitraryRadio.isSelected());
        return true;
    }
}
