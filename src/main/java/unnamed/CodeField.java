/*
 * Keeps the field's text to a code of one uppercase Latin letter, two digits and an optional dot
 * with one digit, such as "J45" or "J45.1". The nested document rejects any insert or removal
 * whose result is not a prefix of that shape. It upper-cases a Latin first letter, maps a Cyrillic
 * first letter to the Latin letter on the same key, and reports each accepted change to
 * changeListener. The focus tracker saves the text when focus arrives, and the verifier puts that
 * saved text back if the field is left holding an incomplete code.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import ru.medsoftpro.util.InterformListener;

public final class CodeField extends JTextField {

    private Pattern icdPattern;
    private Pattern partialPattern;
    private Pattern latinPattern;
    private HashMap<String, String> cyrillicToLatin = new HashMap<>();

    /**
     * Receives the whole field text after every accepted insert or removal; when null, edits are
     * applied without notifying anyone.
     */
    public InterformListener changeListener;
    
    /**
     * Text captured at the last focus gain; the verifier restores it when the field is left with
     * an unfinished code.
     */
    private String previousText;

    public CodeField() {
        // Complete code only, because matches() must cover the whole text: a letter plus two
        // digits, optionally followed by exactly one dot and one digit.
        icdPattern = Pattern.compile("([A-Z][0-9]{2})|([A-Z][0-9]{2}\\.{1}[0-9]{1})");
        // Every prefix of a complete code matches, the empty text too: "", "J", "J4", "J45",
        // "J45." and "J45.1". This lets intermediate states pass while typing.
        partialPattern = Pattern.compile("()|([A-Z])|([A-Z][0-9]{0,2})|([A-Z][0-9]{2}\\.[0-9]{0,1})");
        latinPattern = Pattern.compile("[A-Za-z]");
        
        setDocument(new CodeDocument());
        
        // Cyrillic letters on the same keyboard keys as the Latin ones
        cyrillicToLatin.put("Й", "Q");
        cyrillicToLatin.put("Ц", "W");
        cyrillicToLatin.put("У", "E");
        cyrillicToLatin.put("К", "R");
        cyrillicToLatin.put("Е", "T");
        cyrillicToLatin.put("Н", "Y");
        cyrillicToLatin.put("Г", "U");
        cyrillicToLatin.put("Ш", "I");
        cyrillicToLatin.put("Щ", "O");
        cyrillicToLatin.put("З", "P");
        cyrillicToLatin.put("Ф", "A");
        cyrillicToLatin.put("Ы", "S");
        cyrillicToLatin.put("В", "D");
        cyrillicToLatin.put("А", "F");
        cyrillicToLatin.put("П", "G");
        cyrillicToLatin.put("Р", "H");
        cyrillicToLatin.put("О", "J");
        cyrillicToLatin.put("Л", "K");
        cyrillicToLatin.put("Д", "L");
        cyrillicToLatin.put("Я", "Z");
        cyrillicToLatin.put("Ч", "X");
        cyrillicToLatin.put("С", "C");
        cyrillicToLatin.put("М", "V");
        cyrillicToLatin.put("И", "B");
        cyrillicToLatin.put("Т", "N");
        cyrillicToLatin.put("Ь", "M");
        
        setInputVerifier(new CodeVerifier());
        addFocusListener(new FocusTracker());

    }

    /**
     * Behaves exactly like the no-argument constructor; the byte value is not used.
     */
    public CodeField(byte ignored) {
        this();
    }
    
    final class FocusTracker implements FocusListener {

        @Override
        public final void focusGained(FocusEvent fe) {
            previousText = getText();
        }

        @Override
        public final void focusLost(FocusEvent fe) {
        }
    }

    final class CodeVerifier extends InputVerifier {

        @Override
        public final boolean verify(JComponent input) {
            String st = getText();
            if (st.isEmpty()) {
                setText("");
            } else if (!icdPattern.matcher(st).matches()) {
                // For example, leaving the field with "J45." puts back whatever text it had when
                // focus arrived. Because verify returns true in every branch, focus is always
                // allowed to move on.
                setText(previousText);
            }

            return true;
        }
    }

    final class CodeDocument extends PlainDocument {

        /**
         * Only the character at index 0 is read and replaced. A Latin letter is upper-cased, and a
         * Cyrillic letter of either case becomes its mapped Latin letter. Any other character is
         * left as is, so the later pattern check rejects it.
         */
        private void replaceFirstLetter(StringBuilder st) {
            String first = st.substring(0, 1);
            if (latinPattern.matcher(first).matches()) {
                st.replace(0, 1, first.toUpperCase());
            } else {
                first = cyrillicToLatin.get(first.toUpperCase());
                if (first != null) {
                    st.replace(0, 1, first);
                }
            }
        }

        @Override
        public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // Builds the text as it would be after the insert, so the pattern is checked against
            // the result rather than against the inserted piece alone.
            StringBuilder buf = new StringBuilder(CodeField.this.getText());
            StringBuilder bufStr = new StringBuilder(str);
            buf.insert(offs, str);
            // Only an insert at offset 0 can supply the first letter, so the same conversion is
            // applied to the check buffer and to the string actually inserted. Example: typing "ф"
            // in front of "45" checks "A45" and inserts "A".
            if (offs == 0) {
                replaceFirstLetter(buf);
                replaceFirstLetter(bufStr);
                str = bufStr.toString();
            }
            
            // A rejected insert is dropped silently, while a rejected removal beeps. For example,
            // typing "5" after "J45.1" would give "J45.15", which does not match.
            if (!partialPattern.matcher(buf).matches()) {
                return; 
            }
            
            super.insertString(offs, str, a);
            if (changeListener != null) {
                changeListener.action(CodeField.this.getText());
            }
        }

        @Override
        public final void remove(int offs, int len) throws BadLocationException {

            StringBuilder buf = new StringBuilder(CodeField.this.getText());
            // Example: deleting the "J" of "J45" would leave "45", which is not a valid prefix, so
            // the field beeps and keeps "J45". A code can only be shortened from its end.
            buf.delete(offs, offs + len);

            if (!partialPattern.matcher(buf).matches()) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            super.remove(offs, len);
            if (changeListener != null) {
                changeListener.action(CodeField.this.getText());
            }
        }
    }
}
