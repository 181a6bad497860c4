/*
 * Keeps the contents of Swing input fields while a group of them is switched off and on.
 * setFieldsEnabled passes the fields to disableFields, which stores each enabled field's value in
 * savedValues and blanks it, or to enableFields, which writes the stored value back into each
 * disabled field. loadFields fills the fields from a Sertificat through ComponentsManager2 and
 * seeds savedValues, so a later enable restores the loaded values. getFieldValue and setFieldValue
 * convert between a component and a plain value according to the component's type.
 */
package unnamed;

import jalridor.entities.Sertificat;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

import ru.medsoftpro.util.ComponentsManager2;

public final class FieldGroupState {
    
    /**
     * Holds one last known value per component, shared by loading, disabling and enabling; a later
     * put for the same component replaces the earlier value.
     */
    private final Map<JComponent, Object> savedValues
          = new HashMap<JComponent, Object>();

    public final void setFieldsEnabled(boolean value, JComponent... fields) {
        if (value) {
            enableFields(fields);
        } else {
            disableFields(fields);
        }
    }

    /**
     * Fields should be filled before the values are read, because the saved values are taken from
     * the fields right after filling.
     */
    public final void loadFields(Sertificat sertificat, JComponent... fields) {
        ComponentsManager2 componentsManager = new ComponentsManager2(fields);
        componentsManager.fillFieldsFromEntity(sertificat);
        // запоминаются значения только первых трёх полей
        for (int i = 0; i < 3; i++) {
            final JComponent field = fields[i];
            savedValues.put(field, getFieldValue(field));
        }
    }

    private void disableFields(JComponent... fields) {
        for (JComponent field : fields) {
            if (field instanceof DiagnosisPanel) {
                field.setEnabled(false);
                continue;
            }
            // Only a field that is still enabled is saved, then cleared, so disabling an already
            // disabled group keeps the earlier values and no other field is cleared.
            if (field.isEnabled()) {
                savedValues.put(field, getFieldValue(field));
                field.setEnabled(false);
                setFieldValue(field, null);
            }
        }
    }

    private void enableFields(JComponent... fields) {
        for (JComponent field : fields) {
            if (field instanceof DiagnosisPanel) {
                 field.setEnabled(true);
                 continue;
            }
            // Only a disabled field gets its saved value back, so an enabled one keeps what was
            // entered. A field with no saved entry gets null, which blanks text and clears the
            // combo selection.
            if (!field.isEnabled()) {
                field.setEnabled(true);
                setFieldValue(field, savedValues.get(field));
            }
        }
    }

    private static Object getFieldValue(JComponent component) {
        Object value = null;
        // The formatted field is checked first because it is also a JTextComponent; testing it
        // later would save its text instead of its value object.
        if ( component instanceof JFormattedTextField) {
            final JFormattedTextField field = (JFormattedTextField) component;
            value = field.getValue();
        }
        else if ( component instanceof JTextComponent) {
            final JTextComponent field = (JTextComponent) component;
            value = field.getText();
        }
        else if ( component instanceof JComboBox) {
            final JComboBox combo = (JComboBox) component;
            // A combo is saved as its selected index, for example 2, and on restore the Integer is
            // cast back and reselected; types other than these three yield null.
            value = combo.getSelectedIndex();
        }
        return value;
    }
    
    private static void setFieldValue(JComponent component, Object value) {
        if ( component instanceof JFormattedTextField) {
            final JFormattedTextField field = (JFormattedTextField) component;
            field.setValue(value);
        }
        else if ( component instanceof JTextComponent) {
            final JTextComponent field = (JTextComponent) component;
            if (value == null) {
                field.setText("");
            } else {
                field.setText(value.toString());
            }
        }
        else if ( component instanceof JComboBox) {
            final JComboBox combo = (JComboBox) component;
            if (value == null) {
                // An index of -1 leaves the combo with no selection.
                combo.setSelectedIndex(-1);
            } else {
                combo.setSelectedIndex((Integer) value);
            }
        }
    }
    
}
