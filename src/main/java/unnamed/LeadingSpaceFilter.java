/*
 * Drops a single space typed or pasted at the very start of the text, whether or not the text is
 * empty; every other edit passes through unchanged.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public final class LeadingSpaceFilter extends DocumentFilter {

    @Override
    public final void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (offset == 0) {
            // Only the exact string " " is dropped. Pasting "  abc" at offset 0 passes as is, and
            // any text selected at offset 0 is still removed when the space is dropped.
            if (text.equals(" ")) {
                fb.replace(offset, length, "", attrs);
            } else {
                fb.replace(offset, length, text, attrs);
            }
        } else {
            fb.replace(offset, length, text, attrs);
        }
    }
}
