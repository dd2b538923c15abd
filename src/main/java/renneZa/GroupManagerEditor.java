/*
 * Holds the state behind the group-manager editor: a table of group, manager and email-receiver
 * rows, group and user name lists loaded once, and a membership table. The selected group and the
 * members-only flag decide which users getUsers offers, and changing either sends the "selected
 * group" aspect. Add, update and delete go to the admin database, after which the table is
 * reloaded.
 */
package renneZa;

import java.util.Arrays;
import java.util.Observable;

import fensaNor.AdminDatabaseFactory;
import fensaNor.GroupManagerEditorTable;

import syvoNex.GroupsTable;
import syvoNex.MembershipTable;
import syvoNex.UserTable;

public class GroupManagerEditor extends Observable {

	public GroupManagerEditor() {
		// The table field is set by its initializer before this body runs. At least one group must
		// exist, since groups[0] is read. The two setters notify before any observer can be
		// registered.
		table.load();
		GroupsTable theGroups = new GroupsTable();
		theGroups.load();
		groups = theGroups.names();
		UserTable theUsers = new UserTable();
		theUsers.load();
		users = theUsers.names();
		setShowGroupMembersOnly(true);
		membershipTable = new MembershipTable();
		membershipTable.load();
		setSelectedGroup(groups[0]);
	}

	public void show() {
		GroupManagerEditorView aView = new GroupManagerEditorView(this);
		aView.setVisible(true); 
	}

	private void changed(Object anObject) {
		setChanged();
		notifyObservers(anObject);
	}

	protected GroupManagerEditorTable table = new GroupManagerEditorTable();
	protected String[] groups;
	protected String[] users;
	protected MembershipTable membershipTable;
	protected boolean showGroupMembersOnly;
	protected String selectedGroup; 

	public GroupManagerEditorTable getTable() {
		return table;
	}

	public void sortTableByColumnNumber(int columnIndex) {
		String columnHeader = table.getHeaders()[columnIndex];
		// The header text is wrapped in backticks to serve as a quoted column name for the
		// ordering, then the rows are reloaded.
		table.setOrderByColumn("`" + columnHeader + "`");
		table.load();
	}

	public Object[] getUsers() {
		if (isShowGroupMembersOnly()) {
			// In members-only mode the users are fetched on each call for the selected group;
			// otherwise the list loaded in the constructor is returned.
			return membershipTable.personsInGroup(getSelectedGroup());
		} else {
			return users;
		}
	}

	private String getSelectedGroup() {
		return selectedGroup;
	}

	public String[] getGroups() {
		return groups;
	}

	public boolean isShowGroupMembersOnly() {
		return showGroupMembersOnly;
	}


	/**
	 * @param showGroupMembersOnly the showGroupMembersOnly to set
	 */
	public void setShowGroupMembersOnly(boolean showGroupMembersOnly) {
		this.showGroupMembersOnly = showGroupMembersOnly;
		changed("selected group");
	}

	public void setSelectedGroup(String selectedGroup) {
		this.selectedGroup = selectedGroup;
		changed("selected group");
	}

	public void add(String group, String manager, String emailReceiver) {
		// The add is skipped when the group already has a row; update below runs only when it has
		// one.
		if(Arrays.asList(table.names()).contains(group))return;
		AdminDatabaseFactory.getCurrent().addManager(group, manager, emailReceiver);
		table.load();
	}

	public void update(String group, String manager, String emailReceiver) {
		if(!Arrays.asList(table.names()).contains(group)){
			return;
		}else{
			AdminDatabaseFactory.getCurrent().updateManager(group, manager, emailReceiver);
			table.load();
		}
	}

	public void delete(String group, String manager, String emailReceiver) {
		if(!Arrays.asList(table.names()).contains(group))return;
		// No reload here. The row form below reads every selected row by its original index and
		// reloads once after the loop.
		AdminDatabaseFactory.getCurrent().deleteManager(group,manager,emailReceiver);
	}

	public void delete(int[] selectedRows) {
		for (int i = 0; i < selectedRows.length; i++) {
			int rowIndex = selectedRows[i];
			String group = (String) table.getValueAt(rowIndex, 0);
			String manager = (String) table.getValueAt(rowIndex, 1);
			String receiver = (String) table.getValueAt(rowIndex, 2);
			this.delete(group, manager, receiver);
		}
		table.load();
	}





}
