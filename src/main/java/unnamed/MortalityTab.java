/*
 * Builds a mortality summary tab: a panel where the user picks one period, or two in the
 * comparative variant, and a background worker that counts death certificates by condition code
 * and fills a table of label and value columns. refresh saves the chosen periods to preferences,
 * resets the table, checks that population figures are present, then starts ReportWorker and shows
 * its progress dialog. The worker fills rows off the event thread, and its done() marks the tab
 * finished and passes the HTML table to the observer. getText and getDocumentHtml render the same
 * rows with headers from buildGroups and widths from buildRanges.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

public class MortalityTab implements PanelProvider {

    private final JFrame frame;
    private final IntervalsPanel panel;
    private final InterformListener observer;
    // The variants: InpatientGeneralReport counts under condition 114 too, ComparativeSummaryReport
    // shows a second period (IntervalsPanel mode 102) beside the first.
    private final String title;
    private final Integer condition;
    private final boolean comparative;

    /**
     * Read through keys 1 to 3, or 1 to 5 in the comparative variant, matching the count passed to
     * ReportUtils.createResultMap; stays null until the first refresh that has both intervals.
     */
    private Map<Integer, List<String>> rows = null;
    /**
     * Set true only in the worker's done() after a run that neither failed nor was stopped;
     * cleared by refresh and by the panel's CompletionListener.
     */
    private boolean finished;

    public MortalityTab(JFrame frame, InterformListener observer) {
        this(frame, observer, "Сводный анализ смертности", null, false);
    }

    protected MortalityTab(JFrame frame, InterformListener observer, String title, Integer condition, boolean comparative) {
        this.frame = frame;
        this.observer = observer;
        this.title = title;
        this.condition = condition;
        this.comparative = comparative;
        panel = new IntervalsPanel();
        // The CompletionListener passed here clears finished and sends the observer an empty
        // message whenever the panel reports.
        panel.configure(frame, comparative ? 102 : 101, title, new CompletionListener());
        // Preferences are keyed by the runtime class name, so each subclass variant keeps its own
        // saved periods under "options1" and "options2".
        final String key = this.getClass().getName();
        final String loaded = PreferencesStore.getStringOrEmpty(key, "options1");
        if (loaded != null && !loaded.isEmpty())
            panel.setInterval1((Interval) FormSerializer.deserialize(loaded));
        final String loaded2 = PreferencesStore.getStringOrEmpty(key, "options2");
        // A saved second period is restored only in the comparative variant, even if one is
        // stored.
        if (comparative && loaded2 != null && !loaded2.isEmpty())
            panel.setInterval2((Interval) FormSerializer.deserialize(loaded2));
    }

    @Override
    public void refresh() {
        // Without an interval, nothing is computed and the observer only receives
        // PanelProvider.NO_PERIOD.
        if (panel.interval1 == null || comparative && panel.interval2 == null) {
            observer.action(PanelProvider.NO_PERIOD);
            return;
        }
        // The periods are saved before the population check below, so a run that stops for missing
        // population data still remembers the user's choice.
        PreferencesStore.putString(this.getClass().getName(), "options1", FormSerializer.serialize(panel.interval1));
        if (comparative)
            PreferencesStore.putString(this.getClass().getName(), "options2", FormSerializer.serialize(panel.interval2));
        finished = false;
        MortalityReport mortalityReport = new MortalityReport();
        mortalityReport.data = panel.interval1;
        // The table is replaced before the population check, so results of an earlier run are
        // dropped even when this run stops there.
        rows = ReportUtils.createResultMap(comparative ? 5 : 3);
        // firstValue is the population used as the all-ages rate denominator; when it is missing
        // the worker is never started and finished stays false.
        if (mortalityReport.data.firstValue == null || comparative && panel.interval2.firstValue == null) {
            SUtil.Msgbox(this.frame, "Не внесены данные населения");
            return;
        }
        final MortalityReport.ReportWorker reportWorker = mortalityReport.new ReportWorker(3);
        reportWorker.execute();
        // The worker is started before the dialog is shown, and its process and done methods
        // advance and close the dialog from the event thread.
        reportWorker.progressDialog.setVisible(true);
    }

    @Override
    public boolean isComplete() {
        return finished;
    }

    @Override
    public String getText() {
        return ReportUtils.buildHtmlTable(rows, buildGroups(), buildRanges(), buildTitle());
    }

    @Override
    public String getDocumentHtml() {
        return ReportUtils.buildBorderedTable(rows, buildGroups(), buildRanges(), buildTitle());
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    private String buildTitle() {
        return comparative ? ReportUtils.buildPeriodsHeader(title, panel.interval1, panel.interval2)
                : ReportUtils.buildPeriodHeader(title, panel.interval1);
    }

    private List<Interval> intervals() {
        return comparative ? Arrays.asList(panel.interval1, panel.interval2) : Arrays.asList(panel.interval1);
    }

    // The comparative variant heads each period's pair of columns with its short name, as
    // ComparativeAgeGroupReport does.
    private List<List<ReportUtils.HeaderCell>> buildGroups() {
        List<ReportUtils.HeaderCell> headerRow = new ArrayList<ReportUtils.HeaderCell>();
        List<ReportUtils.HeaderCell> periodRow = new ArrayList<ReportUtils.HeaderCell>();
        (comparative ? periodRow : headerRow).add(new ReportUtils.HeaderCell("").setSpan(0, comparative ? 2 : 0));
        for (Interval interval : intervals()) {
            periodRow.add(new ReportUtils.HeaderCell(interval.shortName).setSpan(2, 0));
            headerRow.add(new ReportUtils.HeaderCell("Все возраста"));
            headerRow.add(new ReportUtils.HeaderCell("Трудоспособный возраст"));
        }
        List<List<ReportUtils.HeaderCell>> groups = new ArrayList<List<ReportUtils.HeaderCell>>();
        // The period row is added first so it appears above the age-group headings.
        if (comparative)
            groups.add(periodRow);
        groups.add(headerRow);
        return groups;
    }

    private List<ReportUtils.ColumnStyle> buildRanges() {
        List<ReportUtils.ColumnStyle> groups = new ArrayList<ReportUtils.ColumnStyle>();
        // One width per rows key: the labels, then two value columns per period. The percentages
        // add up to 100.
        groups.add(new ReportUtils.ColumnStyle(comparative ? 40 : 50));
        for (Interval interval : intervals()) {
            // Single period: 50 + 25 + 25 = 100; comparative: 40 + 15 × 4 = 100.
            groups.add(new ReportUtils.ColumnStyle(comparative ? 15 : 25, 100));
            groups.add(new ReportUtils.ColumnStyle(comparative ? 15 : 25, 100));
        }
        return groups;
    }

    // The given condition codes plus the variant's own condition, if it has one.
    private List<Integer> conditions(Integer... codes) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and add
        // would throw. With condition 114 set, conditions(130) gives [130, 114]; with none,
        // conditions() gives an empty list.
        List<Integer> list = new ArrayList<Integer>(Arrays.asList(codes));
        if (condition != null)
            list.add(condition);
        return list;
    }

    private final class CompletionListener implements InterformListener {
        @Override
        public void action(Object message) {
            // A panel event means the shown result no longer counts as complete, so the flag drops
            // before the observer is told.
            finished = false;
            observer.action("");
        }
    }

    final class MortalityReport {
        Interval data;

        final class ReportWorker extends SwingWorker<Object, Integer> {

            final ProgressDialog progressDialog;
            private int step;

            public ReportWorker(int max) {
                progressDialog = new ProgressDialog(getOuter().frame);
                progressDialog.setMax(3);
            }

            /**
             * Publishes the current step and then increments it, so the first call publishes 0 and
             * the second 1; once the user has stopped the dialog it publishes nothing and returns
             * false.
             */
            private boolean advance() {
                if (!progressDialog.isStop()) {
                    publish(step);
                    ++step;
                    return true;
                } else
                    return false;
            }

            @Override
            protected void process(List<Integer> chunks) {
                // publish calls may be merged into one chunk list, so only the latest step is
                // passed to the dialog.
                int c = chunks.get(chunks.size() - 1);
                progressDialog.next(c);
            }

            @Override
            protected void done() {
                // get() rethrows any exception from doInBackground. It is printed, the dialog
                // closed and the user told; finished stays false and the observer gets nothing.
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    e.getCause().printStackTrace();
                    progressDialog.dispose();
                    SUtil.Msgbox(getOuter().frame, "Ошибка при формировании отчета");
                    return;
                }
                progressDialog.dispose();
                // A stop pressed after the last advance still discards the finished table here and
                // shows the interrupted message instead.
                if (progressDialog.isStop()) {
                    SUtil.Msgbox(getOuter().frame, "Операция прервана пользователем");
                    return;
                }
                // Built the same way as getText, so the observer receives the same markup the tab
                // later returns.
                final String html = ReportUtils.buildHtmlTable(getOuter().rows, buildGroups(), buildRanges(), getOuter().buildTitle());
                getOuter().finished = true;
                getOuter().observer.action(html);
            }

            @Override
            protected Object doInBackground() throws Exception {
                // row 1 holds the labels, rows 2 and 3 the values of the two columns
                getOuter().rows.get(1).add("Всего умерло");
                getOuter().rows.get(1).add("Показатель");
                getOuter().rows.get(1).add("Мужчины");
                getOuter().rows.get(1).add("Женщины");
                getOuter().rows.get(1).add("Место смерти");
                getOuter().rows.get(1).add("&nbsp;в стационаре");
                getOuter().rows.get(1).add("&nbsp;на дому");
                getOuter().rows.get(1).add("&nbsp;в скорой помощи");
                getOuter().rows.get(1).add("&nbsp;на месте происшествия");
                // The nine entries added to rows 2 and 3 below must stay in the same order as the
                // nine labels in row 1. The blank pair lines up with the "Место смерти" heading.
                // If the user has already stopped the dialog, no query runs and the value rows
                // stay empty.
                // Each period fills its own pair of value columns: 2 and 3, then 4 and 5.
                if (advance()) {
                    // intervals() has one entry, or two in the comparative variant; k = 1 fills
                    // rows 4 and 5.
                    for (int k = 0; k < intervals().size(); k++) {
                    List<String> allAges = getOuter().rows.get(2 + 2 * k);
                    List<String> workingAge = getOuter().rows.get(3 + 2 * k);
                    Interval interval = intervals().get(k);
                    Date begin = interval.beginDate;
                    Date end = interval.endDate;
                    // With no codes, conditions() leaves only the variant's own condition, if any,
                    // so this counts all certificates in the period.
                    int countCertificates = CertificateQuery.countCertificates(begin, end, null, conditions());
                    allAges.add(formatInt(countCertificates));
                    // Code 130 is added to every working-age query, so each workingAge entry is
                    // the matching allAges count narrowed by that code.
                    int workingAgeCount = CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(130));
                    workingAge.add(formatInt(workingAgeCount));
                    // All ages uses firstValue per 1000 people, working age secondValue per
                    // 100000. Example: 250 deaths over a population of 50000 gives 10000 × 250 /
                    // 50000 = 50, shown as 5.0; a zero population yields 0, shown as a blank cell.
                    allAges.add(formatFloat(computeRate(countCertificates, interval.firstValue, 1000)));
                    workingAge.add(formatFloat(computeRate(workingAgeCount, interval.secondValue, 100000)));
                    allAges.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(110))));
                    workingAge.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(110, 130))));
                    allAges.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(111))));
                    workingAge.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(111, 130))));
                    // This blank pair sits on the "Место смерти" heading row, so the four
                    // place-of-death counts after it line up with their labels.
                    allAges.add("");
                    workingAge.add("");
                    allAges.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(114))));
                    workingAge.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(114, 130))));
                    allAges.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(113))));
                    workingAge.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(113, 130))));
                    allAges.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(115))));
                    workingAge.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(115, 130))));
                    allAges.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(116))));
                    workingAge.add(formatInt(CertificateQuery.countCertificates(
                            begin,
                            end,
                            null,
                            conditions(116, 130))));
                    }
                    // The second advance publishes step 1 only if the user has not stopped the
                    // dialog in the meantime.
                    advance();
                }
                return null;
            }
        }

        static String formatInt(int value) {
            // Zero is rendered as an empty cell, so a category with no deaths shows blank rather
            // than 0.
            return value == 0 ? "" : Integer.toString(value);
        }

        static String formatFloat(float value) {
            return value == 0 ? "" : Float.toString(value);
        }

        // rate per "proc" people, rounded to one decimal place
        static float computeRate(int num, int denum, int proc) {
            // proc × 10 is cast to float before multiplying, so the count is scaled without
            // integer truncation, rounded to the nearest integer, then divided by 10. Example: num
            // 7, denum 3000, proc 1000 gives 10000 × 7 / 3000 = 23.33, rounded to 23, returned as
            // 2.3.
            return denum == 0 ? 0 : Math.round((float) (proc * 10) * num / denum) / 10.0F;
        }

        final MortalityTab getOuter() {
            // Lets the nested worker reach the tab's frame, rows, observer and finished flag
            // through one accessor.
            return MortalityTab.this;
        }
    }
}
