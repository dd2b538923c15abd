/*
 * Holds the user's choices for an internal report and sends each change to Observers, with a
 * string naming the property as the argument. Construction scans the configured template directory
 * and builds a default output name. show creates the view on first use and re-announces templates,
 * outputFilename and format so the view can fill itself. createReport passes this object to an
 * InternalReportGenerator, which reads the template path, format and output name back from it.
 */
package reporting;

import velvoNia.Configuration;
import velvoNia.PlatformServer;

import fenveRio.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class InternalReportParameter extends Observable {

	protected String templates[];
	protected String selectedTemplate;
	protected String outputFilename;
	private String format;
	private InternalReportParameterView view;

	/**
	 * An unset format is set to "csv" on first read, which also notifies observers.
	 */
	public String getFormat() {
		if (format == null)
			setFormat("csv");
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
		changed("format");
	}

	public InternalReportParameter() {
		super();
		initialize();
	}

	public InternalReportParameter(User user) {
		super();
		initialize();
	}

	private void initialize() {
		setupTemplates();
		setupOutputFilename();
	}

	public void show() {
		getView().setVisible(true);
		changed("templates");
		changed("outputFilename");
		changed("format");
	}

	public InternalReportParameterView getView() {
		if (view == null)
			view = new InternalReportParameterView(this);

		return view;
	}

	/**
	 * setChanged must come first, since Observable only notifies when its changed flag is set.
	 */
	protected void changed(Object anObject) {
		setChanged();
		notifyObservers(anObject);
	}

	private void setupTemplates() {
		Configuration config = Configuration.current();
		String templateDir = config.reportTemplateDirectory();
		File templateFolder = new File(templateDir);
		String allFilesInFolder[] = templateFolder.list();
		List<String> theTemplates = new ArrayList<String>();

		// Keeps names ending in exactly ".xml", case-sensitive; e.g. "a.xml" is kept, "a.XML" and
		// "xml" are not.
		for (int i = 0; i < allFilesInFolder.length; i++) {
			int length = allFilesInFolder[i].length();
			if (length >= 4)
				if (allFilesInFolder[i].substring(length - 4, length).equals(
						".xml"))
					theTemplates.add(allFilesInFolder[i]);
		}
		this.templates = new String[theTemplates.size()];
		for (int i = 0; i < theTemplates.size(); i++) {
			this.templates[i] = theTemplates.get(i);
		}
	}

	private void setupOutputFilename() {
		PlatformServer server = new PlatformServer();
		String time = server.timestamp();
		// Only the part of the server timestamp before the first space is used; with the format
		// still unset, the extension becomes "csv", giving mri-report- plus that part plus ".csv".
		String[] parts = time.split(" ");
		String date = parts[0];
		this.outputFilename = "mri-report-" + date + "." + getFileExtension();
	}

	public String getFileExtension() {
		return getFormat();
	}

	public String getOutputFilename() {
		return outputFilename;
	}

	public void setOutputFilename(String outputFilename) {
		this.outputFilename = outputFilename;
		changed("outputFilename");
	}

	public String getSelectedTemplate() {
		return selectedTemplate;
	}

	public void setSelectedTemplate(String selectedTemplate) {
		this.selectedTemplate = selectedTemplate;
	}

	public String[] getTemplates() {
		return templates;
	}

	public void setTemplates(String[] templates) {
		this.templates = templates;
	}

	public String getTemplateFilename() {
		Configuration config = Configuration.current();
		String templateDir = config.reportTemplateDirectory();
		// selectedTemplate must be set before this is called; the name is resolved inside the
		// configured template directory.
		File aFile = new File(templateDir, getSelectedTemplate());
		return aFile.toString();
	}

	public boolean checkInput() {
		boolean result = true;
		// Only a blank or whitespace-only name fails, e.g. "  ".
		if (this.outputFilename.trim().equals("")) {
			result = false;
		}

		return result;
	}

	public void createReport() {
		InternalReportGenerator generator = new InternalReportGenerator(this);
		generator.start();
	}

}
