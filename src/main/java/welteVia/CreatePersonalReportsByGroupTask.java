/*
 * Background task that makes one personal report for each user with withdrawals in the selected
 * group, raising the parameter's overall progress after each report. When no user is found it
 * shows a message, sets progress to zero and returns without starting processing.
 */
package welteVia;

import javax.swing.JOptionPane;

import fensaNor.Withdrawals;

import reporting.ReportForGroupsOrSubgroupsOrUsersParameter;
import reporting.ReportParameterWithTemplate;

public class CreatePersonalReportsByGroupTask extends AutomaticsReportsByGroupTask implements Runnable {

	public CreatePersonalReportsByGroupTask(ReportForGroupsOrSubgroupsOrUsersParameter parameter) {
		this.reportParameter = parameter;
	}

	public void run() {
		createPersonalReports();
	}

	private void createPersonalReports() {
		// the withdrawals of the selected group
		reportParameter.beForGroup();
		fillInMissingParameterData();
		Withdrawals withdrawals = new Withdrawals(reportParameter);
		// Switched back to person mode after the group query, so the reports set up below are made
		// in person mode.
		reportParameter.beForPerson();

		Object[] userNames = withdrawals.getAllUserNames();
		if (userNames.length == 0) {
			JOptionPane.showMessageDialog(null, "There is no result with theses parameters");
			reportParameter.setOverallProgress(0);
			return;
		}
		startProcessingFor(userNames);
		for (int i = 0; i < userNames.length; i++) {
			ReportParameterWithTemplate aParameter = setupReportParameterFor((String) userNames[i]);
			createReport(aParameter);
			// The yields before and after each progress update give other threads a chance to run
			// between reports.
			Thread.yield();
			reportParameter.setOverallProgress(i + 1);
			Thread.yield();
		}
	}
}
