package fenveRio;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

import syvoNex.Table;

/**
 * Persistence operations for the domain objects, always reached here through
 * DatabaseFactory.getCurrent().
 */
public interface Storage {
	public boolean loadUser(User anUser);

	public boolean loadResponsible(User aUser);

	public boolean loadCreditOwner(CreditOwner aCreditOwner);

	public boolean loadGroup(Group aGroup);

	public CreditOwner[] getCreditsFor(CreditOwner aCreditOwner, boolean active);

	public CreditOwner[] getGroupsFor(CreditOwner aCreditOwner);

	public boolean loadResourceCategory(ResourceCategory aResourceCategory);

	public boolean loadResource(Resource aResource);

	public boolean loadHolidays(HolidayCalculator holidayCalculator);

	public Timestamp getEndTimeOfTransactionFor(Timestamp beginning,
			User user, Resource resource);

	/**
	 * stores a withdrawal - does not deduct the amount from the credit
	 * 
	 * @param aWithdrawal
	 * @return <code>true</code> if successful
	 */
	public boolean saveWithdrawal(Withdrawal aWithdrawal);

	/**
	 * Applied separately from saveWithdrawal. If it fails after a withdrawal was stored,
	 * rollbackWithdrawal marks that withdrawal reversed.
	 */
	public boolean updateAmount(CreditOwner aCreditOwner);

	/**
	 * This method is called if amounts can't be updated for one of the credit
	 * owners involved - it must find the transaction with timestamp and userId
	 * and set reversed to <code>true</code>
	 * 
	 * @param aWithdrawal
	 * @return <code>true</code> if successful
	 */
	public boolean rollbackWithdrawal(Withdrawal aWithdrawal);

	public boolean saveWarning(Warning aWarning);

	public boolean loadTable(Table aTable);

	public boolean hasGroupMembers(Group aGroup);

	public boolean rollbackAdminTransaction(AdminTransaction aTransaction);

	/**
	 * @param start
	 * @param end
	 * @param user
	 * @param resource
	 * @return the intervals of all transactions overlapping the interval
	 *         specified by start and end
	 */
	public Interval[] getOverlappingTransactions(Timestamp start,
			Timestamp end, User user, Resource resource);

	/**
	 * gets the transactions covered by the given interval
	 * 
	 * @param start
	 * @param end
	 * @param user
	 * @param resource
	 * @return the intervals processed completely during the interval specified
	 */
	public Interval[] getTransactionsCovering(Timestamp start, Timestamp end,
			User user, Resource resource);

	public List<Resource> getResourcesAtLocation(String aLocation);

	public Connection getConnection();

	public boolean updateGroupDeleted(Group aGroup);

	public boolean updateMembershipDeleted(Group aGroup);

	public boolean updateResourceDeleted(Resource resource);

	/**
	 * @param barcode
	 * @param userId
	 * @param start
	 * @param end
	 * @param executionTime
	 * @return <code>true</code> if successful
	 */
	public boolean writeBarcodeTransaction(String barcode, String userId, Timestamp start,
			Timestamp end, Timestamp executionTime);

	public boolean updateGroupManager(Group group);

	public boolean updateGroupAdmin(Group group);

	public List<String> getManagerGroupNames();

	public List<String> getAdminGroupNames();

	/**
	 * Fills the given collector in place rather than returning a new set.
	 */
	public void addAllCreditsFor(Set<CreditOwner> collector,
			boolean withInactive);

	public Set<CreditOwner> groupsOf(CreditOwner aCreditOwner);

	public Set<CreditOwner> activeGroupsOf(CreditOwner aCreditOwner);

	public boolean saveAdminTransaction(AdminTransaction aTransaction);

	public boolean saveResource(Resource resource);

	public boolean updateResource(Resource resource);

	public boolean saveResourceCategory(ResourceCategory resourceCategory);

	public boolean updateResourceCategory(ResourceCategory resourceCategory);

	public boolean addToMembership(String credit, String user, boolean store);

	/**
	 * Receives the user class as a plain string; TariffCalculator passes "public" or "private".
	 */
	public double priceOfHourFor(String userClass);
}
