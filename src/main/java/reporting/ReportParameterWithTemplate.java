/*
 * Collects the report template names found in the configured template directory, keeping only
 * files ending in ".asr" and sorting them, and holds the user's chosen template. initialize runs
 * the superclass setup first and then scans the folder. show and showGroupsAndSubgroups open a
 * view and call changed with each property name, so the view can fill its fields. createReport
 * returns at once and starts a thread named "PDFReports" with this object as its Runnable. On that
 * thread, run hands this object to a ReportGenerator.
 */
package reporting;

import velvoNia.Configuration;

import fenveRio.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

/**
 * 
 * A model is needed for the ReportParameterWithTemplateView 
 *
 */
public class ReportParameterWithTemplate extends ReportParameter
{
	
     
    protected String[] templates;
    protected String selectedTemplate;
   
    public ReportParameterWithTemplate(User aUser) {
		super(aUser);
	}
    
	protected void initialize() 
	{
		// The superclass setup comes first; the template scan is done after it.
		super.initialize();
		setupTemplates();
	}	
	
	
	
	private void setupTemplates()
	{
		
		Configuration config= Configuration.current();
		String templateDir = config.reportTemplateDirectory();
		File templateFolder = new File(templateDir);
		// File.list returns null when the path is not a readable directory, which is why the next
		// line swaps in an empty array.
		String[] allFilesInFolder= templateFolder.list(); 
		// a folder that can't be read holds no template
		if (allFilesInFolder == null) allFilesInFolder = new String[0];
		List<String> theTemplates = new ArrayList<String>();
		for (int i = 0; i < allFilesInFolder.length; i++) 
		{
			int length=allFilesInFolder[i].length();
			// The length guard keeps substring from throwing on names shorter than the suffix. For
			// example, "a.asr" (length 5) gives substring(1,5) == ".asr" and is kept, while
			// "x.pdf" is skipped. The match is case-sensitive, so "A.ASR" is dropped.
			if(length >= 4 && (allFilesInFolder[i].substring(length-4, length).equals(".asr")))
			{
				theTemplates.add(allFilesInFolder[i]);
			}
		}
		
		templates= new String[theTemplates.size()];
		for (int i = 0; i < theTemplates.size(); i++) 
		{
			String t = theTemplates.get(i);
			templates[i]=t;	 
		}
		
		// Natural String order puts uppercase names before lowercase ones.
		Arrays.sort(templates);
	}

	protected String fileExtension() 
    {
    	return ".pdf";
    }
   
    
	
	public void show()
	{
		JFrame view = getView();
		view.setVisible(true);
		
		// The property names sent here are the ones the view listens for; a name the view does not
		// check has no effect.
		changed("templates");
		changed("outputFilename");
		changed("userList");
		changed("groupList");
		changed("resourceKindList");
		changed("locationList");
		changed("privatePublic");
		changed("reportFor");
		
	}
	
	public void showGroupsAndSubgroups()
	{
		ReportAboutEntireGroupsAndSubgroupsView  view = new ReportAboutEntireGroupsAndSubgroupsView(this);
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
	
	public String getSelectedTemplate() 
	{
		return selectedTemplate;
	}
	
	/**
	 * Give the path and file name of the reportTemplate
	 * @return the path of the selected template in the template directory
	 */
	public String getTemplateFilename() 
	{
		Configuration config = Configuration.current();
		String templateDir = config.reportTemplateDirectory();
		// A template must be selected first, because a null child makes the File(String, String)
		// constructor throw NullPointerException.
		File aFile=new File(templateDir,getSelectedTemplate());
		return aFile.toString();
	}
		
	public void setSelectedTemplate(String selectedTemplate) 
	{
		this.selectedTemplate = selectedTemplate;
	}

	public String[] getTemplates() 
	{
		return templates;
	}

	public void setTemplates(String[] templates) 
	{
		this.templates = templates;
	}
		
	
	
	@Override
	
	public void createReport() 
	{
		// createReport returns at once; the work happens in run on the new thread.
		reportThread = new Thread(this,"PDFReports");
		reportThread.start();
	}

	
	public void run() 
	{

		ReportGenerator generator= new ReportGenerator(this);
		generator.start();
	
	
	}

	


	/*
	 * Get an instance of a ReportParameterWithTemplateView
	 */
	public JFrame getView() 
	{
		// The view is created lazily on the first call and reused afterwards.
		if (this.view == null)
			this.view = new ReportParameterWithTemplateView(this);
		return view;
	}

	

}
