/*
 * Keeps the user list shown in the user manager window and tells observers to refresh it. The
 * constructor loads the group, user and membership tables, and queries are then answered from
 * them. A flag picks which list userNames returns: every user, or only users who are in no active
 * group. delete, show and both filter switches all notify observers with the key "userTable". The
 * view answers that key by asking userNames again.
 */
package renneZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import fensaNor.AdminDatabaseFactory;

import syvoNex.ActiveGroupsTable;
import syvoNex.ActiveMembershipTable;
import syvoNex.UserTable;

public class UserManager extends Observable {
	/**
	 * When true, userNames returns only users in no active group; the two filter methods flip it
	 * and notify so the view reloads.
	 */
	private boolean addGroupFilterOutUsersWithGroup = false;
	private UserTable userTable;
	private ActiveGroupsTable activeGroupsTable = new ActiveGroupsTable();
	private ActiveMembershipTable activeMembershipTable;

	public UserManager() {
		super();
		// All three tables are loaded here, so later queries read whatever was stored at
		// construction or at the last delete.
		activeGroupsTable.load();
		userTable  = new UserTable();
		userTable.load();
		activeMembershipTable = new ActiveMembershipTable();
		activeMembershipTable.load();
	}
	public String[] userNames() {
		String[] result;
		if (addGroupFilterOutUsersWithGroup) {
			result = usersWithoutGroup();
		} else {
			result = userTable.names();
		}
		return result;
	}
	private String[] usersWithoutGroup() {
		String[] result;
		result = usersWithoutGroup(userTable, activeGroupsTable, activeMembershipTable);
		return result;
	}
	/**
	 * Keeps a user only if isMemberInGroup is false for every active group, preserving the order
	 * of userTable.names(); e.g. users a, b, c with b in g1 gives [a, c], and with no active
	 * groups every user is kept.
	 */
	public static String[] usersWithoutGroup(UserTable userTable, ActiveGroupsTable activeGroupsTable, ActiveMembershipTable activeMembershipTable) {
		String[] result;
		String[] names = userTable.names();
		String[] groups = activeGroupsTable.names();
		boolean isInGroup;
		List<String> users = new ArrayList<String>();

		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			isInGroup = false;
			for (int j = 0; j < groups.length; j++) {
				String group = groups[j];
				if (activeMembershipTable.isMemberInGroup(name, group)) {
					isInGroup = true;
				}
			}
			if (true != isInGroup) {
				users.add(name);
			}
		}
		result = new String[users.size()];
		for (int index = 0; index < result.length; index++) {
			result[index] = users.get(index);
		}
		return result;
	}
	public void delete(Object selectedValue) {
		// The argument must be an Object[] of user name strings, as the view passes from its
		// selected values; anything else fails this cast.
		Object[] users = (Object[]) selectedValue;
		for (int i = 0; i < users.length; i++) {
			AdminDatabaseFactory.getCurrent().deleteUser((String) users[i]);
		}
		// Only users and memberships are reloaded after deleting; the active group table is left
		// as loaded.
		userTable.load();
		activeMembershipTable.load();
		changed("userTable");
	}
	public Object[] groupsOf(String user) {
		return activeMembershipTable.groupsOf(user).toArray();
	}
	public void sendMailTo(Object[] users) {
		WriteMailClient mailClient;
		
		mailClient = new WriteMailClient();
		mailClient.setupWriteMailWithRecipients(users);
		mailClient.show();
	}
	public void filterOutUsersWithGroup() {
		addGroupFilterOutUsersWithGroup  = true;
		changed("userTable");
	}
	public void doNotfilterOutUsersWithGroup() {
		addGroupFilterOutUsersWithGroup  = false;
		changed("userTable");
	}
	public void show() {
		UserManagerView view;
		
		view = new UserManagerView(this);
		// Fired after the view registered itself as observer in its constructor, so the list is
		// filled before the window appears.
		changed("userTable");
		view.setVisible(true);
	}
	private void changed(Object anObject) {
		setChanged();
		notifyObservers(anObject);
	}
}
