/*
 * Declares what the administration side needs beyond the general Storage interface: report queries
 * over withdrawals, prices and usage, edits to users, groups, memberships, managers and resources,
 * and the stored group-member e-mail texts. AdminDatabase implements it, and AdminDatabaseFactory
 * casts the current database to this type.
 */
package fensaNor;

import fenveRio.AdminTransaction;
import fenveRio.Storage;
import fenveRio.Withdrawal;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;

import reporting.ReportParameter;

public interface AdminStorage extends Storage {
	public List<Withdrawal> loadWithdrawals(ReportParameter parameter);
	/**
	 * Unlike loadWithdrawals, the AdminDatabase version returns an open result set that the caller
	 * must close.
	 */
	public ResultSet loadWithdrawalsQuery(ReportParameter parameter);
	public List<Double> getPriceOfHourPublicChanged(ReportParameter reportParameter);
	public List<Double> getPriceOfHourPrivateChanged(ReportParameter reportParameter);
	public String getResourceWithReservationId(int roomId);
	public boolean addGroup(String newGroup);
	public String loadGroupMembersEmailTemplate();
	public boolean saveGroupMembersEmailTemplate(String text);
	public String loadGroupMembersEmailFrom();
	public String loadGroupMembersEmailSubject();
	public boolean saveGroupMembersEmailFrom(String from);
	public boolean saveGroupMembersEmailSubject(String subject);
	public boolean removeFromMembership(String member, String group);
	public boolean addUser(String newUser);
	public boolean deleteUser(String user);
	public boolean addManager(String group, String manager, String emailReceiver);
	public boolean updateManager(String group, String manager, String emailReceiver);
	/**
	 * AdminDatabase deletes by group alone and ignores the manager and emailReceiver arguments.
	 */
	public boolean deleteManager(String group, String manager, String emailReceiver);
	public ResultSet getUsagePerDay(Timestamp start, Timestamp end, String resource);
	/**
	 * saveAdminTransaction comes from Storage and is restated here.
	 */
	@Override
	public boolean saveAdminTransaction(AdminTransaction transaction);
	public boolean deleteResource(String resource);
	public ResultSet getUsageUsersPerResource(Timestamp from, Timestamp to, String selectedResource);
}
