package fenveRio;

import java.util.ArrayList;
import java.util.List;

import messages.Message;
import messages.MessageRequestExecuteAdminTransaction;

import os.OperatingSystemProxy;

public class CreditOwner {
	protected double credit;
	/*
	 * The id is either the name of the user, 
	 * or the name of the group.
	 */
	protected String id;
	protected boolean deleted;
	protected boolean isGroup;

	public CreditOwner() {
		super();
	}
	public CreditOwner(String id) {
		this.id = id;
	}

	public double getCredit() {
		return credit;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public void markAsDeleted() {
		deleted = true;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The hash uses the same upper-cased id as equals, keeping the two consistent. A null id
	 * throws.
	 */
	public int hashCode() {
		return getId().toUpperCase().hashCode();
	}
	/**
	 * Ids compare case-insensitively, but the classes must match exactly. A Group and a
	 * CreditOwner with the same id are therefore not equal.
	 */
	public boolean equals(Object anObject) {
		boolean result = false;
		if (anObject.getClass() == getClass()) {
			CreditOwner aCreditOwner = (CreditOwner) anObject;
			if (aCreditOwner.getId().toUpperCase().equals(this.getId().toUpperCase())) {
				result = true;
			}
		}
		return result;
		
	}
	public CreditOwner[] myGroups() {
		Storage storage = DatabaseFactory.getCurrent();
		CreditOwner[] groups = storage.getGroupsFor(this);
		return groups;
	}
	/**
	 * 
	 * @return	Credits owned by this group or user for which it is a
	 *          (sub) group (identity recursive is possible).
	 * 
	 * @attention This group or user may occur under the returned credits.
	 */
	public CreditOwner[] credits() {
		Storage storage = DatabaseFactory.getCurrent();
		CreditOwner[] credits = storage.getCreditsFor(this,false);
		return credits;
	}
	/**
	 * 
	 * @return	Credits owned by this group or user for which it is a
	 *          (sub) group (identity recursive is possible),
	 *          if these credits are not deleted.
	 * 
	 * @attention This group or user may occur under the returned credits.
	 */
	public CreditOwner[] activeCredits() {
		Storage storage = DatabaseFactory.getCurrent();
		CreditOwner[] credits = storage.getCreditsFor(this,true);
		return credits;
	}
	/**
	 * 
	 * @return	Credits (which have been loaded from database) 
	 * 			owned by this group or user 
	 *          for which it is a
	 *          (sub) group (identity recursive is possible),
	 *          that are not deleted and which have a positive amount.
	 * 
	 * @attention This group or user may occur under the returned credits.
	 */
	public CreditOwner[] positiveCredits() {
		// Credits of zero or below are left out.
		CreditOwner[] credits  = activeCredits();
		List<CreditOwner> positiveCredits = new ArrayList<CreditOwner>();
		for (int i = 0; i < credits.length; i++) {
			if (credits[i].getCredit()>0) {
				positiveCredits.add(credits[i]);
			}
		}
		CreditOwner[] result = new CreditOwner[positiveCredits.size()];
		positiveCredits.toArray(result);
		return result;
	}

	/**
	 * @param credit
	 * @return
	 * 	A list of the groups of this group or user
	 *  under which this credit is.
	 */
	public Group[] myGroupsForCredit(CreditOwner credit) {
		// getGroupsFor must return Group instances. A plain CreditOwner stored into the Group[]
		// throws ArrayStoreException.
		CreditOwner[] myGroups = myGroups();
		List<CreditOwner> myGroupsForCredit = new ArrayList<CreditOwner>();
		for (int i = 0; i < myGroups.length; i++) {
			if (myGroups[i].isSubgroupOf(credit)) {
				myGroupsForCredit.add(myGroups[i]);
			}
		}
		Group[] result = new Group[myGroupsForCredit.size()];
		myGroupsForCredit.toArray(result);
		return result;
	}
	/**
	 * @param credit
	 * @return 
	 * 	true, if credit is among the credits of this group or user.
	 */
	public boolean isSubgroupOf(CreditOwner credit) {
		// Each call queries storage again for this owner's credits.
		CreditOwner[] credits = credits();
		boolean found = false;
		for (int i = 0; i < credits.length; i++) {
			if (credits[i].equals(credit)) {
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * Loads this credit owner from the database. 
	 */	
	public boolean load() {
		boolean result = true;
		Storage storage = DatabaseFactory.getCurrent();
        result= storage.loadCreditOwner(this);	  
		return result;
	}
	/**
	 * @param userOrGroup
	 * @return true, if a user or group with this name exists.
	 */
	public static boolean exists(String userOrGroup) {
		// Existence is judged only by whether the load succeeds.
		CreditOwner owner = new CreditOwner();
		owner.setId(userOrGroup);
		return owner.load();
	}
	public boolean updateAmount() {
		Storage storage = DatabaseFactory.getCurrent();
		boolean result = storage.updateAmount(this);
		return result;
	}
	/**
	 * @return Returns the isGroup.
	 */
	public boolean isGroup() {
		return isGroup;
	}
	/**
	 * @param value The isGroup to set.
	 */
	public void setIsGroup(boolean value) {
		isGroup = value;
	}
	/**
	 * Transfers this group's credit to newName and sets the credit of
	 * the group to 0. 
	 */
	public boolean transferCreditTo(String newName, double oldCredit) {
		boolean result = true;
		if (oldCredit==0.0) {
			return false;
		}
		// The operating-system user is recorded as the one performing both transactions.
		String user = OperatingSystemProxy.current().username();
		String remark = "Transfer "+oldCredit+" from "+getId()+" to "+newName+".";
		String transactionForOldGroup= "";
		String transactionForNewGroup= "";
		String amount = "";
		if (oldCredit>0) {
			transactionForNewGroup = "deposit";
			amount = Double.toString(oldCredit);
			transactionForOldGroup = "withdraw";
		} else {
			transactionForNewGroup = "withdraw";
			amount = Double.toString(java.lang.Math.abs(oldCredit));
			transactionForOldGroup = "deposit";
		}
		Message requestAdminTransaction =
			new MessageRequestExecuteAdminTransaction(
				transactionForNewGroup,
				user,
				newName,
				amount,
				remark,
				"");
		System.out.println(requestAdminTransaction.messageText());
		try {
			String answer = requestAdminTransaction.send().getText();
			System.out.println(answer);
			// the old group is changed only when the new one took the amount
			if (!answer.equals("true")) return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		requestAdminTransaction =
			new MessageRequestExecuteAdminTransaction(
				transactionForOldGroup,
				user,
				getId(),
				amount,
				remark,
				"");
		System.out.println(requestAdminTransaction.messageText());
		// If this second request fails, the change already made to newName stays in place, and
		// false is returned.
		try {
			String answer = requestAdminTransaction.send().getText();
			System.out.println(answer);
			result = answer.equals("true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
}
