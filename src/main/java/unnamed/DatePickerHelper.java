/*
 * Holds one static helper that commits a form date field and then checks its text strictly,
 * emptying the field when either step throws ParseException.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import ru.medsoftpro.util.SDataTextField;

/**
 * Date fields are read into entities from their committed value, so typed text is committed
 * before an entity is filled from the form.
 */
final class DatePickerHelper {

    private DatePickerHelper() {
    }

    /**
     * Commits the typed text of a date field. A text that is not a whole date dd.mm.yyyy clears the
     * field, so no wrong date reaches the entity.
     */
    static void validateDateField(SDataTextField field) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // Strict parsing rejects out-of-range parts such as day 32 or month 13 instead of rolling
        // them into a later month.
        format.setLenient(false);
        try {
            field.commitEdit();
            format.parse(field.getText());
        } catch (ParseException e) {
            field.setValue("");
        }
    }
}
