/*
 * Table model for the groups table: column 0 is the identifier, column 1 a balance shown as Float,
 * and columns 2 to 4 flags shown as Boolean, of which only 3 and 4 are editable.
 */
package syvoNex;

import fenveRio.CreditOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GroupsTable is the reflection of the database table 'groups'.
 */

public class GroupsTable extends Table {
	private static final long serialVersionUID = -787680506097079196L;

	public GroupsTable() {
		initialize();
	}

	public String name() {
		return "groups";
	}

	public String orderBy() {
		return "order by identifier";
	}

	public List<CreditOwner> allGroupsWithAccessToCredit(CreditOwner aCredit) {
		List<CreditOwner> result = new ArrayList<CreditOwner>();
		String[] allNames = names();
		for (int i = 0; i < allNames.length; i++) {
			String name = allNames[i];
			CreditOwner group = new CreditOwner(name);
			if (group.isSubgroupOf(aCredit))
				result.add(group);
		}

		return result;
	}

	public float getCreditAmountOf(String credit) {
		// Binary search only works if rows are sorted by column 0 in the comparator's
		// case-insensitive order; an unknown group gives 0, as does an empty balance.
		int index = Collections.binarySearch(rows, credit,
				new UserTableRowComperator());
		if (index < 0)
			return 0.0f;
		String[] row = rows.get(index);
		String number = row[1];
		if (number.equals(""))
			number = "0";
		float amount = Float.parseFloat(number);
		return amount;
	}

	public boolean isCellEditable(int row, int col) {
		boolean result = false;

		if (col == 3 || col == 4)
			result = true;
		return result;
	}

	public void setValueAt(Object value, int row, int col) {
		String[] theRow = rows.get(row);
		// Stored as text, so a Boolean edit becomes "true" or "false" and is parsed back by
		// getValueAt.
		theRow[col] = value.toString();
		fireTableCellUpdated(row, col);
	}

	public Object getValueAt(int i, int j) {
		Object value = super.getValueAt(i, j);
		String textValue = (String) value;
		// An empty balance is shown as an empty cell rather than a number; Boolean.valueOf gives
		// true only for "true" in any letter case.
		if (j == 1) {
			if (textValue.equals(""))
				return null;
			value = Float.valueOf(textValue);
		}
		if (j >= 2 && j <= 4) {
			value = Boolean.valueOf(textValue);
		}
		return value;
	}

	public Class<?> getColumnClass(int c) {
		if (c == 1) { // balance
			return Float.class;
		}
		if (c >= 2 && c <= 4) {
			return Boolean.class;
		}
		return Object.class;
	}

}
