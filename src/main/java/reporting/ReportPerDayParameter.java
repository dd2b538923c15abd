/*
 * Produces a CSV of daily usage for one chosen resource over the from/to range. initialize builds
 * two lists of resource names, one for all resources and one for active resources. When isMRIUnion
 * is false, both lists are limited to resources in the user's locations and the names are
 * lowercased. initialize does not call super.initialize, so no template scan happens here.
 * createReport runs the usage query on the calling thread and stores the ResultSet in data, then
 * starts a thread whose run writes one "day, hours" line per row and reports progress. Because
 * data is filled in createReport, run relies on createReport having been called first.
 */
package reporting;

import fenveRio.Resource;
import fenveRio.User;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import fensaNor.ActiveResourceTable;
import fensaNor.AdminDatabaseFactory;
import fensaNor.AdminStorage;
import fensaNor.ResourceTable;

public class ReportPerDayParameter extends ReportParameterWithTemplate implements Runnable {
	
	protected String[] resourcesList;
	
	protected String[] activeResourcesList;
	
	protected String selectedResource;
	
	public ReportPerDayParameter(User aUser) 
	{
		super(aUser);
		
	}
	
	/**
	 * This declaration hides the inherited reportThread, so createReport in this class assigns
	 * this field rather than the parent's.
	 */
	protected Thread reportThread = null;
	
	//usage per day of the selected resource, fetched in createReport
	private ResultSet data;
	
	/**
	 * These scratch arrays are sized to the full row count, because at most every row can match.
	 * Only their first counted entries are copied into the final lists.
	 */
	private String[] resourcesListBis;
	
	private String[] activeResourcesListBis;
	
	/**
	 * This view is notified only of the output filename and the resource list; the template
	 * properties are not sent.
	 */
	public void show()
	{
		ReportUsagePerDayView view = new ReportUsagePerDayView(this);
		view.setVisible(true);
		changed("outputFilename");
		changed("resourcesList");
	}
	
	protected void initialize() 
	{
		
		// The resource lists are built before the output filename is set up.
		setupResourceList();
		setupOutputFilename();	
	}
	
	private void setupResourceList()
	{
		if(!this.getUser().isMRIUnion())
		{
			ResourceTable resourceTable = new ResourceTable();
			resourceTable.load();
			Set<String> userLocations = getUser().getLocations();
			// For example, 5 table rows with 2 resources in the user's locations give
			// resourcesList a length of 2.
			resourcesListBis= new String[resourceTable.getRowCount()];
			int numberOfResources=0;
			for (int i = 0; i < resourceTable.getRowCount(); i++) 
			{
				// Column 0 supplies the key used to build and load each Resource, so there is one
				// load per table row.
				Resource resource = new Resource((resourceTable.getValueAt(i, 0)).toString());
				resource.load();
				// Names are lowercased only in this filtered branch; the else branch uses names()
				// exactly as returned.
				String resourceName = resource.getName().toLowerCase();
				String location = resource.getLocation();
				if (userLocations.contains(location)) 
				{
					
						resourcesListBis[numberOfResources] = resourceName;
						numberOfResources++;
				}
			}
			resourcesList = new String[numberOfResources];
			for (int i = 0; i < numberOfResources; i++) 
			{
				String resourceName = resourcesListBis[i];
				resourcesList[i]= resourceName;
			}
			
			ActiveResourceTable activeResources = new ActiveResourceTable();
			activeResources.load();
			activeResourcesListBis= new String[activeResources.getRowCount()];
			int numberOfActiveResources=0;
			for (int i = 0; i < activeResources.getRowCount(); i++) 
			{
				Resource activeResource = new Resource((activeResources.getValueAt(i, 0)).toString());
				activeResource.load();
				String activeResourceName = activeResource.getName().toLowerCase();
				String location = activeResource.getLocation();
				if (userLocations.contains(location)) 
				{
					
						activeResourcesListBis[numberOfActiveResources] = activeResourceName;
						numberOfActiveResources++;
				}
			}
			activeResourcesList = new String[numberOfActiveResources];
			for (int i = 0; i < numberOfActiveResources; i++) 
			{
				String activeResourceName = activeResourcesListBis[i];
				activeResourcesList[i]= activeResourceName;
			}
		}
		else
		{
			// When isMRIUnion is true, every resource is listed with no location filter.
			ResourceTable resources = new ResourceTable();
			resources.load();
	
			ActiveResourceTable activeResources = new ActiveResourceTable();
			activeResources.load();
			resourcesList = resources.names();
			activeResourcesList = activeResources.names();
		}

	}

	@Override
	protected String fileExtension() 
	{
		return ".csv";
	}

	public String[] getResourcesList() 
	{
		return resourcesList;
	}
	
	public String[] getActiveResourcesList() 
	{
		return activeResourcesList;
	}

	public void setResourcesList(String[] resourcesList) 
	{
		this.resourcesList = resourcesList;
	}

	public String getSelectedResource() 
	{
		return selectedResource;
	}

	public void setSelectedResource(String selectedResource) 
	{
		this.selectedResource = selectedResource;
	}
	
	@Override
	public void createReport() 
	{
		AdminStorage db = AdminDatabaseFactory.getCurrent();
		// The query runs on the caller's thread (the event thread when started from the view)
		// before the worker thread starts.
		data = db.getUsagePerDay(getFrom(), getTo(), getSelectedResource());
		
		reportThread = new Thread(this,"ReportPerDay");
		reportThread.start();
	}
	
	private int getNumberOfRows(ResultSet data)
	{
		int result=0;
		try {
			// The loop counts rows by moving to the end, and beforeFirst rewinds the cursor so run
			// can read from the start again. This needs a scrollable ResultSet.
			while(data.next())
			{
				result=result+1;
			}
			data.beforeFirst();
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return result;
	}


	
	public void run() 
	{
		String day;
		
		String path = getOutputFilename();
		BufferedWriter output=null;
		// The row count becomes the progress maximum that the view uses for its bar.
		int size=getNumberOfRows(data);
		setProgressMax(size);
		changed("progressMax");
		try 
		{
			// counter starts at 1 and goes up once per row. For example, 3 rows give progress 1
			// and then 2, 3, 4.
			int counter=1;
			setProgress(counter);
			output= new BufferedWriter(new FileWriter(new File(path)));
			while(data.next())
			{
				
				day = data.getString("day");
				// getObject(...).toString() prints whatever type the hours column has.
				String hours=data.getObject("hours").toString();
				// Each output line is the day text, a comma and a space, then the hours, for
				// example "<day>, 7.5".
				output.write(day+", "+hours+"\n");
				counter = counter+1;
				setProgress(counter);
				changed("progress");
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (SQLException e) 	
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				// The result set is always closed here, whether writing succeeded or not; the
				// writer is closed only if it was opened.
				data.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(output!=null)
			{
				try {
					output.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		



	}
	
	

}
