/*
 * Carries logins and their credit groups between server and client. On the server, messageText
 * reloads the user, group and membership tables. It keeps logins that have credits, and only the
 * requester's own login unless the requester holds "AAMRIGroup". The result is sent as
 * "Name:login1, login2:gfc1~gfc2". On the client, withData splits that back into parallel arrays,
 * and transferValues fills a MinenoPlatformClient with a login-to-credits map, narrowed to the
 * client's own login for non-admins.
 */
package messages;

import velvoNia.AbstractPlatformClient;

import fenveRio.GroupsForCredits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mineno.MinenoPlatformClient;

import syvoNex.ActiveGroupsTable;
import syvoNex.ActiveMembershipTable;
import syvoNex.UserTable;

public class MessageAnswerUserGroupAndCreditInformation
extends Message {
	
	// This Class intends to provide a whole credit, user and group view

	private UserTable users;
	private ActiveGroupsTable groups;
	private ActiveMembershipTable membership;
	/**
	 * Parallel to groupsForCredits: the login at index i owns the credits at index i.
	 */
	private String[] logins;
	private GroupsForCredits[] groupsForCredits;
	private String requester;
	
	public MessageAnswerUserGroupAndCreditInformation (String[] logins, GroupsForCredits[] groupsForCredits) {
		
		this.logins = logins;
		this.groupsForCredits = groupsForCredits;
	}
	
	/**
	 * With no requester, messageText treats nobody as admin and matches no login, so it sends
	 * "MessageAnswerUserGroupAndCreditInformation::", which withData reads as empty arrays because
	 * split drops trailing empty fields.
	 */
	public MessageAnswerUserGroupAndCreditInformation() {
		;
	}
	
	public MessageAnswerUserGroupAndCreditInformation(String requester) {
		this.requester = requester;
	}
	
	public String messageText() {
		
		// The tables are reloaded on each call, so each message reflects the current stored data.
		this.loadTables();
		
		String[] logins = this.users.names();
		List<String> filteredLogins = new ArrayList<String> ();
		String groupsForCreditsString = "";
		// a user who is not an admin gets only his own login and credits
		GroupsForCredits requesterCredits = requester == null ? null : this.membership.getGroupsForCredits(requester, this.users, this.groups);
		// Admin status comes from the requester's own credit strings containing "AAMRIGroup".
		boolean isAdmin = requesterCredits != null && Arrays.asList(requesterCredits.creditStrings()).contains("AAMRIGroup");
		
		for(int i=0; i<logins.length; i++){
			if (!isAdmin && !logins[i].equalsIgnoreCase(requester))
				continue;
			GroupsForCredits groupsForCredits = this.membership.getGroupsForCredits(logins[i], this.users, this.groups);
			// Logins without credits are left out of both lists, keeping them the same length.
			if(groupsForCredits != null){
				filteredLogins.add(logins[i]);
				groupsForCreditsString += groupsForCredits.toString() + "~";
			}
		}
		
		if(groupsForCreditsString.endsWith("~")){
			groupsForCreditsString = groupsForCreditsString.substring(0,groupsForCreditsString.length()-1);
		}
		
		String loginsString = filteredLogins.toString();
		// List.toString gives "[a, b]"; dropping the brackets leaves "a, b", which withData splits
		// on ", ".
		loginsString = loginsString.substring(1, loginsString.length()-1);
		
		String text = "MessageAnswerUserGroupAndCreditInformation" + ":" + loginsString + ":" + groupsForCreditsString;
		return text;
	}
	
	private void loadTables() {
		this.users = new UserTable();
		this.users.load();
		this.groups = new ActiveGroupsTable();
		this.groups.load();
		this.membership = new ActiveMembershipTable();
		this.membership.load();
	}
	
	public static Message withData(String[] data) {	

		// a user without credits gets no login
		String[] lines = data.length > 2 ? data[2].split("~") : new String[0];
		GroupsForCredits[] groupsForCredits = new GroupsForCredits[lines.length];
		
		for(int i=0; i<lines.length; i++){
			groupsForCredits[i] = GroupsForCredits.fromString(lines[i]);
		}
		// Both arrays are filled only when a third field exists; a single user arrives as
		// "Name:alice:groups".
		MessageAnswerUserGroupAndCreditInformation message = new MessageAnswerUserGroupAndCreditInformation(data.length > 2 ? data[1].split(", ") : new String[0], groupsForCredits);
		
		return message;
	}
		

	public GroupsForCredits[] getGroupsForCredits() {
		return this.groupsForCredits;
	}
	
	public void setGroupsForCredits(GroupsForCredits[] groupsForCredits){
		this.groupsForCredits = groupsForCredits;
	}
	
	public String[] getLogins() {
		return this.logins;
	}
	
	public void setLogins(String[] logins){
		this.logins = logins;
	}
	
	public void transferValues(AbstractPlatformClient client) {
		// Only a MinenoPlatformClient is accepted; any other client raises ClassCastException.
		MinenoPlatformClient theClient = (MinenoPlatformClient) client;
		theClient.setLogins(Arrays.asList(this.getLogins()));
		
		Map<String,GroupsForCredits> map = new HashMap<String, GroupsForCredits>();
		// Each login indexes groupsForCredits at the same position, so that array must be at least
		// as long as logins; a repeated login keeps its last entry.
		for (int i=0;i<this.logins.length;i++){
			
			String credit = this.logins[i];
			GroupsForCredits gfc = this.groupsForCredits[i];
			
			map.put(credit, gfc);
		}
		theClient.setGroupForCredits(map);
		
		// users who are not admins only get their own login and credits
		if (!theClient.isUserMRIAdmin()){
			String login = theClient.getLoginname();
			int index = -1;
			for (int i = 0; i < this.logins.length; i++)
				if (this.logins[i].equalsIgnoreCase(login)) index = i;
			List<String> oneUserList = new ArrayList<String>();
			map = new HashMap<String, GroupsForCredits>();
			if (index != -1) {
				oneUserList.add(this.logins[index]);
				map.put(this.logins[index], this.groupsForCredits[index]);
			}
			theClient.setLogins(oneUserList);
			theClient.setGroupForCredits(map);
		}
		
	}

}
