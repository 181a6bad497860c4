/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.DigitFilter): lets only digits be
 * typed or pasted into a text field.
 */
package ru.medsoftpro.util;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DigitFilter extends DocumentFilter {

    public static void addFilter(JTextField field) {
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DigitFilter());
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
        replace(fb, offset, 0, text, attrs);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (text == null || text.matches("[0-9]*")) {
            fb.replace(offset, length, text, attrs);
        }
    }
}
