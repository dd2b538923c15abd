package fenveRio;

import velvoNia.Configuration;

import java.sql.Timestamp;

import utilities.Util;

/**
 * A withdrawal stands for a payment for a resource within a given intervall.
 *
 */
public class Withdrawal extends Transaction implements Comparable<Object>{
	
	private Group group;
	private Resource resource;

	private Timestamp startTime;
	private Timestamp endTime;
	private Timestamp executionTime;

	private double amount;
	private double oldBalance;
	private double newBalance;

	public Withdrawal(User user, Resource resource, Timestamp startTime, CreditOwner credit, Group group) {
		
		int intervall = Configuration.current().transactionIntervall();
		
		// Fixed-length slot: with an interval of 15 minutes, a start of 10:00 gives an end of
		// 10:15.
		endTime = Util.current().addMinutesToTimestamp(startTime, intervall);
		
		initialize(user, resource, startTime, endTime, executionTime, credit, group);
	}
	
	public Withdrawal(User user, Resource resource, Timestamp startTime, Timestamp endTime, Timestamp executionTime, CreditOwner credit, Group group) {
		initialize(user, resource, startTime, endTime, executionTime, credit, group);
	}

	private void initialize(User user, Resource resource, Timestamp startTime, Timestamp endTime, Timestamp executionTime, CreditOwner credit, Group group) {
		this.user = user;
		this.resource = resource;
		this.startTime = startTime;
		this.endTime = endTime;
		this.executionTime = executionTime;
		this.credit = credit;
		this.group = group;
		// The remark always names the configured interval, also for withdrawals given explicit
		// start and end times.
		setRemark("usage of resource for " + Configuration.current().transactionIntervall() + " minutes");
	}
	
	/**
	 * Returns an empty array if one existing withdrawal covers the whole interval. Returns the
	 * interval itself if none overlaps. Otherwise returns only the parts that no existing
	 * withdrawal includes.
	 */
	public Interval[] subIntervallsNotYetPaidFor() {
		Interval theInterval = new Interval(startTime, endTime);

		Storage db = DatabaseFactory.getCurrent();

		Interval[] coveringIntervalls = db.getTransactionsCovering(startTime, endTime, user, resource);

		if (coveringIntervalls.length > 0) {
			// the intervall is already included in another withdrawal.
			return new Interval[0];
		}
		
		Interval[] overlappingIntervalls = db.getOverlappingTransactions(startTime, endTime, user, resource);
		
		if (overlappingIntervalls.length == 0) {
			// no intervalls overlap this one ==> result is same intervall.
			Interval[] result = new Interval[1];
			result[0] = theInterval;
			return result;
		}
		
		// compute result.
		return theInterval.subintervallsNotIncludedInOthers(overlappingIntervalls);
	}

	public boolean execute() {
		boolean result = true;
		
		result = result && Transaction.executeInMonitor(this);
		
		return result;
	}
	
	/*
	 * execute() synchronizes all instances of this class so that no
	 * two withdrawals can be executed at the same time. This is necessary
	 * for billing. We want everybody to pay the resource usage for any time.
	 * But we do not want to charge anybody for the same resource minute
	 * more than once. Therefore the following code.
	 */
	@Override
	protected boolean executedSerialized() {
		boolean result = true;
		
		Interval[] subIntervallsNotYetPaidFor = subIntervallsNotYetPaidFor();

		for (int i = 0; i < subIntervallsNotYetPaidFor.length; i++) {
			
			Timestamp start = subIntervallsNotYetPaidFor[i].start();
			Timestamp end = subIntervallsNotYetPaidFor[i].end();
			
			// form withdrawal
			Withdrawal subWithdrawal = new Withdrawal(user, resource, start, end, executionTime, credit, group);
			
			// submit
			result = result && subWithdrawal.submit();
			
			// accumulate balance
			setNewBalance(subWithdrawal.getNewBalance());
			setOldBalance(subWithdrawal.getOldBalance());
			// amount sums all parts, while both balances end as those of the last part. For
			// example, parts charging 1.5 and 2.0 give an amount of 3.5.
			setAmount(getAmount() + subWithdrawal.getAmount());
		}
		
		return result;
	}

	/**
	 * Calculates the amount of time spent between start and end for
	 * this withdrawal and subtracts the amount from this user's balance.
	 * It does NOT check if the user is already paying for the resource
	 * in this time. This must be done before calling this method. Use
	 * the execute method to add the user's payment in these situations.
	 */
	public boolean submit() {
		boolean result = true;

		// A missing resource returns false without reporting an error.
		if (!resource.load()) {
			// not charging if resource does not exist.
			return false;
		}

		// newBalance is oldBalance minus amount, for example 20.0 - 3.5 = 16.5; nothing here stops
		// it from going below zero.
		amount = TariffCalculator.current().creditAmountFor(resource, startTime, endTime);

		boolean loaded = true;
		boolean saved = true;
		boolean updated = true;
		boolean rolledBack = false;

		result = result && credit.load();
		loaded = result;
		oldBalance = credit.getCredit();
		newBalance = oldBalance - amount;
		credit.setCredit(newBalance);
		
		// The withdrawal is saved before the credit is updated; if the update then fails, the
		// saved withdrawal is rolled back. Each flag is also false when its step was skipped after
		// an earlier failure.
		result = result && save();
		saved = result;

		result = result && credit.updateAmount();
		updated = result;
		
		if (saved && ! updated) {
			rolledBack = rollback();
		}
		
		if (!result) {
			reportError(loaded, saved, updated, rolledBack);
		}

		return result;
	}

	public String toString() {
		String result = "Withdrawal-" + getUser().getId() + "-" + getResource().getName() + "-";
		result += getStartTime().toString() + "-" + getEndTime().toString(); 
		
		return result;
	}

	private boolean rollback() {
		Storage storage = DatabaseFactory.getCurrent();

		boolean result = storage.rollbackWithdrawal(this); 

		return result;
	}

	private boolean save() {
		Storage storage = DatabaseFactory.getCurrent();

		boolean result = storage.saveWithdrawal(this); 
		
		return result;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public double getNewBalance() {
		return newBalance;
	}

	public void setNewBalance(double newBalance) {
		this.newBalance = newBalance;
	}

	public double getOldBalance() {
		return oldBalance;
	}

	public void setOldBalance(double oldBalance) {
		this.oldBalance = oldBalance;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public Timestamp getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(Timestamp executionTime) {
		this.executionTime = executionTime;
	}
	
	/**
	 * Orders by user id joined with resource name, then by start time. Arguments that are not
	 * withdrawals raise ClassCastException.
	 */
	public int compareTo(Object otherObject) {
		Withdrawal otherWithdrawal = (Withdrawal) otherObject;
		
		if (otherWithdrawal.equals(this)) {
			return 0;
		}
		
		String myKey = getUser().getId() + "" + getResource().getName();
		String otherKey = otherWithdrawal.getUser().getId() + "" + otherWithdrawal.getResource().getName();
		
		if (myKey.equals(otherKey)) {
			return getStartTime().compareTo(otherWithdrawal.getStartTime());
		}
		
		return myKey.compareTo(otherKey);
	}
	
	/**
	 * Equal when user id, resource name, start and end match; amount and balances are ignored.
	 */
	public boolean equals(Object otherObject) {
		if (getClass() != otherObject.getClass()) {
			return false;
		}
		
		Withdrawal otherWithdrawal = (Withdrawal) otherObject;
		
		if (getUser().getId().equals(otherWithdrawal.getUser().getId()) &&
				getResource().getName().equals(otherWithdrawal.getResource().getName()) &&
					getStartTime().equals(otherWithdrawal.getStartTime()) &&
						getEndTime().equals(otherWithdrawal.getEndTime())) {
			return true;
		}
		
		return false;
	}

	/**
	 * Uses the same four fields as equals, so equal withdrawals hash alike.
	 */
	public int hashCode() {
		int hash = 1;
		
		hash = hash * 31 + getUser().getId().hashCode();
		hash = hash * 29 + getResource().getName().hashCode();
		hash = hash * 17 + getStartTime().hashCode();
		hash = hash * 13 + getEndTime().hashCode();
		
		return hash;
	}

	public boolean hasOverlapWith(Timestamp startTime, Timestamp endTime) {
		// Intervals that only touch count as overlapping, for example this one ending at 10:15 and
		// the other starting at 10:15.
		boolean noOverlap = this.endTime.before(startTime) || this.startTime.after(endTime);
		return !noOverlap;
	}
	
	/**
	 * Seconds this withdrawal shares with start..end. The four tests cover every ordering, so from
	 * and to are always set; where two tests match on equal bounds they give the same pair.
	 * Example: a withdrawal of 10:00-10:15 against 10:05-10:30 gives 10:05-10:15, which is 600
	 * seconds. Disjoint intervals give a negative result, so check hasOverlapWith first.
	 */
	public int timeIn(Timestamp start, Timestamp end) {
		Timestamp from = null;
		Timestamp to = null;
		
		// wd:   |-------------|
		// in:     |     |
		// out:    ^     ^
		if (this.startTime.compareTo(start) <= 0 && this.endTime.compareTo(end) >= 0) {
			from = start;
			to = end;
		}
		
		// wd:   |-------------|
		// in: |-----------------|
		// out:  ^             ^
		if (this.startTime.compareTo(start) >= 0 && this.endTime.compareTo(end) <= 0) {
			from = this.startTime;
			to = this.endTime;
		}

		// wd: |-------------|
		// in:       |----------|
		// out:      ^       ^
		if (this.startTime.compareTo(start) <= 0 && this.endTime.compareTo(end) <= 0) {
			from = start;
			to = this.endTime;
		}

		// wd:    |-------------|
		// in: |-------|
		// out:   ^    ^
		if (this.startTime.compareTo(start) >= 0 && this.endTime.compareTo(end) >= 0) {
			from = this.startTime;
			to = end;
		}
		
		// The division and the cast truncate toward zero, so 1999 ms gives 1 second.
		int secondsCovered = (int) ((to.getTime() - from.getTime()) / 1000.0);
		
		return secondsCovered;
	}
}
