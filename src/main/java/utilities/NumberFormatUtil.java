/*
 * Parses the trimmed text as int or double, and a parse failure gives false. A null text throws
 * from trim, and zero counts as not positive.
 */
package utilities;

public class NumberFormatUtil {

	public static boolean isPositiveInteger(String text) {
		try {
			return Integer.parseInt(text.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isFloat(String text) {
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isPositiveFloat(String text) {
		return isFloat(text) && Double.parseDouble(text.trim()) > 0;
	}
}
