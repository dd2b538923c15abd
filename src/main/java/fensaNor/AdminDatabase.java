/*
 * Carries out administrative storage work over the connection held by the Database base class:
 * editing users, groups, memberships, managers and resources, reading and saving the stored
 * group-member e-mail texts, and running withdrawal, price and usage queries for reports. Most
 * update methods run one statement through executeUpdate and turn an SQLException or an unexpected
 * affected-row count into false. Report queries come from private builders that append one bind
 * value to a list for every ? they emit, in the same order, and that list is then passed to
 * executeQuery. Read methods print SQLExceptions and return null or a list instead of throwing.
 */
package fensaNor;

import fenveRio.CreditOwner;
import fenveRio.Database;
import fenveRio.Group;
import fenveRio.Resource;
import fenveRio.User;
import fenveRio.Withdrawal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import reporting.ReportParameter;
import reporting.ReportUsersPerResource;

public class AdminDatabase extends Database implements AdminStorage {
	public AdminDatabase() {
		super();
	}
	
	/**
	 * True only when exactly one membership row for this member and group is deleted; no match,
	 * several matches or an SQLException all give false.
	 */
	@Override
	public boolean removeFromMembership(String member, String group) {
		boolean result = true;
		
		int rowsAffected = 0; 
		try {
			rowsAffected = executeUpdate(removeFromMembershipQueryString(), member, group);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}
	
	/**
	 * Inserts one groups row whose identifier is newGroup; true only if the database reports
	 * exactly one inserted row.
	 */
	@Override
	public boolean addGroup(String newGroup) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(addGroupQueryString(), newGroup);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}
	
	/**
	 * Same pattern as addGroup, on the user table.
	 */
	@Override
	public boolean addUser(String newUser) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(addUserQueryString(), newUser);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}
	
	/**
	 * Deletes the user row and then all membership rows of that user. Only the first delete's
	 * count decides the result, so a user with no memberships still returns true, while an
	 * SQLException from either statement returns false.
	 */
	@Override
	public boolean deleteUser(String user) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(deleteUserQueryString(), user);
			// Its row count is ignored because a user may belong to no group or to many.
			executeUpdate(removeMemberQueryString(), user);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}

	/**
	 * Deletes every resource row with this name and accepts one or more removed rows, unlike the
	 * exactly-one check of the other updates.
	 */
	@Override
	public boolean deleteResource(String resource) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(deleteResourceQueryString(), resource);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected >= 1);
		return result;
	}

	private String deleteResourceQueryString() {
		String result = "delete from resource where ";
		
		result = result + "name = ?";
		return result;
	}

	private String addGroupQueryString() {
		String result = "insert into groups set identifier=?";
		return result;
	}

	private String addUserQueryString() {
		String result = "insert into user set identifier=?";
		return result;
	}
	
	private String deleteUserQueryString() {
		String result = "delete from user where identifier = ?";
		return result;
	}

	private String removeMemberQueryString() {
		String result = "delete from membership where member = ?";
		return result;
	}
	
	/**
	 * Bind order is member first, then group, matching the arguments passed in
	 * removeFromMembership.
	 */
	private String removeFromMembershipQueryString() {
		String result = "delete from membership where ";
		
		result = result + "member = ? AND ";
		result = result + "group_id = ?";
		return result;
	}

	/**
	 * Turns each row of the report query into a Withdrawal with its amount; on an SQLException the
	 * rows read so far are discarded and an empty list is returned.
	 */
	@Override
	public List<Withdrawal> loadWithdrawals(ReportParameter parameter) {
		List<Withdrawal> result = new ArrayList<Withdrawal>();
		
		try {
			List<Object> values = new ArrayList<Object>();
			// Java evaluates the builder call before values.toArray(), so the array already holds
			// every bind value the builder added.
			ResultSet resultSet = executeQuery(loadWithdrawalsQueryString(parameter, values), values.toArray());
			while (resultSet.next()) {
				User user = new User(resultSet.getString("user"));
				Resource resource = new Resource(resultSet.getString("resource"));
				Timestamp startTime = resultSet.getTimestamp("start_time");
				Timestamp endTime = resultSet.getTimestamp("end_time");
				Timestamp executionTime = resultSet.getTimestamp("execution_time");
				CreditOwner credit = new CreditOwner(resultSet.getString("credit"));
				Group aGroup = new Group(resultSet.getString("group"));
				
				Withdrawal aWithdrawal = new Withdrawal(user, resource, startTime, endTime, executionTime, credit, aGroup);
				aWithdrawal.setAmount(resultSet.getDouble("amount"));
		
				result.add(aWithdrawal);
			}
			resultSet.close();
			
		} catch (SQLException e) {
			result = new ArrayList<Withdrawal>();
			e.printStackTrace();
		}
		return result;	
	}
	
	/**
	 * Runs the same query as loadWithdrawals but hands back the open result set, leaving reading
	 * and closing to the caller; null if the query fails.
	 */
	@Override
	public ResultSet loadWithdrawalsQuery(ReportParameter parameter) {
		ResultSet resultSet = null;
		try {
			List<Object> values = new ArrayList<Object>();
			resultSet = executeQuery(loadWithdrawalsQueryString(parameter, values), values.toArray());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultSet;
	}
	
	// values gets the value of each ? of the query, in order
	private String loadWithdrawalsQueryString(ReportParameter parameter, List<Object> values) {
		String forName = parameter.getGroupOrUserToReportFor();
		// A resource filter applies only to ReportUsersPerResource parameters, and its value comes
		// from a static getter rather than from this parameter.
		String resource = parameter instanceof ReportUsersPerResource ? ReportUsersPerResource.getSelectedResource() : null;
		
		String forGroupOrPerson = "";
		String withStartTime = "";
		// from and to go first because the query always starts with start_time>=? and end_time<=?.
		values.add(parameter.getFrom());
		values.add(parameter.getTo());
		// Users match exactly; group and free-style reports match by prefix, so forName "bio" also
		// selects groups "bio" and "biology".
		if (!parameter.isForGroup() && !parameter.isForFreeStyle())
			forGroupOrPerson = "user = ?";
		else 
			forGroupOrPerson = "`group` like concat(?, '%')";
		
		// For "all" the name is not bound: the user or group test is replaced by the group
		// exclusion filter, which binds its own values. Example: a user report for alice with no
		// resource gives start_time>=? and end_time<=? and user = ? with values [from, to, alice].
		if (forName.equals("all"))
			forGroupOrPerson = excludeUnwantedGroupsQueryString(parameter.loadAllWithdrawals(), values);
		else
			values.add(forName);
		// Appended last to match the trailing resource = ? of the resource branch.
		if (resource != null)
			values.add(resource);
		
		// Only the branch without a resource honours this option; the resource branch always sorts
		// by start_time.
		if (parameter.orderWithdrawalsByStartTime())
			withStartTime = " order by start_time asc";
		
		String result;
		if (resource == null)
			result = "select * from withdrawal where start_time>=? and end_time<=?" + 
						" and " + forGroupOrPerson + withStartTime;
		else
			result = "select * from withdrawal where start_time>=? and end_time<=?" + 
					" and " + forGroupOrPerson + " and resource = ? order by start_time asc";
		return result;
	}
	
	/**
	 * Always excludes the test and user groups and, unless loadAll is true, every admin and
	 * manager group too, wrapped in parentheses as one condition; with admin group a and manager
	 * group m it yields (`group` <> 'test' and `group` <>'user' and `group` <> ? and `group` <> ?)
	 * and appends a, then m, to values.
	 */
	private String excludeUnwantedGroupsQueryString(boolean loadAll, List<Object> values) {
		String result = "(";
		
		result = result + excludeTestAndUserGroupsQueryString();
		if (!loadAll) {
			result = result + " and ";
			result = result +  excludeManagerAndAdminGroupsQueryString(values);
		}
		result = result + ")";
		
		return result;
	}

	private String excludeTestAndUserGroupsQueryString() {
		String result = "`group` <> 'test' and `group` <>'user'";
		return result;
	}

	private String excludeManagerAndAdminGroupsQueryString(List<Object> values) {
		String result = "";
		
		List<String> groups = Group.getAdminGroupNames();
		groups.addAll(Group.getManagerGroupNames());
		Iterator<String> it = groups.iterator();
		while (it.hasNext()) {
			String group = it.next();
			// One placeholder per group, joined by and with none after the last, and the group
			// name appended to values in step.
			result = result + "`group` <> ?";
			values.add(group);
			if (it.hasNext())
				result = result + " and ";			
		}
		
		return result;
	}

	/**
	 * Returns hours used per day on one resource, left open for the caller to close; null if the
	 * query fails.
	 */
	@Override
	public ResultSet getUsagePerDay(Timestamp start, Timestamp end, String resource) {
		ResultSet resultSet = null;
		try {
			List<Object> values = new ArrayList<Object>();
			resultSet = executeQuery(getUsagePerDayString(start, end, resource, values), values.toArray());
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return resultSet;
	}

	private String getUsagePerDayString(Timestamp start, Timestamp end, String resource, List<Object> values) {
		// resource, start and end fill the first three placeholders, then the exclusion filter
		// appends admin and manager group names. Each row holds day, the first ten characters of
		// start_time, and hours, total seconds divided by a floating 3600, so 5400 seconds give
		// 1.5. Bounds here are strict, unlike the inclusive ones in loadWithdrawalsQueryString.
		Collections.addAll(values, resource, start, end);
		String result= "select substring(start_time, 1, 10) as day,  " + 
		 		"sum(timestampdiff(SECOND, start_time, end_time)) / 3600e0 as hours " +
				"from withdrawal where resource = ? and start_time>? and end_time<? and " +
				excludeUnwantedGroupsQueryString(false, values) +" group by substring(start_time, 1, 10) order by start_time desc";					 
		
		return result;
	}
	
	/**
	 * Binds group, manager and e-mail receiver positionally with no column list, so they must
	 * follow the column order of group_manager; true only if exactly one row is inserted.
	 */
	@Override
	public boolean addManager(String group, String manager, String emailReceiver) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			// emailReceiver must not be null, since contains is called on it before the statement
			// runs.
			rowsAffected = executeUpdate(addManagerQueryString(), group, manager, emailReceiver.contains("@") ? emailReceiver : null);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}

	// an e-mail receiver without @ is saved as null
	private String addManagerQueryString() {
		String result = "insert into group_manager values(?, ?, ?)";
		return result;
	}
	
	/**
	 * Rewrites user and email_receiver of the manager row for this group; the bind order manager,
	 * receiver, group follows the set part and then the where part.
	 */
	@Override
	public boolean updateManager(String group, String manager, String emailReceiver) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(updateManagerQueryString(), manager, emailReceiver.contains("@") ? emailReceiver : null, group);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}

	private String updateManagerQueryString() {
		String result = "update group_manager set ";
		result = result + "user=?, `email_receiver`=? ";
		result = result + "where `group_id`=?";
		
		return result;
	}
	
	/**
	 * Deletes the manager row of the group; manager and emailReceiver are not used.
	 */
	@Override
	public boolean deleteManager(String group, String manager, String emailReceiver) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(deleteManagerQueryString(), group);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}

	private String deleteManagerQueryString() {
		String result = "delete from group_manager ";
		result = result + "where `group_id`=?";
		return result;
	}

	/**
	 * Reads the group_members_email template; if several rows match, the last one read wins, and
	 * null comes back when none match or the query fails.
	 */
	@Override
	public String loadGroupMembersEmailTemplate() {
		String result = null;
		try {
			ResultSet resultSet = executeQuery(getLoadGroupMambersEmailTemplateQueryString());
			while (resultSet.next()) {
				result = resultSet.getString("template");
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getLoadGroupMambersEmailTemplateQueryString() {
		String result = "select template from templates where id='group_members_email'";
		return result;
	}

	/**
	 * Only updates an existing template row, so false when that row is missing or the update
	 * fails.
	 */
	@Override
	public boolean saveGroupMembersEmailTemplate(String text) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(saveGroupMembersEmailTemplateQueryString(), text);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}

	private String saveGroupMembersEmailTemplateQueryString() {
		String result = "update templates set template=?";
		result = result + " where id ='group_members_email'";
		
		return result;
	}

	/**
	 * Same read pattern as loadGroupMembersEmailTemplate, for the group_members_email_from row.
	 */
	@Override
	public String loadGroupMembersEmailFrom() {
		String result = null;
		try {
			ResultSet resultSet = executeQuery(getLoadGroupMembersEmailFromTemplateQueryString());
			while (resultSet.next()) {
				result = resultSet.getString("template");
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getLoadGroupMembersEmailFromTemplateQueryString() {
		String query = "select template from templates where id='group_members_email_from'";
		return query;
	}
	
	/**
	 * Same read pattern, for the group_members_email_subject row.
	 */
	@Override
	public String loadGroupMembersEmailSubject() {
		String result = null;
		try {
			ResultSet resultSet = executeQuery(getLoadGroupMambersEmailSubjectTemplateQueryString());
			while (resultSet.next()) {
				result = resultSet.getString("template");
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String getLoadGroupMambersEmailSubjectTemplateQueryString() {
		String query = "select template from templates where id='group_members_email_subject'";
		return query;
	}

	/**
	 * Like saveGroupMembersEmailTemplate, for the sender row.
	 */
	@Override
	public boolean saveGroupMembersEmailFrom(String from) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(saveGroupMembersEmailFromQueryString(), from);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}

	private String saveGroupMembersEmailFromQueryString() {
		String result = "update templates set template=?";
		result = result + " where id ='group_members_email_from'";
		
		return result;
	}
	
	/**
	 * Like saveGroupMembersEmailTemplate, for the subject row.
	 */
	@Override
	public boolean saveGroupMembersEmailSubject(String subject) {
		boolean result = true;
		
		int rowsAffected = 0;
		try {
			rowsAffected = executeUpdate(saveGroupMembersEmailSubjectQueryString(), subject);
		} catch (SQLException e) {
			result = false;
		}
		result = result && (rowsAffected == 1);
		return result;
	}

	private String saveGroupMembersEmailSubjectQueryString() {
		String result = "update templates set template=?";
		result = result + " where id ='group_members_email_subject'";
		
		return result;
	}

	/**
	 * Returns the name of the first resource whose reservation_id equals roomId; with no match it
	 * logs to stderr and returns null, and it also returns null on an SQLException.
	 */
	@Override
	public String getResourceWithReservationId(int roomId) {
		String result = null;
		
		try {
			ResultSet resultSet = executeQuery(getResourceWithReservationIdQueryString(roomId));
			if (resultSet.next()) {
				result = resultSet.getString("name");
			} else {
				System.err.println("no resource for room " + roomId);
				return null;
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	private String getResourceWithReservationIdQueryString(int roomId) {
		// roomId is written into the SQL as a quoted literal, so 12 gives reservation_id = '12'.
		String query= "select name from resource where reservation_id = '" + roomId + "'";
		return query;
	}

	/**
	 * Lists the public hourly prices dated from the report's from to its to, both inclusive,
	 * oldest first; on an SQLException the prices read so far are kept and returned.
	 */
	@Override
	public List<Double> getPriceOfHourPublicChanged(ReportParameter reportParameter) {
		List<Double> prices = new ArrayList<Double>();
		
		try {
			ResultSet resultSet = executeQuery(getPriceOfHourPublicQuery(reportParameter));
			while (resultSet.next()) {
				Double priceHour = (Double) resultSet.getObject("price");
				prices.add(priceHour);
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return prices;
	}
	
	private String getPriceOfHourPublicQuery(ReportParameter reportParameter) {
		String query = "select price from price_of_hour where user_category = " + "'public'" + " and " + "date >= "
				+ "'" + reportParameter.getFrom() + "'" + " and " + " date <= " + "'" + reportParameter.getTo() + "'"
				+ "order by date asc ";
		return query;
	}

	/**
	 * Same as the public version, with user_category 'private'.
	 */
	@Override
	public List<Double> getPriceOfHourPrivateChanged(ReportParameter reportParameter) {
		List<Double> prices = new ArrayList<Double>();
		
		try {
			ResultSet resultSet = executeQuery(getPriceOfHourPrivateQuery(reportParameter));
			while (resultSet.next()) {
				Double priceHour = (Double) resultSet.getObject("price");
				prices.add(priceHour);
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return prices;
	}
	
	private String getPriceOfHourPrivateQuery(ReportParameter reportParameter) {
		String query = "select price from price_of_hour where user_category = " + "'private'" + " and " + "date >= "
				+ "'" + reportParameter.getFrom() + "'" + " and " + " date <= " + "'" + reportParameter.getTo() + "'"
				+ "order by date asc ";
		return query;
	}

	/**
	 * Same query and bind order as getUsagePerDay, for the selected resource; the open result set
	 * is the caller's to close, and null comes back on failure.
	 */
	@Override
	public ResultSet getUsageUsersPerResource(Timestamp from, Timestamp to, String selectedResource) {
		ResultSet resultSet = null;
		try {
			List<Object> values = new ArrayList<Object>();
			resultSet = executeQuery(getUsageUsersPerResourceString(from, to, selectedResource, values), values.toArray());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultSet;
	}
	
	private String getUsageUsersPerResourceString(Timestamp from, Timestamp to, String selectedResource, List<Object> values) {
		Collections.addAll(values, selectedResource, from, to);
		String result= "select substring(start_time, 1, 10) as day,  " + 
		 		"sum(timestampdiff(SECOND, start_time, end_time)) / 3600e0 as hours " +
				"from withdrawal where resource = ? and start_time>? and end_time<? and " +
				excludeUnwantedGroupsQueryString(false, values) +" group by substring(start_time, 1, 10) order by start_time desc";					 
		
		return result;
	}
}
