package welteVia;

import javax.swing.JOptionPane;

import fensaNor.Withdrawals;

import reporting.ReportForGroupsOrSubgroupsOrUsersParameter;
import reporting.ReportParameterWithTemplate;

public class CreateCreditOwnerReportsByGroupTask extends AutomaticsReportsByGroupTask implements Runnable  {

	public CreateCreditOwnerReportsByGroupTask(	ReportForGroupsOrSubgroupsOrUsersParameter parameter) {
		this.reportParameter = parameter  ;
	}	
	public void run() {
		createCreditOwnerReports() ;
	}

	private void createCreditOwnerReports() {

		// Group mode is needed for the withdrawal query; credit mode is restored at the end.
		reportParameter.beForGroup() ;
		reportParameter.getGroupList() ;

		fillInMissingParameterData();

		// get all credit and accounts
		Withdrawals withdrawals = new Withdrawals(reportParameter) ;
		// Both early returns set overall to 0 and leave the parameter in group mode.
		if (withdrawals.getWithdrawals().isEmpty()){
			JOptionPane.showMessageDialog(null, "There is no result with theses parameters") ;
			reportParameter.setOverallProgress(0);
			return ;
		}
				
		// for each credit or account do - start
		Object [] creditNames = withdrawals.getAllCreditNames() ;
		if (creditNames.length == 0){
			JOptionPane.showMessageDialog(null, "No credit owner in the selected group") ;
			reportParameter.setOverallProgress(0);
			return ;
		}
		// Overall progress is advanced by this loop, not by generateReport.
		startProcessingFor(creditNames);
		for (int i = 0 ; i < creditNames.length; i++) {
			String creditName = (String) creditNames[i] ;
			// setup new report parameter for the credit
			ReportParameterWithTemplate aParameter = setupReportParameterFor(creditName) ;
			//generate report and wait for it to finish
			createReport(aParameter) ; 
			Thread.yield() ; 
			// update overall progress
			reportParameter.setOverallProgress(i+1) ;
			Thread.yield() ; 
		}// for each credit or account do - end
		
		reportParameter.beForCredit() ;
		// put back the interface to the right value
	}
}
