/*
 * Formatted field for dates typed as dd.mm.yyyy into a mask whose empty slots show '_'. Its
 * verifier accepts a full date that the default locale's medium date format parses strictly, a
 * year alone, or a month with a year while the day stays blank. The fully blank mask is also
 * accepted and is turned into an empty value. Any other text shows a message dialog and keeps
 * focus in the field.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import ru.medsoftpro.util.SUtil;

public class DateField extends JFormattedTextField {

    private MaskFormatter     formatter;

    /**
     * The columns argument is not used; the width is always 10.
     */
    private DateField(int columns) {

        try {
            // '*' lets any character into each slot, so letters can be typed; only the verifier
            // checks the content.
            formatter = new MaskFormatter("**.**.####");
            formatter.setPlaceholderCharacter('_');
        } catch (Exception e) {
            Logger.getLogger(DateField.class.getName()).log(Level.SEVERE, null, e);
        }

        setFormatterFactory(new DefaultFormatterFactory(formatter));
        setColumns(10);
        setInputVerifier(new DateVerifier());
    }

    public DateField() {
        this(10);
    }

    final class DateVerifier extends InputVerifier {

        /**
         * A year must be fully typed, digits only by SUtil.isPositiveInteger, and between 1900 and
         * 3000 inclusive. For example, "20__" fails on the placeholder and "1899" fails the range
         * check.
         */
        static private boolean isValidYear(String year) {
            int intYear;
            if (year.contains("_")) {
                return false;
            }
            if (!SUtil.isPositiveInteger(year)) {
                return false;
            }
            intYear = Integer.parseInt(year);
            if (intYear < 1900) {
                return false;
            }
            if (intYear > 3000) {
                return false;
            }
            return true;
        }

        @SuppressWarnings("empty-statement")
        @Override
        public final boolean verify(JComponent input) {
            
            String text = ((JFormattedTextField) input).getText();
            
            boolean validPartialDate = false;
            
            // A date without a day (only month and year, or only year) is accepted too
            if (text.substring(0, 2).equals("__")) {
                // The offsets follow the mask "__.__.____": day 0-1, month 3-4, year 6-9. Example:
                // "__.05.2020" gives month "05" and year "2020" and is accepted, while
                // "__.13.2020" is not. Inside this branch the day is always "__".
                String day = text.substring(0, 2);
                String month = text.substring(3, 5);
                String year = text.substring(6, 10);
                if (month.equals("__") && day.equals("__")) {
                    validPartialDate = isValidYear(year);
                } else {
                    if (day.equals("__")) {
                        if (isValidYear(year)) {
                            int intMonth;
                            // A partly typed month such as "_5" leaves validPartialDate false.
                            // Control then falls through to the full-date parse, which rejects it.
                            if (month.contains("_")) {
                                ;
                            } else if (!SUtil.isPositiveInteger(month)) {
                                ;
                            } else {
                                intMonth = Integer.parseInt(month);
                                validPartialDate = intMonth <= 12 && intMonth > 0;
                            }
                        }
                    }
                }
            }
            
            if (validPartialDate) {
                return true;
            } else {
                // With lenient parsing off, impossible dates such as 31.02 fail. Whether the
                // dd.mm.yyyy layout parses at all depends on the default locale's medium pattern.
                // An error index of -1 means the parse succeeded.
                final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                dateFormat.setLenient(false);
                final ParsePosition pp = new ParsePosition(0);
                dateFormat.parse(text, pp);
                boolean valid = (pp.getErrorIndex() == -1);

                if (!valid && !text.equals("__.__.____")) {
                    JOptionPane.showMessageDialog(input, "Введенное значение не соответствует формату даты");
                    return false;
                } else {
                    // A completely blank mask clears the field's value instead of leaving the
                    // placeholder text in it.
                    if (text.equals("__.__.____")) {
                        ((JFormattedTextField) input).setValue("");
                    }
                    return true;
                }
            }
        }
    }

}
