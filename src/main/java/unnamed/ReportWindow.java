/*
 * Builds a tabular mortality report for one cause-of-death group, picked by the constructor's type
 * argument from six fixed entries that each pair a title with an XML resource. The constructor
 * restores the last filter (interval, type index, sort index) from preferences keyed by class name
 * plus resource path. refresh saves the current filter, reads diagnosis codes from the XML,
 * queries certificates, sorts them and starts a SwingWorker that fills the shared columnData
 * column by column while a progress dialog is shown. On success the worker's done() renders HTML
 * through getText, sets completed and passes the HTML to the listener. Resetting the filter panel
 * clears completed and sends an empty string instead.
 */
package unnamed;

import jalridor.entities.Sertificat;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

/**
 * Serves as a PanelProvider: getPanel supplies the filter form, refresh starts a run, and
 * isComplete, getText and getDocumentHtml expose its result.
 */
public final class ReportWindow implements PanelProvider {

    private final FilterPanel form;
    private final JFrame frame;
    private final InterformListener listener;
    /**
     * Chosen once by type; a type that is none of the six DeathCauseCodes keys yields null here,
     * so the constructor's later use of report.title requires one of those six codes.
     */
    private final ReportEntry report;
    /**
     * True only after a worker run ends with no exception and no user stop; refresh and
     * ResetListener set it back to false.
     */
    private boolean completed;
    // 1 — ФИО
    // 2 — Дата рождения
    // 3 — Возраст
    // 4 — Адрес
    // 5 — Дата смерти
    // 6 — Место смерти
    // 7 — МКБ
    // 8 — Диагноз
    // 9 — Период
    private Map<Integer, List<String>> columnData;

    public ReportWindow(JFrame parent, InterformListener observer, int type) {
        frame = parent; // for dialogs
        listener = observer; // for finalization signal
        // The map is rebuilt for each window and only the entry for the requested type is kept in
        // report.
        final Map<Integer, ReportEntry> map = new HashMap<Integer, ReportEntry>();
        {
            map.put(DeathCauseCodes.CIRCULATORY, new ReportEntry("Список умерших от болезней системы кровобращения", "blood.xml"));
            map.put(DeathCauseCodes.DIGESTIVE, new ReportEntry("Список умерших от болезней пищеварительной системы", "digestion.xml"));
            map.put(DeathCauseCodes.GENITOURINARY, new ReportEntry("Список умерших от болезней мочеполовой системы", "nephro.xml"));
            map.put(DeathCauseCodes.EXTERNAL, new ReportEntry("Список умерших от внешних причин", "external.xml"));
            map.put(DeathCauseCodes.NEOPLASMS, new ReportEntry("Список умерших от онкозаболевания", "onko.xml"));
            map.put(DeathCauseCodes.RESPIRATORY, new ReportEntry("Список умерших от болезней дыхательной системы", "breath.xml"));
        }
        report = map.get(type);
        form = new FilterPanel();
        // The panel gets the frame as its owner, and its resets are routed through ResetListener
        // rather than straight to the outer listener.
        form.owner = frame;
        form.listener = new ResetListener();
        // The cast requires the panel's content border to be a TitledBorder; its title becomes the
        // report title.
        TitledBorder tb = (TitledBorder) form.contentPanel.getBorder();
        tb.setTitle(report.title);
        // restore the saved filter settings
        final String serialized = PreferencesStore.getStringOrEmpty(getClass().getName() + report.resourcePath, "options1");
        // On a first run nothing is stored, so the panel keeps its own defaults.
        if (serialized != null && !serialized.isEmpty()) {
            Interval i = (Interval) FormSerializer.deserialize(serialized);
            // options2 and options3 store the combo box indexes and fall back to 0 when missing.
            int typeIndex = PreferencesStore.getInt(getClass().getName() + report.resourcePath, "options2", 0);
            int sortIndex = PreferencesStore.getInt(getClass().getName() + report.resourcePath, "options3", 0);
            // If deserialization gives null, the stored indexes are ignored as well, so the form
            // is never half restored.
            if (i != null) {
                form.dateField.setText(i.name);
                form.interval = i;
                form.typeComboBox.setSelectedIndex(typeIndex);
                form.sortComboBox.setSelectedIndex(sortIndex);
            }
        }
    }

    @Override
    public final void refresh() {
        // With no period chosen, no query runs, NO_PERIOD goes to the listener and the previous
        // columnData is left as it was.
        if (form.interval == null) {
            listener.action(NO_PERIOD);
            return;
        }
        // The filter is persisted before any query runs, so it is saved even if the query or the
        // worker later fails.
        PreferencesStore.putString(getClass().getName() + report.resourcePath, "options1", FormSerializer.serialize(form.interval));
        PreferencesStore.putInt(getClass().getName() + report.resourcePath, "options2", form.typeComboBox.getSelectedIndex());
        PreferencesStore.putInt(getClass().getName() + report.resourcePath, "options3", form.sortComboBox.getSelectedIndex());
        // A fresh map is created on each run; the worker writes to keys 1 through 9, so the map
        // must hold those nine lists.
        completed = false;
        columnData = ReportUtils.createResultMap(9);
        Exporter e = new Exporter();
        // Interval and indexes are read once here, so edits made while the worker runs do not
        // change this run's query.
        Interval forRange = form.interval;
        int typeIndex = form.typeComboBox.getSelectedIndex();
        int sortIndex = form.sortComboBox.getSelectedIndex();
        Date beginDate = forRange.beginDate;
        Date endDate = forRange.endDate;
        String xmlPath = report.resourcePath;
        List<String> inDiags = loadTitles(xmlPath);
        List<Sertificat> items;
        // Type index 0 passes null as the last filter argument; any other index passes the list
        // built from 130.
        if (typeIndex == 0) {
            items = CertificateQuery.findCertificates(beginDate, endDate, inDiags, null);
        } else {
            List<Integer> caseSet = CertificateQuery.<Integer>toIntList(130);
            items = CertificateQuery.findCertificates(beginDate, endDate, inDiags, caseSet);
        }

        // Indexes 0 to 5 each pick a comparator; any other index leaves the order returned by the
        // query.
        switch (sortIndex) {
            case 0:
                Collections.sort(items, new SurnameComparator());
                break;
            case 1:
                Collections.sort(items, new BirthDateComparator());
                break;
            case 2:
                Collections.sort(items, new AddressComparator());
                break;
            case 3:
                Collections.sort(items, new DeathDateComparator());
                break;
            case 4:
                Collections.sort(items, new DeathPlaceComparator());
                break;
            case 5:
                Collections.sort(items, new DiagnosisComparator());
                break;
        }

        // The worker is an inner class of Exporter, which is itself inner to this window, so the
        // worker reaches columnData, frame and listener through getOuter.
        Exporter.ExportWorker iw = e.new ExportWorker(items);
        // execute schedules the background work before the dialog is shown, so the loop and the
        // dialog run at the same time.
        iw.execute();
        iw.progress.setVisible(true);

    }

    @Override
    public final boolean isComplete() {
        return completed;
    }

    @Override
    public final String getText() {
        // Used both as the payload sent to the listener when a run finishes and as the
        // PanelProvider text.
        return ReportUtils.buildHtmlTable(columnData, getColumnHeaders(), getColumnWidths(), getHeaderText());
    }

    @Override
    public final JPanel getPanel() {
        return form;
    }

    @Override
    public final String getDocumentHtml() {
        // Same data, headers, widths and header text as getText, rendered in the bordered table
        // style.
        return ReportUtils.buildBorderedTable(columnData, getColumnHeaders(), getColumnWidths(),
                getHeaderText());
    }

    /**
     * The outer list holds header rows and here has just one, with nine cells in the same order as
     * columnData keys 1 to 9.
     */
    private static List<List<ReportUtils.HeaderCell>> getColumnHeaders() {

        final List<ReportUtils.HeaderCell> headers = new ArrayList<ReportUtils.HeaderCell>();
        {
            headers.add(new ReportUtils.HeaderCell("Ф.И.О."));
            headers.add(new ReportUtils.HeaderCell("Дата рождения"));
            headers.add(new ReportUtils.HeaderCell("Возраст"));
            headers.add(new ReportUtils.HeaderCell("Адрес"));
            headers.add(new ReportUtils.HeaderCell("Дата смерти"));
            headers.add(new ReportUtils.HeaderCell("Место смерти"));
            headers.add(new ReportUtils.HeaderCell("МКБ"));
            headers.add(new ReportUtils.HeaderCell("Диагноз"));
            headers.add(new ReportUtils.HeaderCell("Период"));
        }

        final List<List<ReportUtils.HeaderCell>> rows = new ArrayList<List<ReportUtils.HeaderCell>>();
        rows.add(headers);
        return rows;
    }

    /**
     * Nine widths, one per header column in the same order; they add up to 100
     * (15+7+5+25+7+7+7+21+6).
     */
    private static List<ReportUtils.ColumnStyle> getColumnWidths() {
        final List<ReportUtils.ColumnStyle> styles = new ArrayList<ReportUtils.ColumnStyle>();
        {
            styles.add(new ReportUtils.ColumnStyle(15));
            styles.add(new ReportUtils.ColumnStyle(7));
            styles.add(new ReportUtils.ColumnStyle(5));
            styles.add(new ReportUtils.ColumnStyle(25));
            styles.add(new ReportUtils.ColumnStyle(7));
            styles.add(new ReportUtils.ColumnStyle(7));
            styles.add(new ReportUtils.ColumnStyle(7));
            styles.add(new ReportUtils.ColumnStyle(21));
            styles.add(new ReportUtils.ColumnStyle(6));
        }
        return styles;
    }

    /**
     * Combines the report title with the chosen interval; called at render time, so it reflects
     * form.interval as it is then.
     */
    private String getHeaderText() {
        return ReportUtils.buildPeriodHeader(this.report.title, form.interval);
    }

    /**
     * Holds the worker class; getOuter gives the worker access to the window's fields.
     */
    final class Exporter {

        final ReportWindow getOuter() {
            return ReportWindow.this;
        }

        final class ExportWorker extends SwingWorker {

            /**
             * Owned by the window's frame; the Stop state it keeps is polled by the background
             * loop and checked again in done().
             */
            final ProgressDialog progress;
            private int publishedCount;
            private final List<Sertificat> certificates;
            private Exporter exporter;

            /**
             *
             * @param listSert список сертификатов для поиска
             */
            public ExportWorker(List<Sertificat> listSert) {
                exporter = Exporter.this;
                progress = new ProgressDialog(exporter.getOuter().frame);
                // One step per certificate plus one more; for 10 certificates the maximum is 11.
                progress.setMax(listSert.size() + 1); // # сертификатов + 1 аккорд
                certificates = listSert;
            }

            @Override
            protected final void process(List chunks) {
                // publish may merge several calls into one chunk list, so only the newest value is
                // passed on to the dialog.
                final int value = (Integer) chunks.get(chunks.size() - 1);
                progress.next(value);
            }

            @Override
            protected final void done() {
                try {
                    // get() rethrows any exception from doInBackground; the result itself is
                    // always null. On a failure the user is told and completed stays false.
                    get();
                } catch (ExecutionException | InterruptedException ex) {
                    ex.getCause().printStackTrace();
                    progress.dispose();
                    SUtil.Msgbox(exporter.getOuter().frame, "Ошибка при формировании отчета");
                    return;
                }
                progress.dispose();
                // get() succeeded, yet the user may have stopped the loop; then columnData holds
                // only part of the rows and completed stays false.
                if (progress.isStop()) {
                    SUtil.Msgbox(exporter.getOuter().frame, "Операция прервана пользователем");
                } else {
                    // done() runs on the event dispatch thread, so the HTML is built there and
                    // handed to the listener from that thread.
                    String html = exporter.getOuter().getText();
                    exporter.getOuter().completed = true;
                    exporter.getOuter().listener.action(html);
                }

            }

            @Override
            protected final Object doInBackground() throws Exception {
                // Formats dates in the default style of the default locale.
                DateFormat df = DateFormat.getDateInstance(DateFormat.DEFAULT);

                for (Sertificat s : certificates) {
                    // Each pass appends exactly one value to each of the nine lists, so all lists
                    // stay the same length and index i across them forms row i.
                    exporter.getOuter().columnData.get(1).add(SertificatUtils.formatFullName(s.getSurname(), s.getName(), s.getPatronymic()));
                    exporter.getOuter().columnData.get(2).add(s.getDateBirth() == null ? "" : df.format(s.getDateBirth()));
                    // Age is computed from birth and death dates by SertificatUtils.
                    exporter.getOuter().columnData.get(3).add(Integer.toString(SertificatUtils.getYearsBetween(s.getDateBirth(), s.getDateDeath())));
                    exporter.getOuter().columnData.get(4).add(SertificatUtils.buildShortAddress(s.getAdress()));
                    exporter.getOuter().columnData.get(5).add(df.format(s.getDateDeath()));
                    exporter.getOuter().columnData.get(6).add(SertificatUtils.getDeathPlaceText(s));
                    exporter.getOuter().columnData.get(7).add(s.getDiagnosisFinal());
                    exporter.getOuter().columnData.get(8).add(ReportUtils.findDiagnosisText(s.getDiagnosisFinal()));
                    exporter.getOuter().columnData.get(9).add(SertificatUtils.getDiagnosisPeriod(s));
                    // The stop flag is checked after the row is appended, so a stopped run still
                    // keeps the row in progress.
                    if (!progress.isStop()) {
                        // The value published is the number of rows finished before this one: 0
                        // after the first row, 1 after the second.
                        publish(publishedCount);
                        publishedCount++;
                    } else {
                        break;
                    }
                }
                return null;
            }
        }
    }

    /**
     *
     * @param urlName для поиска файла диагнозов в словаре
     * @return список диагнозов - аналогов названия списка, указанного в аттрибуте
     * title XML схемы словаря
     */
    private List<String> loadTitles(String urlName) {
        // The path begins with a slash, so it is resolved from the classpath root rather than from
        // this class's package.
        URL url = getClass().getResource(urlName);
        Document document = null;
        try {
            document = SertificatUtils.parseXmlDocument(url.openStream());
        } catch (IOException ex) {
            // The failure is logged under the MortalityReportPanel logger and document stays null.
            Logger.getLogger(MortalityReportPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Takes the first title element, then the second of its element children (index 1), and
        // reads that child's text.
        Node title = SertificatUtils.getElementChildren(document.getElementsByTagName("title")).get(0);
        List<Node> titleElements = SertificatUtils.getElementChildren(title.getChildNodes());
        String titleString = titleElements.get(1).getTextContent();
        // Splits on commas and trims each token; StringTokenizer yields no empty tokens, so "A00,
        // B01,,C02" gives A00, B01 and C02.
        StringTokenizer stringTokenizer = new StringTokenizer(titleString, ",");
        List<String> fromDiag = new ArrayList<String>();
        while (stringTokenizer.hasMoreTokens()) {
            fromDiag.add(stringTokenizer.nextToken().trim());
        }
        return fromDiag;
    }

    /**
     * Pairs a report title with the classpath path of its diagnosis XML; the path also forms part
     * of the preferences key.
     */
    final class ReportEntry {

        String title;
        final String resourcePath;

        /**
         * @param name Название операции формирования отчета
         * @param pathXml путь к файлу с диагнозами и заголовками
         */
        public ReportEntry(String name, String pathXml) {
            // Every entry's file is looked up under the same resource folder.
            resourcePath = "/jalridor/res/" + pathXml;
            title = name;
        }
    }

    /*
     * Представляет собой слушатель (listener)
     */
    final class ResetListener implements InterformListener {

        /**
         * Points to the enclosing window so the reset can clear its state and notify its listener.
         */
        private ReportWindow o;

        ResetListener() {
            o = ReportWindow.this;
        }

        /**
         *
         * @param e параметр e игнорируется, нужен только для соответствия интэрфейсу
         */
        @Override
        public final void action(Object e) {
            // A reset invalidates the last result, and the empty string tells the outer listener
            // to show nothing.
            o.completed = false;
            o.listener.action("");
        }
    }

    /**
     * Orders by surname, ignoring case.
     */
    @SuppressWarnings("unchecked")
    final class SurnameComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            Sertificat s1 = (Sertificat) o1;
            Sertificat s2 = (Sertificat) o2;
            return s1.getSurname().compareToIgnoreCase(s2.getSurname());
        }
    }

    @SuppressWarnings("unchecked")
    final class BirthDateComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            Sertificat s1 = (Sertificat) o1;
            Sertificat s2 = (Sertificat) o2;
            // Certificates with no birth date go after all dated ones, in line with column 2
            // leaving such dates blank.
            return Comparator.<Date>nullsLast(Comparator.naturalOrder()).compare(s1.getDateBirth(), s2.getDateBirth());
        }
    }

    @SuppressWarnings("unchecked")
    final class AddressComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            Sertificat s1 = (Sertificat) o1;
            Sertificat s2 = (Sertificat) o2;
            // Compares the same short address text shown in column 4, ignoring case.
            return SertificatUtils.buildShortAddress(s1.getAdress()).compareToIgnoreCase(SertificatUtils.buildShortAddress(s2.getAdress()));
        }
    }

    @SuppressWarnings("unchecked")
    final class DeathDateComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            Sertificat s1 = (Sertificat) o1;
            Sertificat s2 = (Sertificat) o2;
            // Orders by death date, earliest first.
            return s1.getDateDeath().compareTo(s2.getDateDeath());
        }
    }

    @SuppressWarnings("unchecked")
    final class DeathPlaceComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            Sertificat s1 = (Sertificat) o1;
            Sertificat s2 = (Sertificat) o2;
            // Orders by the integer death place value with nulls last, not by the text shown in
            // column 6.
            return Comparator.<Integer>nullsLast(Comparator.naturalOrder()).compare(s1.getDeathPlace(), s2.getDeathPlace());
        }
    }

    @SuppressWarnings("unchecked")
    final class DiagnosisComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            Sertificat s1 = (Sertificat) o1;
            Sertificat s2 = (Sertificat) o2;
            // Orders by the final diagnosis code as a case-sensitive string, the same value shown
            // in column 7.
            return s1.getDiagnosisFinal().compareTo(s2.getDiagnosisFinal());
        }
    }
}
