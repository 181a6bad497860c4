/*
 * Collects static helpers shared by the certificate screens: date-text parsing and masking, name
 * and address formatting, HTML snippets for form labels, ICD rubric checks, lookups through
 * SertificatDao and the option stores, and a few Swing and spreadsheet utilities. Most formatters
 * treat null and blank parts as absent and return an empty string rather than null. Several share
 * appendPart and text, so their separators and null handling match. Apart from the preferences
 * root, the class keeps no state of its own; the series and number counter lives behind
 * SertificatDao.
 */
package unnamed;

import jalridor.entities.Adress;
import jalridor.entities.Sertificat;
import jalridor.entities.User;
import jalridor.entities.YearCount;
import jalridor.utilities.HibernateUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.hibernate.Session;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import jxl.Sheet;
import ru.medsoftpro.util.ComponentsManager2;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.table.SessionProvider;

/**
 * Общие функции свидетельств: даты, имена, адреса, тексты для формы, справочные значения.
 */
public final class SertificatUtils {

    /** Корневой узел настроек программы. */
    public static final Preferences preferences = Preferences.userRoot().node("ru/medsoftpro/MortalAnalysis");

    private static final String DATE_PATTERN = "dd.MM.yyyy";
    /**
     * Indexed by zero-based month; an index outside 0..11 throws ArrayIndexOutOfBoundsException in
     * the getters below.
     */
    private static final String[] MONTHS = {"январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август",
        "сентябрь", "октябрь", "ноябрь", "декабрь"};
    private static final String[] MONTHS_GENITIVE = {"января", "февраля", "марта", "апреля", "мая", "июня", "июля",
        "августа", "сентября", "октября", "ноября", "декабря"};
    /**
     * Position in this array is the stored death place code, which getDeathPlaceText maps to text.
     */
    private static final String[] DEATH_PLACES = {"на месте происшествия", "в машине скорой помощи", "в стационаре",
        "дома", "в образовательной организации", "в другом месте"};

    /** Даёт таблицам с постраничной загрузкой сессию Hibernate. */
    public static class HibernateSessionProvider implements SessionProvider {

        @Override
        public Session getSession() {
            // Nothing is cached here; each call returns whatever HibernateUtil.openSession gives.
            return HibernateUtil.openSession();
        }
    }

    private SertificatUtils() {
    }

    public static List<Node> getElementChildren(NodeList nodes) {
        List<Node> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text, comment and other non-element nodes, such as whitespace between tags, are
            // skipped. Document order is kept, and a list with no elements comes back empty.
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add(nodes.item(i));
            }
        }
        return list;
    }

    /**
     * Ошибки разбора XML передаются как IOException.
     */
    public static Document parseXmlDocument(InputStream in) throws IOException {
        try {
            // A new factory with default settings is made on every call.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException ex) {
            // Wrapping both checked exceptions lets callers handle read and parse failures with
            // one catch.
            throw new IOException(ex);
        }
    }

    /**
     * Рубрика кода (первые три знака) лежит в диапазоне from..to включительно.
     */
    public static boolean isCodeInRange(String code, String from, String to) {
        if (code == null) {
            return false;
        }
        // Example: " c34.1 " becomes "C34". Shorter codes stay as they are and compare as strings,
        // so "C3" sorts before "C30".
        String st = code.trim().toUpperCase();
        if (st.length() > 3) {
            st = st.substring(0, 3);
        }
        // from and to are compared as given, so they must already be upper case and three
        // characters long to bound whole rubrics.
        return st.compareTo(from) >= 0 && st.compareTo(to) <= 0;
    }

    /**
     * Полная дата "дд.мм.гггг" или null, если дата пустая, неполная или неверная.
     */
    public static Date parseDateString(String st) {
        // An underscore left by the input mask marks an incomplete date and is rejected before
        // parsing.
        if (st == null || st.trim().isEmpty() || st.contains("_")) {
            return null;
        }
        SimpleDateFormat sf = new SimpleDateFormat(DATE_PATTERN);
        // Strict mode returns null for impossible days such as 31.02 instead of rolling them into
        // the next month.
        sf.setLenient(false);
        try {
            return sf.parse(st.trim());
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * null для пустой даты и пустой маски "__.__.____".
     */
    public static String nullIfUnknownDate(String st) {
        // Only a fully empty mask becomes null; a partly known date such as "__.05.2020" comes
        // back unchanged.
        if (st == null || st.trim().isEmpty() || st.equals("__.__.____")) {
            return null;
        }
        return st;
    }

    /**
     * Неизвестные день и месяц показываются прочерками: "__.05.2020" -> "--.05.2020".
     */
    public static String maskUnknownDateParts(String st) {
        // Every underscore is replaced, including any in the year.
        return st == null ? "" : st.replace('_', '-');
    }

    /**
     * Неизвестные день и месяц отбрасываются: "__.05.2020" -> "05.2020".
     */
    public static String stripUnknownDatePart(String st) {
        if (st == null) {
            return null;
        }
        // Each pass drops one unknown leading part, so "__.__.2020" loses both and gives "2020".
        while (st.startsWith("__.")) {
            st = st.substring(3);
        }
        // Any underscore still present, such as in a partly typed day or year, makes the whole
        // result empty.
        return st.contains("_") ? "" : st;
    }

    public static String getCurrentDateString() {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date());
    }

    /**
     * Полных лет между датами; 0, если одной из дат нет.
     */
    public static int getYearsBetween(Date begin, Date end) {
        if (begin == null || end == null) {
            return 0;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(begin);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        // Counts calendar years, then takes one back when the end's month and day come before the
        // begin's. Example: begin 15.06 of year Y and end 14.06 of Y+70 give 70 - 1 = 69, while
        // end 15.06 gives 70.
        int years = e.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // A begin on 29.02 is not yet reached on 28.02 of a common year, so that year counts only
        // from 01.03.
        if (e.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (e.get(Calendar.MONTH) == b.get(Calendar.MONTH) && e.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        // An end before begin gives zero or a negative number.
        return years;
    }

    /** Месяц с нуля, как Calendar.MONTH. */
    public static String getMonthName(int month) {
        return MONTHS[month];
    }

    public static String getMonthNameGenitive(int month) {
        return MONTHS_GENITIVE[month];
    }

    /**
     * "Фамилия Имя Отчество"; пустые части пропускаются.
     */
    public static String formatFullName(String surname, String name, String patronymic) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{surname, name, patronymic}) {
            if (part != null && !part.trim().isEmpty()) {
                // Parts are trimmed and joined with single spaces. Example: (" A ", null, "C")
                // gives "A C", and all blanks give "".
                sb.append(sb.length() == 0 ? "" : " ").append(part.trim());
            }
        }
        return sb.toString();
    }

    /**
     * "Фамилия И.О."
     */
    public static String formatAbbreviatedName(String surname, String name, String patronymic) {
        String st = surname == null ? "" : surname.trim();
        if (name != null && !name.trim().isEmpty()) {
            // The patronymic initial is added only after a name initial. Example: ("Surname",
            // "Name", "Patr") gives "Surname N.P.".
            st += " " + name.trim().charAt(0) + ".";
            if (patronymic != null && !patronymic.trim().isEmpty()) {
                st += patronymic.trim().charAt(0) + ".";
            }
        }
        return st;
    }

    public static String getDoctorFullName(User user) {
        // user must not be null; formatFullName skips its blank name parts.
        return formatFullName(user.getSurname(), user.getName(), user.getPatronymic());
    }

    /**
     * Адрес одной строкой; пустая строка, если адреса нет или в нём ничего не заполнено.
     */
    public static String buildShortAddress(Adress a) {
        if (a == null) {
            return "";
        }
        // The unknown-address flag overrides any filled fields, and it is checked against null
        // before unboxing.
        if (a.getAdressUnknown() != null && a.getAdressUnknown()) {
            return "Адрес неизвестен";
        }
        StringBuilder sb = new StringBuilder();
        // Parts follow this fixed order from region down to room, each with its prefix. Example:
        // town X, street Y and house 5 give "X, ул. Y, д. 5".
        appendPart(sb, "", a.getRegion());
        appendPart(sb, "", a.getDistrict());
        appendPart(sb, "", a.getTown());
        appendPart(sb, "", a.getVillage());
        appendPart(sb, "ул. ", a.getStreet());
        appendPart(sb, "д. ", a.getHouse());
        appendPart(sb, "корп. ", a.getHoising());
        appendPart(sb, "стр. ", a.getBuilding());
        appendPart(sb, "кв. ", a.getFlat());
        appendPart(sb, "комн. ", a.getRoom());
        return sb.toString();
    }

    private static void appendPart(StringBuilder sb, String prefix, String value) {
        if (value != null && !value.trim().isEmpty()) {
            // The separator goes before every part except the first, and a blank value is dropped
            // together with its prefix.
            sb.append(sb.length() == 0 ? "" : ", ").append(prefix).append(value.trim());
        }
    }

    private static String text(Object value) {
        // Turns null into an empty string and anything else into its toString, so the labels below
        // never show "null".
        return value == null ? "" : value.toString();
    }

    public static String buildFullAddressHtml(Adress a) {
        if (a == null) {
            return "";
        }
        // Country code 1 gives "сельская", any other non-null value gives "городская", and null
        // leaves the locality blank.
        String locality = a.getCountry() == null ? "" : (a.getCountry() == 1 ? "сельская" : "городская");
        // Every caption is always written, with empty values for missing fields, so the label
        // keeps the same layout.
        return "<html><strong>Республика, край, область: </strong>" + text(a.getRegion())
                + "<strong> Район: </strong>" + text(a.getDistrict())
                + "<strong> Город: </strong>" + text(a.getTown())
                + "<strong> Населенный пункт: </strong>" + text(a.getVillage())
                + "<strong> Улица: </strong>" + text(a.getStreet())
                + "<strong> Дом: </strong>" + text(a.getHouse())
                + "<strong> Корпус: </strong>" + text(a.getHoising())
                + "<strong> Строение: </strong>" + text(a.getBuilding())
                + "<strong> Квартира: </strong>" + text(a.getFlat())
                + "<strong> Комната: </strong>" + text(a.getRoom())
                + "<strong> Местность: </strong>" + locality + "</html>";
    }

    /**
     * Мать ребёнка, пол ребёнка и дата рождения матери; пустая строка без сведений о ребёнке.
     */
    public static String buildChildInfoHtml(Sertificat s) {
        if (s.getChild() == null) {
            return "";
        }
        // The sex shown comes from the certificate's own sex field: 1 gives "женский" and any
        // other non-null value gives "мужской".
        String sex = s.getSex() == null ? "" : (s.getSex() == 1 ? "женский" : "мужской");
        Date motherBirth = s.getChild().getMotherDateBirth();
        return "<html><strong>Фамилия: </strong>" + text(s.getChild().getMotherSurname())
                + "<strong> Имя: </strong>" + text(s.getChild().getMotherName())
                + "<strong> Отчество: </strong>" + text(s.getChild().getMotherPatronymic())
                + "<strong><br/> Пол: </strong> " + sex
                + "<strong> дата рождения: </strong>"
                + (motherBirth == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(motherBirth)) + "</html>";
    }

    public static String buildInsteadSertificateHtml(Sertificat s) {
        Date date = s.getInsteadDateGive();
        // Always returns the full label, with empty series, number and date when none is recorded.
        return "<html>Серия " + text(s.getInsteadSertSeries()) + " Номер " + text(s.getInsteadSertNumber())
                + " Дата выдачи " + (date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date)) + "</html>";
    }

    public static String getDoctorHtml(Sertificat s) {
        // The caption falls back to "Врач" when there is no doctor type or StaffTypes has no label
        // for it.
        String type = s.getDoctorType() == null ? null : new IntValueStore.StaffTypes().getLabel(s.getDoctorType());
        return "<html><strong>" + (type == null ? "Врач" : type) + ": </strong>"
                + formatFullName(s.getDoctorSurname(), s.getDoctorName(), s.getDoctorPatronymic())
                + "<strong> Должность: </strong>" + text(s.getDoctorPost()) + "</html>";
    }

    public static String getFillerDoctorHtml(Sertificat s) {
        return "<html><strong>Врач: </strong>" + text(s.getFillerDoctor()) + "</html>";
    }

    public static String getHeadDoctorHtml(Sertificat s) {
        return "<html><strong>Врач: </strong>" + text(s.getHeadDoctor()) + "</html>";
    }

    public static String getCheckingDoctorHtml(Sertificat s) {
        return "<html><strong>Врач: </strong>" + text(s.getCheckingDoctor()) + "</html>";
    }

    /**
     * Документ получателя: серия, номер, кем выдан.
     */
    public static String getReceiveDocumentText(Sertificat s) {
        StringBuilder sb = new StringBuilder();
        appendPart(sb, "серия ", s.getRecieveDocSer());
        appendPart(sb, "номер ", s.getRecieveDocNum());
        appendPart(sb, "выдан ", s.getRecieveDocIssued());
        // Example: series 12, number 34 and issuer X give "серия 12, номер 34, выдан X"; missing
        // parts leave no gap.
        return sb.toString();
    }

    public static String getDeathPlaceText(Sertificat s) {
        Integer place = s.getDeathPlace();
        // Null and codes outside the array give an empty string instead of an exception, and code
        // 2 gives "в стационаре".
        return place == null || place < 0 || place >= DEATH_PLACES.length ? "" : DEATH_PLACES[place];
    }

    public static String getStatusText(Sertificat s) {
        return s.getStatus() == null ? "" : StatusCatalog.getStatusText(s.getStatus());
    }

    /**
     * Первоначальная причина: последняя заполненная строка части I (г, в, б, а).
     */
    public static String getDiagnosisCode(Sertificat s) {
        // Walks the rows from the bottom up. Example: rows 1 and 2 filled with 3 and 4 blank give
        // row 2's code, trimmed; all blank gives null.
        for (String code : new String[]{s.getDiagnosis4(), s.getDiagnosis3(), s.getDiagnosis2(), s.getDiagnosis1()}) {
            if (code != null && !code.trim().isEmpty()) {
                return code.trim();
            }
        }
        return null;
    }

    /**
     * Период строки, код которой равен итоговому диагнозу.
     */
    public static String getDiagnosisPeriod(Sertificat s) {
        String fin = s.getDiagnosisFinal();
        if (fin != null) {
            String[][] rows = {{s.getDiagnosis1(), s.getPeriod1()}, {s.getDiagnosis2(), s.getPeriod2()},
                {s.getDiagnosis3(), s.getPeriod3()}, {s.getDiagnosis4(), s.getPeriod4()}};
            for (String[] row : rows) {
                // Compared exactly, without trimming. Rows are checked from 1 to 4 and the first
                // match wins; a missing final diagnosis, no match or a null period all give "".
                if (fin.equals(row[0])) {
                    return text(row[1]);
                }
            }
        }
        return "";
    }

    public static Integer getTotalCountForYear(Integer year) {
        YearCount yc = SertificatDao.findYearCount(year);
        // Null when findYearCount finds nothing for the year; each of these getters makes its own
        // lookup.
        return yc == null ? null : yc.getTotalCount();
    }

    public static Integer getCountAbleBodiedForYear(Integer year) {
        YearCount yc = SertificatDao.findYearCount(year);
        return yc == null ? null : yc.getCountAbleBodied();
    }

    /**
     * Серия из настроек и следующий свободный номер после NUM_START. Занятые номера пропускаются,
     * выданный номер запоминается в NUM_START, так что следующим снова будет свободный.
     */
    public static ToupleTwo<String, String> getNextSeriesAndNumber() {
        String series = SertificatDao.getAnyDataValue("SERIES");
        IncrementingCode code = new IncrementingCode(SertificatDao.getAnyDataValue("NUM_START"));
        // After the first call NUM_START holds the last issued number, so the first candidate is
        // the one after it.
        String number = code.next();
        // The loop ends only when sertificatExists reports the number free; each taken number is
        // skipped by calling next() again.
        while (SertificatDao.sertificatExists(series, number)) {
            number = code.next();
        }
        // Saved before returning, so the next call starts after this number even if no certificate
        // is ever stored with it.
        SertificatDao.setAnyDataValue("NUM_START", number);
        return new ToupleTwo<>(series, number);
    }

    public static String getUserProperty(String key) {
        // Properties.getProperty gives null for a missing key, in both this getter and the next.
        return AppOptionsStore.getInstance().getUserProperties().getProperty(key);
    }

    public static String getProgramProperty(String key) {
        return AppOptionsStore.getInstance().getProgrammProperties().getProperty(key);
    }

    /**
     * Переносит набранный текст полей дат в их значения.
     */
    public static void validateAllFields(ComponentsManager2 manager) {
        for (JComponent comp : manager.getMapComponents().values()) {
            // Only the manager's SDataTextField components are touched, and every other component
            // is left alone.
            if (comp instanceof SDataTextField) {
                DatePickerHelper.validateDateField((SDataTextField) comp);
            }
        }
    }

    /**
     * Выбор даты в календаре; true, если дата выбрана и записана в поле.
     */
    public static boolean pickDateFromCalendar(JFrame owner, DateField field) {
        return SOptionPane.setDateFromCalendarInField(owner, field);
    }

    /**
     * Первая строка листа с пустой первой ячейкой (конец данных) или число строк.
     */
    public static int findFirstIncompleteRow(Sheet sheet) {
        for (int r = 0; r < sheet.getRows(); r++) {
            // A row with no cells or a blank first cell ends the data. Example: rows 0 to 4 filled
            // and row 5 blank give 5, and a blank row 0 gives 0.
            if (sheet.getRow(r).length == 0 || sheet.getCell(0, r).getContents().trim().isEmpty()) {
                return r;
            }
        }
        // With no such row, the row count is returned, one past the last row index.
        return sheet.getRows();
    }

    /**
     * Высота заголовка по самому высокому заголовку столбца (двухстрочные &lt;html&gt;).
     */
    public static void adjustHeaderHeight(JTable table) {
        JTableHeader header = table.getTableHeader();
        int height = 0;
        for (int i = 0; i < table.getColumnCount(); i++) {
            // Each column title goes through the header's default renderer with row -1 only to
            // measure it; two-line html titles report a taller preferred height.
            Component c = header.getDefaultRenderer().getTableCellRendererComponent(table, table.getColumnName(i), false, false, -1, i);
            height = Math.max(height, c.getPreferredSize().height);
        }
        // The width is kept and only the height changes; with no columns the height becomes 0.
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, height));
    }
}
