/*
 * Keeps int values by string key, and nests StaffTypes, a list of three staff options coded 200,
 * 300 and 400.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class IntValueStore {
	public static final class StaffTypes extends ComboOptions {
		public StaffTypes() {
			options.add(new CodeOption("Врач", 200));
			options.add(new CodeOption("Фельдшер", 300));
			options.add(new CodeOption("Акушерка", 400));
		}
	}

	private Map<String, Integer> values = new HashMap<>();

	public void setValue(String key, int value) {
		values.put(key, value);
	}

	public int getValue(String key) {
		if (values.containsKey(key))
			return values.get(key);

		// A missing key reads as 0, the same as a stored 0.
		return 0;
	}
}
