/*
 * Holds one PreviewManagerDialog opened on the template path. Subclasses call setFieldText once
 * for each named field and then showPreview, which passes both calls straight to the preview
 * manager.
 */
package unnamed;

import java.awt.Window;

import ru.medsoftpro.report.PreviewManagerDialog;

/**
 * Base of the printed forms: a blank template (.udx, a classpath resource) shown in a
 * {@link PreviewManagerDialog}, whose fields the subclass fills.
 */
public class ReportFormDialog {
    protected final PreviewManagerDialog previewManager;

    public ReportFormDialog(Window owner, String templatePath) {
        previewManager = new PreviewManagerDialog(owner, templatePath);
    }

    public void setFieldText(String name, String text) {
        previewManager.setText(name, text);
    }

    /** Shows the filled blank; returns when the preview is closed. */
    public void showPreview() {
        previewManager.setVisible(true);
    }
}
