/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.STimeTextField): a time field typed
 * through the mask HH:mm. Its value is the text as a String, "" when the field is blank.
 */
package ru.medsoftpro.util;

import javax.swing.JFormattedTextField;

public class STimeTextField extends JFormattedTextField {

    public STimeTextField() {
        SDataTextField.useMask(this, "##:##");
    }
}
