/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.ComponentsManager2): the
 * ComponentsManager of the certificate form, which can also be built over a few fields and ties
 * date fields to their calendar buttons.
 */
package ru.medsoftpro.util;

import java.awt.Container;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class ComponentsManager2 extends ComponentsManager {

    public ComponentsManager2(Container container) {
        super(container);
    }

    public ComponentsManager2(JComponent... fields) {
        super(fields);
    }

    public Map<String, JComponent> getMapComponentsNames() {
        return getMapComponents();
    }

    /** The button opens the calendar for the field; a picked date is reported to the listener. */
    public void commitDateField(final JFrame parent, final SDataTextField field, JButton button, final InterformListener listener) {
        button.addActionListener(e -> {
            if (SOptionPane.setDateFromCalendarInField(parent, field)) {
                listener.action(null);
            }
        });
    }
}
