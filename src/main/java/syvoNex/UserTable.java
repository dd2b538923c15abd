/*
 * Table model for the user table, sorted by identifier, with each user's balance in column 1.
 */
package syvoNex;

import fenveRio.CreditOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * UserTable is the reflection of the database table 'user'.
 */

public class UserTable extends Table {

  private static final long serialVersionUID = 3419376360819009534L;

	public UserTable() {
		initialize();
	}

	public String name() {
		return "user";
	}

	public String orderBy() {
		return "order by identifier";
	}

	public List<CreditOwner> allUsersWithAccessToCredit(CreditOwner aCredit) {
		// Keeps each user for which CreditOwner reports isSubgroupOf the given credit.
		List<CreditOwner> result = new ArrayList<CreditOwner>();
		String[] allNames = names();
		for (int i = 0; i < allNames.length; i++) {
			String name = allNames[i];
			CreditOwner user = new CreditOwner(name);
			if (user.isSubgroupOf(aCredit))
				result.add(user);
		}

		return result;
	}

	public float getCreditAmountOf(String owner) {
		// Same lookup as in GroupsTable: binary search by case-insensitive identifier, which needs
		// rows in that order; a missing user or an empty balance gives 0.
		int index = Collections.binarySearch(rows, owner,
				new UserTableRowComperator());
		if (index < 0)
			return 0.0f;
		String[] row = rows.get(index);
		String number = row[1];
		if (number.equals("")) {
			number = "0";
		}
		float amount = Float.parseFloat(number);
		return amount;
	}

}
