/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.ComponentsManager): finds the named
 * components of a container and copies values between them and an entity whose @Column names
 * equal the component names. Only text components, combo boxes (an Integer column holds the
 * selected index) and check boxes take part in the copying; labels, panels and other components
 * are only listed in the map. What the program itself puts into the components (from an entity,
 * by name, by clearing) is not an edit: only the user's typing and choosing call fillListeners' listener.
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

public class ComponentsManager {

    private final Map<String, JComponent> components;

    /** Set while the program itself fills components, in any manager (all on the event thread). */
    private static boolean filling;

    /** All named components inside the container, at any depth. */
    public ComponentsManager(Container container) {
        components = new HashMap<>();
        for (Component child : container.getComponents()) {
            add(child);
        }
    }

    public ComponentsManager(Map<String, JComponent> components) {
        this.components = new HashMap<>(components);
    }

    /** The given components (and the named ones inside them). */
    protected ComponentsManager(JComponent... fields) {
        components = new HashMap<>();
        for (JComponent field : fields) {
            add(field);
        }
    }

    private void add(Component component) {
        if (component instanceof JComponent && component.getName() != null && !component.getName().trim().isEmpty()) {
            components.put(component.getName(), (JComponent) component);
        }
        // the inner editors and buttons of combos and spinners are not form fields
        if (component instanceof Container && !(component instanceof JComboBox) && !(component instanceof JSpinner)) {
            for (Component child : ((Container) component).getComponents()) {
                add(child);
            }
        }
    }

    public Map<String, JComponent> getMapComponents() {
        return components;
    }

    public JComponent getComponent(String name) {
        return components.get(name);
    }

    public JComponent getComponentByName(String name) {
        return components.get(name);
    }

    public JComboBox getComboBox(String name) {
        return (JComboBox) components.get(name);
    }

    public JTextField getTextField(String name) {
        return (JTextField) components.get(name);
    }

    public JCheckBox getCheckBox(String name) {
        return (JCheckBox) components.get(name);
    }

    private static boolean isInput(JComponent c) {
        return c instanceof JTextComponent || c instanceof JComboBox || c instanceof JToggleButton;
    }

    /** Never null: "" for a blank masked field, an empty combo, an unknown name or a non-input component. */
    public String getTextFromComponent(String name) {
        JComponent c = components.get(name);
        if (c instanceof JFormattedTextField && ((JFormattedTextField) c).getFormatter() instanceof MaskFormatter
                && ((JFormattedTextField) c).getText().matches("\\D*")) {
            return "";
        }
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            return item == null ? "" : item.toString();
        }
        if (c instanceof JToggleButton) {
            return Boolean.toString(((JToggleButton) c).isSelected());
        }
        return "";
    }

    /** Fills the components without the change counting as an edit. */
    private static void fill(Runnable action) {
        boolean outer = filling;
        filling = true;
        try {
            action.run();
        } finally {
            filling = outer;
        }
    }

    /** Unknown names and non-input components are ignored; a combo is set by item text. */
    public void setTextToComponent(String name, String text) {
        fill(() -> setText(name, text));
    }

    private void setText(String name, String text) {
        JComponent c = components.get(name);
        if (c instanceof JFormattedTextField) {
            ((JFormattedTextField) c).setValue(text);
        } else if (c instanceof JTextComponent) {
            ((JTextComponent) c).setText(text);
        } else if (c instanceof JComboBox) {
            JComboBox combo = (JComboBox) c;
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (String.valueOf(combo.getItemAt(i)).equals(text)) {
                    combo.setSelectedIndex(i);
                    return;
                }
            }
            if (combo.isEditable() && text != null && !text.isEmpty()) {
                combo.setSelectedItem(text);
            } else {
                combo.setSelectedIndex(-1);
            }
        } else if (c instanceof JToggleButton) {
            ((JToggleButton) c).setSelected(Boolean.parseBoolean(text));
        }
    }

    /** A cleared combo selects its first entry. */
    public void clearFields() {
        fill(this::clear);
    }

    private void clear() {
        for (String name : components.keySet()) {
            JComponent c = components.get(name);
            if (c instanceof JComboBox) {
                ((JComboBox) c).setSelectedIndex(((JComboBox) c).getItemCount() == 0 ? -1 : 0);
            } else if (isInput(c)) {
                setText(name, c instanceof JToggleButton ? "false" : "");
            }
        }
    }

    private static SimpleDateFormat dateFormat(JComponent c) {
        return new SimpleDateFormat(c instanceof STimeTextField ? "HH:mm" : "dd.MM.yyyy");
    }

    public void fillFieldsFromEntity(Object entity) {
        fill(() -> fillFrom(entity));
    }

    private void fillFrom(Object entity) {
        for (Class<?> cl = entity.getClass(); cl != null; cl = cl.getSuperclass()) {
            for (Field f : cl.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                JComponent c = column == null ? null : components.get(column.name());
                if (c == null || !isInput(c)) {
                    continue;
                }
                Object value = get(f, entity);
                if (c instanceof JComboBox && value instanceof Integer) {
                    int index = (Integer) value;
                    ((JComboBox) c).setSelectedIndex(index >= 0 && index < ((JComboBox) c).getItemCount() ? index : -1);
                } else if (c instanceof JToggleButton) {
                    ((JToggleButton) c).setSelected(Boolean.TRUE.equals(value));
                } else if (value instanceof Date) {
                    setTextToComponent(column.name(), dateFormat(c).format((Date) value));
                } else if (value == null && c instanceof JComboBox) {
                    ((JComboBox) c).setSelectedIndex(-1);
                } else {
                    setTextToComponent(column.name(), value == null ? "" : value.toString());
                }
            }
        }
    }

    public void fillEntityFromFields(Object entity) {
        for (Class<?> cl = entity.getClass(); cl != null; cl = cl.getSuperclass()) {
            for (Field f : cl.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                JComponent c = column == null ? null : components.get(column.name());
                if (c == null || !isInput(c)) {
                    continue;
                }
                String text = getTextFromComponent(column.name());
                Class<?> type = f.getType();
                if (type == Boolean.class && c instanceof JToggleButton) {
                    set(f, entity, ((JToggleButton) c).isSelected());
                } else if (type == Integer.class && c instanceof JComboBox) {
                    int index = ((JComboBox) c).getSelectedIndex();
                    set(f, entity, index == -1 ? null : index);
                } else if (type == String.class) {
                    set(f, entity, text);
                } else if (type == Integer.class) {
                    set(f, entity, toInteger(text));
                } else if (type == Date.class) {
                    set(f, entity, toDate(c, text));
                }
            }
        }
    }

    private static Integer toInteger(String text) {
        try {
            return text.trim().isEmpty() ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date toDate(JComponent c, String text) {
        if (!(c instanceof STimeTextField)) {
            return SUtil.getStringDate(text);
        }
        SimpleDateFormat format = dateFormat(c);
        format.setLenient(false);
        try {
            return text.isEmpty() ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Object get(Field f, Object entity) {
        try {
            f.setAccessible(true);
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            f.setAccessible(true);
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every edit of a text field, combo box or check box by the user calls formListener.action(null). */
    public void fillListeners(final InterformListener formListener) {
        final InterformListener listener = arg -> {
            if (!filling) {
                formListener.action(arg);
            }
        };
        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.action(null);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.action(null);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.action(null);
            }
        };
        for (JComponent c : components.values()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).getDocument().addDocumentListener(documentListener);
            } else if (c instanceof JComboBox) {
                ((JComboBox) c).addItemListener(e -> listener.action(null));
            } else if (c instanceof JToggleButton) {
                ((JToggleButton) c).addItemListener(e -> listener.action(null));
            }
        }
    }
}
