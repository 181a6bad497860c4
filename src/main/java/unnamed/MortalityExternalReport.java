/*
 * Builds a two-table mortality report on external causes for a chosen interval and hands its HTML
 * to an InterformListener. refresh saves the interval, resets the row maps and starts a
 * SwingWorker. The worker counts certificates through CertificateQuery for each of seven fixed
 * cause codes and for each group read from an XML resource, filling rightRows. It then fills
 * leftRows with totals split by column. The panel's sample selector picks either the whole
 * population or an extra 130 filter, and this choice applies to every query and to the rate
 * denominator. When the worker ends without error or stop, done renders the tables, sets ready and
 * notifies the observer.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;

/**
 * isComplete reports true only after a worker run has finished normally. A later refresh or a
 * cancel from the panel sets it back to false.
 */
public final class MortalityExternalReport implements PanelProvider {
    
    private final PopulationPanel panel;
    private final JFrame frame;
    private final InterformListener observer;
    /**
     * Written in refresh, in done and in CancelListener, all on the Swing thread.
     */
    private boolean ready;
    /**
     * Maps a column number, starting at 1, to its cells. Each column gets exactly one cell per
     * run, so the summary table has a single data row.
     */
    private Map<Integer, List<String>> leftRows;
    /**
     * Maps columns 1 to 4 of the breakdown table to their cells. doInBackground appends to all
     * four columns together, so every row has a cell in each column.
     */
    private Map<Integer, List<String>> rightRows;
    
    public MortalityExternalReport(JFrame parent, InterformListener observer) {
        frame = parent;
        this.observer = observer;
        panel = new PopulationPanel();
        panel.setup(parent, "Внешние причины", new CancelListener());
        // Restores the interval that refresh last saved under this class name and key, so the
        // panel reopens on the previous period.
        String options = PreferencesStore.getStringOrEmpty(getClass().getName(), "options1");
        if (options != null && !options.isEmpty()) {
            Interval interval = (Interval)FormSerializer.deserialize(options);
            panel.showInterval(interval);
        }
    }  
    
    @Override
    public final void refresh() {
        // With no interval chosen, the observer gets NO_PERIOD and nothing is saved or counted.
        if (panel.interval == null) {
            observer.action(PanelProvider.NO_PERIOD);
            return;
        }
        // Saved before counting starts, so the period is kept even when the population check below
        // stops the run.
        PreferencesStore.putString(getClass().getName(), "options1", FormSerializer.serialize(panel.interval));
        ready = false;
        if (panel.sampleTypeBox.getSelectedIndex() == 0) {
            // The left map size must match the header count and the column style count used in
            // getText and getDocumentHtml. That is 10 for the full sample (buildFullRows) and 8 for the
            // other (buildShortRows).
            leftRows = ReportUtils.createResultMap(10);
        } else {
            leftRows = ReportUtils.createResultMap(8);
        }
        // The breakdown table has four columns in either sample, matching buildHeaderRows and
        // buildSumRows.
        rightRows = ReportUtils.createResultMap(4);
        ReportBuilder builder = new ReportBuilder(panel.interval);
        // Without the population figure for the interval no rate can be computed. The user is
        // told, no worker starts, and ready stays false.
        if (builder.report.firstValue == null) {
            SUtil.Msgbox(frame, "Не внесены данные населения");
            return;
        }
        // The worker is an inner instance bound to builder, so its doInBackground reads
        // builder.report for dates and denominators.
        ReportBuilder.ReportWorker worker = builder.new ReportWorker();
        worker.execute();
        worker.progress.setVisible(true);
    }

    @Override
    public final boolean isComplete() {
        return ready;
    }
    
    /**
     * Builds two HTML tables joined by two line breaks: the per-cause table built by
     * buildTitleHeader's sample, then the breakdown by cause and group. getDocumentHtml has the same
     * layout but uses buildBorderedTable.
     */
    @Override
    public final String getText() {
        if (panel.sampleTypeBox.getSelectedIndex() == 0) {
            String html = ReportUtils.buildHtmlTable(leftRows, buildFullRows(), buildNumberRows(10), buildTitleHeader());
            html += "<br/><br/>";
            html += ReportUtils.buildHtmlTable(rightRows, buildHeaderRows(), buildSumRows(), null);
            return html;    
        } else {
            String html = ReportUtils.buildHtmlTable(leftRows, buildShortRows(), buildNumberRows(8), buildTitleHeader());
            html += "<br/><br/>";
            html += ReportUtils.buildHtmlTable(rightRows, buildHeaderRows(), buildSumRows(), null);
            return html;    
        }
    }
    
    @Override
    public final JPanel getPanel() {
        return panel;
    }

    @Override
    public final String getDocumentHtml() {
        if (panel.sampleTypeBox.getSelectedIndex() == 0) {
            String html = ReportUtils.buildBorderedTable(leftRows, buildFullRows(), buildNumberRows(10), buildTitleHeader());
            html += "<br/><br/>";
            html += ReportUtils.buildBorderedTable(rightRows, buildHeaderRows(), buildSumRows(), null);
            return html;    
        } else {
            String html = ReportUtils.buildBorderedTable(leftRows, buildShortRows(), buildNumberRows(8), buildTitleHeader());
            html += "<br/><br/>";
            html += ReportUtils.buildBorderedTable(rightRows, buildHeaderRows(), buildSumRows(), null);
            return html;    
        }
    }

    /**
     * Header order must match the leftRows keys 1 to 10 that doInBackground fills in the full
     * sample. For example, key 3 gets the 310,130 count under "Трудосп.".
     */
    private static List<List<ReportUtils.HeaderCell>> buildFullRows() {
        List<ReportUtils.HeaderCell> sub = new ArrayList<ReportUtils.HeaderCell>();
        sub.add(new ReportUtils.HeaderCell("Умерло всего"));
        sub.add(new ReportUtils.HeaderCell("Показатель"));
        sub.add(new ReportUtils.HeaderCell("Трудосп."));
        sub.add(new ReportUtils.HeaderCell("Показатель"));
        sub.add(new ReportUtils.HeaderCell("Мужчин"));
        sub.add(new ReportUtils.HeaderCell("Женщин"));
        sub.add(new ReportUtils.HeaderCell("В стац."));
        sub.add(new ReportUtils.HeaderCell("На дому"));
        sub.add(new ReportUtils.HeaderCell("В СМП"));
        sub.add(new ReportUtils.HeaderCell("На месте"));
        List<List<ReportUtils.HeaderCell>> rows = new ArrayList<List<ReportUtils.HeaderCell>>();
        rows.add(sub);
        return rows;
    }
    
    /**
     * The eight headers drop the working-age pair because every count in this sample already
     * carries the 130 filter. Keys 1 to 8 follow this order.
     */
    private static List<List<ReportUtils.HeaderCell>> buildShortRows() {
        List<ReportUtils.HeaderCell> sub = new ArrayList<ReportUtils.HeaderCell>();
        sub.add(new ReportUtils.HeaderCell("Умерло всего"));
        sub.add(new ReportUtils.HeaderCell("Показатель"));
        sub.add(new ReportUtils.HeaderCell("Мужчин"));
        sub.add(new ReportUtils.HeaderCell("Женщин"));
        sub.add(new ReportUtils.HeaderCell("В стац."));
        sub.add(new ReportUtils.HeaderCell("На дому"));
        sub.add(new ReportUtils.HeaderCell("В СМП"));
        sub.add(new ReportUtils.HeaderCell("На месте"));
        List<List<ReportUtils.HeaderCell>> rows = new ArrayList<List<ReportUtils.HeaderCell>>();
        rows.add(sub);
        return rows;        
    }
    
    /**
     * Returns len identical styles, one per left-table column. len must equal the header count of
     * the chosen sample.
     */
    private static List<ReportUtils.ColumnStyle> buildNumberRows(int len) {    
        List<ReportUtils.ColumnStyle> styles = new ArrayList<ReportUtils.ColumnStyle>();
        for (int i = 0; i < len; i++) {
            styles.add(new ReportUtils.ColumnStyle(10, 100));
        }
        return styles;
    }

    private static List<List<ReportUtils.HeaderCell>> buildHeaderRows() {
        List<ReportUtils.HeaderCell> sub = new ArrayList<ReportUtils.HeaderCell>();
        sub.add(new ReportUtils.HeaderCell("Пункт и группа"));
        sub.add(new ReportUtils.HeaderCell("Название"));
        sub.add(new ReportUtils.HeaderCell("Всего"));
        sub.add(new ReportUtils.HeaderCell("Показатель"));
        List<List<ReportUtils.HeaderCell>> rows = new ArrayList<List<ReportUtils.HeaderCell>>();
        rows.add(sub);
        return rows;
    }
    
    private static List<ReportUtils.ColumnStyle> buildSumRows() {
        List<ReportUtils.ColumnStyle> styles = new ArrayList<ReportUtils.ColumnStyle>();
        styles.add(new ReportUtils.ColumnStyle(8));
        styles.add(new ReportUtils.ColumnStyle(68));
        styles.add(new ReportUtils.ColumnStyle(12, 100));
        styles.add(new ReportUtils.ColumnStyle(12, 100));
        return styles;
    }
    
    /**
     * Titles the left table. The second sample's title marks the working-age restriction.
     */
    private String buildTitleHeader() {
        if (panel.sampleTypeBox.getSelectedIndex() == 0)
            return ReportUtils.buildPeriodHeader("Внешние причины", panel.interval);
        else
            return ReportUtils.buildPeriodHeader("Внешние причины (трудоспособный возраст)",panel.interval);
    }    

    /**
     * Reads the class-path XML resource and returns one pair per element child of the first
     * "groups" element. The text of each child's first element becomes first and its second
     * element becomes second. doInBackground uses first as the row name and second as the code
     * passed to the count.
     */
    private List<ToupleTwo<String, String>> readGroups(String urlName) {
        List<ToupleTwo<String, String>> res = new ArrayList<ToupleTwo<String, String>>();
        URL url = getClass().getResource(urlName);
        Document doc = null;
        try {
            doc = SertificatUtils.parseXmlDocument(url.openStream());
        } catch (IOException ex) {
            Logger.getLogger(MortalityReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Only the first "groups" element is read. Each of its element children must have at least
        // two element children, or get(1) throws.
        Node node = SertificatUtils.getElementChildren(doc.getElementsByTagName("groups")).get(0);
        for (Node child : SertificatUtils.getElementChildren(node.getChildNodes())) {
            List<Node> parts = SertificatUtils.getElementChildren(child.getChildNodes());
            ToupleTwo<String, String> tt = new ToupleTwo<>(parts.get(0).getTextContent(), parts.get(1).getTextContent());
            res.add(tt);
        }
        return res;
    }    
    
    /**
     * Holds the interval being reported. Its firstValue is the whole-population denominator and
     * its secondValue the working-age one.
     */
    final class ReportBuilder {

        Interval report;
        
        ReportBuilder(Interval report) {
            this.report = report;
        }
        
        final class ReportWorker extends SwingWorker {
            
            /**
             * Shown by refresh after execute. doInBackground polls isStop on it, and done disposes
             * it.
             */
            final ProgressDialog progress;
            /**
             * Counts finished causes from 0; one value is published per cause.
             */
            private int publishIndex;
            private List<ToupleTwo<Integer, String>> causes;
            private final List<String> codes;
            private final List<ToupleTwo<String, String>> externalCauses;
            
            public ReportWorker() {
                progress = new ProgressDialog(frame);
                causes = new ArrayList<ToupleTwo<Integer, String>>();
                codes = new ArrayList<String>();
                progress.setMax(8);
                causes.add(new ToupleTwo<>(302, "Несчастный случай не связанный с производством"));
                causes.add(new ToupleTwo<>(303, "Несчастный случай связанный с производством")); 
                causes.add(new ToupleTwo<>(304, "Убийство")); 
                causes.add(new ToupleTwo<>(305, "Самоубийство"));
                causes.add(new ToupleTwo<>(306, "В ходе действий: военных"));
                causes.add(new ToupleTwo<>(307, "В ходе действий: террористических"));
                causes.add(new ToupleTwo<>(308, "Род смерти не установлен"));
                // The summary count for each cause, and every left-table count, covers both of
                // these code ranges. Group rows count only the group's own code.
                codes.add("S00-T75.8");
                codes.add("V01-Y98");
                externalCauses = readGroups("/jalridor/res/external_2.xml");
            }
            
            @Override
            protected final void process(List chunks) {
                // Several publish calls can arrive in one batch, so only the latest index is
                // passed to the dialog.
                int i = (Integer)chunks.get(chunks.size() - 1);
                progress.next(i);
            }   

            @Override
            protected final void done() {
                // get() rethrows any exception from doInBackground as an ExecutionException, which
                // is printed here; the dialog is closed, the user told, and the partial rows are
                // not sent on as a ready report.
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    e.getCause().printStackTrace();
                    progress.dispose();
                    SUtil.Msgbox(frame, "Ошибка при формировании отчета");
                    return;
                }
                progress.dispose();
                if (progress.isStop()) {
                    SUtil.Msgbox(frame, "Операция прервана пользователем");
                    return;
                }
                // The HTML is built from the filled maps before ready is set. ready is set before
                // the observer is called, so isComplete already returns true inside that callback.
                String html = getText();
                ready = true;
                observer.action(html);
            }

            @Override
            protected final Object doInBackground() throws Exception {
                ReportBuilder owner = ReportBuilder.this;
                // Row labels for the seven causes run from 2 to 8 in list order.
                int index = 2;
                for (ToupleTwo<Integer, String> cause : causes) {
                    int count;
                    float percent;
                    // A bold summary row for the cause comes first; its indented group rows follow
                    // below it.
                    rightRows.get(1).add("<b>" + Integer.toString(index) + "</b>");
                    rightRows.get(2).add("<b>" + cause.second +"</b>");
                    if (panel.sampleTypeBox.getSelectedIndex() == 0) {
                        count = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(cause.first));
                        percent = percent(count, owner.report.firstValue, 100_000);
                        rightRows.get(3).add(("<b>" + formatInt(count) + "</b>"));
                        rightRows.get(4).add("<b>" + formatFloat(percent) + "</b>");
                    } else {
                        // In the second sample, 130 is added to the cause code and the rate uses
                        // secondValue.
                        count = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(cause.first, 130));
                        percent = percent(count, owner.report.secondValue, 100_000);
                        rightRows.get(3).add("<b>" + formatInt(count) + "</b>");
                        rightRows.get(4).add("<b>" + formatFloat(percent) + "</b>");
                    }
                    // One count per external group for this cause, using the group's own code
                    // instead of the two summary ranges.
                    for (ToupleTwo<String, String> item: externalCauses) {
                        if (panel.sampleTypeBox.getSelectedIndex() == 0) {
                            count = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate,
                                            Arrays.asList(item.second), CertificateQuery.toIntList(cause.first));
                            // Groups with a zero count get no row, so each cause lists only groups
                            // that occurred. The "&nbsp;" prefix indents them under the bold row.
                            if (count > 0) {
                                rightRows.get(1).add("&nbsp;" + item.second);
                                rightRows.get(2).add("&nbsp;" + item.first);
                                percent = percent(count, owner.report.firstValue, 100_000);
                                rightRows.get(3).add(formatInt(count));
                                rightRows.get(4).add(formatFloat(percent));
                            }
                        } else {
                            count = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate,
                                            Arrays.asList(item.second), CertificateQuery.toIntList(cause.first, 130));
                            if (count > 0) {
                                rightRows.get(1).add("&nbsp;" + item.second);
                                rightRows.get(2).add("&nbsp;" + item.first);
                                percent = percent(count, owner.report.secondValue, 100_000);
                                rightRows.get(3).add(formatInt(count));
                                rightRows.get(4).add(formatFloat(percent));
                            }
                        }
                    }
                    // Checked once per cause, after its rows are written. A stop leaves the rows
                    // built so far and skips the left table; done then reports the interruption
                    // instead of the report.
                    if (progress.isStop()) {
                        return null;
                    }
                    publish(publishIndex++);
                    index++;
                }
                // The left table is filled only after all causes finish, one cell per column.
                // Rates use firstValue except for the working-age pair.
                if (panel.sampleTypeBox.getSelectedIndex() == 0) {
                    int total = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310));
                    float totalPercent = percent(total, owner.report.firstValue, 100_000);
                    leftRows.get(1).add(formatInt(total));
                    leftRows.get(2).add(formatFloat(totalPercent));
                    int working = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 130));
                    // Working-age rates divide by secondValue, the working-age population; the
                    // others by firstValue.
                    float workingPercent = percent(working, owner.report.secondValue, 100_000);
                    leftRows.get(3).add(formatInt(working));
                    leftRows.get(4).add(formatFloat(workingPercent));
                    int male = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 110));
                    int female = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 111));
                    leftRows.get(5).add(formatInt(male));
                    leftRows.get(6).add(formatInt(female));
                    leftRows.get(7).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 114))));
                    leftRows.get(8).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 113))));
                    leftRows.get(9).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 115))));
                    leftRows.get(10).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 116))));
                } else {
                    int total = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 130));
                    float totalPercent = percent(total, owner.report.secondValue, 100_000);
                    leftRows.get(1).add(formatInt(total));
                    leftRows.get(2).add(formatFloat(totalPercent));
                    int male = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 110, 130));
                    int female = CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 111, 130));
                    leftRows.get(3).add(formatInt(male));
                    leftRows.get(4).add(formatInt(female));
                    leftRows.get(5).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 114, 130))));
                    leftRows.get(6).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 113, 130))));
                    leftRows.get(7).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 115, 130))));
                    leftRows.get(8).add(formatInt(CertificateQuery.countCertificates(owner.report.beginDate, owner.report.endDate, codes, CertificateQuery.toIntList(310, 116, 130))));
                }
                return null;
            }
        }

        /**
         * A zero count renders as an empty cell rather than "0".
         */
        static String formatInt(int i) {
            return i == 0 ? "" : Integer.toString(i);
        }

        /**
         * A zero rate renders as an empty cell. Because percent returns 0 when the denominator is
         * 0, such rates also show blank.
         */
        static String formatFloat(float f) {
            return f == 0.0F ? "" : Float.toString(f);
        } 
        
        // Rate per 100 000, rounded to one decimal place
        static float percent(int num, int denum, int proc) {
            // Worked example: num 3, denum 45000 gives 3 * 1000000 / 45000 = 66.67, which rounds
            // to 67 and divides to 6.7 per 100 000. A zero denominator returns 0.
            float percent = 0.0F;
            if (denum != 0) {
                percent = ((float)Math.round(num * 1_000_000f / denum)) / 10f;
            }
            return percent;
        }        
        
    }
    
    /**
     * Given to the panel in the constructor. Cancelling marks the report not ready and sends the
     * observer an empty string in place of HTML.
     */
    final class CancelListener implements InterformListener {
        @Override
        public final void action(Object obj) {
            ready = false;
            observer.action("");
        }
    }
 
}
