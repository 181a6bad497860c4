/*
 * Acts as a front end over PreviewFieldWriter that turns certificate values into field names and
 * texts on the blank. Callers give a field name or a prefix. Option groups append a number to the
 * prefix and mark that field, and dates and times are spread over numbered fields prefix1 to
 * prefix5. All text goes through setValueField, which skips null, so an absent value leaves its
 * field untouched. The font and the marking mode are read once in the constructor from settings
 * through SertificatDao.
 */
package unnamed;

import jalridor.entities.Adress;
import jalridor.entities.Sertificat;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Writes certificate values into the fields of the blank: texts, options marked on the blank and
 * dates split into day, month in words and year. The font is the one chosen in the program
 * settings (FONT_NAME, FONT_SIZE, FONT_STYLE); without it {@link #font} is null and the writer
 * puts plain text.
 */
public final class CertificateFieldBinder {
    /** The style labels of CertificateSettingsDialog in the order of Font.PLAIN, BOLD, ITALIC, BOLD|ITALIC. */
    private static final List<String> STYLES = Arrays.asList("простой", "полужирный", "курсив", "полужирный курсив");

    public final Sertificat certificate;
    public final PreviewFieldWriter fieldWriter;
    public final Font font;
    /** TYPE_LYNE: true underlines a chosen option, false writes "X" into its X-prefixed field. */
    private final boolean underline;

    public CertificateFieldBinder(PreviewFieldWriter fieldWriter, Sertificat certificate) {
        this.fieldWriter = fieldWriter;
        this.certificate = certificate;
        String name = SertificatDao.getAnyDataValue("FONT_NAME");
        String size = SertificatDao.getAnyDataValue("FONT_SIZE");
        // The font is null if either FONT_NAME or FONT_SIZE is empty. The style is the position of
        // the FONT_STYLE label in STYLES: "курсив" gives 2, which equals Font.ITALIC. FONT_SIZE
        // must be integer text, or parseInt throws NumberFormatException.
        font = name.isEmpty() || size.isEmpty() ? null
                : new Font(name, STYLES.indexOf(SertificatDao.getAnyDataValue("FONT_STYLE")), Integer.parseInt(size));
        // A missing TYPE_LYNE defaults to "TRUE", so underlining is the default mode. parseBoolean
        // ignores case, and any other text gives false, which switches marking to X.
        underline = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("TYPE_LYNE", "TRUE"));
    }

    public void setValueField(String name, String text) {
        if (text != null) {
            // Every text write passes the chosen font, which is null when no font is configured.
            fieldWriter.setFieldTextScaled(name, text, font);
        }
    }

    /** Marks option index+1 of the group (index is the form's combo index). */
    public void setValueField(String prefix, Integer index) {
        if (index != null && index >= 0) {
            // Combo indexes start at 0 and option fields start at 1, so index 2 with prefix "P"
            // marks P3. A null or negative index (no selection) marks nothing.
            markOption(prefix + (index + 1));
        }
    }

    /** Marks option number value of the group; 0 (the empty combo item) marks nothing. */
    public void setNumberField(String prefix, Integer value) {
        if (value != null && value > 0) {
            markOption(prefix + value);
        }
    }

    private void markOption(String name) {
        if (underline) {
            fieldWriter.showLine(name, true);
        } else {
            // In X mode the field name gets an X in front: option P3 writes "X" into field XP3.
            fieldWriter.setFieldText("X" + name, "X");
        }
    }

    public void setTextField(String name, String text) {
        setValueField(name, text);
    }

    public void setTextWithSize(String name, String text, int size) {
        if (text != null) {
            // deriveFont keeps the family and style and changes only the size. With no font set,
            // the size is not applied and the writer gets null.
            fieldWriter.setFieldTextScaled(name, text, font == null ? null : font.deriveFont((float) size));
        }
    }

    public void setCountField(String name, Integer value) {
        if (value != null) {
            // Counts are written as decimal text, so 0 still fills the field as "0", unlike
            // setNumberField, which skips 0.
            setValueField(name, value.toString());
        }
    }

    public void setFullNameField(String name, String surname, String firstName, String patronymic) {
        setValueField(name, SertificatUtils.formatFullName(surname, firstName, patronymic));
    }

    public void setDiagnosisField(String codeName, String textName, String code, String text) {
        setValueField(codeName, code);
        setValueField(textName, text);
    }

    /** staffType is a code of IntValueStore.StaffTypes: Врач, Фельдшер, Акушерка. */
    public void setDoctorTypeField(String prefix, Integer staffType) {
        if (staffType != null) {
            // The staff type code is turned into its combo index, and setValueField then adds one
            // to get the option number.
            setValueField(prefix, new IntValueStore.StaffTypes().indexOfCode(staffType));
        }
    }

    public void setAddressField(String prefix, Adress a) {
        if (a != null) {
            // Field names are the prefix plus the part name: prefix "D" gives DREGION through
            // DROOM. Housing is read through getHoising into the field that ends in HOUSING.
            setValueField(prefix + "REGION", a.getRegion());
            setValueField(prefix + "DISTRICT", a.getDistrict());
            setValueField(prefix + "TOWN", a.getTown());
            setValueField(prefix + "VILLAGE", a.getVillage());
            setValueField(prefix + "STREET", a.getStreet());
            setValueField(prefix + "HOUSE", a.getHouse());
            setValueField(prefix + "BUILDING", a.getBuilding());
            setValueField(prefix + "HOUSING", a.getHoising());
            setValueField(prefix + "FLAT", a.getFlat());
            setValueField(prefix + "ROOM", a.getRoom());
        }
    }

    /** Day, month in words and year into prefix+1..3. */
    public void setDateField(String prefix, Date date) {
        if (date != null) {
            // Formats the date as dd.MM.yyyy and reuses the string splitter, so a full Date and a
            // partial date string end up in the same three fields.
            setTextOrDateField(prefix, new SimpleDateFormat("dd.MM.yyyy").format(date));
        }
    }

    /**
     * This overload takes an Integer and only forwards to the option marker, so a combo index and
     * a date string can share one method name.
     */
    public void setTextOrDateField(String prefix, Integer index) {
        setValueField(prefix, index);
    }

    /** A "dd.MM.yyyy" date, whose unknown parts ("__") are left blank, into prefix+1..3. */
    public void setTextOrDateField(String prefix, String date) {
        if (date == null) {
            return;
        }
        String[] parts = date.split("\\.");
        // An unknown day such as "__" leaves prefix1 empty. The day text is written as it is,
        // keeping any leading zero.
        if (!parts[0].contains("_")) {
            setValueField(prefix + 1, parts[0]);
        }
        if (!parts[1].contains("_")) {
            // A month text of "05" becomes index 4 for getMonthNameGenitive, because the month
            // names are indexed from zero.
            setValueField(prefix + 2, SertificatUtils.getMonthNameGenitive(Integer.parseInt(parts[1]) - 1));
        }
        // The year part is written with no underscore check, so unknown year digits are written as
        // they are.
        setValueField(prefix + 3, parts[2]);
    }

    /** Hours and minutes of a time into prefix+4 and prefix+5. */
    public void setTextOrDateField(String prefix, Date time) {
        if (time != null) {
            // HH gives two-digit hours on a 24-hour clock, so 14:05 writes "14" into prefix4 and
            // "05" into prefix5.
            setValueField(prefix + 4, new SimpleDateFormat("HH").format(time));
            setValueField(prefix + 5, new SimpleDateFormat("mm").format(time));
        }
    }
}
