package unnamed;

import java.util.prefs.Preferences;

public final class PreferencesStore {
	private static Preferences rootNode = Preferences.userRoot().node("ru/medsoftpro/MortalAnalysis");

	public static void putString(String className, String nodeName, String value) {
		Preferences preferences;
		(preferences = rootNode.node(className)).put(nodeName, value);
	}

	public static void putInt(String className, String nodeName, int value) {
		Preferences preferences;
		(preferences = rootNode.node(className)).putInt(nodeName, value);
	}

	public static String getString(String className, String nodeName, String def) {
		Preferences preferences;
		return (preferences = rootNode.node(className)).get(nodeName, def);
	}

	public static int getInt(String className, String nodeName, int def) {
		Preferences preferences;
		return (preferences = rootNode.node(className)).getInt(nodeName, def);
	}

	public static String getStringOrEmpty(String className, String nodeName) {
		Preferences preferences;
		return (preferences = rootNode.node(className)).get(nodeName, "");
	}
}
