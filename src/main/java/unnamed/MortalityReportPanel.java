/*
 * Builds a two-table mortality report for one cause-of-death branch, picked in the constructor by
 * type, whose title, full code list and code groups come from an XML resource on the classpath.
 * The constructor reads the title, sets up the PopulationPanel form and restores the last saved
 * Interval. refresh() saves the form's interval, recreates mainRows and groupRows and hands the
 * groups to a ReportBuilder, whose ReportWorker counts certificates off the event thread into
 * those shared maps. After a successful run, done() renders HTML through getText(), sets generated
 * and passes the HTML to the observer, while ResetListener clears generated and sends an empty
 * string. Rendering assumes sampleTypeBox still holds the index used when refresh() sized the
 * tables.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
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
import unnamed.ReportUtils.ColumnStyle;
import unnamed.ReportUtils.HeaderCell;

/**
 * Отчет статистика смертности
 *
 */
public class MortalityReportPanel implements PanelProvider {

    /**
     * Input form whose interval and sampleTypeBox drive every query and every rendering choice;
     * getPanel returns it as the report's UI.
     */
    private final PopulationPanel form;
    private final JFrame parent;
    /**
     * Receives the finished HTML after a run, an empty string on reset, or NO_PERIOD when
     * refresh() finds no interval.
     */
    private final InterformListener observer;
    /**
     * Chosen by type in the constructor; its resource path also forms part of the preferences key,
     * so each cause branch keeps its own saved interval.
     */
    private final XmlSource source;
    /**
     * Set only after a successful, uninterrupted run; cleared at the start of refresh() and by
     * ResetListener, and reported by isComplete().
     */
    private boolean generated;
    //таблицы данных
    private Map<Integer, List<String>> mainRows;
    /**
     * mainRows above gets exactly one value per key in a run (a single summary row), while
     * groupRows gets one value per key for each group, so its four lists grow to the number of
     * groups.
     */
    private Map<Integer, List<String>> groupRows;

    /**
     * Pairs the classpath location of a branch's XML file with its title; the title stays unset
     * until the outer constructor fills it through readTitle.
     */
    final class XmlSource {

        final String resourcePath;
        String title;

        public XmlSource(String pathXml) {
            // The leading slash makes Class.getResource treat the path as absolute on the
            // classpath, so "blood.xml" becomes "/jalridor/res/blood.xml".
            this.resourcePath = new StringBuilder("/jalridor/res/")
                    .append(pathXml)
                    .toString();
        }

    }

    public MortalityReportPanel(JFrame parent, InterformListener observer, int type) {
        this.parent = parent;
        this.observer = observer;
        //источник данных в зависимости от нозологической формы
        Map<Integer, XmlSource> map = new HashMap<>();
        // Each of the six DeathCauseCodes values maps to its own XML resource; the map exists only
        // for this one lookup.
        map.put(DeathCauseCodes.CIRCULATORY, new XmlSource("blood.xml"));
        map.put(DeathCauseCodes.DIGESTIVE, new XmlSource("digestion.xml"));
        map.put(DeathCauseCodes.EXTERNAL, new XmlSource("external.xml"));
        map.put(DeathCauseCodes.NEOPLASMS, new XmlSource("onko.xml"));
        map.put(DeathCauseCodes.RESPIRATORY, new XmlSource("breath.xml"));
        map.put(DeathCauseCodes.GENITOURINARY, new XmlSource("nephro.xml"));
        // type is expected to be one of the six keys above, since source is dereferenced on the
        // very next line.
        this.source = map.get(type);
        //загрузить заголовок
        source.title = readTitle(source.resourcePath);
        // The ResetListener handed to the form is what clears generated and blanks the observer
        // whenever the form invokes it.
        form = new PopulationPanel();
        form.setup(parent, source.title, new ResetListener());
        //получить сохраненные настройки
        String deString;
        // The key is the class name plus the resource path under "options1", the same pair
        // refresh() writes, so the interval last used for this branch is restored.
        deString = PreferencesStore.getStringOrEmpty(
                this.getClass().getName() + source.resourcePath,
                "options1");
        //если есть сохраненные настройки
        if (null != deString) {
            // An empty string means nothing was saved; otherwise the stored text is turned back
            // into an Interval and shown in the form.
            if (!deString.isEmpty()) {
                form.showInterval((Interval) FormSerializer.deserialize(deString));
            }
        }
    }

    /**
     * Слушатель сброса отчета
     */
    final class ResetListener implements InterformListener {

        private MortalityReportPanel owner = MortalityReportPanel.this;

        /**
         * The argument is ignored; clearing generated makes isComplete() false until the next
         * successful run, and the empty string tells the observer there is no report text.
         */
        @Override
        public final void action(Object what) {
            // сбросить сигнал о завершении работы
            owner.generated = false;
            //послать пустые данные
            owner.observer.action("");
        }
    }

    /**
     * Основной конструктор отчета
     */
    final class ReportBuilder {

        /**
         * Snapshot of the form's interval taken in refresh(List); the worker reads the dates and
         * both population values from it during the whole run.
         */
        Interval params;

        /**
         * Проверить параметры и запустить построение отчета
         *
         * @param groups группы кодов
         */
        public final void refresh(List<ToupleTwo<String, String>> groups) {
            // The interval itself is non-null here because the outer refresh() returns before
            // creating a builder when it is null; only firstValue is checked.
            params = owner().form.interval;
            if (null == params.firstValue) {
                SUtil.Msgbox(owner().parent, "Не внесены данные населения");
                return;
            }
            //запустить задачу построения отчета
            ReportWorker task;
            task = new ReportWorker(groups);
            task.execute();
            // The dialog was created in the worker's constructor and is shown after execute(), so
            // process() updates and done() disposes this same dialog.
            task.progress.setVisible(true);
        }

        /**
         * Задача генерации отчета
         */
        final class ReportWorker extends SwingWorker {

            /**
             * Created per run; it also serves as the cancel signal through isStop(), which is
             * checked after each group and again in done().
             */
            final ProgressDialog progress;
            //счетчик обработанных групп
            private int chunkIndex;
            final private List<ToupleTwo<String, String>> pairs;
            //собственник
            private ReportBuilder owner = ReportBuilder.this;

            public ReportWorker(List<ToupleTwo<String, String>> groups) {
                this.progress = new ProgressDialog(owner().parent);
                // The maximum is groups.size() + 1 while the loop publishes one index per group,
                // starting at 0; with 5 groups the maximum is 6 and the published values run 0 to
                // 4, and the main-table stage adds no publish.
                progress.setMax(groups.size() + 1);
                this.pairs = groups;
            }

            /**
             * Вывод хода работы
             *
             * @param chunks
             */
            @Override
            protected final void process(List chunks) {
                int value;
                // Several publish calls can arrive as one batch, so only the newest index is
                // passed on; chunks [2, 3] move the dialog to 3.
                value = (Integer) chunks.get(chunks.size() - 1);
                progress.next(value);
            }

            /**
             * Вывод результатов работы
             */
            @Override
            protected final void done() {
                // done() runs on the Swing event thread after doInBackground ends; get() rethrows
                // any exception from it, and then the user is told and nothing is sent on.
                try {
                    // вызов этого метода вызывает исключение если метод doInBackground
                    // закончился с исключением
                    get();
                } catch (ExecutionException | InterruptedException ex) {
                    ex.getCause().printStackTrace();
                    // generated keeps the false value set by refresh(), so isComplete() still
                    // reports no report after a failed run.
                    progress.dispose();
                    SUtil.Msgbox(owner().parent, "Ошибка при формировании отчета");
                    return;
                }
                //закрыть прогресс бар
                progress.dispose();
                //если пользователь прервал работу
                if (progress.isStop()) {
                    // A stopped run leaves the maps partly filled; returning here keeps them from
                    // being rendered and sent, and generated stays false.
                    SUtil.Msgbox(owner().parent, "Операция прервана пользователем");
                    return;
                }
                //иначе показать результат
                String html = owner().getText();
                //установить флаг что отчет построен
                owner().generated = true;
                //послать данные на следующую панель
                owner().observer.action(html);
            }

            /**
             * Непосредственно процесс рассчета данных отчета
             *
             * @return
             * @throws Exception
             */
            @Override
            protected final Object doInBackground() throws Exception {
                // Each group appends one value under each groupRows key: its code under 1, its
                // name under 2, the count under 3 and the rate under 4, in the order of
                // groupHeaders. owner.owner() and owner() reach the same panel.
                for (ToupleTwo<String, String> pair : pairs) {
                    //группа
                    owner.owner().groupRows.get(1).add(pair.second);
                    //название
                    owner.owner().groupRows.get(2).add(pair.first);
                    //таблицы
                    if (owner.owner().form.sampleTypeBox.getSelectedIndex() == 0) {
                        //число умерших
                        int numDead;
                        // Counts certificates in the interval for this group's single code with no
                        // extra filter (null); the rate below then uses params.firstValue as the
                        // population base.
                        numDead = CertificateQuery.countCertificates(
                                params.beginDate,
                                params.endDate,
                                Arrays.asList(pair.second),
                                null);
                        //показатель 100 тыcяч жителей
                        float rate;
                        // With 25 deaths and firstValue 250000 the rate is 10.0; a zero count
                        // gives a rate of 0, and both cells then render blank.
                        rate = ratePer100k(numDead, params.firstValue, 100000);
                        //добавить показатель
                        owner().groupRows.get(3).add(formatInt(numDead));
                        owner().groupRows.get(4).add(formatFloat(rate));
                    } else {//трудоспособный возраст
                        //число умерших
                        int numDead = CertificateQuery.countCertificates(
                                params.beginDate,
                                params.endDate,
                                Arrays.asList(pair.second),
                                CertificateQuery.toIntList(130));
                        //показатель 100 тыcяч жителей
                        float rate;
                        // The other sample type adds filter 130 to the same count and takes
                        // params.secondValue as the population base.
                        rate = ratePer100k(numDead, params.secondValue, 100000);
                        //добавить показатель
                        owner().groupRows.get(3).add(
                                formatInt(numDead));
                        owner().groupRows.get(4).add(
                                formatFloat(rate));
                    }
                    //позволяет отменить расчет отчета
                    if (!progress.isStop()) {
                        //Add the intermediary result to the list; 
                        //the list of these results is, indeed, the "input" of the process() method.
                        publish(chunkIndex);
                        // The index is published before it is incremented, so the first group
                        // reports 0. When the dialog's stop flag is set the worker returns at
                        // once, skipping the remaining groups and the main table, and done()
                        // discards the result.
                        ++chunkIndex;
                    } else {
                        return null;
                    }
                }
                //основная таблица по всем кодам ветки
                List<String> deathCodes = owner.owner().readCodes(owner.owner().source.resourcePath);
                // Sample index 0 fills ten keys: the total and its rate, the filter-130 count and
                // its rate, filters 110 and 111, then filters 114, 113, 115 and 116 as keys 7 to
                // 10, in the order of the ten labels in mainHeadersFull.
                if (owner.owner().form.sampleTypeBox.getSelectedIndex() == 0) {
                    //всего умерших
                    int numDead = CertificateQuery.countCertificates(
                            params.beginDate,
                            params.endDate,
                            deathCodes,
                            null);
                    float rate = ratePer100k(numDead, params.firstValue, 100000);
                    owner().mainRows.get(1).add(formatInt(numDead));
                    owner().mainRows.get(2).add(formatFloat(rate));
                    //трудоспособный возраст
                    int numWorking = CertificateQuery.countCertificates(
                            params.beginDate,
                            params.endDate,
                            deathCodes,
                            CertificateQuery.toIntList(130));
                    // The rate for the filtered count is based on secondValue, while the total's
                    // rate at key 2 uses firstValue.
                    float workingRate = ratePer100k(numWorking, params.secondValue, 100000);
                    owner().mainRows.get(3).add(formatInt(numWorking));
                    owner().mainRows.get(4).add(formatFloat(workingRate));
                    //мужчин и женщин
                    int numMen = CertificateQuery.countCertificates(
                            params.beginDate,
                            params.endDate,
                            deathCodes,
                            CertificateQuery.toIntList(110));
                    int numWomen = CertificateQuery.countCertificates(
                            params.beginDate,
                            params.endDate,
                            deathCodes,
                            CertificateQuery.toIntList(111));
                    owner().mainRows.get(5).add(formatInt(numMen));
                    owner().mainRows.get(6).add(formatInt(numWomen));
                    //по месту смерти
                    owner().mainRows.get(7).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(114))));
                    owner().mainRows.get(8).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(113))));
                    owner().mainRows.get(9).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(115))));
                    owner().mainRows.get(10).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(116))));
                } else {//трудоспособный возраст
                    // This branch fills eight keys: every query carries filter 130, combined with
                    // 110, 111, 114, 113, 115 or 116 for keys 3 to 8, in the order of
                    // mainHeadersShort; refresh() sized mainRows to 8 for this case.
                    int numDead = CertificateQuery.countCertificates(
                            params.beginDate,
                            params.endDate,
                            deathCodes,
                            CertificateQuery.toIntList(130));
                    float rate = ratePer100k(numDead, params.secondValue, 100000);
                    owner().mainRows.get(1).add(formatInt(numDead));
                    owner().mainRows.get(2).add(formatFloat(rate));
                    //мужчин и женщин
                    int numMen = CertificateQuery.countCertificates(
                            params.beginDate,
                            params.endDate,
                            deathCodes,
                            CertificateQuery.toIntList(130, 110));
                    int numWomen = CertificateQuery.countCertificates(
                            params.beginDate,
                            params.endDate,
                            deathCodes,
                            CertificateQuery.toIntList(130, 111));
                    owner().mainRows.get(3).add(formatInt(numMen));
                    owner().mainRows.get(4).add(formatInt(numWomen));
                    //по месту смерти
                    owner().mainRows.get(5).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(130, 114))));
                    owner().mainRows.get(6).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(130, 113))));
                    owner().mainRows.get(7).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(130, 115))));
                    owner().mainRows.get(8).add(formatInt(CertificateQuery.countCertificates(
                            params.beginDate, params.endDate, deathCodes,
                            CertificateQuery.toIntList(130, 116))));
                }
                // The return value is never used; done() calls get() only to surface an exception
                // from this method.
                return null;
            }

        }

        /**
         * Форматирование целого/вещественного значения для отчета
         *
         * @param val
         * @return
         */
        static String formatInt(int val) {
            // Zero renders as an empty cell rather than "0", so a group with no deaths shows a
            // blank count.
            if (val == 0) {
                return "";
            }
            return Integer.toString(val);
        }

        static String formatFloat(float val) {
            // Zero, including the 0 that ratePer100k returns for a zero population, becomes an
            // empty cell; any other value goes through Float.toString, so 10.0f gives "10.0".
            if (val == 0) {
                return "";
            }
            return Float.toString(val);
        }

        /**
         * Рассчитать показатель в расчете на 100 000
         *
         * @param num числитель
         * @param denum знаменатель
         * @param proc база расчета
         * @return показатель
         */
        static float ratePer100k(int num, int denum, int proc) {
            // num/denum is scaled by 1e6, rounded, then divided by 10, which gives the rate per
            // 100,000 to one decimal: 3 deaths in 70000 give 42.857, rounded to 43, so 4.3.
            float value;
            //если знаменатель = 0 то вернуть 0
            if (denum == 0) {
                // A zero population returns 0 instead of dividing by zero, and formatFloat then
                // shows it as blank.
                return 0;
            }
            //рассчитать показатель на 100 тысяч
            value = Math.round(1e6f * num / denum) / 10f;
            return value;
        }

        //собственник отчета
        final MortalityReportPanel owner() {
            // Lets the worker reach the panel's form, result maps, parent frame and observer.
            return MortalityReportPanel.this;
        }

    }// end ReportBuilder

    //признак того что отчет построен
    /**
     * Были ли сгенерированы данные
     *
     * @return true был сформирован
     */
    @Override
    public final boolean isComplete() {
        // True only from a successful run's done() until the next refresh() or reset.
        return generated;
    }

    /**
     * Текст отчета
     *
     * @return HTML отчета
     */
    @Override
    public final String getText() {
        int type;
        // The selected sample type picks ten or eight main columns and header labels; it has to
        // match the index refresh() used when it sized mainRows, or the header and row counts
        // disagree.
        type = form.sampleTypeBox.getSelectedIndex();
        if (type == 0) {
            // Only the summary table carries the period title; the group table gets null, and two
            // line breaks separate the tables.
            return ReportUtils.buildHtmlTable(
                    mainRows,
                    mainHeadersFull(),
                    createColumns(10),
                    buildTitle())
                    + "<br/><br/>"
                    + ReportUtils.buildHtmlTable(
                            groupRows,
                            groupHeaders(),
                            groupColumns(),
                            null);
        } else {
            return ReportUtils.buildHtmlTable(
                    mainRows,
                    mainHeadersShort(),
                    createColumns(8),
                    buildTitle())
                    + "<br/><br/>"
                    + ReportUtils.buildHtmlTable(
                            groupRows,
                            groupHeaders(),
                            groupColumns(),
                            null);
        }
    }

    /**
     * GUI для показа входных параметров
     *
     * @return форма отчета
     */
    @Override
    public final JPanel getPanel() {
        return form;
    }

    /**
     * Текст отчета в формате экспорта
     *
     * @return текст отчета
     */
    @Override
    public final String getDocumentHtml() {
        int type;
        type = form.sampleTypeBox.getSelectedIndex();
        if (type == 0) {
            // This uses the same layout as getText, but built with the export table builder.
            return ReportUtils.buildBorderedTable(
                    mainRows,
                    mainHeadersFull(),
                    createColumns(10),
                    buildTitle())
                    + "<br/><br/>"
                    + ReportUtils.buildBorderedTable(
                            groupRows,
                            groupHeaders(),
                            groupColumns(),
                            null);
        } else {
            return ReportUtils.buildBorderedTable(
                    mainRows,
                    mainHeadersShort(),
                    createColumns(8),
                    buildTitle())
                    + "<br/><br/>"
                    + ReportUtils.buildBorderedTable(
                            groupRows,
                            groupHeaders(),
                            groupColumns(),
                            null);
        }
    }

    /**
     * Обновление данных отчета
     */
    @Override
    public final void refresh() {
        //параметры не заданы
        if (null == form.interval) {
            // Without an interval, nothing is saved or built, and NO_PERIOD is sent to the observer.
            observer.action(NO_PERIOD);
            return;
        }
        //сохранить внесеные данные в настройки
        PreferencesStore.putString(
                this.getClass().getName() + source.resourcePath,
                "options1",
                FormSerializer.serialize(form.interval));
        //сбросить признак что отчет сгенерирован
        generated = false;
        //создать таблицы для основной таблицы
        if (form.sampleTypeBox.getSelectedIndex() == 0) {
            // The interval has just been saved under the key the constructor reads. The full
            // sample gets ten lists and the other sample eight, matching the column counts getText
            // later asks for.
            mainRows = ReportUtils.createResultMap(10);
        } else {
            mainRows = ReportUtils.createResultMap(8);
        }
        // Fresh maps mean values from a previous run are replaced rather than appended to.
        groupRows = ReportUtils.createResultMap(4);
        //сгенерировать отчет
        ReportBuilder builder;
        // Groups are read here on the event thread, before the builder checks firstValue; each
        // refresh creates a new builder bound to this panel.
        builder = new ReportBuilder();
        //прочитать группы кодов
        List<ToupleTwo<String, String>> groups = readGroups(source.resourcePath);
        //запустить генерацию отчета
        builder.refresh(groups);
    }

    //таблица заголовков основной таблицы
    private static List<List<HeaderCell>> mainHeadersFull() {
        // A single header row of ten labels whose order is the order in which the worker fills
        // keys 1 to 10.
        List<List<HeaderCell>> table;
        //уровень 1
        List<HeaderCell> level1 = new ArrayList<>();
        level1.add(new HeaderCell("Умерло всего"));
        level1.add(new HeaderCell("Показатель"));
        level1.add(new HeaderCell("Трудосп."));
        level1.add(new HeaderCell("Показатель"));
        level1.add(new HeaderCell("Мужчин"));
        level1.add(new HeaderCell("Женщин"));
        level1.add(new HeaderCell("В стац."));
        level1.add(new HeaderCell("На дому"));
        level1.add(new HeaderCell("В СМП"));
        level1.add(new HeaderCell("На месте"));

        //вернуть имена
        table = new ArrayList<>();
        table.add(level1);
        return table;
    }

    /**
     * The eight labels of mainHeadersFull without the working-age count and rate pair, matching
     * the eight keys of the other sample.
     */
    private static List<List<HeaderCell>> mainHeadersShort() {
        List<List<HeaderCell>> table;
        //уровень 1
        List<HeaderCell> level1 = new ArrayList<>();
        level1.add(new HeaderCell("Умерло всего"));
        level1.add(new HeaderCell("Показатель"));
        level1.add(new HeaderCell("Мужчин"));
        level1.add(new HeaderCell("Женщин"));
        level1.add(new HeaderCell("В стац."));
        level1.add(new HeaderCell("На дому"));
        level1.add(new HeaderCell("В СМП"));
        level1.add(new HeaderCell("На месте"));

        //вернуть имена
        table = new ArrayList<>();
        table.add(level1);
        return table;
    }

    //создать и настроить столбцы
    private static List<ColumnStyle> createColumns(int count) {
        // Every main column gets the same ColumnStyle(10, 100), one per header label.
        List<ColumnStyle> style = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            style.add(new ColumnStyle(10, 100));
        }
        return style;
    }

    //заголовки группового отчета
    private static List<List<HeaderCell>> groupHeaders() {
        List<List<HeaderCell>> headers;
        //уровень 1
        List<HeaderCell> level1 = new ArrayList<>();
        level1.add(new HeaderCell("Группа"));
        level1.add(new HeaderCell("Название"));
        level1.add(new HeaderCell("Всего"));
        level1.add(new HeaderCell("Показатель"));
        headers = new ArrayList<>();
        headers.add(level1);
        return headers;
    }

    //столбцы шаблона
    private static List<ColumnStyle> groupColumns() {
        // Four styles in groupHeaders order: the code and name columns use the one-argument form,
        // and the two numeric columns use the same two-argument form as the main table.
        List<ColumnStyle> columns;
        columns = new ArrayList<>();
        columns.add(new ColumnStyle(8));
        columns.add(new ColumnStyle(68));
        columns.add(new ColumnStyle(12, 100));
        columns.add(new ColumnStyle(12, 100));
        return columns;
    }

    //заголовок
    private String buildTitle() {
        // The working-age sample appends a marker to the branch title; buildPeriodHeader combines
        // the text with the form's interval.
        if (form.sampleTypeBox.getSelectedIndex() == 0) {
            return ReportUtils.buildPeriodHeader(source.title,
                    form.interval);
        } else {
            //трудоспособный возраст
            return ReportUtils.buildPeriodHeader(source.title + " (трудоспособный возраст)",
                    form.interval);
        }
    }

    /**
     * Прочитать список кодов для ветки
     */
    private List<String> readCodes(String urlName) {
        URL url;
        // The path is the absolute one from XmlSource; readCodes, readTitle and readGroups each
        // open and parse the resource anew.
        url = getClass().getResource(urlName);
        Document doc = null;
        try {
            doc = SertificatUtils.parseXmlDocument(url.openStream());
        } catch (IOException ex) {
            Logger.getLogger(MortalityReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        List<Node> titleChildren, listNodes;
        // Expected layout: the first title element's first element child holds the title text and
        // its second holds a comma-separated code list.
        titleChildren = SertificatUtils.getElementChildren(
                doc.getElementsByTagName("title")
        );
        listNodes = SertificatUtils.getElementChildren(
                titleChildren.get(0).getChildNodes()
        );
        StringTokenizer st;
        // Tokens are split on commas and trimmed, so "a, b ,c" gives [a, b, c]; StringTokenizer
        // yields no empty token between adjacent commas.
        st = new StringTokenizer(listNodes.get(1).getTextContent(), ",");
        List<String> targets;
        targets = new ArrayList<>();
        while (st.hasMoreTokens()) {
            targets.add(st.nextToken().trim());
        }
        return targets;
    }

    private String readTitle(String urlName) {
        URL url;
        url = getClass().getResource(urlName);
        Document doc = null;
        try {
            doc = SertificatUtils.parseXmlDocument(url.openStream());
        } catch (IOException ex) {
            Logger.getLogger(MortalityReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        List<Node> titleChildren, listNodes;
        titleChildren = SertificatUtils.getElementChildren(
                doc.getElementsByTagName("title")
        );
        listNodes = SertificatUtils.getElementChildren(
                titleChildren.get(0).getChildNodes()
        );
        // Reads only the first element child of the first title element, the one readCodes skips
        // to reach the code list.
        return listNodes.get(0).getTextContent();
    }

    private List<ToupleTwo<String, String>> readGroups(String urlName) {
        List<ToupleTwo<String, String>> res = new ArrayList<>();
        URL url;
        url = getClass().getResource(urlName);
        Document doc = null;
        try {
            doc = SertificatUtils.parseXmlDocument(url.openStream());
        } catch (IOException ex) {
            Logger.getLogger(MortalityReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        List<Node> children, listNodes;
        // Uses the first groups element; each of its element children is one group.
        children = SertificatUtils.getElementChildren(
                doc.getElementsByTagName("groups")
        );
        listNodes = SertificatUtils.getElementChildren(
                children.get(0).getChildNodes()
        );
        for (Node group : listNodes) {
            List<Node> elementChildren;
            elementChildren = SertificatUtils.getElementChildren(
                    group.getChildNodes()
            );
            ToupleTwo<String, String> tt;
            // The group's first element child becomes first, shown as the name, and its second
            // becomes second, used as the query code and shown in the group column.
            tt = new ToupleTwo<>(
                    elementChildren.get(0).getTextContent(),
                    elementChildren.get(1).getTextContent());
            res.add(tt);
        }
        // The list keeps the XML order, which becomes the row order of the group table.
        return res;
    }

}
