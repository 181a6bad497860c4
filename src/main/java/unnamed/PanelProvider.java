package unnamed;

import javax.swing.JPanel;

public interface PanelProvider {
    /**
     * Interface fields are implicitly public static final, and every value here lies in the
     * Integer cache range.
     */
    Integer NO_PERIOD = 100;

    void refresh();

    String getDocumentHtml();

    JPanel getPanel();

    boolean isComplete();

    /** HTML shown on screen; getDocumentHtml() is the bordered document HTML (PDF). */
    String getText();
}
