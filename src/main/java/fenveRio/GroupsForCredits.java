/*
 * Pairs each credit owner with the groups tied to that credit, using two parallel arrays in which
 * groups[i] belongs to credits[i]. The arrays are filled from a User, from id strings, or by
 * parsing the text that toString writes. set replaces both arrays at once so they stay matched.
 * Lookups find a credit by id with a linear scan and return its balance or group ids, with
 * fallback values for an unknown id.
 */
package fenveRio;

import java.util.List;

public class GroupsForCredits {
	
	CreditOwner[] credits;
	Group[][] groups;
	
	/**
	 * Asks the user for its positive credits, then for the groups of each one, keeping the same
	 * index in both arrays.
	 */
	public GroupsForCredits(User user){
		credits = user.positiveCredits();
		groups = new Group[credits.length][];
		for(int i = 0; i<credits.length; i++){
			groups[i] = user.myGroupsForCredit(credits[i]);
		}
	};
	
	public GroupsForCredits(){};

	public void set(CreditOwner[] credits, Group[][] groups){
		this.credits = credits;
		this.groups = groups;
	}
	
	/**
	 * groups[i] must exist for every credit index, because its size decides the length of the
	 * inner array; new CreditOwner and Group objects are built from the ids.
	 */
	public void setCreditsAndGroupsFrom(String[] credits, List<String>[] groups){
		CreditOwner[] theCredits = new CreditOwner[credits.length];
		Group[][] theGroups = new Group[credits.length][];
		for(int i = 0; i<credits.length; i++){
			theCredits[i] = new CreditOwner(credits[i]);
			theGroups[i] = new Group[groups[i].size()];
			for(int j=0; j<groups[i].size(); j++){
				theGroups[i][j] = new Group(groups[i].get(j));
			}
		}
		this.set(theCredits, theGroups);
	}
	
	public static GroupsForCredits createFrom(String[] credits, List<String>[] groups){
		GroupsForCredits gfc = new GroupsForCredits();
		gfc.setCreditsAndGroupsFrom(credits, groups);
		return gfc;
	}
	
	/**
	 * Example: credit a with balance 2.5 in groups g1 and g2, then credit b with 1.0 in g3, gives
	 * "a-2.5 g1,g2;b-1.0 g3"; separators go only between items, never after the last one.
	 */
	public String toString(){
		String result ="";
		if (credits == null)
			return "null";
		for(int i = 0; i<credits.length; i++){
			// format: creditId-credit(double) groupId,groupId,groupId ;
			result += credits[i].getId();
			result += "-";
			result += credits[i].getCredit();
			result += " ";
			for(int j = 0; j<groups[i].length;j++){
				result += groups[i][j].getId();
				if (j < groups[i].length - 1 )
					result += ",";
			}
			if (i < credits.length - 1 )
				result += ";";			
		}
		return result;
		
	}
	
	public int numberOfCredits(){
		if (credits == null)
			return 0;
		else
			return credits.length;
			
	
	}
	
	public static GroupsForCredits fromString(String aString){
		
		// format: creditId-credit(double) groupId,groupId,groupId ;
		GroupsForCredits result = new GroupsForCredits();
		
		// Guarding the empty string keeps it at zero credits, because splitting an empty string
		// would still yield one piece.
		String[] groupsForCreditStrings = aString.isEmpty() ? new String[0] : aString.split(";");
		Group[][] groups = new Group[groupsForCreditStrings.length][];
		CreditOwner[] credits = new CreditOwner[groupsForCreditStrings.length];
		
		for (int i = 0; i<groupsForCreditStrings.length; i++){
			// " " separates credit information from group information
			String[] parts = groupsForCreditStrings[i].split(" ");
			String creditString = parts[0];
			String groupsString = "";
			if (parts.length > 1)
				groupsString = parts[1];

			// The text before the first hyphen becomes the id and the text after it is parsed as
			// the balance, so "a-2.5" gives id a and credit 2.5.
			String[] creditParts = creditString.split("-");
			
			credits[i] = new CreditOwner();
			credits[i].setId(creditParts[0]);
			credits[i].setCredit(Double.valueOf(creditParts[1]));

			String[] groupsStrings = groupsString.split(",");
			groups[i] = new Group[groupsStrings.length];
			for (int j=0; j<groupsStrings.length; j++){
				groups[i][j] = new Group(groupsStrings[j]);
			}
		}
		
		result.set(credits, groups);
		return result;
	}
	
	public String[] creditStrings(){
		int number = numberOfCredits();
		String[] result = new String[number];
		for (int i=0; i<number; i++){
			result[i]=credits[i].getId();
		}
		return result;
	}
	
	/**
	 * An unknown id yields a one-element array holding an empty string rather than an empty array.
	 */
	public String[] groupStringsForCredit(String creditOwnerId){
		
		int index = indexOfCredit(creditOwnerId);
		if(index == -1){
			String[] list = new String[1];
			list[0]="";
			return list;
		}
		String[] result = new String[groups[index].length];
		for(int j=0; j<groups[index].length; j++){
			result[j] = groups[index][j].getId();	
		}
		return result;
	}

	private int indexOfCredit(String creditOwnerId) {
		// -1 if no credit with this id exists
		int index = -1;
		// The scan stops at the first match, so when ids repeat the earliest one wins;
		// numberOfCredits makes a null array scan nothing.
		for(int i=0; i<numberOfCredits(); i++){
			if(credits[i].getId().equals(creditOwnerId)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * An unknown id returns 0.0, the same value as a real zero balance.
	 */
	public double creditBalanceFor(String creditOwnerId){
		int index = indexOfCredit(creditOwnerId);
		if(index == -1)
			return 0.0;
		else
			return credits[index].getCredit();
	}

	public String creditBalanceStringFor(String creditOwnerId) {
		double balance = creditBalanceFor(creditOwnerId);
		String result = Double.toString(balance);
		return result;
	}

	/**
	 * True only for exactly one credit in exactly one group; the && short-circuit keeps groups[0]
	 * from being read unless there is exactly one credit.
	 */
	public boolean areCreditAndGroupUnique() {
		boolean result = true;
		result = result && (numberOfCredits() == 1);
		result = result && (groups[0].length == 1);
		return result;
	}



	
}
