/*
 * Holds one reporting period picked in the interval dialog: display names, optional begin and end
 * dates, two population counts filled in by the panels, and the year and selection state of the
 * dialog. toString renders every field as one labelled line, each ending in a newline.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

public final class Interval implements Serializable {
    public String name = "";
    public String shortName = "";
    public Date beginDate = null;
    public Date endDate = null;
    public Integer firstValue;
    public Integer secondValue;
    /**
     * Starts at -1 until set; the panels pass it, boxed, to the yearly count lookups, so an unset
     * period still queries year -1.
     */
    int yearInterval = -1;
    Object yearSelection = null;
    int monthSelection = -1;
    String radioChecked = null;
    boolean arbitrary = false;

    // The begin and end dates are not taken over; both stay null.
    public Interval(final Date dBegin, final Date dEnd, final String aName, final String aShortName) {
        name = aName;
        shortName = aShortName;
    }

    /**
     * Unboxing a null Boolean here throws NullPointerException.
     */
    public final void setArbitrary(Boolean value) {
        arbitrary = value;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String ident = "\n";
        sb.append("Имя: ").append(name).append(ident);
        sb.append("Кратко: ").append(shortName).append(ident);
        sb.append("Дата начала: ").append(beginDate).append(ident);
        sb.append("Дата конца: ").append(endDate).append(ident);
        sb.append("Год интервал: ").append(yearInterval).append(ident);
        sb.append("arbitrary: ").append(arbitrary).append(ident);
        sb.append("cmbYear: ").append(yearSelection).append(ident);
        sb.append("cmbMonth: ").append(monthSelection).append(ident);
        sb.append("rbChecked: ").append(radioChecked).append(ident);
        return sb.toString();
    }
}
