package unnamed;

import javax.swing.JPanel;

public interface PanelProvider {
    /**
     * Interface fields are implicitly public static final, and every value here lies in the
     * Integer cache range.
     */
    Integer TEN = 10;
    Integer TWENTY = 20;
    Integer THIRTY = 30;
    Integer FORTY = 40;
    Integer FIFTY = 50;
    Integer SIXTY = 60;
    Integer HUNDRED = 100;
    boolean initialized = initialize();

    // Runs once when the interface is initialized; the boxed value is discarded.
    static boolean initialize() {
        Integer.valueOf(110);
        return true;
    }

    void refresh();

    String getDocumentHtml();

    JPanel getPanel();

    boolean isComplete();

    /** HTML shown on screen; getDocumentHtml() is the bordered document HTML (PDF). */
    String getText();
}
