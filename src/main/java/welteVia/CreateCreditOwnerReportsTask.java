package welteVia;

import java.util.HashSet;
import java.util.Set;

import renneZa.GroupManager;

import fensaNor.Withdrawals;

import reporting.ReportParameterWithTemplate;

public class CreateCreditOwnerReportsTask extends AutomaticReportsTask implements Runnable  {

	public CreateCreditOwnerReportsTask(	AutomaticReportParameter parameter) {
		this.reportParameter = parameter  ;
	}	
	public void run() {
		createAndSendCreditOwnerReports() ;
	}

	private void createAndSendCreditOwnerReports() {

		// Switched to group mode only for the query; credit mode is restored after the loop but
		// not if an exception escapes.
		reportParameter.beForGroup() ;
		fillInMissingParameterData();

		// get all credit and accounts
		Withdrawals withdrawals = new Withdrawals(reportParameter) ;		
		// for each credit or account do - start
		Object [] creditNames = withdrawals.getAllCreditNames() ;
		// There is no empty check: with zero names the view sees 0 of 0 and finishes at once.
		startProcessingFor(creditNames);
		for (int i = 0 ; i < creditNames.length; i++) {
			String creditName = (String) creditNames[i] ;
			// setup new report parameter for the credit
			ReportParameterWithTemplate aParameter = setupReportParameterFor(creditName) ;
			//generate report and wait for it to finish
			createReport(aParameter) ; 
			Thread.yield() ; 
			// send reports per mail
			Object[] users = getUsersOf(creditName)  ;
			// Mailing happens only after createReport has joined, so the attachment has been
			// written.
			sendMails(aParameter, users);
			
			// update overall progress
			reportParameter.setOverallProgress(i+1) ;
			Thread.yield() ; 
		}// for each credit or account do - end

		reportParameter.beForCredit() ;
		// put back the interface to the right value
	}

	@SuppressWarnings("unchecked")
	private Object[] getUsersOf(String creditName) {
		GroupManager groupManager = new GroupManager() ; 
		// The set drops duplicate usernames; its order is unspecified, but sendMails sorts the
		// addresses.
		Set<String> userSet = new HashSet<String>() ; 				
		userSet.addAll(groupManager.allUsersWithAccessToCredit(creditName)) ;
		Object[] users = userSet.toArray();
		return users;
	}

}
