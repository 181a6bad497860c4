/*
 * Builds HTML fragments for reports and offers Hibernate lookups plus checks and parsers for
 * spreadsheet cells read through jxl. The HTML fragments are section rows from XML nodes, tables
 * from a column-keyed result map, and period headers. The table builders expect a map made by
 * createResultMap, with columns keyed 1 to n and lists of equal length, and a ColumnStyle list in
 * the same order as the map's keys. Each database helper begins and commits its own transaction:
 * disease, MKB3 and marker lookups use currentSession, while AnyData reads and writes use
 * openSession. The cell helpers take date cells or text as dd.mm.yyyy, dd/mm/yyyy, yyyy-mm-dd or a
 * bare year from 1900 to 2099.
 */
package unnamed;

import jalridor.MKB.Disease;
import jalridor.entities.AnyData;
import jalridor.entities.Marker;
import jalridor.utilities.HibernateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.w3c.dom.Node;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleThree;
import ru.medsoftpro.util.table.TableRow;

public class ReportUtils {

    /**
     * Reads the section attribute and walks the element children of the node, returning (section,
     * name, code). Name children give the display name, which is bold when a section is set and
     * otherwise indented by three non-breaking spaces. Code and code_interval children are joined
     * with ", ", e.g. code "A00" then code_interval "A01-A03" gives "A00, A01-A03", and this is
     * bolded as well when a section is set.
     */
    public static ToupleThree parseSectionNode(Node line) {
        StringBuilder sbCode = new StringBuilder();
        StringBuilder sbName = new StringBuilder();
        List<Node> listFields = SertificatUtils.getElementChildren(line.getChildNodes());
        String section = "";
        // A missing attribute leaves section as "", so the row is drawn indented as a sub-item.
        if (line.getAttributes().getNamedItem("section") != null) {
            section = line.getAttributes().getNamedItem("section").getNodeValue();
        }
        for (Node field : listFields) {
            if (field.getNodeName().equals("name")) {
                if (!section.isEmpty()) {
                    sbName.append("<b>").append(field.getTextContent()).append("</b>");
                } else {
                    sbName.append("&nbsp;&nbsp;&nbsp;").append(field.getTextContent());
                }
            }
            // Every other child, name included, stops here, so only code and code_interval reach
            // the joined code text.
            if (!(field.getNodeName().equals("code") || field.getNodeName().equals("code_interval"))) {
                continue;
            }
            sbCode.append(field.getTextContent()).append(", ");
        }
        // Drops the separator left after the last code; with no code children the result is "".
        String code = trimSuffix(sbCode, ", ");
        if (!section.isEmpty()) {
            code = new StringBuilder("<b>").append(code).append("</b>").toString();
        }
        return new ToupleThree(section, sbName.toString(), code);
    }

    /**
     * Keys run from 1 to countList because the table builders read the row count from key 1. A
     * countList of 0 gives an empty map with no key 1.
     */
    public static Map<Integer, List<String>> createResultMap(int countList) {
        Map<Integer, List<String>> map = new HashMap<>();
        for (int i = 1; i <= countList; ++i) {
            map.put(i, new ArrayList<String>());
        }
        return map;
    }

    /**
     * Removes one trailing occurrence of ident, e.g. "A00, B01, " with ", " gives "A00, B01"; text
     * without the suffix comes back unchanged.
     */
    private static String trimSuffix(StringBuilder sb, String ident) {
        String st = sb.toString();
        if (st.endsWith(ident)) {
            return st.substring(0, st.length() - ident.length());
        }
        return sb.toString();
    }

    /**
     * Writes the optional title and a line break, then each header row from toHeaderHtml inside
     * thead. It then writes one body row for each index of column 1's list. Within a row, cells
     * follow the map's keySet order and the c-th ColumnStyle opens the c-th cell. So the style
     * list needs at least as many entries as the map has keys, and each column list needs at least
     * rowCount entries.
     */
    public static String buildHtmlTable(Map<Integer, List<String>> resultMap, List<List<HeaderCell>> listThead, List<ColumnStyle> list, String title) {
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            sb.append(title).append("<br/>");
        }
        sb.append("<table width=\"100%\" cellspacing=\"0\" ");
        sb.append(" ><thead>");
        // The row count comes from column 1 alone; the other columns are assumed to be as long.
        int rowCount = resultMap.get(1).size();
        for (List<HeaderCell> listTr : listThead) {
            sb.append("<tr>");
            for (HeaderCell th : listTr) {
                sb.append(th.toHeaderHtml());
            }
            sb.append("</tr>");
        }
        sb.append("</thead>");
        sb.append("<tbody>");
        for (int i = 0; i < rowCount; ++i) {
            sb.append("<tr>");
            int c = 0;
            // The counter c pairs each key with the style at the same position, regardless of the
            // key's value.
            for (Integer column : resultMap.keySet()) {
                sb.append(list.get(c).toColumnOpenTag());
                sb.append(resultMap.get(column).get(i));
                sb.append("</td>");
                ++c;
            }
            sb.append("</tr>");
        }
        sb.append("</tbody></table>");
        return sb.toString();
    }

    /**
     * Lays out the same tables as buildHtmlTable, with three differences: a border on the table
     * itself, a title with no line break, and no thead. Header rows are written as ordinary td
     * cells through toBodyHtml at the top of tbody.
     */
    public static String buildBorderedTable(Map<Integer, List<String>> resultMap, List<List<HeaderCell>> listThead, List<ColumnStyle> list, String title) {
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            sb.append(title);
        }
        sb.append("<table width=\"100%\" cellspacing=\"0\" ");
        sb.append("style=\"border: 1px solid ").append("#EFEFEF;\"");
        sb.append(" ><tbody>");
        int rowCount = resultMap.get(1).size();
        for (List<HeaderCell> listTr : listThead) {
            sb.append("<tr>");
            for (HeaderCell th : listTr) {
                sb.append(th.toBodyHtml());
            }
            sb.append("</tr>");
        }

        for (int i = 0; i < rowCount; ++i) {
            sb.append("<tr>");
            int c = 0;
            for (Integer column : resultMap.keySet()) {
                sb.append(list.get(c).toColumnOpenTag());
                sb.append(resultMap.get(column).get(i));
                sb.append("</td>");
                ++c;
            }
            sb.append("</tr>");
        }
        sb.append("</tbody></table>");
        return sb.toString();
    }

    /**
     * Gives a bold title paragraph followed by a "Период:" paragraph holding the interval's name
     * field.
     */
    public static String buildPeriodHeader(String title, Interval interval) {
        StringBuilder sb = new StringBuilder();
        sb.append("<p><b>").append(title).append("</b></p>");
        sb.append("<p>Период: ");
        sb.append(interval.name).append("</p>");
        return sb.toString();
    }

    /**
     * Works like buildPeriodHeader but lists both interval names under "Периоды:", separated by ",
     * ".
     */
    public static String buildPeriodsHeader(String title, Interval interval1, Interval interval2) {
        StringBuilder sb = new StringBuilder();
        sb.append("<p><b>").append(title).append("</b></p>");
        sb.append("<p>Периоды: ");
        sb.append(interval1.name).append(", ");
        sb.append(interval2.name).append("</p>");
        return sb.toString();
    }

    /**
     * Width is written as a percentage. Options are flag codes tested with contains: 110 adds a
     * darker right border and 100 centres the text. For example, new ColumnStyle(20, 100) yields
     * width:20% with text-align:center.
     */
    public static final class ColumnStyle {

        private final Integer width;
        private final List<Integer> options;

        public ColumnStyle(Integer width, Integer... options) {
            this.width = width;
            // With no options the list is empty, so neither flag applies.
            this.options = Arrays.asList(options);
        }

        public final String toColumnOpenTag() {
            final StringBuilder sb = new StringBuilder();
            sb.append("<td style=\"border: 1px solid ").append("#EFEFEF;");
                    if (this.options.contains(110)) {
                        sb.append("border-right-color:#999999").append(";");
                    }
                    sb.append("width:").append(this.width).append("%;");
            if (this.options.contains(100)) {
                sb.append("text-align:center;");
            }
            sb.append("font-size:10px").append(";\">");
            return sb.toString();
        }

    }

    /**
     * A span of zero leaves that attribute out of the markup. setSpan returns this so it can be
     * chained, e.g. new HeaderCell("Всего").setSpan(2, 0) writes only colspan="2".
     */
    public static final class HeaderCell {

        private final String name;
        private int colspan;
        private int rowspan;
        private final List<Integer> options;

        public HeaderCell(String name, Integer... options) {
            this.colspan = 0;
            this.rowspan = 0;
            this.name = name;
            this.options = Arrays.asList(options);
        }

        public final HeaderCell setSpan(int colspan, int rowspan) {
            this.colspan = colspan;
            this.rowspan = rowspan;
            return this;
        }

        /**
         * Gives a centred 10px th cell, with a darker right border when option 110 is present,
         * followed by any colspan and rowspan set through setSpan.
         */
        public final String toHeaderHtml() {
            final StringBuilder sb = new StringBuilder();
            sb.append("<th style=\"border: 1px solid ").append("#EFEFEF;");
                    if (this.options.contains(110)) {
                        sb.append("border-right-color:#999999").append(";");
                    }
                    sb.append("font-size:10px").append(";");
            sb.append("text-align:center;");
            sb.append("\" ");
            if (this.colspan > 0) {
                sb.append("colspan=\"").append(this.colspan).append("\" ");
            }
            if (this.rowspan > 0) {
                sb.append("rowspan=\"").append(this.rowspan).append("\" ");
            }
            sb.append(">");
            sb.append(this.name).append("</th>");
            return sb.toString();
        }

        /**
         * Uses the same styling and spans as toHeaderHtml but writes a td with the name in a
         * light-weight span, as buildBorderedTable needs because its header rows sit in tbody.
         */
        public final String toBodyHtml() {
            final StringBuilder sb = new StringBuilder();
            sb.append("<td style=\"border: 1px solid ").append("#EFEFEF;");
                    if (this.options.contains(110)) {
                        sb.append("border-right-color:#999999").append(";");
                    }
                    sb.append("font-size:10px").append(";");
            sb.append("text-align:center;");
            sb.append("\" ");
            if (this.colspan > 0) {
                sb.append("colspan=\"").append(this.colspan).append("\"");
            }
            if (this.rowspan > 0) {
                sb.append("rowspan=\"").append(this.rowspan).append("\" ");
            }
            sb.append(">");
            sb.append("<span style=\"font-weight: 200;\">").append(this.name).append("</span></td>");
            return sb.toString();
        }

    }

    /**
     * Works on the working directory. If MortalDB exists, any _MortalDB is deleted and the result
     * is false. Otherwise an existing _MortalDB is renamed to MortalDB and the result is false.
     * True comes back only when neither file was found.
     */
    public boolean migrateMortalDb() {
        int status = 0;
        File file = new File(System.getProperty("user.dir"), "MortalDB");
        if (file.exists()) {
            file = new File(System.getProperty("user.dir"), "_MortalDB");
            if (file.exists()) {
                file.delete();
            }
            // Bit 1 of status records that one of the files was present.
            status = status | 1;
        } else {
            file = new File(System.getProperty("user.dir"), "_MortalDB");
            if (file.exists()) {
                file.renameTo(new File(System.getProperty("user.dir"), "MortalDB"));
                status = status | 1;
            }
        }
        if (status == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only codes of length 3 or 5, such as "A00" or "A00.1", are looked up through findDisease.
     * Null, empty text, any other length or a code with no matching row gives "".
     */
    public static String findDiagnosisText(String s) {
        String result;
        if (s == null || s.equals("")) {
            result = "";
        } else if (s.length() != 3 && s.length() != 5) {
            result = "";
        } else {
            Disease disease = findDisease(s);
            if (disease == null) {
                result = "";
            } else {
                result = disease.getDiagnosis();
            }
        }
        return result;
    }

    /**
     * Runs in its own transaction on the current session and returns Disease entities as TableRow
     * values, ordered by kd.
     */
    @SuppressWarnings("unchecked")
    public static List<TableRow> findDiseases(String st) {
        // The disease and marker lookups use the current session, while the AnyData methods use
        // the thread's own session from HibernateUtil.openSession.
        Session session = HibernateUtil.currentSession();
        Transaction tx = session.beginTransaction();
        List<TableRow> result;
        // Empty text lists every disease in the table.
        if (st.equals("")) {
            String hql = "select disease from Disease as disease order by disease.kd";
            result = session.createQuery(hql).list();
        } else {
            String hql = "select disease from Disease as disease where lower(disease.diagnosis) like lower(:text) order by disease.kd";
            // The text is wrapped in % wildcards and both sides are lowercased, so "грипп" matches
            // any diagnosis containing it in any case.
            result = session.createQuery(hql).setString("text", "%" + st + "%").list();
        }
        tx.commit();
        return result;
    }

    /**
     * Returns only the diagnosis column. uniqueResult yields null when no row has this kd and
     * throws when more than one does.
     */
    public static String findDiagnosisName(String kd) {
        Session session = HibernateUtil.currentSession();
        Transaction tx = session.beginTransaction();
        String hql = "select disease.diagnosis from Disease as disease where disease.kd = :code order by disease.kd";
        String result = (String) session.createQuery(hql).setString("code", kd).uniqueResult();
        tx.commit();
        return result;
    }

    /**
     * Runs the same kd query as findDiagnosisName but returns the whole entity, or null when no
     * row matches.
     */
    public static Disease findDisease(String kd) {
        Session session = HibernateUtil.currentSession();
        Transaction tx = session.beginTransaction();
        String hql = "select disease from Disease as disease where disease.kd = :code order by disease.kd";
        Disease result = (Disease) session.createQuery(hql).setString("code", kd).uniqueResult();
        tx.commit();
        return result;
    }

    /**
     * Matches on the nested code.code path of DiagnosisMkb3 and returns every matching row, not
     * just one.
     */
    public static List<TableRow> findMkb3Rows(String kd) {
        Session session = HibernateUtil.currentSession();
        Transaction tx = session.beginTransaction();
        String hql = "select disease from DiagnosisMkb3 as disease where disease.code.code = :code order by disease.code.code";
        List<TableRow> result = session.createQuery(hql).setString("code", kd).list();
        tx.commit();
        return result;
    }

    /**
     * Works as an upsert by key: an existing record is loaded and its value replaced, otherwise a
     * new record is created carrying the key. In both cases saveAnyData stores the record.
     */
    public static void saveValue(String key, String value) {
        AnyData anyData = findAnyData(key);
        if (anyData == null) {
            anyData = new AnyData();
            anyData.setKeyValue(key);
        }
        anyData.setValueText(value);
        saveAnyData(anyData);
    }

    /**
     * saveOrUpdate inserts a new record or updates a loaded one, and the commit writes it within
     * the session from openSession.
     */
    public static void saveAnyData(AnyData item) {
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        session.saveOrUpdate(item);
        tx.commit();
    }

    /**
     * Looks the key up in a session from openSession and returns null when no record holds it.
     */
    public static AnyData findAnyData(String key) {
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        String hql = "select anyData from AnyData as anyData where anyData.keyValue = :key";
        AnyData result = (AnyData) session.createQuery(hql).setString("key", key).uniqueResult();
        tx.commit();
        return result;
    }

    /**
     * A missing key gives "". A record whose stored value is null still returns that null.
     */
    public static String getValueByKey(String key) {
        AnyData anyData = findAnyData(key);
        if (anyData == null) {
            return "";
        }
        return anyData.getValueText();
    }

    /**
     * The default is used only when no record exists, not when the stored value is empty.
     */
    public static String getValueOrDefault(String key, String defaultValue) {
        AnyData anyData = findAnyData(key);
        if (anyData == null) {
            return defaultValue;
        }
        return anyData.getValueText();
    }

    /**
     * Matches on clientCode and returns null when no marker has that code.
     */
    public static Marker findMarkerByCode(Integer code) {
        Session session = HibernateUtil.currentSession();
        Transaction tx = session.beginTransaction();
        String hql = "select marker from Marker as marker where marker.clientCode = :code";
        Marker marker = (Marker) session.createQuery(hql).setInteger("code", code).uniqueResult();
        tx.commit();
        return marker;
    }

    /**
     * Checks a spreadsheet row's gender in column 5 (index 4) and then its birth date in column 4
     * (index 3), so the list needs at least five cells. Messages are joined with "; " and the
     * final delimiter is removed.
     */
    public static String validateRowErrors(List<Cell> list) {
        final StringBuilder txt = new StringBuilder();
        String delimiter = "; ";
        // gender check
        if (!isValidGender(list.get(4).getContents())) {
            txt.append(
                    "столбец 5.Пол - содержимое должно соответствовать одному из значений 'мужской/женский, муж/жен, м/ж, 1/2'");
            txt.append(delimiter);
        }
        // date check
        if (!isValidDate(list.get(3))) {
            txt.append("столбец 4.Дата рождения - дата не соответствует формату даты");
            txt.append(delimiter);
        }
        String text = txt.toString();
        // Null, not "", signals a row with no errors.
        if (text.trim().isEmpty()) {
            return null;
        }
        if (text.endsWith(delimiter)) {
            text = text.substring(0, text.length() - delimiter.length());
        }
        return text;
    }

    /**
     * The text is lowercased and then matched as a whole against the listed forms, e.g. "Жен"
     * passes but " м" with a leading space does not.
     */
    public static boolean isValidGender(String st) {
        String regex = "^(1)|(2)|(м)|(ж)|(муж)|(жен)|(мужской)|(женский)$";
        return Pattern.compile(regex).matcher(st.toLowerCase())
                .matches();
    }

    /**
     * Date cells pass at once. Text in ISO form is first turned into dd.mm.yyyy. Text in
     * dd.mm.yyyy or dd/mm/yyyy form is then judged by SUtil.isDate. Any other text passes only
     * when it is a bare year from 1900 to 2099.
     */
    public static boolean isValidDate(Cell cell) {
        if (cell.getType() == CellType.DATE) {
            return true;
        }
        String st = cell.getContents().trim();
        String isoRegex = "^([0-9]{4}-[0-9]{2}-[0-9]{2})$";
        if (Pattern.compile(isoRegex).matcher(st).matches()) {
            st = reformatIsoDate(st);
        }
        String dotRegex = "^([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})|([0-9]{2}/[0-9]{2}/[0-9]{4})$";
        if (!Pattern.compile(dotRegex).matcher(st)
                .matches()) {
            String yearRegex = "^(19[0-9]{2})|(20[0-9]{2})$";
            return Pattern.compile(yearRegex).matcher(st).matches();
        }
        return SUtil.isDate(st);
    }

    /**
     * Reorders an ISO date, e.g. "1985-07-04" gives "04.07.1985"; callers pass only text that
     * matched the ISO pattern.
     */
    private static String reformatIsoDate(String st) {
        return st.substring(8, 10) + "." + st.substring(5, 7) + "." + st.substring(0, 4);
    }

    /**
     * Follows the same steps as isValidDate but returns a value: date cells give their own Date,
     * and text goes through SUtil.getStringDate. Null comes back when no form matches.
     */
    public static Date parseCellDate(Cell cell) {
        if (cell.getType() == CellType.DATE) {
            return ((DateCell) cell).getDate();
        }
        String st = cell.getContents().trim();
        String isoRegex = "^([0-9]{4}-[0-9]{2}-[0-9]{2})$";
        if (Pattern.compile(isoRegex).matcher(st).matches()) {
            st = reformatIsoDate(st);
        }
        String dotRegex = "^([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})|([0-9]{2}/[0-9]{2}/[0-9]{4})$";
        if (!Pattern.compile(dotRegex).matcher(st)
                .matches()) {
            String yearRegex = "^(19[0-9]{2})|(20[0-9]{2})$";
            if (!Pattern.compile(yearRegex).matcher(st).matches()) {
                return null;
            }
            // A bare year becomes the first of January, e.g. "1990" gives "01.01.1990".
            st = "01.01." + st;
        }
        return SUtil.getStringDate(st);
    }

    /**
     * Parses only text that SUtil.isPositiveInteger accepts; any other content gives null.
     */
    public static Integer parseCellInteger(Cell cell) {
        String st = cell.getContents();
        if (SUtil.isPositiveInteger(st)) {
            return Integer.parseInt(st);
        }
        return null;
    }

    /**
     * Null or empty gives "". Longer text is cut to its first len characters, e.g. "A00.1234" with
     * 7 gives "A00.123".
     */
    public static String shortenCode(String st, int len) {
        if (st == null || st.isEmpty()) {
            return "";
        }
        if (st.length() <= len) {
            return st;
        }
        return st.substring(0, len);
    }

    /**
     * Upper-cases the first character and lower-cases the rest, e.g. "иВАНОВ" gives "Иванов". Null
     * or empty text gives "".
     */
    public static String capitalizeWord(String text) {
        if(text==null||text.isEmpty()) {
            return "";
        }
        if(text.length()==1) {
            return text.toUpperCase();
        }
        return text.substring(0, 1).toUpperCase()+text.substring(1,text.length()).toLowerCase();
    }

}
