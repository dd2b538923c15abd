/*
 * Builds the text of an info window for the selected groups. For each group it reloads the data
 * and lists the group's id and formatted credit, the other credits the group can use, and the
 * groups and users that can use its credit. The two access lists come from the GroupManager passed
 * in at construction.
 */
package renneZa;

import fenveRio.CreditOwner;
import fenveRio.Group;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class GroupInfo extends Info {

	private Group[] groups;
	private NumberFormat numberFormat;
	private GroupManager parent;
	
	public GroupInfo(Object[] names, GroupManager parent) {
		super(names);
		// The format prints up to two decimals without trailing zeros, so 3.0 prints as 3 and 2.5
		// as 2.5.
		numberFormat = new DecimalFormat("#.##");
		this.parent = parent;
		// The Group objects are created once here but loaded again on every setupInfoText call, so
		// each text reflects the data at that moment.
		groups = new Group[names.length];
		for (int i = 0; i < names.length; i++) {
			groups[i] = new Group((String) names[i]);
		}
	}


	@Override
	public String getTitle() {
		return "MRI Group Info";
	}

	@Override
	public String setupInfoText() {
		String text = "";
		for(int i = 0; i < groups.length; i++) {
			Group group = groups[i];
			group.load();
			text += "group:             \t\t" + group.getId() + "\n";
			text += "credit:             \t\t" + numberFormat.format(group.getCredit()) + "\n";
			text += getCreditsString(group) + "\n";
			text += getSubgroupsString(group) + "\n";
			text += getUsersInGroupString(group) + "\n";

			text += "\n";
		}
		return text;
	}
	
	private String getUsersInGroupString(Group group) {
		List<String> users = parent.allUsersWithAccessToCredit(group.getId());
		
		String text = "users:             \t\t";
		for(int i = 0; i < users.size(); i++){
			String user = users.get(i);
			text += user;
			if(i < users.size() - 1) text += ", ";
		}
		return text;		
	}


	private String getSubgroupsString(Group group) {
		List<String> subgroups = parent.allGroupsWithAccessToCredit(group.getId());
		
		String text = "subgroups:         \t\t";
		for(int i = 0; i < subgroups.size(); i++){
			String subgroup = subgroups.get(i);
			// The group itself is skipped. A comma goes before every entry after the first, which
			// is detected by the text no longer ending in the label's tab.
			if(subgroup.equals(group.getId())) continue;
			if(!text.endsWith("\t")) text += ", ";
			text += subgroup;
		}
		return text;
		
	}
	


	private String getCreditsString(Group group) {
		String text ="accessible credits: \t\t";
		CreditOwner[] credits = group.activeCredits();
		for(int i = 0; i < credits.length; i++) {
			// The group's own credit is left out of its list of accessible credits.
			if(!credits[i].getId().equals(group.getId())) {
				text += credits[i].getId();
				text += "(" + numberFormat.format(credits[i].getCredit()) +")";
				// A separator is added only when the array holds more than two credits, and never
				// after its last element.
				if(credits.length > 2 && credits[i] != credits[credits.length - 1]) text += ", ";
			}
		}
		return text;
	}

}
