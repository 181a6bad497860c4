/*
 * Builds an HTML report of death counts split by age group for a period chosen on a
 * MorbidityPanel, optionally limited to one cause group. refresh saves the chosen interval and
 * picks a cause-group resource from the sample type box. It then fills the shared totals store
 * with whole-period counts and starts a ReportWorker. The worker queries each age interval from
 * ages.xml in the background and appends cells to the shared tables map. When the worker ends
 * without error or cancel, it marks the report finished and sends the HTML to the observer;
 * getText and getDocumentHtml later rebuild HTML from the same tables.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;

import unnamed.ReportUtils.ColumnStyle;
import unnamed.ReportUtils.HeaderCell;

/**
 *
 * Сведения о числе умерших по возрастным группам
 */
public class GeneralAgeGroupReport implements PanelProvider {

    /**
     * One row of the report: the label shown in the first column and the two bounds passed
     * unchanged to countByAgeBetween, taken from one ages.xml entry.
     */
    final class AgeInterval {

        final String name;
        final int begin;
        final int end;

        public AgeInterval(String name, int begin, int end) {
            this.name = name;
            this.begin = begin;
            this.end = end;
        }
    }

    /**
     * Classpath resource path of a cause-group file; the leading slash makes getResource resolve
     * it from the classpath root rather than from this class's package.
     */
    final class XmlPath {

        final String path;

        public XmlPath(String _path) {
            final StringBuilder sb = new StringBuilder();
            sb.append("/jalridor/res/");
            sb.append(_path);
            path = sb.toString();
        }
    }

    final class ReportBuilder {

        /**
         * Reporting period read by the worker for every per-age query; refresh sets it before
         * creating the worker.
         */
        Interval options;

        /**
         * Runs the count queries for each age interval off the event thread, appends one cell per
         * column for each interval, then adds a total row.
         */
        final class ReportWorker extends SwingWorker {

            final ProgressDialog dialog;
            /**
             * Index published after each finished interval, starting at 0, so a run over n
             * intervals publishes 0 to n-1.
             */
            private int progress;
            private final List<AgeInterval> ages;

            public ReportWorker(List<AgeInterval> _ages) {
                dialog = new ProgressDialog(frame);
                // The maximum is the interval count plus one, but the loop publishes only once per
                // interval, so the total row adds no step.
                dialog.setMax(_ages.size() + 1);
                ages = _ages;
            }

            @Override
            protected void process(List chunks) {
                // Several publish calls may arrive merged into one chunk list, so only the latest
                // index is used; chunks [3, 4] move the dialog to 4.
                final int i = (Integer) chunks.get(chunks.size()-1);
                dialog.next(i);
            }

            @Override
            protected void done() {
                // An exception from the background work is printed, the dialog disposed and the
                // user told; the partial rows are not built into a finished report.
                try {
                    get();
                } catch (ExecutionException | InterruptedException ex) {
                    ex.getCause().printStackTrace();
                    dialog.dispose();
                    SUtil.Msgbox(frame, "Ошибка при формировании отчета");
                    return;
                }
                dialog.dispose();
                if (dialog.isStop()) {
                    SUtil.Msgbox(frame, "Операция прервана пользователем");
                } else {
                    // Built from the same table, headers, columns and title as getText, so the
                    // observer receives the same text getText would return at this point.
                    final String report = ReportUtils.buildHtmlTable(tables, buildHeaders(), buildColumns(), buildTitle());
                    finished = true;
                    observer.action(report);
                }
            }

            @Override
            protected Object doInBackground() throws Exception {
                // Each pass appends exactly one cell under each of keys 1 to 5, which keeps the
                // five columns the same length and in header order.
                for (final AgeInterval ageInterval : ages) {
                    tables.get(1).add(ageInterval.name);
                    int count = 0;
                    int male;
                    int female;
                    // With no source, every death in the age range counts; the male and female
                    // figures come from the same query filtered by toIntList(110) and
                    // toIntList(111), and the row count is their sum rather than a separate
                    // unfiltered query.
                    if (source == null) {
                        // по возрасту
                        male = CertificateQuery.countByAgeBetween(options.beginDate, options.endDate, ageInterval.begin, ageInterval.end, null, CertificateQuery.toIntList(110));
                        female = CertificateQuery.countByAgeBetween(options.beginDate, options.endDate, ageInterval.begin, ageInterval.end, null, CertificateQuery.toIntList(111));
                        count = male + female;
                    } else {
                        // по возрасту и по классу
                        String codes = loadTitles(source.path).second;
                        // The whole code string from the resource goes in as a single list
                        // element; the resource is read again on every interval.
                        final List<String> mkbList = new ArrayList<>();
                        mkbList.add(codes);
                        male = CertificateQuery.countByAgeBetween(options.beginDate, options.endDate, ageInterval.begin, ageInterval.end, mkbList, CertificateQuery.toIntList(110));
                        female = CertificateQuery.countByAgeBetween(options.beginDate, options.endDate, ageInterval.begin, ageInterval.end, mkbList, CertificateQuery.toIntList(111));
                        count = male + female;
                    }
                    tables.get(2).add(ReportBuilder.formatCount(count));
                    // доля от общего числа, с точностью до десятых
                    final int total = totals.getValue("totalCount1");
                    // Rounds to one decimal place: a count of 37 with a total of 250 gives
                    // round(148.0) = 148, then 14.8. A zero total yields 0 instead of dividing by
                    // zero.
                    final float percent = total == 0 ? 0.0F : Math.round(1000.0F * count / total) / 10.0F;
                    // A zero share is shown as an empty bold cell, matching the way formatCount
                    // leaves zeros blank.
                    tables.get(3).add("<b>" + (percent == 0.0F ? "" : Float.toString(percent)) + "</b>");
                    tables.get(4).add(ReportBuilder.formatCount(male));
                    tables.get(5).add(ReportBuilder.formatCount(female));
                    boolean isok = true;
                    // Cancel is checked after the row's cells are appended, so a stopped run keeps
                    // the rows built so far; done then shows the cancel message instead of
                    // building the report.
                    if (!dialog.isStop()) {
                        publish(new Integer[]{progress});
                        progress++;
                    } else {
                        isok = false;
                    }
                    if (!isok) {
                        return null;
                    }
                }
                // The total row uses the whole-period values that refresh stored before starting
                // the worker, so refresh must fill totals first; the percent cell stays empty.
                tables.get(1).add("<b>Всего</b>");
                tables.get(2).add(ReportBuilder.formatCount(totals.getValue("totalCount1")));
                tables.get(3).add("");
                tables.get(4).add(ReportBuilder.formatCount(totals.getValue("totalMale1")));
                tables.get(5).add(ReportBuilder.formatCount(totals.getValue("totalFemale1")));
                return null;
            }
        }

        /**
         * Returns an empty string for 0 and the decimal digits otherwise; for example, 12 gives
         * "12".
         */
        static String formatCount(int count) {
            if (count == 0) {
                return "";
            }
            return Integer.toString(count);
        }

        /**
         * Загрузка интервалов возрастных групп из ресурса
         *
         * @return список AgeInterval
         */
        public final List<AgeInterval> loadAges() {
            final List<AgeInterval> ages = new ArrayList<>();
            final String ageXml = "/jalridor/res/ages.xml";
            final URL url = this.getClass().getResource(ageXml);
            Document doc = null;
            try {
                doc = SertificatUtils.parseXmlDocument(url.openStream());
            } catch (IOException ex) {
                Logger.getLogger(GeneralAgeGroupReport.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Takes the first element child of the first Ages element; each of its element
            // children is one interval, and file order becomes row order.
            Node rootAges = SertificatUtils.getElementChildren(doc.getElementsByTagName("Ages")).get(0);
            final List<Node> rows = SertificatUtils.getElementChildren(rootAges.getChildNodes());
            for (final Node rootAge : rows) {

                final String range = rootAge.getTextContent();
                // разбираем несчастную строку
                final int index = range.indexOf("-");
                final String from = range.substring(0, index);
                final String to = range.substring(index + 1, range.length());
                ToupleTwo<Integer, Integer> pair = new ToupleTwo<>(Integer.parseInt(from), Integer.parseInt(to));
                // заголовок
                String title = rootAge.getAttributes().getNamedItem("title").getNodeValue();
                // The title attribute becomes the row label; the bounds are stored as parsed, so
                // whether they are inclusive is decided by countByAgeBetween.
                AgeInterval age = new AgeInterval(title, pair.first, pair.second);
                ages.add(age);
            }
            return ages;
        }
    }

    /**
     * Given to the panel as its observer; when the panel fires it, the current report is marked
     * unfinished and the outer observer receives an empty string.
     */
    final class ResetListener implements InterformListener {

        @Override
        public void action(Object msg) {
            finished = false;
            observer.action("");
        }
    }
    /**
     * Maps column keys to cell lists; refresh recreates it and the worker fills it. getText reads
     * it directly, so it is null before the first refresh.
     */
    private Map<Integer, List<String>> tables;
    private final JFrame frame;
    private final InterformListener observer;
    private final MorbidityPanel panel;
    /**
     * Whole-period counts under totalMale1, totalFemale1 and totalCount1, written by refresh and
     * read by the worker for the percent column and the total row.
     */
    private final IntValueStore totals = new IntValueStore();
    // закончили загрузку данных
    private boolean finished;
    /**
     * Cause-group resource for the current run, or null for all causes; chosen in refresh and read
     * by the worker and by buildTitle.
     */
    private XmlPath source;

    public GeneralAgeGroupReport(JFrame parent, InterformListener onFinish) {
        frame = parent;
        observer = onFinish;
        // панель параметров
        panel = new MorbidityPanel();
        panel.parentFrame = parent;
        // Panel changes go through ResetListener rather than straight to onFinish, so the finished
        // flag is cleared as well.
        panel.observer = new ResetListener();
        panel.periodLabel.setText("Период");
        ((TitledBorder) panel.panel.getBorder()).setTitle("Сведения о числе умерших по возрастным группам");
        // загрузка установок
        final String options = PreferencesStore.getStringOrEmpty(getClass().getName(), "options1");
        // A saved interval restores the period text and both values on the panel and becomes the
        // current interval. Empty settings, or settings that deserialize to null, leave the panel
        // unchanged.
        if (options != null) {
            if (!options.isEmpty()) {
                Interval opt = (Interval) FormSerializer.deserialize(options);
                if (opt != null) {
                    panel.periodField.setText(opt.name);
                    panel.showSecondValue(opt);
                    panel.showFirstValue(opt);
                    panel.interval = opt;
                }
            }
        }
    }

    @Override
    public final void refresh() {
        // With no interval chosen, nothing is queried and the observer receives NO_PERIOD.
        if (this.panel.interval == null) {
            observer.action(PanelProvider.NO_PERIOD);
            return;
        }
        // сохраняем установки
        PreferencesStore.putString(getClass().getName(), "options1", FormSerializer.serialize(panel.interval));
        // снова начинаем
        finished = false;
        // Fresh map for this run, so cells from any earlier run are dropped.
        tables = ReportUtils.createResultMap(5);
        // разбираемся с источником информации
        switch (panel.sampleTypeBox.getSelectedIndex()) {
            // Index 0 and any unknown index mean all causes; indexes 1 to 6 each select one
            // cause-group resource.
            case 0:
                source = null;
                break;
            case 1:
                source = new XmlPath("blood.xml");
                break;
            case 2:
                source = new XmlPath("onko.xml");
                break;
            case 3:
                source = new XmlPath("breath.xml");
                break;
            case 4:
                source = new XmlPath("digestion.xml");
                break;
            case 5:
                source = new XmlPath("external.xml");
                break;
            case 6:
                source = new XmlPath("nephro.xml");
                break;
            default:
                source = null;
        }
        ReportBuilder builder = new ReportBuilder();
        builder.options = panel.interval;
        List<AgeInterval> ages = builder.loadAges();
        // Totals are computed here on the calling thread before the worker starts, because the
        // worker reads them for every row. The overall count is its own query with a null sex
        // filter, not the sum of the other two.
        if (source == null) {
            totals.setValue("totalMale1", CertificateQuery.countCertificates(panel.interval.beginDate, panel.interval.endDate, null, CertificateQuery.toIntList(110)));
            totals.setValue("totalFemale1", CertificateQuery.countCertificates(panel.interval.beginDate, panel.interval.endDate, null, CertificateQuery.toIntList(111)));
            totals.setValue("totalCount1", CertificateQuery.countCertificates(panel.interval.beginDate, panel.interval.endDate, null, null));
        } else {
            // Uses the same single code string as the worker, so the totals and the rows apply the
            // same filter.
            String codes = loadTitles(source.path).second;
            List<String> mkbs = new ArrayList<>();
            mkbs.add(codes);
            totals.setValue("totalMale1", CertificateQuery.countCertificates(panel.interval.beginDate, panel.interval.endDate, mkbs, CertificateQuery.toIntList(110)));
            totals.setValue("totalFemale1", CertificateQuery.countCertificates(panel.interval.beginDate, panel.interval.endDate, mkbs, CertificateQuery.toIntList(111)));
            totals.setValue("totalCount1", CertificateQuery.countCertificates(panel.interval.beginDate, panel.interval.endDate, mkbs, null));
        }
        // builder.new binds the worker to this builder, giving it the options; execute starts the
        // background run before the progress dialog is shown.
        ReportBuilder.ReportWorker worker = builder.new ReportWorker(ages);
        worker.execute();
        worker.dialog.setVisible(true);
    }

    @Override
    public final boolean isComplete() {
        return finished;
    }

    /**
     * Rebuilds the HTML from the current tables on every call, whether or not the run has
     * finished.
     */
    @Override
    public final String getText() {
        return ReportUtils.buildHtmlTable(tables, buildHeaders(), buildColumns(), buildTitle());
    }

    @Override
    public final String getDocumentHtml() {
        // Same tables, headers, columns and title as getText, passed to the bordered table
        // builder.
        return ReportUtils.buildBorderedTable(tables, buildHeaders(), buildColumns(), buildTitle());
    }

    @Override
    public final JPanel getPanel() {
        return panel;
    }

    /**
     * A single header row of five cells, in the same order as table keys 1 to 5 and the styles
     * from buildColumns.
     */
    private static List<List<HeaderCell>> buildHeaders() {
        final List<List<HeaderCell>> result = new ArrayList<List<HeaderCell>>();
        List<HeaderCell> columns = new ArrayList<HeaderCell>();
        columns.add(new HeaderCell("Возрастные группы"));
        columns.add(new HeaderCell("Абс"));
        columns.add(new HeaderCell("%"));
        columns.add(new HeaderCell("муж"));
        columns.add(new HeaderCell("жен"));
        result.add(columns);
        return result;
    }

    /**
     * One style per column in header order; the first column gets a one-argument style and the
     * four count columns share the same two-argument style.
     */
    private static List<ColumnStyle> buildColumns() {
        final List<ReportUtils.ColumnStyle> result = new ArrayList<ReportUtils.ColumnStyle>();
        result.add(new ColumnStyle(64));
        result.add(new ColumnStyle(9, 100));
        result.add(new ColumnStyle(9, 100));
        result.add(new ColumnStyle(9, 100));
        result.add(new ColumnStyle(9, 100));
        return result;
    }

    /**
     * Строит заголовок отчета (Заголовок с указанием периода)
     *
     * @return строка заголовка
     */
    private String buildTitle() {
        // Without a source, the default title is used alone; otherwise the cause label is added in
        // parentheses, as in "(онкопатология)" for index 2.
        if (source == null) {
            return ReportUtils.buildPeriodHeader(defTitle, panel.interval);

        }
        return ReportUtils.buildPeriodHeader(defTitle + " (" + getSourceLabel() + ")", panel.interval);
    }

    /**
     * Возвращает заголовок источника данных для главной части отчета
     *
     * @return Текстовое определение источника данных
     */
    private String getSourceLabel() {
        final String result;
        // Indexes 1 to 5 match the resources chosen in refresh; buildTitle calls this only when a
        // source is set.
        switch (panel.sampleTypeBox.getSelectedIndex()) {
            case 0:
                result = "";
                break;
            case 1:
                result = "система кровобращения";
                break;
            case 2:
                result = "онкопатология";
                break;
            case 3:
                result = "система дыхания";
                break;
            case 4:
                result = "система пищеварения";
                break;
            case 5:
                result = "внешние причины";
                break;
            default:
                result = null;
        }
        return result;
    }

    /**
     * Reads the first title element of a cause-group resource and returns the text of its first
     * two element children as label and code string; the callers here use only the code string.
     */
    private ToupleTwo<String, String> loadTitles(String path) {
        URL url = this.getClass().getResource(path);
        Document doc = null;
        try {
            doc = SertificatUtils.parseXmlDocument(url.openStream());
        } catch (IOException ex) {
            Logger.getLogger(MortalityReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        Node rootTitle = SertificatUtils.getElementChildren(doc.getElementsByTagName("title")).get(0);
        List<Node> args = SertificatUtils.getElementChildren(rootTitle.getChildNodes());
        String title = args.get(0).getTextContent();
        String mkb = args.get(1).getTextContent();
        return new ToupleTwo<>(title, mkb);
    }
    // заголовок по умолчанию
    private final static String defTitle = "Сведения о числе умерших по возрастным группам";
}
