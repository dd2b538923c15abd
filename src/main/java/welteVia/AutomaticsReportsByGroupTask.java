/*
 * Same per-name report workflow as AutomaticReportsTask, over a
 * ReportForGroupsOrSubgroupsOrUsersParameter limited to its selected group. Report files get
 * lowercased names, and no mail is sent from this base. Progress flows through setters on the
 * shared parameter, and start runs the subclass's run on its own thread.
 */
package welteVia;

import java.io.File;
import java.text.DateFormat;

import reporting.ReportForGroupsOrSubgroupsOrUsersParameter;
import reporting.ReportGenerator;
import reporting.ReportParameterWithTemplate;

public abstract class AutomaticsReportsByGroupTask implements Runnable {
	protected ReportForGroupsOrSubgroupsOrUsersParameter reportParameter;
	
	protected Thread theThread;
	protected ReportGenerator generator;
	
	public void start(){
		theThread = new Thread(this, "ReportForGroupsOrSubgroupsOrUsersParameter");
		theThread.start();
	}
	
	public abstract void run() ;

	/**
	 * Limits queries to the selected group instead of all, unlike the mailing variant.
	 */
	protected void fillInMissingParameterData() {
		reportParameter.setGroupOrUserToReportFor(reportParameter.getSelectedGroup());
		reportParameter.setResourceKind("all");
		reportParameter.setLocation("all");
	}

	/**
	 * Resets overall progress and sets its maximum to the number of names.
	 */
	protected void startProcessingFor(Object[] creditNames) {
		Thread.yield() ;
		reportParameter.setMaxOverallProgress(creditNames.length);
		reportParameter.setOverallProgress(0) ;
	}
   protected ReportParameterWithTemplate setupReportParameterFor(String name){ 
		
	   ReportParameterWithTemplate aParameter = new ReportParameterWithTemplate(reportParameter.getUser()) ;
		if (reportParameter.isForGroup()){
			aParameter.beForGroup() ;
		}
		if (reportParameter.isForPerson()){
			aParameter.beForPerson() ;
		}
		aParameter.setSelectedTemplate(reportParameter.getSelectedTemplate()) ; 
		aParameter.setGroupOrUserToReportFor(name) ;
		aParameter.setResourceKind("all") ;
		aParameter.setLocation("all") ;
		aParameter.setFrom(reportParameter.getFrom()) ;
		aParameter.setTo(reportParameter.getTo()) ;
		
		String path = reportParameter.getOutputFilename() +  File.separator ; 
		// The name is lowercased here, unlike AutomaticReportsTask; the date parts get the same
		// colon and space replacement.
		String filename  = name.toLowerCase() + "-" + reportParameter.getFrom().toString()  + "-" + reportParameter.getTo() + ".pdf" ;
		filename = filename.replace(':', '-') ;
		filename = filename.replace(' ', '_') ;
		aParameter.setOutputFilename(path + filename) ;
		return aParameter ;
	}
   /**
    * Busy-polls the generator thread, copying per-report progress, then sets overall progress to
    * the one-based count.
    */
   protected void generateReport(int i,	ReportParameterWithTemplate aParameter) {
		generator = new ReportGenerator(aParameter);
		generator.start() ;
		reportParameter.setProgressMax(aParameter.getProgressMax()) ; 
		while (generator.getReportGeneratorThread().isAlive()) {
				Thread.yield() ;
				reportParameter.setProgress(aParameter.getProgress()) ;
		}
		Thread.yield() ; 
		reportParameter.setOverallProgress(i+1) ;
	}
   /**
    * This lock is this class's own, separate from AutomaticReportsTask.createReport, so the two
    * task families can generate reports at the same time.
    */
   public static synchronized void createReport(ReportParameterWithTemplate aParameter) {
		ReportGenerator generator = new ReportGenerator(aParameter);
		generator.start() ;
		try {
			generator.getReportGeneratorThread().join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the name and date placeholders as in AutomaticReportsTask, using the locale's date
	 * format.
	 */
	public String replaceToken(String aString, ReportParameterWithTemplate aParameter) {
		String result = aString ; 
		result= result.replaceAll("<name>" , aParameter.getGroupOrUserToReportFor()) ; 
		result = result.replaceAll("<from>",DateFormat.getDateInstance().format(aParameter.getFrom())) ;
		result = result.replaceAll("<to>",DateFormat.getDateInstance().format(aParameter.getTo())) ;
		return result;
	}
}
