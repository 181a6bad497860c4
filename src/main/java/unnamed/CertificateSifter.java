/*
 * Registers an ordered catalogue of ExcelColumn entries in the constructor, marks some of them
 * through selectFields, and then renders titles and rows for the marked ones only. Each map key
 * must equal a @Column name on SertificatForExcel, because getRows finds the field to read by that
 * key. getTitles and getRows both walk the same LinkedHashMap in insertion order, so the header
 * and every row line up column by column. selectFields must run before the other two for the marks
 * to show in their output.
 */
package unnamed;

import jalridor.entities.forTable.SertificatForExcel;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

/**
 * Turns the certificates for the journal export into titled columns and rows of text. The keys of
 * columns are the @Column names of SertificatForExcel, in the order the export writes them.
 */
public final class CertificateSifter {

    /**
     * Insertion order is the export order. A put with an existing key keeps the entry's original
     * position and replaces the column.
     */
    public final Map<String, ExcelColumn> columns = new LinkedHashMap<>();
    /**
     * Holds the caller's list itself, so getRows renders whatever it contains at call time.
     */
    private final List<SertificatForExcel> certificates;

    public CertificateSifter(List<SertificatForExcel> list) {
        certificates = list;
        // Coded columns keep their labels in code order: code 0 is the first label.
        put(new ExcelColumn("INSTEAD_NAME", "Вид свидетельства", 20)).setValues("окончательное", "предварительное", "взамен предварительного", "взамен окончательного");
        put(new ExcelColumn("DOC_SER_STRING", "Серия", 10));
        put(new ExcelColumn("DOC_NOM_STRING", "Номер", 12));
        put(new ExcelColumn("DATE_CREATE", "Дата выдачи", 11));
        put(new ExcelColumn("SURNAME", "Фамилия", 15));
        put(new ExcelColumn("NAME", "Имя", 15));
        put(new ExcelColumn("PATRONYMIC", "Отчество", 15));
        // SEX code 0 prints мужской and 1 prints женский. Any other integer falls back to its
        // number in format.
        put(new ExcelColumn("SEX", "Пол", 8)).setValues("мужской", "женский");
        put(new ExcelColumn("DATE_BIRTH", "Дата рождения", 11));
        put(new ExcelColumn("REG_REGION", "Место жительства: регион", 20));
        put(new ExcelColumn("REG_DISTRICT", "Место жительства: район", 20));
        put(new ExcelColumn("REG_TOWN", "Место жительства: город", 15));
        put(new ExcelColumn("REG_VILLAGE", "Место жительства: населенный пункт", 15));
        put(new ExcelColumn("REG_STREET", "Место жительства: улица", 15));
        put(new ExcelColumn("REG_HOUSE", "Место жительства: дом", 6));
        put(new ExcelColumn("REG_FLAT", "Место жительства: квартира", 6));
        put(new ExcelColumn("REG_COUNTRY", "Место жительства: местность", 10)).setValues("городская", "сельская");
        put(new ExcelColumn("DATE_DEATH_STRING", "Дата смерти", 11));
        put(new ExcelColumn("TIME_DEATH", "Время смерти", 7, true));
        put(new ExcelColumn("DIAGNOSIS_1", "Диагноз а)", 8));
        put(new ExcelColumn("PERIOD_1", "Период а)", 10));
        put(new ExcelColumn("DIAGNOSIS_2", "Диагноз б)", 8));
        put(new ExcelColumn("PERIOD_2", "Период б)", 10));
        put(new ExcelColumn("DIAGNOSIS_3", "Диагноз в)", 8));
        put(new ExcelColumn("PERIOD_3", "Период в)", 10));
        put(new ExcelColumn("DIAGNOSIS_4", "Диагноз г)", 8));
        put(new ExcelColumn("PERIOD_4", "Период г)", 10));
        put(new ExcelColumn("DIAGNOSIS_OTHER", "Прочие важные состояния", 20));
        put(new ExcelColumn("DIAGNOSIS_FINAL", "Основная причина смерти", 8));
        put(new ExcelColumn("OUT_REPORT", "Исключено из анализа смертности", 8));
        put(new ExcelColumn("INSTEAD_DATE_GIVE", "Ранее выданное: дата выдачи", 11));
        put(new ExcelColumn("INSTEAD_SER", "Ранее выданное: серия", 10));
        put(new ExcelColumn("INSTEAD_NOM", "Ранее выданное: номер", 12));
        // Code 2 prints в стационаре and 3 prints дома. These are the deathPlace values that
        // CertificateQuery filters on for conditions 114 and 113.
        put(new ExcelColumn("DEATH_PLACE", "Место наступления смерти", 20)).setValues("на месте происшествия", "в машине скорой помощи",
                "в стационаре", "дома", "в образовательной организации", "в другом месте");
        put(new ExcelColumn("DEATH_REGION", "Место смерти: регион", 20));
        put(new ExcelColumn("DEATH_DISTRICT", "Место смерти: район", 20));
        put(new ExcelColumn("DEATH_TOWN", "Место смерти: город", 15));
        put(new ExcelColumn("DEATH_VILLAGE", "Место смерти: населенный пункт", 15));
        put(new ExcelColumn("DEATH_STREET", "Место смерти: улица", 15));
        put(new ExcelColumn("DEATH_HOUSE", "Место смерти: дом", 6));
        put(new ExcelColumn("DEATH_FLAT", "Место смерти: квартира", 6));
        put(new ExcelColumn("DEATH_COUNTRY", "Место смерти: местность", 10)).setValues("городская", "сельская");
        put(new ExcelColumn("MARITAL_STATUS", "Семейное положение", 20)).setValues("состоял(а) в зарегистрированном браке",
                "не состоял(а) в зарегистрированном браке", "неизвестно");
        put(new ExcelColumn("EDUCATION", "Образование", 20)).setValues("профессиональное: высшее", "профессиональное: неполное высшее",
                "профессиональное: среднее", "профессиональное: начальное", "общее: среднее (полное)", "общее: основное",
                "общее: начальное", "не имеет начального образования", "неизвестно");
        put(new ExcelColumn("JOB", "Занятость", 20)).setValues("работал (а)", "проходил (а) военную или приравненную к ней службу",
                "пенсионер (ка)", "студент (ка)", "не работал (а)", "прочие", "неизвестно");
        // Code 4 prints самоубийства, which is the value condition 305 selects in
        // CertificateQuery. Codes 1..7 are the range that condition 310 counts.
        put(new ExcelColumn("DEATH_CAUSE", "Смерть произошла", 20)).setValues("от заболевания", "несчастного случая: не связанного с производством",
                "несчастного случая: связанного с производством", "убийства", "самоубийства", "в ходе действий: военных",
                "в ходе действий: террористических", "род смерти не установлен");
        // Label 0 is empty, so a stored 0 and a null both export as an empty cell.
        put(new ExcelColumn("PREGNANT_DEATH", "В случае смерти", 20)).setValues("", "беременной (независимо от срока и локализации)",
                "в процессе родов (аборта)", "в течение 42 дней после окончания беременности, родов (аборта)",
                "в течение 43-365 дней после окончания беременности, родов");
        // The same empty label 0 appears here. The validator treats index 0 of this list as no
        // choice.
        put(new ExcelColumn("CRASH", "В случае смерти от ДТП", 20)).setValues("", "смерть наступила - в течение 30 суток", "из них в течение 7 суток");
        put(new ExcelColumn("INCIDENT_DATE", "Дата травмы", 11));
        put(new ExcelColumn("INCIDENT_CONDITION", "Место и обстоятельства травмы", 20));
        put(new ExcelColumn("DEATH_ESTABLISHED_BY", "Причины смерти установлены", 20)).setValues("врачом, только установившим смерть", "лечащим врачом",
                "фельдшером (акушеркой)", "патологоанатомом", "судебно-медицинским экспертом");
        put(new ExcelColumn("DEATH_CASE_BASE", "На основании", 20)).setValues("осмотра трупа", "записей в медицинской документации",
                "предшествующего наблюдения за больным(ой)", "вскрытия");
        put(new ExcelColumn("DOCTOR", "Медработник установивший причину смерти", 20));
        put(new ExcelColumn("FILLER_DOCTOR", "Медработник, заполнивший свидетельство", 20));
        put(new ExcelColumn("RECIEVER_NAME", "Получатель", 20));
        put(new ExcelColumn("RECIEVE_DOC", "Документ получателя", 20));
        put(new ExcelColumn("HEAD_DOCTOR", "Руководитель медицинской организации", 20));
        put(new ExcelColumn("CLIENT", "Зарегистрировал", 20));
        put(new ExcelColumn("MOTHER", "Мать", 20));
        put(new ExcelColumn("PLACE_BIRTH", "Место рождения", 20));
        put(new ExcelColumn("MONTHES", "Возраст: месяцев", 6));
        put(new ExcelColumn("DAYS", "Возраст: дней", 6));
        put(new ExcelColumn("BIRTH_WEIGHT", "Масса тела при рождении", 8));
        put(new ExcelColumn("COUNT_BIRTH", "Которым по счету родился", 8));
        put(new ExcelColumn("WORN", "Доношенность", 15)).setValues("", "доношенный (37-41 недель)", "недоношенный (менее 37 недель)",
                "переношенный (42 недели и более)");
    }

    /**
     * Returns its argument so the constructor can chain setValues on the column it has just
     * registered.
     */
    private ExcelColumn put(ExcelColumn column) {
        columns.put(column.columnName, column);
        return column;
    }

    /**
     * Marks the named columns for export; names without a column are ignored.
     */
    public void selectFields(List<String> fields) {
        // Unknown names are skipped without notice, and repeating a name only sets the flag again.
        // Nothing here clears a flag.
        for (String name : fields) {
            if (columns.containsKey(name)) {
                columns.get(name).selected = true;
            }
        }
    }

    public List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        for (ExcelColumn column : columns.values()) {
            if (column.selected) {
                titles.add(column.title);
            }
        }
        return titles;
    }

    /**
     * One list per certificate with the selected columns in column order. Dates are written as
     * dd.MM.yyyy, time columns as HH:mm, coded values by their label, and null as "".
     */
    public List<List<String>> getRows() {
        // Rebuilt on every call. It maps each @Column name to its field and makes the field
        // accessible, so private fields can be read by reflection.
        Map<String, Field> fields = new LinkedHashMap<>();
        // getDeclaredFields covers only fields declared on SertificatForExcel itself. An annotated
        // field inherited from a superclass gets no entry.
        for (Field field : SertificatForExcel.class.getDeclaredFields()) {
            Column col = field.getAnnotation(Column.class);
            if (col != null) {
                field.setAccessible(true);
                fields.put(col.name(), field);
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (SertificatForExcel certificate : certificates) {
            List<String> row = new ArrayList<>();
            for (ExcelColumn column : columns.values()) {
                if (column.selected) {
                    try {
                        // Every selected column's key must name an annotated field. Otherwise
                        // fields.get returns null and this line throws NullPointerException.
                        row.add(format(column, fields.get(column.columnName).get(certificate)));
                    } catch (IllegalAccessException ex) {
                        // Wrapped as an unchecked exception so that getRows declares no checked
                        // one.
                        throw new IllegalStateException(ex);
                    }
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Checks run in this order: null, Date, coded Integer, then toString. For example, SEX = 1
     * gives женский, SEX = 7 gives "7", and a null cell gives "".
     */
    private static String format(ExcelColumn column, Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            // A new formatter per value, using the JVM default time zone. The column's time flag
            // picks HH:mm instead of dd.MM.yyyy.
            return new SimpleDateFormat(column.timeColumn ? "HH:mm" : "dd.MM.yyyy").format((Date) value);
        }
        if (column.hasValues && value instanceof Integer) {
            int code = (Integer) value;
            // A negative code, or one past the label list, prints as its number instead of
            // failing.
            if (code >= 0 && code < column.values.size()) {
                return column.values.get(code);
            }
        }
        return value.toString();
    }
}
