/*
 * A CreditOwner that is always a group, with manager and admin flags, member management and
 * storage updates through DatabaseFactory's current Storage. Adding members consults a freshly
 * loaded ActiveMembershipTable and skips those already present. transferGroupsAndUsersTo gives a
 * group under another name this group's place under its parent credits and its direct members,
 * using addMembers for both. Static helpers turn stored manager and admin group names into Group
 * objects that have not been loaded.
 */
package fenveRio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import syvoNex.ActiveMembershipTable;

public class Group extends CreditOwner{
	/**
	 * Held in memory; updateManager and updateAdmin write them to storage.
	 */
	private boolean manager;
	private boolean admin;
	
	public Group(String id) {
		this.setId(id);
	}
	
	/**
	 * Uses loadGroup instead of the inherited loadCreditOwner.
	 */
	public boolean load() {
		boolean result = true;
		Storage storage = DatabaseFactory.getCurrent();
        result= storage.loadGroup(this);	  
		return result;
	}
	
	public boolean hasMembers() {
		Storage storage = DatabaseFactory.getCurrent();
		boolean result = storage.hasGroupMembers(this);	  
		return result;
	}

	/**
	 * Returns true regardless of the inherited isGroup field.
	 */
	public boolean isGroup() {
		return true;
	}
	/**
	 * Writes the deleted state for the group itself and then for its memberships.
	 */
	public void updateDeleted() {
		Storage storage = DatabaseFactory.getCurrent();
		storage.updateGroupDeleted(this);	 
		storage.updateMembershipDeleted(this); 
	}
	public void updateManager() {
		Storage storage = DatabaseFactory.getCurrent();
		storage.updateGroupManager(this);	  
	}
	public void updateAdmin() {
		Storage storage = DatabaseFactory.getCurrent();
		storage.updateGroupAdmin(this);	  
	}
	/**
	 * @param newName
	 * 
	 * WARNING: Not a good idea, it is not verified, if the loginName is already taken.
	 */
	public void transferGroupsAndUsersTo(String newName) {
		// The member list is read before anything is added, so it holds only this group's members
		// as they were.
		ActiveMembershipTable activeMembershipTable = new ActiveMembershipTable();
		activeMembershipTable.load();
		Group newGroup = new Group(newName);
		String[] memberList = activeMembershipTable.membersOfGroup(getId());
		load();
		// activeCredits can include this group itself; the check below skips it so the new name is
		// not put under the old one.
		CreditOwner[] superGroupOf = this.activeCredits();
		// One group and no users, because only the new group is added to each parent.
		String[] groupNew = new String[1];
		groupNew[0] = newName;
		String[] userNew = new String[0];
		for (int i = 0; i<superGroupOf.length; i++) {
			String group = superGroupOf[i].getId();
			Group superGroup = new Group(group);
			if (!group.equals(getId())) {
				superGroup.addMembers(groupNew,userNew);
			}
		}
		load();
		List<CreditOwner> groupVector = new ArrayList<CreditOwner>(); 
		List<CreditOwner> userVector = new ArrayList<CreditOwner>();
		for (int i = 0; i<memberList.length; i++) {
			CreditOwner creditOwner = new CreditOwner(memberList[i]);
			// Each member is loaded to learn whether it is a group; a member whose load fails
			// keeps isGroup false and is added as a user.
			creditOwner.load();
			if (creditOwner.isGroup()) {
				groupVector.add(creditOwner);
			} else {
				userVector.add(creditOwner);
			}
		}
		String[] groupsToBeAdded = new String[groupVector.size()];
		String[] usersToBeAdded = new String[userVector.size()];
		for (int i = 0; i<groupVector.size(); i++) {
			groupsToBeAdded[i] = (groupVector.get(i)).getId();
		}
		for (int i = 0; i<userVector.size(); i++) {
			usersToBeAdded[i] = (userVector.get(i)).getId();
		}
		newGroup.addMembers(groupsToBeAdded,usersToBeAdded);
	}

	public void addMembers(Object[] groupsToBeAdded, Object[] usersToBeAdded) {
		addGroups(groupsToBeAdded);
		addUsers(usersToBeAdded);
	}
	/**
	 * Returns how many groups were inserted. It skips this group itself and any group already a
	 * member, and does not count a false return from addToMembership. Elements must be Strings,
	 * otherwise a ClassCastException is thrown.
	 */
	protected int addGroups(Object[] groupsToBeAdded) {
		ActiveMembershipTable activeMembershipTable = new ActiveMembershipTable();
		activeMembershipTable.load();
		int groupsAdded = 0;
		for (int i = 0; i<groupsToBeAdded.length; i++) {
			String groupToBeAdded = (String)groupsToBeAdded[i];
			if ((groupToBeAdded.equals(this.getId()))
					||activeMembershipTable.isMemberInGroup(groupToBeAdded,getId())
					) {
				continue;
			}
			if(DatabaseFactory.getCurrent().addToMembership(groupToBeAdded,getId(),true)){
				groupsAdded++;
			}
		}
		return groupsAdded;
	}
	/**
	 * Same as addGroups but with no check against this group's own id, and it passes false to
	 * addToMembership to mark users.
	 */
	protected int addUsers(Object[] usersToBeAdded) {
		ActiveMembershipTable activeMembershipTable = new ActiveMembershipTable();
		activeMembershipTable.load();
		int usersAdded = 0;
		for (int i = 0; i<usersToBeAdded.length; i++) {
			String userToBeAdded = (String)usersToBeAdded[i];
			if ((activeMembershipTable.isMemberInGroup(userToBeAdded,getId())
					)) {
				continue;
			}
			if(DatabaseFactory.getCurrent().addToMembership(userToBeAdded,getId(),false)){
				usersAdded++;
			}
		}
		return usersAdded;
	}
		/**
	 * @return Returns the admin.
	 */
	public boolean isAdmin() {
		return admin;
	}
	/**
	 * @param isAdmin The admin to set.
	 */
	public void setAdmin(boolean isAdmin) {
		this.admin = isAdmin;
	}
	/**
	 * @return Returns the manager.
	 */
	public boolean isManager() {
		return manager;
	}
	/**
	 * @param isManager The manager to set.
	 */
	public void setManager(boolean isManager) {
		this.manager = isManager;
	}
	public void markAsManager() {
		setManager(true);
	}
	public void markAsAdmin() {
		setAdmin(true);
	}
	static public List<String> getManagerGroupNames() {
		Storage storage = DatabaseFactory.getCurrent();
		List<String> groupNames = storage.getManagerGroupNames();	  
		return groupNames;
	}	
	static public List<String> getAdminGroupNames() {
		Storage storage = DatabaseFactory.getCurrent();
		List<String> groupNames = storage.getAdminGroupNames();	  
		return groupNames;
	}	
	/**
	 * Groups are built from names only and not loaded, so credit and flags keep their defaults
	 * until load() is called.
	 */
	static public List<Group> getManagerGroups() {
		List<Group> groups = new ArrayList<Group>();
		List<String> groupNames = Group.getManagerGroupNames();
		Iterator<String> it = groupNames.iterator(); 
		while (it.hasNext()) {
			String name = it.next();
			groups.add(new Group(name));
		}
		return groups;
	}
	static public List<Group> getAdminGroups() {
		List<Group> groups = new ArrayList<Group>();
		List<String> groupNames = Group.getAdminGroupNames();
		Iterator<String> it = groupNames.iterator(); 
		while (it.hasNext()) {
			String name = it.next();
			groups.add(new Group(name));
		}
		return groups;
	}
}
