/*
 * Lets binarySearch compare a row (first) with an identifier key (second), ignoring case.
 */
package syvoNex;

import java.util.Comparator;

public class UserTableRowComperator implements Comparator<Object> {

	public int compare(Object arg0, Object arg1) {
		String[] row1 = (String[]) arg0;
		String id2 = (String) arg1;
		String id1 = row1[0];
		return id1.compareToIgnoreCase(id2);
	}
}
