/*
 * Stand-in for the maker's report-registration library (report.utilities.RepListener):
 * the callback StartReport calls once it has started.
 */
package report.utilities;

public interface RepListener {

    void action(Object arg);
}
