package utilities;

import java.util.Map;

public class MapUtil {

	/**
	 * Adds the value to the one stored under the key, or stores it if there is none.
	 */
	public static void addValue(Map<String, Double> map, String key, double value) {
		Double oldValue = map.get(key);
		if (oldValue == null) {
			map.put(key, value);
		} else {
			map.put(key, oldValue + value);
		}
	}
}
