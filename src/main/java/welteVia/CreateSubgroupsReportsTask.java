/*
 * Task that makes a report for each subgroup with withdrawals and mails it to every user with
 * access to that subgroup's credit, raising the overall progress after each one. No message is
 * shown when nothing is found; processing starts for an empty list and the loop does not run.
 */
package welteVia;

import java.util.HashSet;
import java.util.Set;

import renneZa.GroupManager;

import fensaNor.Withdrawals;

import reporting.ReportParameterWithTemplate;

public class CreateSubgroupsReportsTask extends AutomaticReportsTask implements Runnable {

	public CreateSubgroupsReportsTask(AutomaticReportParameter parameter) {
		this.reportParameter = parameter;
	}

	public void run() {
		createAndSendSubgroupsReports();
	}

	private void createAndSendSubgroupsReports() {
		fillInMissingParameterData();

		// get all subgroups that used a resource
		Withdrawals withdrawals = new Withdrawals(reportParameter);
		Object[] groupNames = withdrawals.getAllGroupNames();
		startProcessingFor(groupNames);
		for (int i = 0; i < groupNames.length; i++) {
			String groupName = (String) groupNames[i];
			ReportParameterWithTemplate aParameter = setupReportParameterFor(groupName);
			createReport(aParameter);
			Thread.yield();
			// send the report to the users with access to the subgroup
			sendMails(aParameter, getUsersOf(groupName));
			reportParameter.setOverallProgress(i + 1);
			Thread.yield();
		}
	}

	/**
	 * Copying into a HashSet drops duplicate user names, so each user gets one mail; the order of
	 * the returned array is not defined.
	 */
	private Object[] getUsersOf(String groupName) {
		GroupManager groupManager = new GroupManager();
		Set<String> userSet = new HashSet<String>();
		userSet.addAll(groupManager.allUsersWithAccessToCredit(groupName));
		return userSet.toArray();
	}
}
