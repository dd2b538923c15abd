/*
 * Builds the parameter set for a users-per-resource report. initialize fixes the template, the
 * person scope and an "all" location and resource kind, then fills two resource name lists that
 * the view offers in its combo box. The view is made lazily by getView. It writes the chosen
 * resource into a static field and calls createReport, which runs this object on a separate
 * thread. show makes the view visible and then passes the keys that the view's update method
 * handles, so the filename field and the resource box are filled after the frame exists.
 */
package reporting;

import fenveRio.Resource;
import fenveRio.User;

import java.util.Set;

import javax.swing.JFrame;

import fensaNor.ActiveResourceTable;
import fensaNor.ResourceTable;

public class ReportUsersPerResource extends ReportParameterWithTemplate implements Runnable {
	
	
	/**
	 * Names of resources the user may report on, sized exactly to the number kept;
	 * activeResourcesList holds the same for active resources.
	 */
	private String[]resourcesList;
	private String[]activeResourcesList;
	/**
	 * Scratch arrays sized to the table row count; only the first slots, up to the number of
	 * matches, are filled before being copied into the exact-size lists.
	 */
	private String[]resourcesListBis;
	private String []activeResourcesListBis;
	/**
	 * Static, so one selection is shared by every instance and can be read through
	 * getSelectedResource without an instance.
	 */
	private static String selectedResource;
	
	/**
	 * Holds the most recently started report thread; each createReport call replaces it.
	 */
	protected Thread reportThread = null;
	
	public ReportUsersPerResource(User user) {
		super(user);
	}
	
	public void show(){
		JFrame view = getView();
		view.setVisible(true);
		changed("outputFilename");
		changed("resourcesList");	
	}
		
	/**
	 * Location and resource kind are set to "all" before their lists are built.
	 */
	protected void initialize() {
		setupOutputFilename();
		setSelectedTemplate("08 - report users per resource.isr");
		beForPerson();
		setGroupOrUserToReportFor("all");
		setLocation("all");
		setupLocationList();
		setResourceKind("all");
		setupResourceList();
			
	}
	
	/**
	 * For users without the union flag, each table row is loaded as a Resource one by one and kept
	 * only when its location is among the user's locations. For example, 5 rows of which 2 match
	 * give a scratch array of length 5 and a resourcesList of length 2. Otherwise both lists come
	 * unfiltered from the tables' names().
	 */
	private void setupResourceList(){
		if (!getUser().isMRIUnion()){
			ResourceTable resourceTable = new ResourceTable();
			resourceTable.load();
			Set<String> userLocations = getUser().getLocations();
			resourcesListBis  = new String[resourceTable.getRowCount()];
			int numberOfResources = 0;
			
			for (int i=0; i<resourceTable.getRowCount(); i++) {
				Resource resource = new Resource(resourceTable.getValueAt(i, 0).toString());
				resource.load();
				// Stored lowercased here, while the union branch takes names as the tables give
				// them.
				String resourceName = resource.getName().toLowerCase();
				String location = resource.getLocation();
				if (userLocations.contains(location)) {
					resourcesListBis[numberOfResources] = resourceName;
					numberOfResources++;
				}
			}
			resourcesList = new String[numberOfResources];
			for (int j=0; j<numberOfResources; j++) {
				String resourceName = resourcesListBis[j];
				resourcesList[j] = resourceName;
			} 
			ActiveResourceTable activeResources = new ActiveResourceTable();
			activeResources.load();
			activeResourcesListBis  = new String[activeResources.getRowCount()];
			int numberOfActiveResources = 0;
			
			for (int i=0; i<activeResources.getRowCount(); i++) {
				Resource activeResource = new Resource(activeResources.getValueAt(i, 0).toString());
				activeResource.load();
				String activeResourceName = activeResource.getName().toLowerCase();
				String location = activeResource.getLocation();
				if (userLocations.contains(location)) {
					activeResourcesListBis[numberOfActiveResources] = activeResourceName;
					numberOfActiveResources++;
				}
			}
			activeResourcesList = new String[numberOfActiveResources];
			for (int j=0; j<numberOfActiveResources; j++) {
				String activeResourceName = activeResourcesListBis[j];
				activeResourcesList[j] = activeResourceName;
			} 
		}
		else {
			ResourceTable resources = new ResourceTable();
			resources.load();
			ActiveResourceTable activeResources = new ActiveResourceTable();
			activeResources.load();
			resourcesList  = resources.names();
			activeResourcesList = activeResources.names();
		}		
	}
	
	/**
	 * The view uses this both to check and to append the extension of a chosen path, and there
	 * compares exactly the last four characters, so the length of this value matters.
	 */
	protected String fileExtension(){
		return ".pdf";
	}
	
	public void setSelectedResource(String selectedResource){
		ReportUsersPerResource.selectedResource = selectedResource;
	}
	
	public static String getSelectedResource(){
		return selectedResource;
	}
	
	public String[] getActiveResourcesList(){
		return activeResourcesList;
	}
	
	public String[] getResourcesList(){
		return resourcesList;
	}
	
	/**
	 * Runs this object's run method on a new thread named PDFReports, so the Swing event thread is
	 * not blocked; the view keeps its create button disabled until a progress or error notice ends
	 * the run.
	 */
	public void createReport() {
		reportThread = new Thread(this, "PDFReports");
		reportThread.start();
	}
	
	/**
	 * Creates the view only once; the view's constructor registers itself as an observer of this
	 * model.
	 */
	public JFrame getView() {
		if (view == null) {
			view = new ReportUsersPerResourceView(this);
		}
		return view;
	}
}
