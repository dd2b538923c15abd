/*
 * Base for credit transactions that carry a user, credit, execution time and remark. Subclasses
 * override execute and executedSerialized, which both report failure here. executeInMonitor runs
 * executedSerialized under a class-wide lock. reportError turns the outcome flags of a failed run
 * into an Error record and saves it.
 */
package fenveRio;

import java.sql.Timestamp;

public class Transaction {
	protected User user;
	protected Timestamp executionTime;
	protected CreditOwner credit;
	protected String remark;
	
	public CreditOwner getCredit() {
		return credit;
	}

	public void setCredit(CreditOwner credit) {
		this.credit = credit;
	}

	public Timestamp getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(Timestamp executionTime) {
		this.executionTime = executionTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * template method
	 * 
	 * @return <code>true</code> if successful
	 */
	public boolean execute() {
		return false;
	}

	/**
	 * This method is run serialized via executeInMonitor
	 * 
	 * @return <code>true</code> if successful
	 */
	protected boolean executedSerialized() {
		return false;
	}

	/**
	 * Serializes the execution of transactions.
	 * 
	 * @param aTransaction
	 * @return the result of executedSerialized
	 */
	static synchronized boolean executeInMonitor(Transaction aTransaction) {
		boolean result = false;
		result = aTransaction.executedSerialized();
		return result;
	}
	
	protected void reportError(boolean loaded, boolean saved, boolean updated, boolean rolledBack) {
		String messageText = "transaction " + this.toString() + ": ";
		String cause = "";
		// Later checks overwrite the cause, so a load failure wins over a save failure, which wins
		// over an update failure. For example, loaded=false and saved=false yields only "could not
		// load credit". If the update failed and the transaction was neither rolled back nor
		// saved, the cause ends at the dash.
		if (!updated) {
			cause = "could not update credit - ";
			if (rolledBack) {
				cause += "the transaction has been rolled back";
			}else if (saved){
				cause += "the transaction has not been rolled back";
			}
		} 
		if (!saved) {
			cause = "could not write transaction";
		} 
		if (!loaded) {
			cause = "could not load credit";
		}
		messageText += cause;
		Error error = new Error(messageText);
		error.save();
		
	}

}
