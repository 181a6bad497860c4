/*
 * Holds label/code options for combo boxes. fillCombo adds the labels in list order, so a combo
 * index equals the list index. indexOfCode and getCodeAt then convert between a stored code and a
 * selected position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public abstract class ComboOptions {

    public final List<CodeOption> options;

    public ComboOptions() {
        options = new ArrayList<>();
    }

    public final String getLabel(Integer val) {
        for (CodeOption u: options) {
            // val is unboxed for the comparison, so a null argument throws NullPointerException,
            // both here and in indexOfCode.
            if (u.code == val) {
                return u.label;
            }
        }
        
        return null;
    }
    
    public final int indexOfCode(Integer val) {
        int i = 0;
        for (CodeOption u: options) {
            if (u.code == val) {
                return i;
            } else {
                i++;
            }
        }
        
        // Returned when no option carries the code, for example as a "no selection" index for the
        // combo.
        return -1;
    }
    
    public final int getCodeAt(int pos) {
        // A position outside the list, such as -1, throws IndexOutOfBoundsException.
        return options.get(pos).code;
    }
    
    public final void fillCombo(JComboBox cmb) {
        cmb.removeAllItems();
        for (CodeOption u: options) {
            cmb.addItem(u.label);
        }
    }
}
