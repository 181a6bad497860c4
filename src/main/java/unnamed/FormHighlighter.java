/*
 * Collects the names of wrong form fields, each with a message, through markWrong. highlight gives
 * every named component found in the wrong maps a red border and turns the title of the tab that
 * contains it red. resetBorders undoes this styling for all named components on a panel.
 * getWrongText and hasWrong report what was collected. isFieldEmpty reads either the values map or
 * the live components, depending on mode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.LblScrollPanel;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelWithTable;

public abstract class FormHighlighter {
    
    /**
     * Field name to value; consulted by isFieldEmpty only when mode is 10.
     */
    private final Map<String, Object> values;
    /**
     * Field name to message. Marking the same name twice keeps only the last message.
     */
    private final Map<String, String> wrongBasic;
    private final Map<String, String> wrongAlt;
    // 10: field values are read from the values map, 12: from the components
    private int mode;
    
    public ComponentsManager components;
    
    private static Color errorColor = Color.RED;
    private static Color textColor = Color.BLACK;
    /**
     * lightGray and gray are the neutral border colours that resetBorders puts back.
     */
    private static Color lightGray = new Color(204, 204, 204);
    private static Color gray = new Color(140, 140, 140);
    
    public FormHighlighter(ComponentsManager comps) {
        values = new HashMap<>();
        wrongBasic = new HashMap<>();
        wrongAlt = new HashMap<>();
        components = comps;
        mode = 12;
    }

    /**
     * Climbs parents until it reaches a JTabbedPane or JRootPane. The container just below a
     * tabbed pane is the tab's content, and its name must be the tab index written in digits. A
     * content named "2" in a pane with three tabs colours the third tab. Missing, non-numeric or
     * out-of-range names leave the tab alone.
     */
    private static void setTabColor(JComponent component, Color color) {
        
        Container parent = component.getParent();
        Container prev = component;
        
        while ( (!(parent instanceof JTabbedPane) && !(parent instanceof JRootPane) ) ) {
            prev = parent;
            parent = parent.getParent();
        }
        if (parent instanceof JTabbedPane) {
            JTabbedPane tabbedPane = (JTabbedPane) parent;
            String st = prev.getName();
            if (st == null) return;
            if (st.isEmpty()) return;
            if (!SUtil.isPositiveInteger(st)) return;
            int compIndex = Integer.parseInt(st);
            if (compIndex < 0 || compIndex >= tabbedPane.getTabCount()) return;
            tabbedPane.setForegroundAt(compIndex, color);
        }
    }
    
    private void highlightWrongBasic(Container panel) {
        
        // The manager maps component names found under the panel. Only names that are also keys of
        // wrongBasic get marked, so wrong fields missing from the panel are skipped.
        ComponentsManager cm = new ComponentsManager(panel);    
        Map<String, JComponent> compsOnPanel = cm.getMapComponents();
        
        for (String name: compsOnPanel.keySet()) {
            if (wrongBasic.containsKey(name)) {
                setErrorBorder(compsOnPanel.get(name));
                setTabColor(compsOnPanel.get(name), errorColor);
            }
        }
    }
    
    private void highlightWrongAlt(Container panel) {
        
        ComponentsManager cm = new ComponentsManager(panel);    
        Map<String, JComponent> compsOnPanel = cm.getMapComponents();
        
        for (String name: compsOnPanel.keySet()) {
            if (wrongAlt.containsKey(name)) {
                setErrorBorder(compsOnPanel.get(name));
                setTabColor(compsOnPanel.get(name), errorColor);
            }
        }
    }
    
    /**
     * A DiagnosisPanel or JScrollPane gets a bare red line. Combo boxes, table panels and
     * LblScrollPanel get the line with zero padding, and everything else gets it with 2-pixel
     * padding. The compound forms are what resetBorders looks for when restoring.
     */
    private static void setErrorBorder(JComponent component) {
        Border lineBorder = BorderFactory.createLineBorder(errorColor);
        if (component instanceof DiagnosisPanel) {
            component.setBorder(BorderFactory.createLineBorder(errorColor));
        } else if (component instanceof JScrollPane) {
            component.setBorder(BorderFactory.createLineBorder(errorColor));
        } else if ((component instanceof JComboBox) ||
                   (component instanceof PanelWithTable) ||
                   (component instanceof LblScrollPanel) ){
            Border padding = BorderFactory.createEmptyBorder(0, 0, 0, 0);
            component.setBorder(BorderFactory.createCompoundBorder(lineBorder, padding));
        } else {
            Border padding = BorderFactory.createEmptyBorder(2, 2, 2, 2);
            component.setBorder(BorderFactory.createCompoundBorder(lineBorder, padding));
        }
    }

    /**
     * Both passes do the same marking, so their order does not change the result.
     */
    public final void highlight(Container panel) {
        highlightWrongAlt(panel);
        highlightWrongBasic(panel);
    }
    
    /**
     * The default text-field border is taken from a freshly created JTextField. A DiagnosisPanel
     * is always cleared, and a JScrollPane always gets a gray line. Other components are restored
     * only when their border is a CompoundBorder, as set by setErrorBorder. Every component's tab
     * title is set back to black, even for fields that were never marked.
     */
    public static void resetBorders(Container panel) {

        JTextField field = new JTextField();
        Border border = field.getBorder();
        
        ComponentsManager cm = new ComponentsManager(panel);
        Map<String, JComponent> compsOnPanel = cm.getMapComponents();
        
        for (String name: compsOnPanel.keySet()) {
            if (compsOnPanel.get(name) instanceof DiagnosisPanel) {
                compsOnPanel.get(name).setBorder(null);
                
            } else if (compsOnPanel.get(name) instanceof JScrollPane) {
                compsOnPanel.get(name).setBorder(BorderFactory.createLineBorder(gray));
                
            } else if (compsOnPanel.get(name).getBorder() instanceof CompoundBorder) {
                
                if (compsOnPanel.get(name) instanceof PanelWithTable) {
                    compsOnPanel.get(name).setBorder(null);
                } else if (compsOnPanel.get(name) instanceof LblScrollPanel) {
                    compsOnPanel.get(name).setBorder(BorderFactory.createLineBorder(lightGray));
                } else {
                    compsOnPanel.get(name).setBorder(border);
                }                
            }

            setTabColor(compsOnPanel.get(name), textColor);
        }
    }

    public final void markWrong(String name, String wrongLine) {
        wrongBasic.put(name, wrongLine);
    }
    
    /**
     * Appends "message, " for each entry, then trims and drops the final comma. For example, two
     * messages "a" and "b" give "a, b", and an empty map gives "". The order follows HashMap
     * iteration, not the order of marking.
     */
    private String joinWrongBasic() {
        StringBuilder res = new StringBuilder();
        for (String name: wrongBasic.keySet()) {
            res.append(wrongBasic.get(name)).append(", ");
        }
        
        String result = res.toString().trim();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
    
    private String joinWrongAlt() {
        StringBuilder res = new StringBuilder();
        for (String name: wrongAlt.keySet()) {
            res.append(wrongAlt.get(name)).append(", ");
        }
        
        String result = res.toString().trim();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * The ", " separator is added only when both lists are non-empty, so the result never starts
     * or ends with a comma.
     */
    public final String getWrongText() {
        StringBuilder res = new StringBuilder();
        String wrongBasicString = joinWrongBasic();
        String wrongAltString = joinWrongAlt();
        
        if (!wrongBasicString.isEmpty()) {
            res.append(wrongBasicString);
        }
        
        if (!wrongAltString.isEmpty()) {
            if (!wrongBasicString.isEmpty()) {
                res.append(", ");
            }
            res.append(wrongAltString);
        }
        
        return res.toString();
    }

    public final boolean hasWrong() {
        if (wrongAlt.isEmpty() && wrongBasic.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * In mode 10, a missing key, a null value or an empty String counts as empty, and any
     * non-String value counts as filled. In mode 12, a PanelWithTable is empty when its table
     * model has no rows, and other components are judged by their text. Any other mode returns
     * false.
     */
    protected final boolean isFieldEmpty(String fieldName) {
        
        if (mode == 10) {
            if (!values.containsKey(fieldName)) return true;
            if (values.get(fieldName) == null) return true;

            if (values.get(fieldName) instanceof String) {
                return ((String) values.get(fieldName)).isEmpty();
            }
        } else if (mode == 12) {
            if (components.getComponent(fieldName) instanceof PanelWithTable) {
                PanelWithTable panWithTable = (PanelWithTable) components.getComponent(fieldName);
                
                if (panWithTable.getTable().getModel().getRowCount() > 0) {
                    return false;
                } else {
                    return true;
                }

            } else {
                return components.getTextFromComponent(fieldName).isEmpty();
            }
            
        }
        
        return false;
    }

    /**
     * Only null or "" count as blank; a string of spaces does not.
     */
    protected static boolean isBlank(String st) {
        if (st == null || st.equals("")) {
            return true;
        }
        return false;
    }

    protected static boolean isNullDate(Date d) {
        if (d == null) {
            return true;
        }
        return false;
    }

    protected static boolean isNullInteger(Integer i) {
        if (i == null) {
            return true;
        }
        return false;
    }

}
