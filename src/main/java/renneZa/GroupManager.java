/*
 * Keeps in-memory copies of the active groups, inactive groups, users and memberships, and serves
 * them as name arrays to an observing view. Each write goes through the admin database, a Group or
 * a CreditManager. The affected tables are then reloaded and an aspect string such as
 * "groupsTable", "userTable" or "membershipTable" is broadcast through Observable, so observers
 * query again. Three flags, each switched by a pair of methods, decide whether the group and user
 * lists handed out are filtered. Rename and join create a new group, move credit and members into
 * it, then inactivate the old groups.
 */
package renneZa;

import fenveRio.CreditOwner;
import fenveRio.Group;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import fensaNor.AdminDatabaseFactory;
import fensaNor.InactiveGroupsTable;

import syvoNex.ActiveGroupsTable;
import syvoNex.ActiveMembershipTable;
import syvoNex.UserTable;

public class GroupManager extends Observable {

	/**
	 * All four tables are loaded up front so every query can read them at once; most queries then
	 * use these cached copies without reloading.
	 */
	public GroupManager() {
		groupsTable = new ActiveGroupsTable();
		groupsTable.load();
		inactiveGroupsTable = new InactiveGroupsTable();
		inactiveGroupsTable.load();
		usersTable = new UserTable();
		usersTable.load();
		membershipTable = new ActiveMembershipTable();
		membershipTable.load();
	}

	private ActiveGroupsTable groupsTable;
	private InactiveGroupsTable inactiveGroupsTable;
	private UserTable usersTable;
	private ActiveMembershipTable membershipTable;
	private boolean addGroupFilterOutUsersWithGroup = false;
	private boolean addGroupsFilterOutGroupsWithUsers = false;
	private boolean selectGroupsFilterOutGroupsWithUsers = false;

	public void show() {
		GroupManagerView aView = new GroupManagerView(this);
		// Both aspects are sent after the view is constructed, so an observer it registered
		// receives the initial group and user lists.
		changed("groupsTable");
		changed("userTable");
		aView.setVisible(true); //le modele notifie la vue quand il y a des changements de donnees
	}

	private void changed(Object anObject) {
		// Observable.notifyObservers does nothing unless the changed flag is set, and it clears
		// the flag afterwards, so the flag must be set before every notification.
		setChanged();
		notifyObservers(anObject);
	}


	public String[] groupNames() {
		return groupsTable.names();
	}

	public String[] addGroupGroupNames() {
		if (addGroupsFilterOutGroupsWithUsers) return groupsWithoutUsers();
		return groupsTable.names();
	}

	public String[] selectGroupGroupNames() {
		if (selectGroupsFilterOutGroupsWithUsers) return groupsWithoutUsers();
		return groupsTable.names();
	}

	/**
	 * A group counts as empty when no user passes isSubgroupOf for it. For groups A and B where
	 * only user u belongs to A, the result is [B]. Each group scans every user, so the cost is
	 * groups times users.
	 */
	private String[] groupsWithoutUsers() {
		String[] allGroupNames = groupsTable.names();
		List<String> groupsWithoutUsers = new ArrayList<>();
		for (int i = 0; i < allGroupNames.length; i++) {
			String aGroupName = allGroupNames[i];
			if (allUsersWithAccessToCredit(aGroupName).size()==0) groupsWithoutUsers.add(aGroupName);
		}
		String[] result = new String[groupsWithoutUsers.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = groupsWithoutUsers.get(i);
		}
		return result;
	}

	public String[] userNames() {
		if (addGroupFilterOutUsersWithGroup) {
			return usersWithoutGroup();
		} else {
			return usersTable.names();
		}
	}

	private String[] usersWithoutGroup() {
		String[] result = UserManager.usersWithoutGroup(usersTable, groupsTable, membershipTable);
		return result;
	}

	public String[] membersOfGroup(String group) {
		// Reloaded here, unlike personsInGroup, so the list reflects writes made since the last
		// load.
		membershipTable.load();
		return membershipTable.membersOfGroup(group);
	}

	public Object[] personsInGroup(String group) {
		return membershipTable.personsInGroup(group);
	}

	public void addMembers(String groupName, Object[] groupsToBeAdded, Object[] usersToBeAdded) {
		Group mriGroup = new Group(groupName);
		mriGroup.addMembers(groupsToBeAdded, usersToBeAdded);
		membershipTable.load();
		changed("membershipTable");
	}

	public void removeMembers(String group, Object[] members) {
		for (int i = 0; i < members.length; i++) {
			// Each member must be a String name or the cast fails. Removals are made one by one,
			// and the table is reloaded once after the loop.
			String anElement = (String) members[i];
			AdminDatabaseFactory.getCurrent().removeFromMembership(anElement,group);		
		}
		membershipTable.load();
		changed("membershipTable");
	}

	public boolean createNewGroup(String newGroup) {
		// Any rejection returns false before the database is touched. For example "ab" passes the
		// pattern while "my group", "a-b", "a,b" and "a;b" fail.
		if (newGroup.equals("")) return false;
		// group names must not contain '-', spaces, ',' or ';'
		if (newGroup.matches("(.*-.*)|(.* .*)|(.*,.*)|(.*;.*)")) return false;
		if (groupsTable.existsElement(newGroup)) return false;
		// Checking the user table as well keeps one name from being both a user and a group.
		if (usersTable.existsElement(newGroup)) return false;
		boolean result = AdminDatabaseFactory.getCurrent().addGroup(newGroup);
		// Reloading and notifying happen whatever addGroup returned.
		groupsTable.load();
		changed("groupsTable");
		return result ;
	}

	public void filterOutUsersWithGroup() {
		addGroupFilterOutUsersWithGroup = true;
		changed("userTable");
	}

	public void doNotfilterOutUsersWithGroup() {
		addGroupFilterOutUsersWithGroup = false;
		changed("userTable");
	}


	public void addGroupsFilterOutGroupsWithUsers() {
		addGroupsFilterOutGroupsWithUsers = true;
		changed("groupsTable");

	}

	public void addGroupsDoNotFilterOutGroupsWithUsers() {
		addGroupsFilterOutGroupsWithUsers = false;
		changed("groupsTable");
	}

	public List<String> allUsersWithAccessToCredit(String aCredit) {
		List<String> result = new ArrayList<>();
		String[] allNames = usersTable.names();
		for (int i = 0; i < allNames.length; i++) {
			String name = allNames[i];
			// Only names from the user table are tested, so groups are not listed; the order
			// follows usersTable.names().
			if (membershipTable.isSubgroupOf(name, aCredit)) result.add(name);
		}
		return result;
	}

	public List<String> allGroupsWithAccessToCredit(String aCredit) {
		List<String> result = new ArrayList<>();
		String[] allNames = groupsTable.names();
		for (int i = 0; i < allNames.length; i++) {
			String name = allNames[i];
			if (membershipTable.isSubgroupOf(name, aCredit)) result.add(name);
		}
		return result;
	}

	public void sendMailTo(Object[] recipients) {
		WriteMailClient mail = new WriteMailClient();
		mail.setupWriteMailWithRecipients(recipients);
		mail.show();
	}

	public void sendMailToGroups(Object[] groups) {
		// The set drops duplicates when a user reaches several of the chosen groups; recipient
		// order is not kept.
		Set<String> allRecipients = new HashSet<>();
		for (int i = 0; i < groups.length; i++) {
			allRecipients.addAll(allUsersWithAccessToCredit((String)groups[i]));
		}
		sendMailTo(allRecipients.toArray());
	}

	public void selectGroupsFilterOutGroupsWithUsers() {
		selectGroupsFilterOutGroupsWithUsers = true;
		changed("groupsTable");
	}

	public void selectGroupsDoNotFilterOutGroupsWithUsers() {
		selectGroupsFilterOutGroupsWithUsers = false;
		changed("groupsTable");
	}

	public Object[] groupsOf(String user) {
		return membershipTable.groupsOf(user).toArray(); 
	}

	public void inactivateGroup(String groupName) {
		String[] credit = new String[1];
		credit[0] = groupName;
		// The group is flagged deleted first, then its credit account is set to zero with the
		// remark recorded, and only then are the three tables reloaded and observers notified.
		CreditManager cm = new CreditManager();
		Group group = new Group(groupName);
		group.markAsDeleted();
		group.updateDeleted();
		cm.setRemark("This account has been set to zero before an inactivation, rename or fusion");
		cm.setCredits(credit);
		cm.setAccountToZero();
		inactiveGroupsTable.load();
		groupsTable.load();
		membershipTable.load();
		changed("groupsTable");
		changed("activeGroupsTable");
		changed("membershipTable");
	}

	public boolean renameGroup(String oldName, String newName) {
		if(oldName.equals(newName)){ return false; }
		if (CreditOwner.exists(newName)) {return false;};
		Group group = new Group(oldName);
		group.load();
		// The balance is read before anything changes and moved before inactivateGroup sets the
		// old account to zero. Renaming A to B with a balance of 50 moves 50 to B and leaves A
		// inactive at zero.
		double amount = group.getCredit();
		if(createNewGroup(newName)){
			Group destinationGroup = new Group(newName);
			destinationGroup.load();
			group.transferCreditTo(newName,amount);
			group.transferGroupsAndUsersTo(newName);
			inactivateGroup(oldName);
			inactiveGroupsTable.load();
			usersTable.load();
			groupsTable.load();
			membershipTable.load();
			changed("userTable");
			changed("groupsTable");
			changed("membershipTable");
			return true;}
		else return false; 
	}

	public boolean joinGroups(String[] oldNames, String newName) {
		if(oldNames.equals(newName)){ return false; }
		if (CreditOwner.exists(newName)) {return false;};
		// Once the new group exists the method returns true. Joining A and B into C moves A's
		// credit and members to C and inactivates A, then does the same for B.
		if (!createNewGroup(newName)) return false;
		Group destinationGroup = new Group(newName);
		destinationGroup.load();
		for(int i=0; i < oldNames.length; i++){
			Group group = new Group(oldNames[i]);
			group.load();
			double amount = group.getCredit();
			group.transferCreditTo(newName,amount);
			group.transferGroupsAndUsersTo(newName);
			inactivateGroup(oldNames[i]);
			destinationGroup.load();
		}
		inactiveGroupsTable.load();
		usersTable.load();
		groupsTable.load();
		membershipTable.load();
		changed("userTable");
		changed("groupsTable");
		changed("membershipTable");
		return true;
	}


	public String[] getInactiveGroupsList() {
		// Both lists come from the tables as last loaded, with no reload here.
		return inactiveGroupsTable.names();
	}

	public String[] getActiveGroupsList() {
		return groupsTable.names();
	}


}
