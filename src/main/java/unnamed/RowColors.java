/*
 * Gives foreground and background ARGB colours for the row kinds 100, 102 and 105. loadColors uses
 * values written by saveColors to PreferencesStore under the ColorManager node and falls back, one
 * colour at a time, to built-in defaults. applyToLabel and applyToPanel go through loadColors,
 * while applyToRow reads only the defaults.
 */
package unnamed;

import ru.medsoftpro.util.ToupleTwo;

public final class RowColors {

	/**
	 * Keys are the row number followed by "frgrnd" or "bkgrnd", for example "105bkgrnd". Values
	 * are ARGB ints with full alpha.
	 */
	private static final java.util.Map<String, Integer> colorMap;

	static {
		colorMap = new java.util.HashMap<String, Integer>();
		colorMap.put(java.lang.Integer.toString
			(100) + "frgrnd", 0xFF000000);
		colorMap.put(java.lang.Integer.toString
			(100) + "bkgrnd", 0xFFFFEDF6);

		colorMap.put(java.lang.Integer.toString
			(102) + "frgrnd", 0xFF666666);
		colorMap.put(java.lang.Integer.toString
			(102) + "bkgrnd", 0xFFFFFFFF);

		colorMap.put(java.lang.Integer.toString
			(105) + "frgrnd", 0xFFFFFFFF);
		colorMap.put(java.lang.Integer.toString
			(105) + "bkgrnd", 0xFF0099FF);
	}

	public static void applyToLabel
			(final javax.swing.JLabel lbl, final int rowName) {
		final ToupleTwo<Integer, Integer> colors =
				RowColors.loadColors(rowName);
		lbl.setOpaque(true);
		lbl.setBackground(new java.awt.Color(colors.first));
		lbl.setForeground(new java.awt.Color(colors.second));
	}

	public static void applyToPanel
			(final javax.swing.JPanel pnl, final int rowName) {
		final ToupleTwo<Integer, Integer> colors =
				RowColors.loadColors(rowName);
		pnl.setBackground(new java.awt.Color(colors.first));
	}

	public static void applyToRow(final ru.medsoftpro.util.color.TableRowColor
		row,  final int rowName) {
		int colorForeground = 0;
		int colorBackground = 0;

		colorForeground = lookupDefaultColor(java.lang.Integer.toString
			(rowName) + "frgrnd");
		colorBackground = lookupDefaultColor(java.lang.Integer.toString
			(rowName) + "bkgrnd");

		row.setColor(colorBackground, colorForeground);
	}

	/**
	 * Stored under the same keys as the defaults map, as decimal strings of the ints.
	 */
	public static void saveColors(final int rowName, final int foreground,
			final int background) {
		PreferencesStore.putString("mortalanalisys.utilities."
			+ "ColorManager", java.lang.Integer.toString(rowName) + "frgrnd",
			java.lang.Integer.toString(foreground));
		PreferencesStore.putString("mortalanalisys.utilities."
			+ "ColorManager", java.lang.Integer.toString(rowName) + "bkgrnd",
			java.lang.Integer.toString(background));
	}

	/**
	 * The returned pair is background first, then foreground, which is why applyToLabel uses first
	 * for the background. Example: with nothing saved for 105, the result is (0xFF0099FF,
	 * 0xFFFFFFFF). Saved text that is not an integer makes parseInt throw.
	 */
	public static ToupleTwo<Integer, Integer> loadColors(final int rowName) {
		String st;
		int frg = 0;
		int bkg = 0;

		st = PreferencesStore.getStringOrEmpty
			("mortalanalisys.utilities.ColorManager",
			java.lang.Integer.toString(rowName) + "frgrnd");
		if (st == null || st.isEmpty()) {
			frg =  lookupDefaultColor(java.lang.Integer.toString
				(rowName) + "frgrnd");
		} else {
			frg = java.lang.Integer.parseInt(st);
		}

		st = PreferencesStore.getStringOrEmpty
			("mortalanalisys.utilities.ColorManager",
			java.lang.Integer.toString(rowName) + "bkgrnd");
		if (st == null || st.isEmpty()) {
			bkg =  lookupDefaultColor(java.lang.Integer.toString
				(rowName) + "bkgrnd");
		} else {
			bkg = java.lang.Integer.parseInt(st);
		}

		return new ToupleTwo<Integer, Integer>(bkg, frg);
	}

	/**
	 * For a row number with no entry, get returns null and unboxing it throws
	 * NullPointerException.
	 */
	private static int lookupDefaultColor(final String colorName) {
		return colorMap.get(colorName);
	}
}
