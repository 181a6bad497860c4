/*
 * Each test builds one of AnalyticsPanel's report providers over a database seeded once, and
 * checks the cells it shows. start seeds the database and takes the provider map, so it must run
 * before any build. build sets one or two first-quarter intervals on the provider's IntervalsPanel
 * and refreshes it on the event thread. It then splits the provider's HTML text into rows of plain
 * cell strings. The tests pick rows from that list by position or by label. All tests share the
 * same provider objects, and each build resets the intervals of the provider it uses.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalridor.entities.Sertificat;
import jalridor.entities.YearCount;
import jalridor.utilities.HibernateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The eight by-rubric and summary variants as AnalyticsPanel builds them, over certificates in the
 * test database: 2023 and 2024 each have 10000 inhabitants, 6000 of working age (men 16-60,
 * women 16-55). Period 1 is the first quarter of 2023 (90 days), period 2 that of 2024.
 */
class RubricReportsTest {

    /**
     * Maps each analysis-tree leaf name to its provider, read from AnalyticsPanel's private field.
     * Every test reuses these same objects.
     */
    static Map<String, PanelProvider> reports;

    @BeforeAll
    static void start() throws Exception {
        // The schema has to exist before the session below opens and saves into it.
        TestDatabase.create();
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        // Rates divide by these counts. For example, 3 deaths over 10000 gives 3 / 10000 × 100000
        // = 30.0, and 2 working-age deaths over 6000 give 33.3.
        for (int year : new int[] { 2023, 2024 }) {
            YearCount yc = new YearCount();
            yc.setYear(year);
            yc.setTotalCount(10000);
            yc.setCountAbleBodied(6000);
            session.save(yc);
        }
        // date, diagnosis, sex (0 male), age, place (2 hospital, 3 home), deleted
        session.save(certificate(2023, 1, 10, "I21.0", 0, 50, 2, false));
        session.save(certificate(2023, 2, 15, "I25.1", 1, 80, 3, false));
        session.save(certificate(2023, 3, 20, "C34.1", 0, 45, 2, false));
        // Dated in May, after the 31 March end of period 1, so it falls in no quarter that the
        // tests build.
        session.save(certificate(2023, 5, 5, "I63.9", 1, 50, 2, false));
        // Dated inside period 1, but flagged deleted, so the reports are expected to leave it out.
        session.save(certificate(2023, 1, 5, "I21.1", 0, 55, 2, true));
        // The two 2024 rows make up period 2: a 70-year-old man at home, who is outside working
        // age, and a 40-year-old woman in hospital, who is within it.
        session.save(certificate(2024, 1, 12, "J18.9", 0, 70, 3, false));
        session.save(certificate(2024, 2, 1, "I21.9", 1, 40, 2, false));
        tx.commit();
        // The panel is built on the event thread, and invokeAndWait makes the assigned map visible
        // to the test thread once it returns.
        SwingUtilities.invokeAndWait(() -> {
            try {
                Field f = AnalyticsPanel.class.getDeclaredField("reports");
                f.setAccessible(true);
                reports = (Map<String, PanelProvider>) f.get(new AnalyticsPanel(new JFrame()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Builds an unsaved certificate with only the fields these reports are tested on; all other
     * fields keep their defaults.
     */
    static Sertificat certificate(int year, int month, int day, String mkb, int sex, int age, int place, boolean deleted) {
        Sertificat s = new Sertificat();
        s.setDateDeath(date(year, month, day));
        s.setDiagnosisFinal(mkb);
        s.setSex(sex);
        s.setAge(age);
        s.setDeathPlace(place);
        s.setDeleted(deleted);
        return s;
    }

    static java.util.Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Clearing first sets every time field to zero, so each date is local midnight and not the
        // current time of day.
        c.clear();
        // Calendar months start at zero, so date(2023, 3, 31) gives 31 March.
        c.set(year, month - 1, day);
        return c.getTime();
    }

    static Interval quarter(int year) {
        // The last constructor argument is the year text, which the comparative reports show as
        // the row label ("2023", "2024").
        Interval i = new Interval(null, null, "I квартал " + year, Integer.toString(year));
        i.beginDate = date(year, 1, 1);
        i.endDate = date(year, 3, 31);
        i.yearInterval = year;
        return i;
    }

    /** Builds the report of the tree leaf over the first quarters of the given years; the rows of its tables' cells. */
    static List<List<String>> build(String leaf, int... years) throws Exception {
        PanelProvider report = reports.get(leaf);
        // Every leaf passed to build must have a panel that is an IntervalsPanel, or this cast
        // fails.
        IntervalsPanel panel = (IntervalsPanel) report.getPanel();
        SwingUtilities.invokeAndWait(() -> {
            panel.setInterval1(quarter(years[0]));
            if (years.length > 1) {
                panel.setInterval2(quarter(years[1]));
            }
            // The intervals and the refresh run in one event-thread task, so the refresh sees both
            // intervals.
            report.refresh();
        });
        // The report must already be complete when the refresh task returns. No waiting follows.
        assertTrue(report.isComplete());
        List<List<String>> rows = new ArrayList<>();
        // Non-greedy matching takes each table row on its own. Inner tags and &nbsp; are stripped,
        // so "<td align=right><b>30.0</b></td>" becomes "30.0" and a blank cell becomes "". Rows
        // with no td cells, such as header-only rows, are skipped.
        Matcher tr = Pattern.compile("<tr>(.*?)</tr>").matcher(report.getText());
        while (tr.find()) {
            List<String> cells = new ArrayList<>();
            Matcher td = Pattern.compile("<td[^>]*>(.*?)</td>").matcher(tr.group(1));
            while (td.find()) {
                cells.add(td.group(1).replaceAll("<[^>]*>|&nbsp;", "").trim());
            }
            if (!cells.isEmpty()) {
                rows.add(cells);
            }
        }
        return rows;
    }

    /** The cells after the label of the row whose label (cell labelIndex) is the given one. */
    static List<String> row(List<List<String>> rows, int labelIndex, String label) {
        // The first matching row wins. labelIndex is 1 when column 0 holds a code and column 1 the
        // name. With labelIndex 0 the name is part of the result, as in the respiratory row.
        for (List<String> r : rows) {
            if (r.size() > labelIndex && r.get(labelIndex).equals(label)) {
                return r.subList(labelIndex + 1, r.size());
            }
        }
        // An AssertionError makes a missing row fail the test, instead of returning an empty list.
        throw new AssertionError("no row " + label);
    }

    static List<String> l(String... cells) {
        return Arrays.asList(cells);
    }

    /** The deleted certificate and the one after the period stay out; rates per 100 000. */
    @Test
    void byRubric() throws Exception {
        List<List<String>> rows = build("Общие.по рубрикам", 2023);
        // The summary row for 2023: 3 deaths at 30.0, and 2 working-age deaths (the men of 50 and
        // 45) at 2 / 6000 × 100000 = 33.3.
        assertEquals(l("3", "30.0", "2", "33.3", "2", "1", "2", "1", "", ""), rows.get(0));
        // I21.0 and I25.1 fall here, so the count is 2 and the rate per 10000 people is 20.0.
        assertEquals(l("2", "20.0"), row(rows, 1, "Болезни системы кровообращения"));
        assertEquals(l("2", "20.0"), row(rows, 1, "ишемическая болезнь сердца"));
        assertEquals(l("1", "10.0"), row(rows, 1, "острый и повторный инфаркт миокарда"));
        // Its only certificate, I63.9, is dated outside the period. A zero count shows as empty
        // cells, not "0".
        assertEquals(l("", ""), row(rows, 1, "цереброваскулярные болезни"));
        // J18.9 is a 2024 death, so this row is blank for 2023.
        assertEquals(l("Болезни органов дыхания", "", ""), row(rows, 0, "J00-J99"));
        assertEquals(l("1", "10.0"), row(rows, 1, "Новообразования"));
    }

    /** Only the working-age deaths, rates on the working-age population. */
    @Test
    void byRubricWorkingAge() throws Exception {
        List<List<String>> rows = build("Общие.по рубрикам в трудоспособном возрасте", 2023);
        // Only the 50-year-old man's I21.0 counts; the 80-year-old woman's I25.1 does not. 1 /
        // 6000 × 100000 = 16.7.
        assertEquals(l("1", "16.7"), row(rows, 1, "Болезни системы кровообращения"));
        assertEquals(l("", ""), row(rows, 1, "хронические ревматические болезни сердца"));
        assertEquals(l("1", "16.7"), row(rows, 1, "Новообразования"));
    }

    /** 90 days of 365: 3 deaths project to 12, 2 to 8, 1 to 4. */
    @Test
    void prognosis() throws Exception {
        List<List<String>> rows = build("Прогностические.по рубрикам", 2023);
        // 3 × 365 / 90 = 12.2 rounds to 12 and gives 120.0. The 2 working-age deaths become 8,
        // which gives 8 / 6000 × 100000 = 133.3.
        assertEquals(l("12", "120.0", "8", "133.3"), rows.get(0).subList(0, 4));
        assertEquals(l("8", "80.0"), row(rows, 1, "Болезни системы кровообращения"));
        assertEquals(l("4", "40.0"), row(rows, 1, "Новообразования"));
    }

    @Test
    void prognosisWorkingAge() throws Exception {
        List<List<String>> rows = build("Прогностические.по рубрикам в трудоспособном возрасте", 2023);
        // The one working-age circulatory death projects to 4, and 4 / 6000 × 100000 = 66.7.
        assertEquals(l("4", "66.7"), row(rows, 1, "Болезни системы кровообращения"));
    }

    /** The two periods side by side, in the summary and in every rubric. */
    @Test
    void comparative() throws Exception {
        List<List<String>> rows = build("Сравнительные.по рубрикам", 2023, 2024);
        assertEquals(l("3", "30.0", "2", "33.3", "2", "1", "2", "1", "", ""), row(rows, 0, "2023"));
        // In 2024, 2 deaths give 20.0, and the one working-age death, the 40-year-old woman, gives
        // 16.7.
        assertEquals(l("2", "20.0", "1", "16.7", "1", "1", "1", "1", "", ""), row(rows, 0, "2024"));
        assertEquals(l("2", "20.0", "1", "10.0"), row(rows, 1, "Болезни системы кровообращения"));
        // J18.9 occurs only in period 2, so the period 1 cells are blank.
        assertEquals(l("", "", "1", "10.0"), row(rows, 1, "грипп и пневмония"));
    }

    @Test
    void comparativeWorkingAge() throws Exception {
        List<List<String>> rows = build("Сравнительные.по рубрикам в трудоспособном возрасте", 2023, 2024);
        // A 50-year-old man in 2023 and a 40-year-old woman in 2024, each within the working-age
        // limits.
        assertEquals(l("1", "16.7", "1", "16.7"), row(rows, 1, "Болезни системы кровообращения"));
        // The only respiratory death is a 70-year-old man, so both periods are blank.
        assertEquals(l("", "", "", ""), row(rows, 1, "Болезни органов дыхания"));
    }

    /** The summary of deaths in hospital: all ages and working age. */
    @Test
    void inpatient() throws Exception {
        List<List<String>> rows = build("Общие.в стационаре", 2023);
        // The hospital deaths of 2023 are I21.0 and C34.1, both men of working age. This gives 2
        // in both columns and a blank row for women.
        assertEquals(l("2", "2"), row(rows, 0, "Всего умерло"));
        // These match 2 per 1000 of 10000 (0.2) and 2 per 100 000 of 6000 (33.3).
        assertEquals(l("0.2", "33.3"), row(rows, 0, "Показатель"));
        assertEquals(l("", ""), row(rows, 0, "Женщины"));
        assertEquals(l("2", "2"), row(rows, 0, "в стационаре"));
        assertEquals(l("", ""), row(rows, 0, "на дому"));
    }

    @Test
    void comparativeSummary() throws Exception {
        List<List<String>> rows = build("Сравнительные.сводный", 2023, 2024);
        // The columns are all ages and working age, for 2023 and then 2024: 3 and 2, then 2 and 1.
        assertEquals(l("3", "2", "2", "1"), row(rows, 0, "Всего умерло"));
        assertEquals(l("0.3", "33.3", "0.2", "16.7"), row(rows, 0, "Показатель"));
        // Each period has one home death, and neither is of working age (80 in 2023, 70 in 2024).
        assertEquals(l("1", "", "1", ""), row(rows, 0, "на дому"));
    }
}
