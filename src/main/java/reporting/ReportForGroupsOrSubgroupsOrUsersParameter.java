/*
 * Extends the report parameters with overall progress counters, a selected group and a "credit"
 * report kind, each progress setter notifying observers with a key string. show() opens the view
 * and then announces every key so the view can fill itself from the current values. selectTemplate
 * picks a template by a two-character prefix tied to the report kind, and createReports calls
 * start() on the task matching that kind, passing this object.
 */
package reporting;

import fenveRio.User;

import welteVia.CreateCreditOwnerReportsByGroupTask;
import welteVia.CreatePersonalReportsByGroupTask;
import welteVia.CreateSubgroupsReportsByGroupTask;

public class ReportForGroupsOrSubgroupsOrUsersParameter extends ReportParameterWithTemplate{

	protected int overallProgress;
	protected int maxOverallProgress;
	private String selectedGroup;
	public ReportForGroupsOrSubgroupsOrUsersParameter( User user){
		super( user);
	}
	public int getMaxOverallProgress(){
		return maxOverallProgress;
	}
	public void setMaxOverallProgress(int maxOverallProgress){
		this.maxOverallProgress = maxOverallProgress;
		changed("maxOverallProgress");
	}
	public int getOverallProgress(){
		return overallProgress;
	}
	public void setOverallProgress(int overallProgress){
		this.overallProgress = overallProgress;
		changed("overallProgress");
	}
	public void show(){

        ReportForGroupsOrSubgroupsOrUsersView view = new ReportForGroupsOrSubgroupsOrUsersView(this);
        view.setVisible(true);

        // Sent after the window is visible, one notification per key.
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
		return this.reportFor.equals("credit");
	}
	public void beForCredit(){
		this.reportFor = "credit";
		changed("reportFor");
	}
	public void selectTemplate(){
		// Kinds map to prefixes: credit "01", group "02", person "03"; later checks overwrite
		// earlier ones, and with none of them the empty prefix matches no two-character start.
		String templateNamePrefix = "";
		if(this.isForCredit()){
			templateNamePrefix = "01";
		}
		if(this.isForGroup()){
			templateNamePrefix = "02";
		}
		if(this.isForPerson()){
			templateNamePrefix = "03";
		}
		// Takes the first template in array order with the prefix; when none matches,
		// selectedTemplate keeps its previous value.
		for(int i=0; i < templates.length; i++){
			if( templates[i].substring(0, 2).equals(templateNamePrefix)){
				this.selectedTemplate = templates[i];
				break;
			}
		}
	}

	public void createReports() {
		// The three checks are independent, and each one that holds starts its own task.
		if(this.isForCredit()){
	        CreateCreditOwnerReportsByGroupTask task = new CreateCreditOwnerReportsByGroupTask( this);
			task.start();
		}
		if(this.isForGroup()){
	        CreateSubgroupsReportsByGroupTask task = new CreateSubgroupsReportsByGroupTask( this);
			task.start();
		}
		if(this.isForPerson()){
	        CreatePersonalReportsByGroupTask task = new CreatePersonalReportsByGroupTask( this);
			task.start();
		}
	}
	public void setSelectedGroup(String selectedGroup) {
		// Unlike the progress setters, this sends no notification.
		this.selectedGroup  = selectedGroup;
	}
	public String getSelectedGroup() {
		return selectedGroup;
	}

}
