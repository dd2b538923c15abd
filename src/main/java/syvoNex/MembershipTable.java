/*
 * Table model of the membership table, where each row links a member (column 0) to a group (column
 * 1); groups may themselves be members, so membership forms a graph. getCreditsFor walks that
 * graph from an owner to every group it reaches. The credit, subgroup and access queries are built
 * on that closure, together with balances looked up in UserTable and GroupsTable.
 */
package syvoNex;

import fenveRio.GroupsForCredits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MembershipTable extends Table {

  private static final long serialVersionUID = -4822369559184893713L;

	public MembershipTable() {
		initialize();
	}

	public String name() {
		return "membership";
	}

	public String[] membersOfGroup(String group) {
		List<String> members = membersOfGroupVector(group);
		String[] result = new String[members.size()];
		result = members.toArray(result);
		return result;
	}

	protected List<String> membersOfGroupVector(String group) {
		List<String> members = new ArrayList<String>();
		Iterator<String[]> it = rows.iterator();
		while (it.hasNext()) {
			String[] theRow = it.next();
			String aGroup = theRow[1];
			// Exact, case-sensitive match on the group name, unlike groupsOf and subGroupsOf.
			if (aGroup.equals(group))
				members.add(theRow[0]);
		}
		return members;
	}

	public Object[] personsInGroup(String group) {
		List<String> members = new ArrayList<String>();
		Iterator<String[]> it = rows.iterator();
		while (it.hasNext()) {
			String[] theRow = it.next();
			String aGroup = theRow[1];
			// Also requires column 2 to be exactly "false".
			if (aGroup.equals(group) && theRow[2].equals("false"))
				members.add(theRow[0]);
		}
		return members.toArray();
	}

	public boolean isMemberInGroup(String member, String group) {
		List<String> members = membersOfGroupVector(group);
		boolean result = members.contains(member);
		return result;
	}

	public String orderBy() {
		return "order by member, group_id";
	}

	public String[] getCreditsFor(String owner) {
		Set<String> credits = new HashSet<String>();
		// The owner itself is always included, so the result is never empty.
		credits.add(owner);
		addAllCreditsFor(credits);
		String[] result = new String[credits.size()];
		result = credits.toArray(result);
		return result;
	}

	/**
	 * Grows the given set in place to every group reachable from its members. The loop runs over a
	 * copy, so adding to credits while iterating does not disturb it. Recursion happens only when
	 * new groups were added, and the set is finite, so it ends. E.g. with member u in g1 and g1 in
	 * g2, {u} becomes {u, g1} and then {u, g1, g2}.
	 */
	public void addAllCreditsFor(Set<String> credits) {
		if (credits.isEmpty()) {
			return;
		}
		Set<String> localCredits = new HashSet<String>();
		localCredits.addAll(credits);
		Iterator<String> allCredits = localCredits.iterator();
		while (allCredits.hasNext()) {
			String credit = allCredits.next();
			Set<String> groups = groupsOf(credit);
			groups.removeAll(credits);
			Iterator<String> allGroups = groups.iterator();
			while (allGroups.hasNext()) {
				String group = allGroups.next();
				credits.add(group);
			}
			// the groups found are followed once, so a cycle of groups ends
			if (!groups.isEmpty())
				addAllCreditsFor(credits);
		}
	}

	public Set<String> subGroupsOf(String credit) {
		Set<String> groups = new HashSet<String>();
		Iterator<String[]> it = rows.iterator();
		while (it.hasNext()) {
			String[] theRow = it.next();
			String aCredit = theRow[1];
			if (aCredit.equalsIgnoreCase(credit))
				groups.add(theRow[0]);
		}
		return groups;
	}

	public Set<String> groupsOf(String credit) {
		Set<String> groups = new HashSet<String>();
		Iterator<String[]> it = rows.iterator();
		while (it.hasNext()) {
			String[] theRow = it.next();
			String aCredit = theRow[0];
			if (aCredit.equalsIgnoreCase(credit))
				groups.add(theRow[1]);
		}
		return groups;
	}

	public boolean isSubgroupOf(String owner, String group) {
		// Exact-case match against the closure; an owner counts as a subgroup of itself.
		String[] credits = getCreditsFor(owner);
		boolean found = false;
		for (int i = 0; i < credits.length; i++) {
			if (credits[i].equals(group)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns the credits of the user whose amount is greater than zero.
	 */

	public String[] getPositiveCreditsFor(String user, UserTable users,
			GroupsTable groups) {
		String[] credits = getCreditsFor(user);
		List<String> filteredCredits = new ArrayList<String>();
		for (int i = 0; i < credits.length; i++) {
			String credit = credits[i];
			float amount = 0.0f;
			// The owner's own credit is priced from the user table, every other credit from the
			// groups table.
			if (credit.equalsIgnoreCase(user)) {
				amount = users.getCreditAmountOf(user);
			} else {
				amount = groups.getCreditAmountOf(credit);
			}
			if (amount > 0)
				filteredCredits.add(credit);
		}
		credits = filteredCredits.toArray(new String[filteredCredits
				.size()]);
		return credits;
	}

	protected List<String>[] getGroupsForCreditsOf(String owner,
			String[] credits) {
		// For each credit, collects the owner's credits whose own closure contains it, then drops
		// the owner unless the credit is the owner's own. E.g. with u in g1 and g1 in g2, for
		// credit g2 all of u, g1 and g2 reach g2, so the list holds g1 and g2.
		List[] allGroups = new ArrayList[credits.length];
		String[] creditsForOwner = getCreditsFor(owner);
		for (int i = 0; i < credits.length; i++) {
			List<String> groupsForCredit = new ArrayList<String>();
			for (int j = 0; j < creditsForOwner.length; j++) {
				if (hasAccessTo(creditsForOwner[j], credits[i]))
					groupsForCredit.add(creditsForOwner[j]);
			}
			if (!owner.equalsIgnoreCase(credits[i]))
				groupsForCredit.remove(owner);
			allGroups[i] = groupsForCredit;
		}
		return allGroups;
	}

	private boolean hasAccessTo(String userOrGroup, String credit) {
		String[] credits = getCreditsFor(userOrGroup);
		return Arrays.asList(credits).contains(credit);
	}

	/**
	 * Returns, for each positive credit of the owner, the groups of the owner
	 * that have access to it, or null if there are none.
	 */

	public GroupsForCredits getGroupsForCredits(String owner, UserTable users,
			GroupsTable groups) {
		String[] credits = getPositiveCreditsFor(owner, users, groups);
		if (credits.length == 0)
			return null;
		List[] allGroups = getGroupsForCreditsOf(owner, credits);
		// Only the first credit's list is checked; a non-empty first list lets the result through
		// even if later lists are empty.
		if (allGroups[0].size() == 0) {
			return null;
		}
		GroupsForCredits gfc = GroupsForCredits.createFrom(credits, allGroups);
		return gfc;
	}

}
