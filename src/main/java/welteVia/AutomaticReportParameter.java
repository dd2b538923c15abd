/*
 * Model behind the automatic report window: it adds overall progress counters to the templated
 * report parameter, opens its Swing view, picks a template by a two-character prefix tied to the
 * report target, and starts a background task for that target. Setters report the changed property
 * by name through changed, the same names that the view's update method tests for.
 */
package welteVia;

import fenveRio.User;

import reporting.ReportParameterWithTemplate;

public class AutomaticReportParameter extends ReportParameterWithTemplate {
	/**
	 * Number of targets finished so far; maxOverallProgress holds the total, set by
	 * startProcessingFor to the number of names.
	 */
	protected int overallProgress;
	protected int maxOverallProgress;
	public AutomaticReportParameter(User user) {
		super(user);
	}
	public int getMaxOverallProgress() {
		return maxOverallProgress;
	}
	public void setMaxOverallProgress(int maxOverallProgress) {
		this.maxOverallProgress = maxOverallProgress;
		changed("maxOverallProgress");
	}
	public int getOverallProgress() {
		return overallProgress;
	}
	public void setOverallProgress(int overallProgress) {
		this.overallProgress = overallProgress;
		changed("overallProgress");
	}
	/**
	 * The view registers as observer in its constructor, so it is already listening when these
	 * names are announced.
	 */
	public void show(){
		AutomaticReportParameterView view = new AutomaticReportParameterView(this);
		view.setVisible(true);
		
		changed("templates");
		changed("outputFilename");
		changed("userList");
		changed("groupList");
		changed("resourceKindList");
		changed("locationList");
		changed("privatePublic");
		changed("reportFor");
	}
	public boolean isForCredit(){
		return this.reportFor.equals("credit") ; 
	}
	public void beForCredit(){
		this.reportFor = "credit" ;
		changed("reportFor");
	}
	/**
	 * Takes the first template whose first two characters match the target's prefix: credit "01",
	 * group "02", person "03"; if several predicates held, the later one wins. With templates
	 * {"02-a", "01-b"} and a credit target, "01-b" is chosen. If nothing matches, selectedTemplate
	 * keeps its old value.
	 */
	public void selectTemplate(){
		String templateNamePrefix = "";
		if (isForCredit())
			templateNamePrefix = "01" ; 
		if (isForGroup())
			templateNamePrefix = "02" ;
		if (isForPerson())
			templateNamePrefix = "03" ; 
		
		for (int i = 0; i < templates.length; i++) {
			if (templates[i].substring(0, 2).equals(templateNamePrefix)){
				selectedTemplate = templates[i];
				break;
			}
		}
	}
	/**
	 * Each task runs on its own thread, so this returns at once; the view learns of the end
	 * through overallProgress.
	 */
	public void createAndSendReports(){
		if (isForCredit()){
			CreateCreditOwnerReportsTask task = new CreateCreditOwnerReportsTask(this);
			task.start();
		}
		if (isForGroup()){
			CreateSubgroupsReportsTask  task = new CreateSubgroupsReportsTask(this);
			task.start();
		}
		if (isForPerson()){
			CreatePersonalReportsTask  task = new CreatePersonalReportsTask(this);
			task.start();
		}
	}
}
