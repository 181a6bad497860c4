/*
 * Builds the analytics panel over seeded certificates and checks its reports by the rows of their
 * HTML. start() stores population counts and certificates in one transaction, then creates
 * AnalyticsPanel and reads its private reports map, keyed "group.report". Tests set a period on a
 * report's parameter panel, run it through build(), which refreshes on the event thread, and read
 * cells with row(). Message boxes are gathered in messages by Dialogs.closeMessages(). Database
 * and panel are shared; the rows added by later tests are in 2021 and 2022, away from the
 * 2023–2025 counts the other tests expect.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalridor.entities.Sertificat;
import jalridor.entities.YearCount;
import jalridor.utilities.HibernateUtil;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The analysis screen and its existing reports over certificates in the test database. 2025: 1000
 * inhabitants, 600 of working age (men 16-60, women 16-55); four certificates count, a deleted and
 * an excluded one do not. 2024 has one; 2023 holds the working-age boundary cases.
 */
class ReportsTest {

    /**
     * Created once and reused by every test.
     */
    static AnalyticsPanel panel;
    /**
     * Reports of the panel keyed by group and report name joined with a dot.
     */
    static Map<String, PanelProvider> reports;
    /**
     * Message box texts, appended to for the whole run.
     */
    static List<String> messages;

    @BeforeAll
    static void start() throws Exception {
        TestDatabase.create();
        // All seed rows go into one transaction; the flags set after save() on 620 and 621 are
        // still written because the entities are persistent until the commit.
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        for (int year : new int[] {2024, 2025}) {
            YearCount yc = new YearCount();
            yc.setYear(year);
            yc.setTotalCount(1000);
            yc.setCountAbleBodied(600);
            session.save(yc);
        }
        // surname, date of death, diagnosis, sex (0 male), age, place (0 scene, 2 hospital, 3 home), kind of death
        save(session, "Аксенов", date(2025, 3, 10), "I21.0", 0, 40, 2, 0);
        save(session, "Белова", date(2025, 5, 1), "I63.9", 1, 70, 3, 0);
        save(session, "Волков", date(2025, 7, 1), "V43.5", 0, 30, 0, 1);
        save(session, "Гусева", date(2025, 2, 1), "C34.1", 1, 50, 2, 0);
        save(session, "Удаленный", date(2025, 4, 1), "I21.1", 0, 45, 2, 0).setDeleted(true);
        save(session, "Исключенная", date(2025, 4, 2), "I10", 1, 50, 3, 0).setOutReport(true);
        save(session, "Дмитриев", date(2024, 12, 31), "I25.1", 0, 58, 2, 0);
        // Sex and age pairs at the working-age bounds: men 60 counts, 61 and 15 don't; women 16
        // and 55 count, 56 doesn't, so three of the six are of working age.
        int[][] ages = {{0, 60}, {0, 61}, {0, 15}, {1, 16}, {1, 55}, {1, 56}};
        for (int[] a : ages) {
            save(session, "Возраст", date(2023, 6, 1), "R99", a[0], a[1], 3, 0);
        }
        tx.commit();
        // Collects every message box from here on, including those shown by the panel.
        messages = Dialogs.closeMessages();
        SwingUtilities.invokeAndWait(() -> {
            panel = new AnalyticsPanel(new JFrame());
            reports = field(panel, "reports");
        });
    }

    /**
     * Adds a certificate to the open session, flushed at commit. Birth is age + 1 years before
     * death, e.g. death 10.03.2025 with age 40 gives birth 10.03.1984; the age itself is stored
     * separately.
     */
    static Sertificat save(Session session, String surname, Date death, String mkb, int sex, int age, int place, int kind) {
        Sertificat s = new Sertificat();
        s.setSurname(surname);
        s.setDateDeath(death);
        Calendar birth = Calendar.getInstance();
        birth.setTime(death);
        birth.add(Calendar.YEAR, -age - 1);
        s.setDateBirth(birth.getTime());
        s.setDiagnosisFinal(mkb);
        s.setSex(sex);
        s.setAge(age);
        s.setDeathPlace(place);
        s.setDeathCause(kind);
        session.save(s);
        return s;
    }

    /**
     * clear() drops today's time and milliseconds, so the result is midnight; the month argument
     * is 1-based and converted to Calendar's 0-based one.
     */
    static Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    /**
     * Reads a private field of the object's own class, not of its superclasses, casting to
     * whatever the caller expects; reflection errors become IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A period covering the whole year, 1 January to 31 December, named like "2025 год".
     */
    static Interval year(int year) {
        Interval i = new Interval(null, null, year + " год", Integer.toString(year));
        i.beginDate = date(year, 1, 1);
        i.endDate = date(year, 12, 31);
        i.yearInterval = year;
        return i;
    }

    /** Runs the report as "Сформировать" does and returns its HTML. */
    static String build(PanelProvider report) throws Exception {
        // Asserts completeness straight after refresh returns, so a report still building or
        // failed fails the test here.
        SwingUtilities.invokeAndWait(report::refresh);
        assertTrue(report.isComplete());
        return report.getText();
    }

    /** The cells after the first of the first table row whose first cell is label. */
    static List<String> row(String html, String label) {
        for (Element tr : Jsoup.parse(html).select("tr")) {
            List<String> cells = new ArrayList<>();
            for (Element td : tr.select("td")) {
                cells.add(td.text().replace('\u00a0', ' ').trim());
            }
            if (!cells.isEmpty() && cells.get(0).equals(label)) {
                return cells.subList(1, cells.size());
            }
        }
        return null;
    }

    /** Presses "Общие → сводный" in the tree, picks 2025 in the period dialog, builds, copies, exports to PDF (first into a missing folder). */
    @Test
    void summaryFromTheTreeWithPeriodDialogCopyPdfAndReopen() throws Exception {
        File pdf = new File(Files.createTempDirectory("pdf").toFile(), "summary.pdf");
        SwingUtilities.invokeAndWait(() -> {
            // The panel is shown in a visible frame so the tree has bounds to press on and the
            // modal dialogs have an owner.
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            JTree tree = field(panel, "tree");
            // Expanding the root makes row 1 the summary report; the press lands 5 px inside its
            // bounds.
            tree.expandRow(0);
            Rectangle r = tree.getPathBounds(tree.getPathForRow(1));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false));
            IntervalsPanel params = (IntervalsPanel) reports.get("Общие.сводный").getPanel();
            // Pressing a report shows its parameter panel as the first child of chartPanel.
            assertEquals(params, ((javax.swing.JPanel) field(panel, "chartPanel")).getComponent(0));
            // Scheduled before the click that opens the modal period dialog, because that click
            // blocks this event-thread call until the dialog closes.
            onDialog(() -> {
                IntervalDialog d = dialog(IntervalDialog.class);
                Dialogs.find(d, JComboBox.class, null).setSelectedItem(2025);
                Dialogs.find(d, JButton.class, "ОК").doClick();
            });
            ((JButton) field(params, "interval1DateButton")).doClick();
            // The button text starts with a space.
            Dialogs.find(panel, JButton.class, " Сформировать").doClick();
            Dialogs.find(panel, JButton.class, "Копировать").doClick();
            // The first target is in a folder that does not exist, which must produce an export
            // error; the second must succeed.
            for (File target : new File[] {new File(pdf.getParentFile(), "нет/summary.pdf"), pdf}) {
                onDialog(() -> {
                    JFileChooser chooser = Dialogs.find(dialog(java.awt.Dialog.class), JFileChooser.class, null);
                    chooser.setSelectedFile(target);
                    chooser.approveSelection();
                });
                Dialogs.find(panel, JButton.class, "В PDF").doClick();
            }
        });
        String html = reports.get("Общие.сводный").getText();
        assertTrue(html.contains("Период: 2025 год"));
        // all ages / working age; rates per 1000 of 1000 and per 100000 of 600
        assertEquals(Arrays.asList("4", "3"), row(html, "Всего умерло"));
        // 4 deaths per 1000 of 1000 is 4.0; 3 of working age per 100000 of 600 is 3 / 600 × 100000
        // = 500.0.
        assertEquals(Arrays.asList("4.0", "500.0"), row(html, "Показатель"));
        // Men Аксенов (40) and Волков (30) are both of working age; of the women only Гусева (50)
        // is, Белова is 70.
        assertEquals(Arrays.asList("2", "2"), row(html, "Мужчины"));
        assertEquals(Arrays.asList("2", "1"), row(html, "Женщины"));
        assertEquals(Arrays.asList("2", "2"), row(html, "в стационаре"));
        // A zero count is shown as an empty cell.
        assertEquals(Arrays.asList("1", ""), row(html, "на дому"));
        assertEquals(Arrays.asList("1", "1"), row(html, "на месте происшествия"));
        // The clipboard is read as HTML text and stripped of tags by jsoup.
        String copied = Jsoup.parse((String) Toolkit.getDefaultToolkit().getSystemClipboard()
                .getData(new DataFlavor("text/html;class=java.lang.String"))).text();
        assertTrue(copied.contains("Сводный анализ смертности") && copied.contains("500.0"), copied);
        try (PDDocument doc = PDDocument.load(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text.contains("Сводный анализ смертности") && text.contains("500.0"), text);
        }
        assertTrue(messages.stream().anyMatch(m -> m.contains("Ошибка при экспорте")), messages.toString());
        // The last box reports the second, successful export.
        assertTrue(messages.get(messages.size() - 1).contains("экспортированы"));
        // A new tab must show the period chosen above, so the choice was stored.
        MortalityTab reopened = new MortalityTab(null, message -> { });
        assertEquals("2025 год", ((IntervalsPanel) reopened.getPanel()).interval1.name);
    }

    /** Runs the action on the event thread once the modal dialog it expects is showing. */
    static void onDialog(Runnable action) {
        // One-shot Swing timer firing after 300 ms on the event thread, which keeps dispatching
        // while a modal dialog waits; the dialog must be showing by then.
        Timer t = new Timer(300, e -> action.run());
        t.setRepeats(false);
        t.start();
    }

    /**
     * Returns the first showing window of the type, frames excluded, and throws when none is
     * showing.
     */
    static <T extends Window> T dialog(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && !(w instanceof JFrame)) {
                return type.cast(w);
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName());
    }

    @Test
    void ageGroupsOfOnePeriodAndTwoPeriods() throws Exception {
        GeneralAgeGroupReport general = (GeneralAgeGroupReport) reports.get("Общие.по возрастным группам");
        MorbidityPanel params = (MorbidityPanel) general.getPanel();
        // With index 1 the report counts circulatory deaths: Аксенов and Белова, each 1 of 2, i.e.
        // 50.0 percent.
        params.sampleTypeBox.setSelectedIndex(1);
        params.interval = year(2025);
        String html = build(general);
        // circulatory: absolute, percent of the total, men, women
        assertEquals(Arrays.asList("1", "50.0", "1", ""), row(html, "40-44"));
        assertEquals(Arrays.asList("1", "50.0", "", "1"), row(html, "70-74"));
        assertEquals(Arrays.asList("2", "", "1", "1"), row(html, "Всего"));

        PanelProvider comparative = reports.get("Сравнительные.по возрастным группам");
        IntervalsPanel periods = (IntervalsPanel) comparative.getPanel();
        periods.setInterval1(year(2025));
        periods.setInterval2(year(2024));
        html = build(comparative);
        // Four cells per period: Волков is 1 of 4 in 2025 (25.0), Дмитриев 1 of 1 in 2024 (100.0).
        assertEquals(Arrays.asList("1", "25.0", "1", "", "", "", "", ""), row(html, "30-34"));
        assertEquals(Arrays.asList("", "", "", "", "1", "100.0", "1", ""), row(html, "55-59"));
    }

    /** Two periods chosen, then the population changed from the report's panel: the second period shows the new figures too. */
    @Test
    void populationEditedWithTwoPeriods() throws Exception {
        // 2021 has no certificates, so only the population figures for that year change.
        YearCount yc = new YearCount();
        yc.setYear(2021);
        yc.setTotalCount(500);
        yc.setCountAbleBodied(300);
        SertificatDao.saveEntity(yc);
        IntervalsPanel periods = (IntervalsPanel) reports.get("Сравнительные.сводный").getPanel();
        // Stands in for the user: the settings dialog is closed and the 2021 figures changed to
        // 700 and 400 before the panel reloads them.
        Dialogs.whenShown(CertificateSettingsDialog.class, d -> {
            d.dispose();
            YearCount changed = SertificatDao.findYearCount(2021);
            changed.setTotalCount(700);
            changed.setCountAbleBodied(400);
            SertificatDao.saveEntity(changed);
        });
        SwingUtilities.invokeAndWait(() -> {
            periods.setInterval1(year(2025));
            periods.setInterval2(year(2021));
            Dialogs.find(periods, JButton.class, "Изменить данные численности населения").doClick();
        });
        // The second period, not only the first, shows the edited figures.
        assertEquals(700, periods.interval2.firstValue.intValue());
        assertEquals(400, periods.interval2.secondValue.intValue());
    }

    /** The counts fail in the background (another connection holds the certificates locked): the user is told and no report is complete. */
    @Test
    void reportsFailingInTheBackground() throws Exception {
        List<PanelProvider> failing = Arrays.asList(reports.get("Общие.сводный"),
                reports.get("Смертность от основных причин.внешние причины"),
                reports.get("Смертность от основных причин.болезни системы кровобращения"));
        ((IntervalsPanel) failing.get(0).getPanel()).setInterval1(year(2025));
        ((PopulationPanel) failing.get(1).getPanel()).showInterval(year(2025));
        ((PopulationPanel) failing.get(2).getPanel()).showInterval(year(2025));
        List<Boolean> complete = new ArrayList<>();
        // A second JDBC connection to the embedded Derby database holds the lock the report
        // queries run into.
        try (Connection other = DriverManager.getConnection("jdbc:derby:MortalDB", "serg", "serg");
                Statement st = other.createStatement()) {
            // Lock waits time out after 1 second, so each refresh fails quickly.
            st.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', '1')");
            other.setAutoCommit(false);
            // Autocommit is off so the exclusive table lock is held until the rollback.
            st.execute("LOCK TABLE SERTIFICAT IN EXCLUSIVE MODE");
            for (PanelProvider report : failing) {
                SwingUtilities.invokeAndWait(report::refresh);
                complete.add(report.isComplete());
            }
            // Releases the lock and removes the timeout property so later tests wait as usual.
            other.rollback();
            other.setAutoCommit(true);
            st.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', NULL)");
        }
        assertEquals(Arrays.asList(false, false, false), complete);
        // Each of the three failures must be reported once.
        assertEquals(3, messages.stream().filter(m -> m.contains("Ошибка при формировании отчета")).count(), messages.toString());
    }

    @Test
    void mainCausesAllAndWorkingAgeAndExternalCauses() throws Exception {
        PanelProvider circulatory = reports.get("Смертность от основных причин.болезни системы кровобращения");
        PopulationPanel params = (PopulationPanel) circulatory.getPanel();
        params.showInterval(year(2025));
        String html = build(circulatory);
        // group, name, count, rate per 100000 of 1000
        assertEquals(Arrays.asList("Ишемическая болезнь сердца", "1", "100.0"), row(html, "I20-I25"));
        assertEquals(Arrays.asList("Цереброваскулярные болезни", "1", "100.0"), row(html, "I60-I69"));
        assertEquals(Arrays.asList("Болезни, характеризующиеся повышенным кровяным давлением", "", ""), row(html, "I10-I15"));
        params.sampleTypeBox.setSelectedIndex(1);
        html = build(circulatory);
        // working age: rate per 100000 of 600
        assertEquals(Arrays.asList("Ишемическая болезнь сердца", "1", "166.7"), row(html, "I20-I25"));
        assertEquals(Arrays.asList("Цереброваскулярные болезни", "", ""), row(html, "I60-I69"));

        PanelProvider external = reports.get("Смертность от основных причин.внешние причины");
        ((PopulationPanel) external.getPanel()).showInterval(year(2025));
        html = build(external);
        // Волков, V43.5, is the only external cause in 2025.
        assertEquals(Arrays.asList("Несчастный случай не связанный с производством", "1", "100.0"), row(html, "2"));
        assertEquals(Arrays.asList("Убийство", "", ""), row(html, "4"));
        ((PopulationPanel) external.getPanel()).sampleTypeBox.setSelectedIndex(1);
        html = build(external);
        assertEquals(Arrays.asList("Несчастный случай не связанный с производством", "1", "166.7"), row(html, "2"));
    }

    @Test
    void listsOfTheDeadAllAndWorkingAge() throws Exception {
        PanelProvider list = reports.get("Списки умерших пациентов.болезни системы кровобращения");
        FilterPanel params = (FilterPanel) list.getPanel();
        params.interval = year(2025);
        String html = build(list);
        assertTrue(html.contains("Аксенов") && html.contains("Белова"), html);
        // Deleted and excluded certificates, Дмитриев from 2024 and Гусева's C34.1, must not be
        // listed.
        for (String absent : new String[] {"Удаленный", "Исключенная", "Дмитриев", "Гусева"}) {
            assertFalse(html.contains(absent), absent);
        }
        params.typeComboBox.setSelectedIndex(1);
        html = build(list);
        // With index 1 Аксенов (40) stays and Белова (70) drops out.
        assertTrue(html.contains("Аксенов") && !html.contains("Белова"), html);
    }

    /** A birth date known by its year alone and no place of death: the rows are listed with the empty cell and sort last. */
    @Test
    void listsOfTheDeadWithEmptyFields() throws Exception {
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        // The birth date is cleared after save() and before the commit, so the stored row has
        // none.
        save(session, "Погодин", date(2022, 3, 1), "I21.0", 0, 70, 2, 0).setDateBirth(null);
        save(session, "Бездомов", date(2022, 4, 1), "I25.1", 0, 80, 2, 0).setDeathPlace(null);
        save(session, "Старцев", date(2022, 5, 1), "I10", 0, 90, 3, 0);
        tx.commit();
        FilterPanel params = (FilterPanel) reports.get("Списки умерших пациентов.болезни системы кровобращения").getPanel();
        params.interval = year(2022);
        params.typeComboBox.setSelectedIndex(0);
        params.sortComboBox.setSelectedIndex(1);
        String html = build(reports.get("Списки умерших пациентов.болезни системы кровобращения"));
        // The cell after the surname is empty for the certificate with no birth date.
        assertEquals("", row(html, "Погодин").get(0));
        // With sort 1 the row with no birth date comes last; with sort 4 the row with no place of
        // death does.
        assertTrue(html.indexOf("Старцев") < html.indexOf("Бездомов") && html.indexOf("Бездомов") < html.indexOf("Погодин"), html);
        params.sortComboBox.setSelectedIndex(4);
        html = build(reports.get("Списки умерших пациентов.болезни системы кровобращения"));
        assertTrue(html.indexOf("Погодин") < html.indexOf("Старцев") && html.indexOf("Старцев") < html.indexOf("Бездомов"), html);
    }

    @Test
    void queryRangesConditionsAndWorkingAge() {
        Date b = date(2025, 1, 1);
        Date e = date(2025, 12, 31);
        // ranges take the sub-codes of their bounds; a single code its sub-codes; comma lists
        assertEquals(1, CertificateQuery.countCertificates(b, e, Arrays.asList("I20-I25"), null));
        assertEquals(1, CertificateQuery.countCertificates(b, e, Arrays.asList("I21"), null));
        // The upper bound I20 covers only I20 codes, so I21.0 and I63.9 stay outside.
        assertEquals(0, CertificateQuery.countCertificates(b, e, Arrays.asList("I00-I20"), null));
        // One string with a comma list: Гусева's C34.1 and Белова's I63.9 give 2.
        assertEquals(2, CertificateQuery.countCertificates(b, e, Arrays.asList("C34, I63"), null));
        // Only Волков's V43.5 falls in either range.
        assertEquals(1, CertificateQuery.countCertificates(b, e, Arrays.asList("S00-T75.8", "V01-Y98"), null));
        // deleted and excluded certificates never count; the period's ends are included
        assertEquals(4, CertificateQuery.countCertificates(b, e, null, null));
        // A one-day period on 31 December 2024 finds Дмитриев, so both ends are inclusive.
        assertEquals(1, CertificateQuery.countCertificates(date(2024, 12, 31), date(2024, 12, 31), null, null));
        int[][] expected = {{110, 2}, {111, 2}, {113, 1}, {114, 2}, {115, 0}, {116, 1}, {302, 1}, {303, 0}, {310, 1}};
        for (int[] c : expected) {
            assertEquals(c[1], CertificateQuery.countCertificates(b, e, null, CertificateQuery.toIntList(c[0])), "condition " + c[0]);
        }
        // Each condition alone gives 2 but together they give 1, so conditions narrow each other.
        assertEquals(1, CertificateQuery.countCertificates(b, e, null, CertificateQuery.toIntList(111, 114)));
        // working age: men 16-60 and women 16-55 inclusive
        Date b3 = date(2023, 1, 1);
        Date e3 = date(2023, 12, 31);
        // Of the six 2023 boundary cases, men 60 and women 16 and 55 count.
        assertEquals(3, CertificateQuery.countCertificates(b3, e3, null, CertificateQuery.toIntList(130)));
        // Ages 55 to 60 inclusive: men 60, women 55 and 56; 61, 15 and 16 fall outside.
        assertEquals(3, CertificateQuery.countByAgeBetween(b3, e3, 55, 60, null, null));
        // Results come in order of death date: 1 February, 10 March, 1 May, 1 July.
        List<Sertificat> found = CertificateQuery.findCertificates(b, e, null, null);
        assertEquals(Arrays.asList("Гусева", "Аксенов", "Белова", "Волков"),
                Arrays.asList(found.stream().map(Sertificat::getSurname).toArray()));
    }
}
