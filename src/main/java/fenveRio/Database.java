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

	protected String connectionString;
	protected Connection connection;

	@Override
	public Connection getConnection() {
		return connection;
	}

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
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	private static String testConnectionQueryString() {
		return "select 1";
	}
	
	private String loadUserQueryString (String id) {
		String query = new StringBuilder("select * from user where identifier='").append(escape(id)).append("'").toString();
		return query;
	}
	
	private String loadResponsibleQueryString(String responsibleName) {
		String query = new StringBuilder("select location from responsible_for_location where responsible = '").
		append(escape(responsibleName)).append("'").toString();
		return query;
	}

	private String loadGroupQueryString(String id) {
		String query = new StringBuilder("select * from groups where identifier='").append(escape(id)).append("'").toString();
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
		String query = new StringBuilder("select credit from user where identifier='").append(escape(id)).append("'").toString();
		return query;
	}
	
	private String superGroupsOfQueryString(String id) {
		String query = new StringBuilder("select group_id from membership where member='").
		append(escape(id)).
		append("'").toString();
		return query;
	}
	
	private String activeSuperGroupsOfQueryString(String id) {
		String query = new StringBuilder("select group_id from membership where member='").
		append(escape(id)).
		append("' and deleted=0").					// membership is currently active
		toString();
		return query;
	}
	
	private String loadResourceCategoryQueryString(String id) {
		String query = new StringBuilder("select tariff, training_price_delta, available_workhours from resource_category where id='").
				append(escape(id)).append("'").toString();
		return query;
	}
		
	private String loadResourceQueryString(String id) {
		String query = new StringBuilder(
			"select category,tariff,kind,location,training_price_delta,available_workhours,deleted,reservation_id from resource where name='").
				append(escape(id)).append("'").toString();
		return query;
	}
	
	private String loadHolidaysQueryString() {
		String query = "select date from holidays";
		return query;
	}
	
	private String getEndTimeOfTransactionQueryString(Timestamp time, User user, Resource resource) {
		String query = new StringBuilder("select end_time from withdrawal where user='").
			append(escape(user.getId())).append("' and ").toString();
		query = new StringBuilder(query).append("resource='").append(escape(resource.getName())).append("' and ").toString();
		query = new StringBuilder(query).append("start_time <= '").append(time).append("' and ").toString();
		query = new StringBuilder(query).append("end_time > '").append(time).append("'").toString();
		return query;
	}

	private String getOverlappingTransactionsQueryString(Timestamp start, Timestamp end, User user, Resource resource) {
		String query = new StringBuilder("select start_time, end_time from withdrawal where user='").
			append(escape(user.getId())).append("' and ").toString();
		query = new StringBuilder(query).append("resource='").append(escape(resource.getName())).append("' and ").toString();
		query = new StringBuilder(query).append("(start_time < '").append(end).append("' and ").toString();
		query = new StringBuilder(query).append("end_time > '").append(start).append("') order by start_time").toString();
		return query;
	}

	private String getTransactionsCoveringQueryString(Timestamp start, Timestamp end, User user, Resource resource) {
		String query = new StringBuilder("select start_time, end_time from withdrawal where user='").
			append(escape(user.getId())).append("' and ").toString();
		query = new StringBuilder(query).append("resource='").append(escape(resource.getName())).append("' and ").toString();
		query = new StringBuilder(query).append("(start_time <= '").append(start).append("' and ").toString();
		query = new StringBuilder(query).append("end_time >= '").append(end).append("')").toString();
		return query;
	}
	
	private String saveWithdrawalQueryString(Withdrawal withdrawal) {
		String query = "insert into withdrawal values(";
		query = new StringBuilder(query).append("'").append(escape(withdrawal.getUser().getId())).append("',").toString();
		query = new StringBuilder(query).append("'").append(escape(withdrawal.getResource().getName())).append("',").toString();
		query = new StringBuilder(query).append("'").append(withdrawal.getStartTime().toString()).append("',").toString();
		query = new StringBuilder(query).append("'").append(withdrawal.getEndTime().toString()).append("',").toString();
		query = new StringBuilder(query).append("null").append(",").toString();
		query = new StringBuilder(query).append("'").append(escape(withdrawal.getCredit().getId())).append("',").toString();
		query = new StringBuilder(query).append("'").append(withdrawal.getAmount()).append("',").toString();
		query = new StringBuilder(query).append("'").append(escape(withdrawal.getGroup().getId())).append("',").toString();
		query = new StringBuilder(query).append("'").append(withdrawal.getOldBalance()).append("',").toString();
		query = new StringBuilder(query).append("'").append(withdrawal.getNewBalance()).append("',").toString();
		query = new StringBuilder(query).append("'").append(escape(withdrawal.getRemark())).append("')").toString();
		return query;
	}

	private String writeBarcodeTransactionQueryString(String resource, String barcode, Timestamp executionTime, 
															Timestamp startTime, Timestamp endTime) {
		String query = "insert into barcode_transactions values (";
		query = new StringBuilder(query).append("'").append(escape(resource)).append("', ").toString();
		query = new StringBuilder(query).append("'").append(escape(barcode)).append("', ").toString();
		query = new StringBuilder(query).append("'").append(executionTime).append("', ").toString();
		query = new StringBuilder(query).append("'").append(startTime).append("', ").toString();
		query = new StringBuilder(query).append("'").append(endTime).append("')").toString();
		return query;
	}
	
	private String saveAdminTransactionQueryString(AdminTransaction transaction) {
		String query = "insert into admin_transaction values(";
		query = new StringBuilder(query).append("'").append(escape(transaction.getUser().getId())).append("',").toString();
		query = new StringBuilder(query).append("'").append(transaction.getExecutionTime()).append("',").toString();
		query = new StringBuilder(query).append("'").append(escape(transaction.getCredit().getId())).append("',").toString();
		query = new StringBuilder(query).append("'").append(transaction.getAmount()).append("',").toString();
		query = new StringBuilder(query).append("'").append(transaction.getOldBalance()).append("',").toString();
		query = new StringBuilder(query).append("'").append(transaction.getNewBalance()).append("',").toString();
		query = new StringBuilder(query).append("'").append(escape(transaction.getRemark())).append("',").toString();
		query = new StringBuilder(query).append("'").append(escape(transaction.getOrder())).append("')").toString();
		return query;
	}
	
	private String updateAmountQueryString(String id, double amount, String table) {
		String roundedAmount = Double.toString(amount);
		if (roundedAmount.contains("E") && amount < 0.001) roundedAmount = "0";
		String query = new StringBuilder("update ").append(table).append(" set credit='").append(roundedAmount).
			append("' where identifier = '").append(escape(id)).append("'").toString();
		return query;
	}
	
	private String rollbackWithdrawalQueryString(Withdrawal withdrawal) {
		String query = "delete from withdrawal where ";
		query = new StringBuilder(query).append("user='").append(escape(withdrawal.getUser().getId())).append("'").toString();
		query = new StringBuilder(query).append(" and resource='").append(escape(withdrawal.getResource().getName())).append("'").toString();
		query = new StringBuilder(query).append(" and start_time='").append(withdrawal.getStartTime().toString()).append("'").toString();
		query = new StringBuilder(query).append(" and end_time='").append(withdrawal.getEndTime().toString()).append("'").toString();
		return query;
	}		
	
	private String rollbackAdminTransactionQueryString(AdminTransaction transaction) {
		String query = "delete from admin_transaction where ";
		query = new StringBuilder(query).append("user='").append(escape(transaction.getUser().getId())).append("'").toString();
		query = new StringBuilder(query).append(" and execution_time='").append(transaction.getExecutionTime()).append("'").toString();
		query = new StringBuilder(query).append(" and credit='").append(escape(transaction.getCredit().getId())).append("'").toString();
		query = new StringBuilder(query).append(" and amount='").append(transaction.getAmount()).append("'").toString();
		return query;
	}
	
	private String saveWarningQueryString(Warning warning) {
		String query = "insert into message set kind='";
		query = new StringBuilder(query).append(escape(warning.kind())).append("', text='").toString();
		query = new StringBuilder(query).append(escape(warning.getText())).append("'").toString();
		return query;
	}

	private String membersOfGroupQueryString(String id) {
		String query = new StringBuilder("select * from membership where group_id='").append(escape(id)).append("'").toString();
		return query;
	}

	private String resourceNamesAtLocationQueryString(String location) {
		String query = new StringBuilder("select name from resource where location='").append(escape(location)).append("'").toString();
		return query;
	}
		
	public boolean isConnected() {
		if (connection == null) return false;
		try (Statement sqlStatement = connection.createStatement ()) {
			ResultSet resultSet = sqlStatement.executeQuery(Database.testConnectionQueryString());
			resultSet.next();  
			String result = resultSet.getObject("1").toString();
			resultSet.close();
			return result.equals("1");
		} catch (SQLException e) {
			return false;
		} 
	}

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
			int i = 0;
		}
		 boolean result =  isConnected();
		 return result;
	}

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
	
	public int executeUpdate(String query, Object... parameters) throws SQLException{
		try (PreparedStatement sqlStatement = prepare(query, parameters)) {
			int rowsAffected = sqlStatement.executeUpdate();
			return rowsAffected;
		}
	}

	// each ? of the query takes the next of the parameters
	private PreparedStatement prepare(String query, Object[] parameters) throws SQLException {
		if (!isConnected() && !connect()) throw new SQLException("could not connect to " + connectionString());
		PreparedStatement sqlStatement = connection.prepareStatement(query);
		for (int i = 0; i < parameters.length; i++)
			sqlStatement.setObject(i + 1, parameters[i]);
		return sqlStatement;
	}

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

	@Override
	public CreditOwner[] getGroupsFor(CreditOwner userOrGroup) {
		Set<CreditOwner> groups;
		groups = activeGroupsOf(userOrGroup);
		CreditOwner result[] = new CreditOwner[groups.size()];
		groups.toArray(result);
		return result;
	}
	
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
	
	private String updateResourceDeletedQueryString(Resource resource) {
		String deleted = "0";
		if (resource.isDeleted()) deleted = "1";
		String query = new StringBuilder("UPDATE resource SET deleted=").append(deleted).
			append("  WHERE name='").append(escape(resource.getName())).append("'").toString();
		return query;
	}
	
	private String updateGroupAdminQueryString(Group group) {
		String admin = "0";
		if (group.isAdmin()) admin = "1";
		String query = new StringBuilder("UPDATE groups SET admin='").append(admin).
			append("' WHERE identifier='").append(escape(group.getId())).append("'").toString();
		return query;
	}

	private String updateGroupManagerQueryString(Group group) {
		String manager = "0";
		if (group.isManager()) manager = "1";
		String query = new StringBuilder("UPDATE groups SET manager='").append(manager).
			append("' WHERE identifier='").append(escape(group.getId())).append("'").toString();
		return query;
	}
	
	private String updateGroupDeletedQueryString(Group group) {
		String deleted = "0";
		if (group.isDeleted()) deleted = "1";
		String query = new StringBuilder("UPDATE groups SET deleted='").append(deleted).
			append("' WHERE identifier='").append(escape(group.getId())).append("'").toString();
		return query;
	}		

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
	
	private String updateMembershipDeletedQueryString(Group group) {
		String deleted = "0";
		if (group.isDeleted()) deleted = "1";
		String query = new StringBuilder("UPDATE membership SET deleted=").append(deleted).
			append("  WHERE group_id='").append(escape(group.getId())).append("'").
			append("  OR member='").append(escape(group.getId())).append("'").toString();
		return query;
	}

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
	
	@Override
	public boolean loadTable(Table table) {
		boolean result = true;
		String query = new StringBuilder("select * from ").
				append(table.name()).append(" ").
				append(table.where()).append(" ").
				append(table.orderBy()).toString();
		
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

	private String addResourceQueryString(Resource resource) {
		String result = "insert into resource set ";
		result = new StringBuilder(result).append("name='").append(escape(resource.getName())).append("', ").toString();
		if (!resource.getCategory().getId().equals("none"))
			result = new StringBuilder(result).append("category='").append(escape(resource.getCategory().getId())).append("', ").toString();
		if (resource.getTariff() > 0.0)
			result = new StringBuilder(result).append("tariff='").append(resource.getTariff()).append("', ").toString();
		result = new StringBuilder(result).append("kind='").append(escape(resource.getKind())).append("', ").toString();
		result = new StringBuilder(result).append("location='").append(escape(resource.getLocation())).append("'").toString();
		if (resource.getTrainingPriceDelta() > 0.0)
			result = new StringBuilder(result).append(", training_price_delta='").append(resource.getTrainingPriceDelta()).append("' ").toString();
		if (resource.getReservationId() == null)
			result = new StringBuilder(result).append(", reservation_id=null ").toString();
		else result = new StringBuilder(result).append(", reservation_id='").append(resource.getReservationId()).append("' ").toString();
		return result;
	}

	private String updateResourceQueryString(Resource resource) {
		String result = "update resource set ";
		if (!resource.getCategory().getId().equals("none"))
			result = new StringBuilder(result).append("category='").append(escape(resource.getCategory().getId())).append("', ").toString();
		else result = new StringBuilder(result).append("category=null, ").toString();
		if (resource.getCategory().getId().equals("none"))
			result = new StringBuilder(result).append("tariff='").append(resource.getTariff()).append("', ").toString();
		else result = new StringBuilder(result).append("tariff=null, ").toString();
		result = new StringBuilder(result).append("kind='").append(escape(resource.getKind())).append("', ").toString();
		result = new StringBuilder(result).append("location='").append(escape(resource.getLocation())).append("', ").toString();
		if (resource.getCategory().getId().equals("none"))
			result = new StringBuilder(result).append("training_price_delta='").append(resource.getTrainingPriceDelta()).append("' ").toString();
		else result = new StringBuilder(result).append("training_price_delta=0 ").toString();
		if (resource.getReservationId() == null)
			result = new StringBuilder(result).append(", reservation_id=null ").toString();
		else result = new StringBuilder(result).append(", reservation_id='").append(resource.getReservationId()).append("' ").toString();
		result = new StringBuilder(result).append(" where name='").append(escape(resource.getName())).append("'").toString();
		return result;
	}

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
		result = new StringBuilder(result).append("tariff='").append(resourceCategory.getTariff()).append("', ").toString();
		result = new StringBuilder(result).append("training_price_delta='").append(resourceCategory.getTrainingPriceDelta()).append("', ").toString();
		result = new StringBuilder(result).append("available_workhours='").append(resourceCategory.getAvailableHours()).append("' ").toString();
		result = new StringBuilder(result).append("where id='").append(escape(resourceCategory.getId())).append("'").toString();
		return result;
	}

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
		result = new StringBuilder(result).append("id='").append(escape(resourceCategory.getId())).append("', ").toString();
		result = new StringBuilder(result).append("tariff='").append(resourceCategory.getTariff()).append("', ").toString();
		result = new StringBuilder(result).append("training_price_delta='").append(resourceCategory.getTrainingPriceDelta()).append("', ").toString();
		result = new StringBuilder(result).append("available_workhours='").append(resourceCategory.getAvailableHours()).append("' ").toString();
		return result;
	}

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

	private String addToMembershipQueryString(String member, String group, 	String isGroupText) {
		String result = "insert into membership values(";
		result = new StringBuilder(result).append("'").append(escape(member)).append("',").toString();
		result = new StringBuilder(result).append("'").append(escape(group)).append("',").toString();
		result = new StringBuilder(result).append("'").append(isGroupText).append("',").toString();
		result = new StringBuilder(result).append("0)").toString();
		return result;
	}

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
		String query = new StringBuilder("select price from price_of_hour where user_category='").append(escape(publicOrPrivate)).append("' and date <= NOW() order by date desc").toString();
		return query;
	}	
}
