/*
 * Static helpers that read and write the current user's Preferences under one root node, with one
 * child node per className.
 */
package unnamed;

import java.util.prefs.Preferences;

public final class PreferencesStore {
	private static Preferences rootNode = Preferences.userRoot().node("ru/medsoftpro/MortalAnalysis");

	public static void putString(String className, String nodeName, String value) {
		// node() creates missing child nodes; Preferences.put refuses null keys or values and
		// values longer than Preferences.MAX_VALUE_LENGTH.
		rootNode.node(className).put(nodeName, value);
	}

	public static void putInt(String className, String nodeName, int value) {
		rootNode.node(className).putInt(nodeName, value);
	}

	/**
	 * def comes back when the key is absent.
	 */
	public static String getString(String className, String nodeName, String def) {
		return rootNode.node(className).get(nodeName, def);
	}

	public static int getInt(String className, String nodeName, int def) {
		return rootNode.node(className).getInt(nodeName, def);
	}

	public static String getStringOrEmpty(String className, String nodeName) {
		return rootNode.node(className).get(nodeName, "");
	}
}
