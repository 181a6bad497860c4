/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.FirstUcaseFilter): a document filter
 * that writes the first letter of the text in upper case (surnames, names, patronymics).
 */
package ru.medsoftpro.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class FirstUcaseFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
        replace(fb, offset, 0, text, attrs);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (offset == 0 && text != null && !text.isEmpty()) {
            text = text.substring(0, 1).toUpperCase() + text.substring(1);
        }
        fb.replace(offset, length, text, attrs);
    }
}
