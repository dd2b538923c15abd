/*
 * Builds a plain-text report with one block per login name, listing the user's account details and
 * group ids, for the Info base class.
 */
package renneZa;

import fenveRio.CreditOwner;
import fenveRio.User;

public class UserInfo extends Info {
	/**
	 * Creates one User for each name; every entry is cast to String.
	 */
	public UserInfo(Object[] names) {
		super(names);
		users = new User[names.length];
		for (int i = 0; i < names.length; i++) {
			users[i] = new User((String) names[i]);
		}
	}

	@Override
	public String getTitle() {
		return "MRI User Info";
	}

	@Override
	public String setupInfoText() {
		// Each call reloads every user before formatting, so the text reflects the currently
		// stored data.
		String text = "";
		for (int i = 0; i < users.length; i++) {
			User user = users[i];
			user.load();
			final String groups = groupsString(user);
			text = text + "login:        \t" + user.getId() + "\n";
			text = text + "name:         \t" + user.getFirstname() + " " + user.getName() + "\n";
			text = text + "email:        \t" + user.getEmail() + "\n";
			text = text + "groups:       \t" + groups + "\n";
			text = text + "account type:\t" + user.getAccountType() + "\n";
			text = text + "status:       \t" + user.getStatus() + "\n";
			text = text + "\n";
		}
		return text;
	}

	/**
	 * Joins the group ids with commas: ids a and b give "a, b", and no groups give "".
	 */
	private String groupsString(User user) {
		CreditOwner[] groups = user.myGroups();
		String result = "";
		for (int i = 0; i < groups.length; i++) {
			CreditOwner group = groups[i];
			result += group.getId();
			if (i < groups.length - 1) {
				result += ", ";
			}
		}
		return result;
	}

	private User[] users;
}
