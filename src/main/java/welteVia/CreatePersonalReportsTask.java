/*
 * Task that makes a personal report for each user with withdrawals under the parameter and mails
 * it to that user alone, raising the overall progress after each one. Unlike the by-group tasks,
 * it shows no message when no user is found; processing is started for an empty list and the loop
 * runs zero times.
 */
package welteVia;

import fensaNor.Withdrawals;

import reporting.ReportParameterWithTemplate;

public class CreatePersonalReportsTask extends AutomaticReportsTask implements Runnable {

	public CreatePersonalReportsTask(AutomaticReportParameter parameter) {
		this.reportParameter = parameter;
	}

	public void run() {
		createAndSendPersonalReports();
	}

	private void createAndSendPersonalReports() {
		fillInMissingParameterData();

		// get all users that used a resource
		Withdrawals withdrawals = new Withdrawals(reportParameter);
		Object[] userNames = withdrawals.getAllUserNames();
		startProcessingFor(userNames);
		for (int i = 0; i < userNames.length; i++) {
			String userName = (String) userNames[i];
			ReportParameterWithTemplate aParameter = setupReportParameterFor(userName);
			createReport(aParameter);
			Thread.yield();
			// send the report to the user himself
			sendMails(aParameter, new Object[] { userName });
			reportParameter.setOverallProgress(i + 1);
			Thread.yield();
		}
	}
}
