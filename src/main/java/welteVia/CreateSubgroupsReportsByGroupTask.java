/*
 * Task that fills in missing parameter data, then makes one report for each subgroup with
 * withdrawals under the parameter, raising the overall progress after each. When no subgroup is
 * found it shows a message, sets progress to zero and returns before processing starts. Reports
 * are only created here, never mailed.
 */
package welteVia;

import javax.swing.JOptionPane;

import fensaNor.Withdrawals;

import reporting.ReportForGroupsOrSubgroupsOrUsersParameter;
import reporting.ReportParameterWithTemplate;

public class CreateSubgroupsReportsByGroupTask extends AutomaticsReportsByGroupTask implements Runnable {

	public CreateSubgroupsReportsByGroupTask(ReportForGroupsOrSubgroupsOrUsersParameter parameter) {
		this.reportParameter = parameter;
	}

	public void run() {
		createSubgroupsReports();
	}

	private void createSubgroupsReports() {
		fillInMissingParameterData();

		// get the subgroups of the selected group that used a resource
		Withdrawals withdrawals = new Withdrawals(reportParameter);
		Object[] groupNames = withdrawals.getAllGroupNames();
		if (groupNames.length == 0) {
			JOptionPane.showMessageDialog(null, "There is no result with theses parameters");
			reportParameter.setOverallProgress(0);
			return;
		}
		startProcessingFor(groupNames);
		for (int i = 0; i < groupNames.length; i++) {
			ReportParameterWithTemplate aParameter = setupReportParameterFor((String) groupNames[i]);
			createReport(aParameter);
			Thread.yield();
			reportParameter.setOverallProgress(i + 1);
			Thread.yield();
		}
	}
}
