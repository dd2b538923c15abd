/*
 * Implements the Storage interface over one JDBC connection, reading and writing users, groups,
 * memberships, resources, resource categories, withdrawals, admin and barcode transactions,
 * warnings, holidays and hourly prices. Most data operations build their SQL text with a private
 * query-string helper, run it through executeQuery or executeUpdate, and map the rows onto the
 * passed domain object or a returned collection. Both executors go through prepare, which probes
 * the shared connection and reconnects from the current Configuration when the probe fails, so
 * callers need not call connect first. Failures come back as false, null, zero or empty results
 * rather than exceptions; loaders mostly print the stack trace, while writers built on
 * executeUpdate drop it silently.
 */
package fenveRio;

import velvoNia.Configuration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import syvoNex.Table;

public class Database implements Storage {

	/**
	 * Cached JDBC URL, filled on the first call to connectionString() and reused afterwards, so
	 * later Configuration changes do not reach it.
	 */
	protected String connectionString;
	/**
	 * The one connection used by every query and update; connect() replaces it and prepare probes
	 * it before each statement.
	 */
	protected Connection connection;

	@Override
	public Connection getConnection() {
		return connection;
	}

	/**
	 * Loads the MySQL driver class by name so DriverManager can find it; a missing class is
	 * reported on standard output and rethrown to connect(), which then returns false.
	 */
	public void findDriver() throws Exception {
		try {
			Class.forName("org.gjt.mm.mysql.Driver");
		} catch (ClassNotFoundException e) {
			System.out.println("MySQL JDBC Driver not found ... ");
			throw e;
		}
	}

	public String connectionString() {
		Configuration config = Configuration.current();
		if (connectionString == null) {
			connectionString = config.databaseDriver()+":"+config.databaseSystem()
								+"://"+config.databaseHost()+"/"+config.databaseName();
		}
		return connectionString;
	}
	
	// escapes backslashes and single quotes so a value can be placed inside a quoted SQL literal
	private static String escape(Object value) {
		// String.valueOf turns a null value into the text null, which then lands inside the quotes
		// as ordinary text.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * The cheapest query that proves the connection answers; isConnected expects its single column
	 * to read back as 1.
	 */
	private static String testConnectionQueryString() {
		return "select 1";
	}
	
	private String loadUserQueryString (String id) {
		String query = "select * from user where identifier='" + escape(id) + "'";
		return query;
	}
	
	private String loadResponsibleQueryString(String responsibleName) {
		String query = "select location from responsible_for_location where responsible = '" +
		escape(responsibleName) + "'";
		return query;
	}

	private String loadGroupQueryString(String id) {
		String query = "select * from groups where identifier='" + escape(id) + "'";
		return query;
	}

	private String getManagerGroupNamesQueryString() {
		String query = "select identifier from groups where manager='1'";
		return query;
	}
	
	private String getAdminGroupNamesQueryString() {
		String query = "select identifier from groups where admin='1'";
		return query;
	}

	private String loadCreditOwnerFromUserTableQueryString(String id) {
		String query = "select credit from user where identifier='" + escape(id) + "'";
		return query;
	}
	
	/**
	 * Lists every membership row of the id, including deleted ones; activeSuperGroupsOfQueryString
	 * adds the filter.
	 */
	private String superGroupsOfQueryString(String id) {
		String query = "select group_id from membership where member='" +
		escape(id) +
		"'";
		return query;
	}
	
	private String activeSuperGroupsOfQueryString(String id) {
		String query = "select group_id from membership where member='" +
		escape(id) +
		"' and deleted=0";					// membership is currently active
		return query;
	}
	
	private String loadResourceCategoryQueryString(String id) {
		String query = "select tariff, training_price_delta, available_workhours from resource_category where id='" +
				escape(id) + "'";
		return query;
	}
		
	private String loadResourceQueryString(String id) {
		String query = "select category,tariff,kind,location,training_price_delta,available_workhours,deleted,reservation_id from resource where name='" +
				escape(id) + "'";
		return query;
	}
	
	private String loadHolidaysQueryString() {
		String query = "select date from holidays";
		return query;
	}
	
	/**
	 * Timestamps go in through Timestamp.toString inside quotes. The match is a withdrawal whose
	 * half-open span, from start_time up to but not including end_time, contains time.
	 */
	private String getEndTimeOfTransactionQueryString(Timestamp time, User user, Resource resource) {
		String query = "select end_time from withdrawal where user='" +
			escape(user.getId()) + "' and ";
		query = query + "resource='" + escape(resource.getName()) + "' and ";
		query = query + "start_time <= '" + time + "' and ";
		query = query + "end_time > '" + time + "'";
		return query;
	}

	/**
	 * Overlap test for half-open spans: a row overlaps the request when it starts before end and
	 * ends after start. A row from 10:00 to 11:00 does not overlap a request from 11:00 to 12:00,
	 * because 11:00 > 11:00 is false. Rows come back ordered by start_time.
	 */
	private String getOverlappingTransactionsQueryString(Timestamp start, Timestamp end, User user, Resource resource) {
		String query = "select start_time, end_time from withdrawal where user='" +
			escape(user.getId()) + "' and ";
		query = query + "resource='" + escape(resource.getName()) + "' and ";
		query = query + "(start_time < '" + end + "' and ";
		query = query + "end_time > '" + start + "') order by start_time";
		return query;
	}

	/**
	 * Keeps only rows whose span contains the whole requested span, with both ends inclusive, so a
	 * row exactly equal to the request counts.
	 */
	private String getTransactionsCoveringQueryString(Timestamp start, Timestamp end, User user, Resource resource) {
		String query = "select start_time, end_time from withdrawal where user='" +
			escape(user.getId()) + "' and ";
		query = query + "resource='" + escape(resource.getName()) + "' and ";
		query = query + "(start_time <= '" + start + "' and ";
		query = query + "end_time >= '" + end + "')";
		return query;
	}
	
	/**
	 * Positional insert: the values must follow the withdrawal table's column order, with the
	 * fifth column left null. Numbers go in as their Java text inside quotes.
	 */
	private String saveWithdrawalQueryString(Withdrawal withdrawal) {
		String query = "insert into withdrawal values(";
		query = query + "'" + escape(withdrawal.getUser().getId()) + "',";
		query = query + "'" + escape(withdrawal.getResource().getName()) + "',";
		query = query + "'" + withdrawal.getStartTime().toString() + "',";
		query = query + "'" + withdrawal.getEndTime().toString() + "',";
		query = query + "null" + ",";
		query = query + "'" + escape(withdrawal.getCredit().getId()) + "',";
		query = query + "'" + withdrawal.getAmount() + "',";
		query = query + "'" + escape(withdrawal.getGroup().getId()) + "',";
		query = query + "'" + withdrawal.getOldBalance() + "',";
		query = query + "'" + withdrawal.getNewBalance() + "',";
		query = query + "'" + escape(withdrawal.getRemark()) + "')";
		return query;
	}

	/**
	 * Positional insert of resource, barcode and the three timestamps, in the table's column
	 * order.
	 */
	private String writeBarcodeTransactionQueryString(String resource, String barcode, Timestamp executionTime, 
															Timestamp startTime, Timestamp endTime) {
		String query = "insert into barcode_transactions values (";
		query = query + "'" + escape(resource) + "', ";
		query = query + "'" + escape(barcode) + "', ";
		query = query + "'" + executionTime + "', ";
		query = query + "'" + startTime + "', ";
		query = query + "'" + endTime + "')";
		return query;
	}
	
	/**
	 * Positional values in this order: user, execution time, credit owner id, amount, old balance,
	 * new balance, remark and order.
	 */
	private String saveAdminTransactionQueryString(AdminTransaction transaction) {
		String query = "insert into admin_transaction values(";
		query = query + "'" + escape(transaction.getUser().getId()) + "',";
		query = query + "'" + transaction.getExecutionTime() + "',";
		query = query + "'" + escape(transaction.getCredit().getId()) + "',";
		query = query + "'" + transaction.getAmount() + "',";
		query = query + "'" + transaction.getOldBalance() + "',";
		query = query + "'" + transaction.getNewBalance() + "',";
		query = query + "'" + escape(transaction.getRemark()) + "',";
		query = query + "'" + escape(transaction.getOrder()) + "')";
		return query;
	}
	
	/**
	 * Double.toString switches to scientific notation below 0.001 and from 10^7 upward, and tiny
	 * amounts are written as 0 instead. For example, 0.0001 prints as 1.0E-4 and is stored as 0,
	 * while 12000000.0 prints as 1.2E7 and is kept. The table name is inserted as given, so only
	 * the fixed names from updateAmount belong here.
	 */
	private String updateAmountQueryString(String id, double amount, String table) {
		String roundedAmount = Double.toString(amount);
		if (roundedAmount.contains("E") && amount < 0.001) roundedAmount = "0";
		String query = "update " + table + " set credit='" + roundedAmount +
			"' where identifier = '" + escape(id) + "'";
		return query;
	}
	
	/**
	 * Identifies the row by user, resource and both timestamps, the same values
	 * saveWithdrawalQueryString wrote.
	 */
	private String rollbackWithdrawalQueryString(Withdrawal withdrawal) {
		String query = "delete from withdrawal where ";
		query = query + "user='" + escape(withdrawal.getUser().getId()) + "'";
		query = query + " and resource='" + escape(withdrawal.getResource().getName()) + "'";
		query = query + " and start_time='" + withdrawal.getStartTime().toString() + "'";
		query = query + " and end_time='" + withdrawal.getEndTime().toString() + "'";
		return query;
	}		
	
	/**
	 * Remark and order are not part of the match, only user, time, credit owner and amount.
	 */
	private String rollbackAdminTransactionQueryString(AdminTransaction transaction) {
		String query = "delete from admin_transaction where ";
		query = query + "user='" + escape(transaction.getUser().getId()) + "'";
		query = query + " and execution_time='" + transaction.getExecutionTime() + "'";
		query = query + " and credit='" + escape(transaction.getCredit().getId()) + "'";
		query = query + " and amount='" + transaction.getAmount() + "'";
		return query;
	}
	
	/**
	 * Uses the insert ... set form, so only kind and text are supplied for the message row.
	 */
	private String saveWarningQueryString(Warning warning) {
		String query = "insert into message set kind='";
		query = query + escape(warning.kind()) + "', text='";
		query = query + escape(warning.getText()) + "'";
		return query;
	}

	/**
	 * Matches rows where the id is the containing group, deleted memberships included.
	 */
	private String membersOfGroupQueryString(String id) {
		String query = "select * from membership where group_id='" + escape(id) + "'";
		return query;
	}

	private String resourceNamesAtLocationQueryString(String location) {
		String query = "select name from resource where location='" + escape(location) + "'";
		return query;
	}
		
	/**
	 * Probes with select 1 instead of trusting the object, so a dropped server link reads as
	 * false. Any SQLException also reads as false, and the try block closes the statement either
	 * way.
	 */
	public boolean isConnected() {
		if (connection == null) return false;
		try (Statement sqlStatement = connection.createStatement ()) {
			ResultSet resultSet = sqlStatement.executeQuery(Database.testConnectionQueryString());
			resultSet.next();  
			// The single column of select 1 is labelled 1, so it is fetched by that label.
			String result = resultSet.getObject("1").toString();
			resultSet.close();
			return result.equals("1");
		} catch (SQLException e) {
			return false;
		} 
	}

	/**
	 * Loads the driver, opens a new connection with the configured user and password, and reports
	 * success by probing it. A failed open is only printed, so the answer comes from isConnected
	 * on whatever connection the field then holds.
	 */
	public boolean connect(){
		try {
			findDriver();
		}	catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try	{			
			Configuration config = Configuration.current();
			this.connection = DriverManager.getConnection (connectionString(), config.databaseUser(),  config.databasePassword());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		 boolean result =  isConnected();
		 return result;
	}

	/**
	 * After closing, the next query fails its probe in prepare and reopens the connection.
	 */
	public void disconnect() {
	
	    try {
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	// the statement closes with its result set
	public ResultSet executeQuery(String query, Object... parameters) throws SQLException {
		PreparedStatement sqlStatement = prepare(query, parameters);
		sqlStatement.closeOnCompletion();
		ResultSet resultSet = sqlStatement.executeQuery();
		return resultSet;
	}
	
	/**
	 * Returns the driver's count of affected rows. The try block closes the statement, and
	 * SQLExceptions reach the caller.
	 */
	public int executeUpdate(String query, Object... parameters) throws SQLException{
		try (PreparedStatement sqlStatement = prepare(query, parameters)) {
			int rowsAffected = sqlStatement.executeUpdate();
			return rowsAffected;
		}
	}

	// each ? of the query takes the next of the parameters
	private PreparedStatement prepare(String query, Object[] parameters) throws SQLException {
		// Every statement first runs the select 1 probe, which costs an extra round trip. When the
		// probe fails, a reconnect is tried once, and its failure is raised with the URL.
		if (!isConnected() && !connect()) throw new SQLException("could not connect to " + connectionString());
		PreparedStatement sqlStatement = connection.prepareStatement(query);
		for (int i = 0; i < parameters.length; i++)
			sqlStatement.setObject(i + 1, parameters[i]);
		return sqlStatement;
	}

	/**
	 * Copies only the credit column onto the user. An SQLException is printed and gives false.
	 */
	@Override
	public boolean loadUser(User user) {
		boolean result = true;
		String username = user.getId();
		try {
			ResultSet resultSet = executeQuery(loadUserQueryString(username));
			resultSet.next();
			double credit = resultSet.getDouble("credit");
			user.setCredit(credit);
			resultSet.close();  
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}
	
	/**
	 * Adds one location per row the user is responsible for. No rows is still success, with
	 * nothing added.
	 */
	@Override
	public boolean loadResponsible(User user) {
		boolean result = true;
		String responsibleName = user.getId();
		try {
			ResultSet resultSet = executeQuery(loadResponsibleQueryString(responsibleName));
			while (resultSet.next()) {
				String location = resultSet.getString("location");
				user.addLocation(location);
			}
			resultSet.close();  
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}

	/**
	 * Loads credit and three flags of a group, and an unknown id returns false. Flags are only
	 * switched on here, so a flag already set on the object stays set even when the row says 0.
	 */
	@Override
	public boolean loadGroup(Group group) {
		boolean result = true;
		String id = group.getId();
		try {
			ResultSet resultSet = executeQuery(loadGroupQueryString(id));
			if (!resultSet.next()) return false;
			
			double credit = resultSet .getDouble("credit");
			group.setCredit(credit);
			
			boolean deleted = resultSet .getBoolean("deleted");
			if (deleted) group.markAsDeleted();

			boolean manager = resultSet .getBoolean("manager");
			if (manager) group.markAsManager();

			boolean admin = resultSet .getBoolean("admin");
			if (admin) group.markAsAdmin();

			resultSet.close();  
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}

	/**
	 * Looks the id up in groups first and in user only when no group row exists, so an id present
	 * in both tables is treated as a group. Only the group path reads a deleted flag. When neither
	 * table matches, the result is false.
	 */
	@Override
	public boolean loadCreditOwner(CreditOwner credit) {
		boolean result = true;
		String id = credit.getId();
		boolean deleted = false;
		
		try {
			ResultSet resultSet = executeQuery(loadGroupQueryString(id));
			if (resultSet.next()) { 						// check, if credit owner is a group first
				double amount = resultSet.getDouble("credit");
				credit.setCredit(amount);
				deleted = resultSet.getBoolean("deleted");
				if (deleted) credit.markAsDeleted();
				credit.setIsGroup(true);
				resultSet.close(); 
			} else { 
				resultSet = executeQuery(loadCreditOwnerFromUserTableQueryString(id));
				if (resultSet.next()) {
					double amount = resultSet.getDouble("credit");
					credit.setCredit(amount);
					credit.setIsGroup(false);
					resultSet.close();
				} else {
					result = false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}

	/**
	 * Reads tariff, training price delta and available hours for the category id. Any SQLException
	 * gives false.
	 */
	@Override
	public boolean loadResourceCategory(ResourceCategory category) {
		boolean result = true;
		String id = category.getId();
		try {
			ResultSet resultSet = executeQuery(loadResourceCategoryQueryString(id));
			resultSet.next();
			double tariff = resultSet.getDouble("tariff");
			category.setTariff(tariff);
			double trainingPriceDelta = resultSet.getDouble("training_price_delta");
			category.setTrainingPriceDelta(trainingPriceDelta);
			int availableHours = resultSet.getInt("available_workhours");
			category.setAvailableHours(availableHours);
			resultSet.close();  
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}

	/**
	 * Fills the resource from its row and then attaches a category. That is either a named one
	 * loaded through its own load(), or a new category named none when the column is null or the
	 * query failed before reading it.
	 */
	@Override
	public boolean loadResource(Resource resource) { 
		boolean result = true;
		String id = resource.getName();
		String nameOfCategory = null;
		try {
			ResultSet resultSet = executeQuery(loadResourceQueryString(id));
			resultSet.next();
			nameOfCategory = resultSet.getString("category");
			resource.setTariff(resultSet.getDouble("tariff"));			
			resource.setKind(resultSet.getString("kind"));
			resource.setLocation(resultSet.getString("location"));
			boolean deleted = resultSet.getBoolean("deleted");
			if (deleted) resource.markAsDeleted();
			resource.setTrainingPriceDelta(resultSet.getDouble("training_price_delta"));
			resource.setAvailableHours(resultSet.getInt("available_workhours"));
			// getInt gives 0 for SQL NULL as well as for a stored 0, and both become a null
			// reservation id.
			int resId = resultSet.getInt("reservation_id");
			Integer reservationId = null;
			if (resId != 0)	reservationId = new Integer(resId);
			resource.setReservationId(reservationId);
			resultSet.close();  
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		if (nameOfCategory != null) {
			ResourceCategory category = new ResourceCategory(nameOfCategory);
			// The && short-circuits: when reading the resource already failed, the category is
			// attached without being loaded.
			result = result && category.load();
			resource.setCategory(category);
		} else resource.setCategory(new ResourceCategory("none"));
		return result;
	}
	
	@Override
	public boolean loadHolidays(HolidayCalculator holydayCalculator) {
		try {
			ResultSet resultSet = executeQuery(loadHolidaysQueryString());
			while (resultSet.next()) {
				String date = resultSet.getObject("date").toString();
				String dateArray[] = date.split("-");
				date = dateArray[2]+"."+dateArray[1]; 
				holydayCalculator.add(date);
			}
			resultSet.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false; 
	}

	/**
	 * Loads the owner and returns it together with every group reachable from it through
	 * memberships, only active memberships when active is true. Array order follows the HashSet
	 * and is unspecified.
	 */
	@Override
	public CreditOwner[] getCreditsFor(CreditOwner owner, boolean active) {
		Set<CreditOwner> credits = new HashSet<CreditOwner>();

		owner.load();
		credits.add(owner);
		addAllCreditsFor(credits, active);
		CreditOwner result[] = new CreditOwner[credits.size()];
		credits.toArray(result);
		return result;
	}
	
	/**
	 * Grows credits in place to its closure under groupsOf or activeGroupsOf. It iterates over a
	 * copy because credits gains members during the walk, and recurses whenever a pass finds new
	 * groups. Example: user U is in group A, and A is in group B. The pass over {U} adds A and
	 * recurses; in that call U yields nothing new and A yields B, which is added and followed by
	 * one more call that adds nothing.
	 */
	@Override
	public void addAllCreditsFor(Set<CreditOwner> credits, boolean active) {
		if (credits.isEmpty()) return;
		Set<CreditOwner> localCredits = new HashSet<CreditOwner>();
		localCredits.addAll(credits);
		Iterator<CreditOwner> allCredits = localCredits.iterator();
		while (allCredits.hasNext()) {
			CreditOwner credit = allCredits.next();
			Set<CreditOwner> groups;
			if (active) {
				groups = activeGroupsOf(credit);
			} else {
				groups = groupsOf(credit);
			}
			// Removal uses CreditOwner equals and hashCode, so a freshly loaded Group must compare
			// equal to the one already held for it to be dropped here.
			groups.removeAll(credits);
			Iterator<CreditOwner> allGroups = groups.iterator();
			while (allGroups.hasNext()) {
				CreditOwner group = allGroups.next();
				credits.add(group);
				}
			// the groups found are followed once, so a cycle of groups ends
			if (!groups.isEmpty())
				addAllCreditsFor(credits, active);
		}
	}
	
	/**
	 * Returns the end_time of this user's withdrawal on this resource that is running at time.
	 * With several matches the last row read wins, and no order is requested. No match or an error
	 * gives null.
	 */
	@Override
	public Timestamp getEndTimeOfTransactionFor(Timestamp time, User user, Resource resource) {
		Timestamp result = null;
		try {
			ResultSet resultSet = executeQuery(getEndTimeOfTransactionQueryString(time, user, resource));
			while (resultSet.next()) {
				result = resultSet.getTimestamp("end_time");
			}
			resultSet.close();  
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * Spans of the user's withdrawals on the resource that overlap the request, in start order. An
	 * error gives an empty array rather than a partial one.
	 */
	@Override
	public Interval[] getOverlappingTransactions(Timestamp start, Timestamp end, User user, Resource resource) {
		List<Interval> result = new ArrayList<Interval>();
		try {
			ResultSet resultSet = executeQuery(getOverlappingTransactionsQueryString(start, end, user, resource));
			while (resultSet.next()) {
				Timestamp currentStart = resultSet.getTimestamp("start_time");
				Timestamp currentEnd = resultSet.getTimestamp("end_time");
				result.add(new Interval(currentStart, currentEnd));
			}
			resultSet.close();  
		} catch (SQLException e) {
			result = new Vector<Interval>();
			e.printStackTrace();
		} 
		return result.toArray(new Interval[0]);
	}
	
	/**
	 * Same shape as getOverlappingTransactions, but keeps only withdrawals that cover the whole
	 * requested span.
	 */
	@Override
	public Interval[] getTransactionsCovering(Timestamp start, Timestamp end, User user, Resource resource) {
		List<Interval> result = new ArrayList<Interval>();
		try {
			ResultSet resultSet = executeQuery(getTransactionsCoveringQueryString(start, end, user, resource));
			while (resultSet.next()) {
				Timestamp currentStart = resultSet.getTimestamp("start_time");
				Timestamp currentEnd = resultSet.getTimestamp("end_time");
				result.add(new Interval(currentStart, currentEnd));
			}
			resultSet.close();  
		} catch (SQLException e) {
			result = new Vector<Interval>();
			e.printStackTrace();
		} 
		return result.toArray(new Interval[0]);
	}

	/**
	 * Direct groups of the id, including memberships marked deleted. Group ids are read out and
	 * the result set closed before any Group is built and loaded. Load results are ignored, so a
	 * group that fails to load is still returned. An error empties the set.
	 */
	@Override
	public Set<CreditOwner> groupsOf(CreditOwner userOrGroup) {
		String id = userOrGroup.getId();
		Set<CreditOwner> groups = new HashSet<CreditOwner>();
		ResultSet resultSet = null;
		try {
			resultSet = executeQuery(superGroupsOfQueryString(id));
			List<String> superGroups= new ArrayList<String>();
			while (resultSet.next()) {
				superGroups.add(resultSet.getObject("group_id").toString());
			}
			resultSet.close();
			Iterator<String> it = superGroups.iterator();
			String name;
			while (it.hasNext()) {
				name = it.next();
				Group next = new Group(name);
				next.load();
				groups.add(next);
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
			groups.clear();
		} 
		return groups;
	}

	/**
	 * Same as groupsOf but limited to memberships with deleted=0. addAllCreditsFor uses this
	 * lookup when active is true.
	 */
	@Override
	public Set<CreditOwner> activeGroupsOf(CreditOwner userOrGroup) {
		String id = userOrGroup.getId();
		Set<CreditOwner> groups = new HashSet<CreditOwner>();
		ResultSet resultSet = null;
		try {
			resultSet = executeQuery(activeSuperGroupsOfQueryString(id));
			List<String> superGroups= new ArrayList<String>();
			while (resultSet.next()) {
				superGroups.add(resultSet.getObject("group_id").toString());
			}
			resultSet.close();
			Iterator<String> it = superGroups.iterator();
			String name;
			while (it.hasNext()) {
				name = it.next();
				Group next = new Group(name);
				next.load();
				groups.add(next);
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
			groups.clear();
		} 
		return groups;
	}

	/**
	 * Only the direct, active groups of the owner, not the groups of those groups that
	 * getCreditsFor collects.
	 */
	@Override
	public CreditOwner[] getGroupsFor(CreditOwner userOrGroup) {
		Set<CreditOwner> groups;
		groups = activeGroupsOf(userOrGroup);
		CreditOwner result[] = new CreditOwner[groups.size()];
		groups.toArray(result);
		return result;
	}
	
	/**
	 * Succeeds only when exactly one row is inserted; an SQLException is swallowed and reported as
	 * false. The writers below follow this same pattern unless noted.
	 */
	@Override
	public boolean saveWithdrawal(Withdrawal withdrawal) {
		boolean result = true;
		int rowsAffected = 0;
		try {

			rowsAffected = executeUpdate(saveWithdrawalQueryString(withdrawal));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
		
	/**
	 * Records a barcode transaction under the same one-row rule.
	 */
	@Override
	public boolean writeBarcodeTransaction(String  resource, String barcode, 
			Timestamp executionTime, Timestamp startTime, Timestamp endTime) {
		boolean result = true;
		int rowsAffected = 0;
		try {

			rowsAffected = executeUpdate(writeBarcodeTransactionQueryString
					(resource, barcode, executionTime, startTime, endTime));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
	
	@Override
	public boolean saveAdminTransaction(AdminTransaction transaction) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(saveAdminTransactionQueryString(transaction));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
	
	/**
	 * The id is tried in groups first and in user only when no groups row was affected, so one
	 * call serves both kinds of owner. Success needs at least one affected row.
	 */
	@Override
	public boolean updateAmount(CreditOwner credit) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(updateAmountQueryString(credit.getId(), credit.getCredit(), "groups"));
			if (rowsAffected == 0) 
				rowsAffected = executeUpdate(updateAmountQueryString(credit.getId(), credit.getCredit(), "user"));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected > 0;
		return result;
	}
	
	/**
	 * Deletes the stored withdrawal matching user, resource and both times. Any count other than
	 * one deleted row is reported as failure.
	 */
	@Override
	public boolean rollbackWithdrawal(Withdrawal withdrawal) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(rollbackWithdrawalQueryString(withdrawal));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
	
	/**
	 * Deletes the matching admin transaction under the same one-row rule.
	 */
	@Override
	public boolean rollbackAdminTransaction(AdminTransaction transaction) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(rollbackAdminTransactionQueryString(transaction));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
	
	/**
	 * Stores a warning's kind and text as a message row. One inserted row means success.
	 */
	@Override
	public boolean saveWarning(Warning warning) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(saveWarningQueryString(warning));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}

	/**
	 * True when at least one membership row names the group as container, deleted rows included.
	 * Errors print and give false.
	 */
	@Override
	public boolean hasGroupMembers(Group group) {
		boolean result = false;
		try {
			ResultSet resultSet = executeQuery(membersOfGroupQueryString(group.getId()));
			result = resultSet.next();
			resultSet.close();  
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}

	/**
	 * Loads each resource at the location through Resource.load, one at a time, while the name
	 * result set is still open. An error prints and returns the resources gathered so far.
	 */
	@Override
	public List<Resource> getResourcesAtLocation(String location) {
		List<Resource> result = new ArrayList<Resource>();
		try {
			ResultSet resultSet = executeQuery(resourceNamesAtLocationQueryString(location));
			while (resultSet.next()) {
				String name = resultSet.getString("name");
				Resource aResource = new Resource(name);
				aResource.load();
				result.add(aResource);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return result;

	}

	/**
	 * Writes the group's current deleted flag as '0' or '1'; exactly one row must be affected.
	 */
	@Override
	public boolean updateGroupDeleted(Group group) {
		boolean result = true;
		int rowsAffected = 0;
		try {		
			rowsAffected = executeUpdate(updateGroupDeletedQueryString(group));
		}
		catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
	
	/**
	 * Writes the group's current admin flag; exactly one row must be affected.
	 */
	@Override
	public boolean updateGroupAdmin(Group group) {
		boolean result = true;
		int rowsAffected = 0;
		try {		
			rowsAffected = executeUpdate(updateGroupAdminQueryString(group));
		}
		catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}

	/**
	 * Writes the group's current manager flag; exactly one row must be affected.
	 */
	@Override
	public boolean updateGroupManager(Group group) {
		boolean result = true;
		int rowsAffected = 0;
		try {		
			rowsAffected = executeUpdate(updateGroupManagerQueryString(group));
		}
		catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
	
	/**
	 * Writes the resource's current deleted flag; exactly one row must be affected.
	 */
	@Override
	public boolean updateResourceDeleted(Resource resource) {
		boolean result = true;
		int rowsAffected = 0;
		try {		
			rowsAffected = executeUpdate(updateResourceDeletedQueryString(resource));
		}
		catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}		
	
	/**
	 * The flag comes from resource.isDeleted, so callers set or clear it on the object first.
	 */
	private String updateResourceDeletedQueryString(Resource resource) {
		String deleted = "0";
		if (resource.isDeleted()) deleted = "1";
		String query = "UPDATE resource SET deleted=" + deleted +
			"  WHERE name='" + escape(resource.getName()) + "'";
		return query;
	}
	
	private String updateGroupAdminQueryString(Group group) {
		String admin = "0";
		if (group.isAdmin()) admin = "1";
		String query = "UPDATE groups SET admin='" + admin +
			"' WHERE identifier='" + escape(group.getId()) + "'";
		return query;
	}

	private String updateGroupManagerQueryString(Group group) {
		String manager = "0";
		if (group.isManager()) manager = "1";
		String query = "UPDATE groups SET manager='" + manager +
			"' WHERE identifier='" + escape(group.getId()) + "'";
		return query;
	}
	
	private String updateGroupDeletedQueryString(Group group) {
		String deleted = "0";
		if (group.isDeleted()) deleted = "1";
		String query = "UPDATE groups SET deleted='" + deleted +
			"' WHERE identifier='" + escape(group.getId()) + "'";
		return query;
	}		

	/**
	 * Succeeds when at least one membership row is affected, so a group with no memberships at all
	 * reports false.
	 */
	@Override
	public boolean updateMembershipDeleted(Group group) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(updateMembershipDeletedQueryString(group));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected >= 1;
		return result;
	}
	
	/**
	 * Applies the group's deleted flag both to rows where it contains members and to rows where it
	 * is itself a member.
	 */
	private String updateMembershipDeletedQueryString(Group group) {
		String deleted = "0";
		if (group.isDeleted()) deleted = "1";
		String query = "UPDATE membership SET deleted=" + deleted +
			"  WHERE group_id='" + escape(group.getId()) + "'" +
			"  OR member='" + escape(group.getId()) + "'";
		return query;
	}

	/**
	 * Closes the shared connection when the object is finalized. super.finalize runs in finally
	 * even when closing fails.
	 */
	@Override
	public void finalize() throws Throwable {
		try {
			getConnection().close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Builds select * from the name, followed by the where() and orderBy() text as given, so each
	 * must carry its own keyword or be empty. Column names become headers, and each cell becomes
	 * its toString text, with SQL NULL as an empty string. The table is notified once, after all
	 * rows are added.
	 */
	@Override
	public boolean loadTable(Table table) {
		boolean result = true;
		String query = "select * from " +
				table.name() + " " +
				table.where() + " " +
				table.orderBy();
		
		try {
			ResultSet rows = executeQuery(query);
        	ResultSetMetaData meta = rows.getMetaData();
        	int colCount = meta.getColumnCount();
        	String headers[] = new String[colCount];
        	for (int h = 1; h <= colCount; h++) {
            	headers[h-1] = meta.getColumnName(h);
            }
        	table.setHeaders(headers);
        	while (rows.next()) {
        		String record[] = new String[colCount];
        		for (int i = 0; i < colCount; i++) {
        			Object data = rows.getObject(i+1);
        			if (data == null) data = "";
        			else data = data.toString(); 
        			record[i] = (String) data;
        		}
        		table.addRow(record);
            }   
        	table.fireTableChanged(null);
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
}

	/**
	 * Ids of groups whose manager flag is '1'. An error prints and returns the names read so far.
	 */
	@Override
	public List<String> getManagerGroupNames() {
		List<String> groupNames = new ArrayList<String>();
		try {
			ResultSet resultSet = executeQuery(getManagerGroupNamesQueryString());
			while (resultSet.next()) {
				String groupName = resultSet.getObject("identifier").toString();
				groupNames.add(groupName);
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return groupNames;
	}

	/**
	 * Ids of groups whose admin flag is '1'. An error prints and returns the names read so far.
	 */
	@Override
	public List<String> getAdminGroupNames() {
		List<String> groupNames = new ArrayList<String>();
		try {
			ResultSet resultSet = executeQuery(getAdminGroupNamesQueryString());
			while (resultSet.next()) {
				String groupName = resultSet.getObject("identifier").toString();
				groupNames.add(groupName);
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return groupNames;
	}



	/**
	 * Inserts a new resource. One inserted row means success.
	 */
	@Override
	public boolean saveResource(Resource resource) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(addResourceQueryString(resource));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}

	/**
	 * Builds an insert ... set statement that leaves out what the resource does not define. It
	 * skips the category when it is the one named none, and the tariff and training price delta
	 * when they are not above 0. available_workhours is never written here. For example, an
	 * uncategorised resource with tariff 0 and delta 0 writes only name, kind, location and
	 * reservation_id.
	 */
	private String addResourceQueryString(Resource resource) {
		String result = "insert into resource set ";
		result = result + "name='" + escape(resource.getName()) + "', ";
		if (!resource.getCategory().getId().equals("none"))
			result = result + "category='" + escape(resource.getCategory().getId()) + "', ";
		if (resource.getTariff() > 0.0)
			result = result + "tariff='" + resource.getTariff() + "', ";
		result = result + "kind='" + escape(resource.getKind()) + "', ";
		result = result + "location='" + escape(resource.getLocation()) + "'";
		if (resource.getTrainingPriceDelta() > 0.0)
			result = result + ", training_price_delta='" + resource.getTrainingPriceDelta() + "' ";
		if (resource.getReservationId() == null)
			result = result + ", reservation_id=null ";
		else result = result + ", reservation_id='" + resource.getReservationId() + "' ";
		return result;
	}

	/**
	 * Stores either the category or the resource's own prices, never both. With the category named
	 * none, the category column becomes null and tariff and delta come from the resource. With a
	 * real category, tariff becomes null and delta 0. available_workhours and deleted are left
	 * unchanged.
	 */
	private String updateResourceQueryString(Resource resource) {
		String result = "update resource set ";
		if (!resource.getCategory().getId().equals("none"))
			result = result + "category='" + escape(resource.getCategory().getId()) + "', ";
		else result = result + "category=null, ";
		if (resource.getCategory().getId().equals("none"))
			result = result + "tariff='" + resource.getTariff() + "', ";
		else result = result + "tariff=null, ";
		result = result + "kind='" + escape(resource.getKind()) + "', ";
		result = result + "location='" + escape(resource.getLocation()) + "', ";
		if (resource.getCategory().getId().equals("none"))
			result = result + "training_price_delta='" + resource.getTrainingPriceDelta() + "' ";
		else result = result + "training_price_delta=0 ";
		if (resource.getReservationId() == null)
			result = result + ", reservation_id=null ";
		else result = result + ", reservation_id='" + resource.getReservationId() + "' ";
		result = result + " where name='" + escape(resource.getName()) + "'";
		return result;
	}

	/**
	 * Rewrites the resource row found by name. Exactly one affected row means success.
	 */
	@Override
	public boolean updateResource(Resource resource) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(updateResourceQueryString(resource));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}
	
	/**
	 * Rewrites the category's values by id. Exactly one affected row means success.
	 */
	@Override
	public boolean updateResourceCategory(ResourceCategory resourceCategory) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(updateResourceCategoryQueryString(resourceCategory));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}

	private String updateResourceCategoryQueryString(ResourceCategory resourceCategory) {
		String result = "update resource_category set ";
		result = result + "tariff='" + resourceCategory.getTariff() + "', ";
		result = result + "training_price_delta='" + resourceCategory.getTrainingPriceDelta() + "', ";
		result = result + "available_workhours='" + resourceCategory.getAvailableHours() + "' ";
		result = result + "where id='" + escape(resourceCategory.getId()) + "'";
		return result;
	}

	/**
	 * Inserts a new category with all four columns. One inserted row means success.
	 */
	@Override
	public boolean saveResourceCategory(ResourceCategory resourceCategory) {
		boolean result = true;
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(addResourceCategoryQueryString(resourceCategory));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}

	private String addResourceCategoryQueryString(ResourceCategory resourceCategory) {
		String result = "insert into resource_category set ";
		result = result + "id='" + escape(resourceCategory.getId()) + "', ";
		result = result + "tariff='" + resourceCategory.getTariff() + "', ";
		result = result + "training_price_delta='" + resourceCategory.getTrainingPriceDelta() + "', ";
		result = result + "available_workhours='" + resourceCategory.getAvailableHours() + "' ";
		return result;
	}

	/**
	 * Adds an active membership of member in group, storing isGroup as the text true or false. One
	 * inserted row means success.
	 */
	@Override
	public boolean addToMembership(String member, String group, boolean isGroup) {
		boolean result = true;
		String isGroupText = "false";
		if (isGroup) isGroupText = "true";
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(addToMembershipQueryString(member, group, isGroupText));
		} catch (SQLException e) {
			result = false;
		} 
		result = result && rowsAffected == 1;
		return result;
	}

	/**
	 * Positional values in this order: member, group, the group flag text and deleted=0.
	 */
	private String addToMembershipQueryString(String member, String group, 	String isGroupText) {
		String result = "insert into membership values(";
		result = result + "'" + escape(member) + "',";
		result = result + "'" + escape(group) + "',";
		result = result + "'" + isGroupText + "',";
		result = result + "0)";
		return result;
	}

	/**
	 * Returns the newest hourly price in force for the user category: rows dated up to now are
	 * sorted newest first, and only the first is read. No row or any SQLException gives 0.0
	 * without printing.
	 */
	@Override
	public double priceOfHourFor(String  publicOrPrivate) {
		double price = 0.0;
		try {
			ResultSet resultSet = executeQuery(loadPriceOfHourForQueryString(publicOrPrivate));
			resultSet.next();
			price = resultSet.getDouble("price");
			resultSet.close();
 		} catch (SQLException e) {
 			price = 0.0;
 		} 	
		return price;
	}
	
	private String loadPriceOfHourForQueryString(String publicOrPrivate) {
		String query = "select price from price_of_hour where user_category='" + escape(publicOrPrivate) + "' and date <= NOW() order by date desc";
		return query;
	}	
}
