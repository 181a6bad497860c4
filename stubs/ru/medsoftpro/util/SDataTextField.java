/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.SDataTextField): a date field typed
 * through the mask dd.MM.yyyy. Its value is the text as a String, "" when the field is blank.
 */
package ru.medsoftpro.util;

import java.text.ParseException;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class SDataTextField extends JFormattedTextField {

    public SDataTextField() {
        useMask(this, "##.##.####");
    }

    /** Shared with STimeTextField: mask with '_' placeholders, String value, blank start. */
    static void useMask(JFormattedTextField field, String mask) {
        try {
            MaskFormatter formatter = new MaskFormatter(mask) {
                @Override
                public Object stringToValue(String text) throws ParseException {
                    // a field holding no digit is blank, not an invalid edit
                    return text == null || text.matches("\\D*") ? "" : super.stringToValue(text);
                }
            };
            formatter.setPlaceholderCharacter('_');
            formatter.setValueClass(String.class);
            field.setFormatterFactory(new DefaultFormatterFactory(formatter));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        field.setColumns(mask.length());
        field.setValue("");
    }

    /** The typed date, or null when blank or not a date. */
    public Date getDateValue() {
        return SUtil.getStringDate(getText());
    }
}
