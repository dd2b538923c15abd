/*
 * Applies an administrative deposit or withdrawal to a credit owner's balance and stores a record
 * of it. execute() passes the object to the inherited executeInMonitor, and executedSerialized
 * does the work in a fixed order. It loads the credit, computes the new balance from the text
 * amount, saves this record, then writes the new amount. If that last write fails it rolls the
 * record back. oldBalance and newBalance are filled during that run, so they only hold meaningful
 * values afterwards.
 */
package fenveRio;

import java.sql.Timestamp;

public class AdminTransaction extends Transaction {
	/**
	 * amount is kept as text and parsed only when the balance is computed; transaction decides the
	 * sign.
	 */
	private String transaction, amount, order;
	private double oldBalance,newBalance;

	public AdminTransaction(String transaction, User user, CreditOwner credit, String amount,
			String remark, String order) {
		this.transaction = transaction;
		this.user = user;
		this.credit = credit;
		this.amount = amount;
		this.remark = remark;
		this.order = order;
	}
	
	public boolean execute() {
		boolean result = true;
		result = result&&executeInMonitor(this);
		return result;
	}

	/*
	 * Executed from monitor.
	 */
	protected boolean executedSerialized() {
		// Each flag records whether its stage succeeded, so reportError can tell where the run
		// stopped.
		boolean result = true;
		boolean loaded = true;
		boolean saved = true;
		boolean updated = true;
		boolean rolledBack = false;
		// Because of && short-circuiting, once a step fails the later save and update are skipped.
		result = result&&credit.load();
		loaded = result;
		oldBalance = credit.getCredit();
		// Any value other than "withdraw" counts as a deposit. For example, an old balance of 50
		// and an amount of "20" gives 30 for a withdraw and 70 otherwise. A non-numeric amount
		// throws NumberFormatException.
		if (transaction.equals("withdraw")) {
		     newBalance = oldBalance-Double.parseDouble(amount);
		} else {
			newBalance = oldBalance+Double.parseDouble(amount);		
		}
		credit.setCredit(newBalance);
		setExecutionTime(new Timestamp(System.currentTimeMillis()));
		result = result&&save();
		saved = result;
		result = result&&credit.updateAmount();
		updated = result;
		// Rollback runs only when the record was saved but the amount was not updated, so the
		// record does not remain beside an unchanged balance.
		if (saved&&(!updated)) {
			rolledBack = rollback();
		}
		if (!result) {
		   reportError(loaded,saved,updated,rolledBack);		
		}
		return result;
	}
	
	public double getNewBalance() {
		return newBalance;
	}

	private boolean save() {
		Storage storage = new Database();
        boolean result= storage.saveAdminTransaction(this);	  
		return result;
	}

	
	private boolean rollback() {
		Storage storage = DatabaseFactory.getCurrent();
		boolean result = storage.rollbackAdminTransaction(this);
		return result;
	}

	public String toString() {
		String result;
		result = "AdminTransaction-"+transaction+"-";
		result = result+getUser().getId()+"-";
		result = result+credit+"-";
		result = result+amount;
		return result;
	}

public String getAmount() {
	return amount;
}
public double getOldBalance() {
	return oldBalance;
}
public String getOrder() {
	return order;
}
public void setAmount(String string) {
	amount = string;
}
public void setOldBalance(double d) {
	oldBalance = d;
}
public void setOrder(String string) {
	order = string;
}
	public void setNewBalance(double d) {
		newBalance = d;
	}

}
