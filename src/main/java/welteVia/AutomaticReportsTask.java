/*
 * Base for background report runs driven by AutomaticReportParameter; start runs the subclass's
 * run on a new thread. A subclass widens the shared parameter, calls startProcessingFor with the
 * target names, and for each name builds a separate parameter, generates its PDF and may mail it,
 * then advances overall progress. createReport holds the class lock, so only one report from this
 * class is generated at a time. Progress reaches the view only through setters on the shared
 * reportParameter.
 */
package welteVia;

import velvoNia.Configuration;

import fenveRio.User;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;

import renneZa.PlatformAdministrationLauncher;
import renneZa.WriteMailClient;

import reporting.ReportGenerator;
import reporting.ReportParameterWithTemplate;

public abstract class AutomaticReportsTask implements Runnable {
	protected AutomaticReportParameter reportParameter;
	
	protected Thread theThread;
	protected ReportGenerator generator;
	
	public void start(){
		theThread = new Thread(this, "AutomaticReportParameter");
		theThread.start();
	}
	
	public abstract void run() ;

	/**
	 * Widens the shared parameter to all users or groups, kinds and locations before subclasses
	 * query data with it.
	 */
	protected void fillInMissingParameterData() {
		reportParameter.setGroupOrUserToReportFor("all");
		reportParameter.setResourceKind("all");
		reportParameter.setLocation("all");
	}

	/**
	 * Sets the maximum to the number of names and resets progress, which makes the view reset its
	 * overall bar; with zero names the view treats the run as finished at once.
	 */
	protected void startProcessingFor(Object[] creditNames) {
		Thread.yield() ;
		reportParameter.setMaxOverallProgress(creditNames.length);
		reportParameter.setOverallProgress(0) ;
	}
   /**
    * Builds a fresh parameter per target that copies the shared target, template and dates. A
    * credit target sets neither group nor person here, so the new parameter keeps its default
    * target.
    */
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
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f"; colons become dashes and spaces
		// underscores, so the name holds neither character.
		String filename  = name + "-" + reportParameter.getFrom().toString()  + "-" + reportParameter.getTo() + ".pdf" ;
		filename = filename.replace(':', '-') ;
		filename = filename.replace(' ', '_') ;
		aParameter.setOutputFilename(path + filename) ;
		return aParameter ;
	}
   /**
    * Polls the generator thread, copying its progress into the shared parameter, then marks the
    * target done; i is zero-based, so the first report sets overall progress to 1.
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
    * Static synchronized, so calls from all tasks of this class queue on one lock; join blocks the
    * task thread, not the window. If interrupted, it logs and returns, possibly before the report
    * is written.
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
	 * Mails the generated PDF as the only attachment to each user's address plus the admin's,
	 * sorted and sent as BCC; a user with no address contributes the literal text "null".
	 */
	public void sendMails(ReportParameterWithTemplate aParameter	, Object[] users) {
		
		Configuration config = Configuration.current() ;

		// make sure that there is one and only one attachment
		String attachmentFilename  = aParameter.getOutputFilename() ; 
		String[] attachmentFilenames = new String[1] ; 
		attachmentFilenames [0] = attachmentFilename ; 
		
		String adminName = PlatformAdministrationLauncher.getCurrent().getUsername() ;
		User adminUser = new User(adminName) ; 
		adminUser.load() ; 

		WriteMailClient mailClient = new WriteMailClient() ; 

		mailClient.setSender(adminUser.getEmail()) ;

		// One slot longer than users for the admin: two users give length 3, admin at index 2
		// before sorting.
		String[] recipients = new String [users.length+1];
		for (int i = 0; i < users.length; i++) {
			String username = (String) users[i];
			User user = new User(username) ; 
			user.load() ; 
			if (user.getEmail() == null){
				recipients[i] = "null" ; 
			} else {
				recipients[i] = user.getEmail() ; 
			}
		}	
		// add the admin user as a recipient
		recipients [recipients.length-1] = adminUser.getEmail() ; 
		Arrays.sort(recipients) ; 
		mailClient.setReceivers(recipients) ; 

		mailClient.setAttachments(attachmentFilenames) ; 
		
		mailClient.setSubject(replaceToken(config.automaticReportingEmailSubject() , aParameter)) ; 
		mailClient.setMessage(replaceToken(config.automaticReportingEmailMessage() , aParameter)) ;

		mailClient.useBCC() ; 

		mailClient.sendMail() ; 
	}
	/**
	 * The patterns contain no regex metacharacters, so replaceAll matches them literally; dates
	 * use the default locale's date format.
	 */
	public String replaceToken(String aString, ReportParameterWithTemplate aParameter) {
		String result = aString ; 
		result= result.replaceAll("<name>" , aParameter.getGroupOrUserToReportFor()) ; 
		result = result.replaceAll("<from>",DateFormat.getDateInstance().format(aParameter.getFrom())) ;
		result = result.replaceAll("<to>",DateFormat.getDateInstance().format(aParameter.getTo())) ;
		return result;
	}
}
