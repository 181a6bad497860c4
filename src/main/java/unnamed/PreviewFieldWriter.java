package unnamed;

import java.awt.Font;

import ru.medsoftpro.report.PreviewManagerDialog;

/**
 * Writes field values into a UDX report displayed in a {@link PreviewManagerDialog}.
 */
public final class PreviewFieldWriter {
    /**
     * Package-private because DeathCertificateDialog reaches the preview through the writer to
     * clear dynamic fields.
     */
    PreviewManagerDialog previewManager;
    private final int version;

    public PreviewFieldWriter(PreviewManagerDialog previewManager) {
        this.previewManager = previewManager;
        version = 1;
    }

    /** Sets the text of the named field in the preview. */
    public final void setFieldText(String fieldName, String text) {
        previewManager.setText(fieldName, text);
    }

    /** Sets text with an explicit font, falling back to plain text if font is null. */
    public final void setFieldTextWithFont(String fieldName, String text, Font font) {
        if (font != null) {
            previewManager.setText(fieldName, text, font);
        } else {
            previewManager.setText(fieldName, text);
        }
    }

    /** Sets text with a font and a font-size-specific scaling value, falling back to plain text if font is null. */
    public final void setFieldTextScaled(String fieldName, String text, Font font) {
        if (font != null) {
            // The scaling value is passed boxed as an Integer alongside the font.
            previewManager.setText(fieldName, text, font, widthForFontSize(font));
        } else {
            previewManager.setText(fieldName, text);
        }
    }

    /** Returns the scaling value for a given font size. */
    private static int widthForFontSize(Font font) {
        // Smaller fonts get larger values; for example, an 8-pt font gives 112. Size 9 and every
        // unlisted size give 100.
        switch (font.getSize()) {
            case 6: return 124;
            case 7: return 118;
            case 8: return 112;
            case 9: return 100;
            case 10: return 93;
            default: return 100;
        }
    }

    /** Makes a named line element visible in the preview; the flag is not used. */
    public final void showLine(String fieldName, boolean visible) {
        previewManager.setLineVisible(fieldName, true);
    }

    /** Returns true if the preview has a line element with the given name. */
    public final boolean isLineVisible(String fieldName) {
        return previewManager.isHasLine(fieldName);
    }
}
