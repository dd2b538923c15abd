/*
 * Runs one internal report: the template file named by an InternalReportParameter is read fully
 * into memory, then handed to a DataVision Report bound to a fresh admin database connection,
 * which writes its output to the chosen file. start does the two steps in order, and createReport
 * depends on the template that readTemplate leaves in the shared field.
 */
package reporting;

import fenveRio.Database;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.sql.SQLException;

import jimm.datavision.ErrorHandler;
import jimm.datavision.Report;
import jimm.datavision.layout.CharSepLE;
import jimm.datavision.layout.HTMLLE;
import jimm.datavision.layout.pdf.PDFLE;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import fensaNor.AdminDatabase;

/**
 * InternalReportGenerator works for the internal database.
 */

public class InternalReportGenerator {
	private InternalReportParameter parameter;
	private StringBuffer template;
	private Report report;

	public InternalReportGenerator(InternalReportParameter parameter) {
		super();
		this.parameter = parameter;
	}

	public void start() {
		readTemplate();
		createReport();
	}

	/**
	 * The connection, the output stream and the GUI error setting are released or reset in
	 * finally, so they are undone whether the run succeeds or any step throws; exceptions are
	 * printed, not passed on.
	 */
	private void createReport() {
		Database db = new AdminDatabase();
		db.connect();
		report = new Report();
		ErrorHandler.useGUI(true);
		FileOutputStream os = null;
		try {
			report.setDatabaseConnection(db.getConnection());
			InputSource source = new InputSource(new StringReader(template
					.toString()));
			report.read(source);
			os = new FileOutputStream(parameter.getOutputFilename());
			// Only "csv", "pdf" and "html" select a layout engine here; CSV output uses a comma as
			// separator.
			if (parameter.getFormat().equals("csv"))
				report.setLayoutEngine(new CharSepLE(new PrintWriter(os), ','));
			if (parameter.getFormat().equals("pdf"))
				report.setLayoutEngine(new PDFLE(os));
			if (parameter.getFormat().equals("html"))
				report.setLayoutEngine(new HTMLLE(new PrintWriter(os)));
			report.runReport();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			db.disconnect();
			ErrorHandler.useGUI(false);
		}

	}

	private void readTemplate() {
		FileInputStream is = null;
		try {
			is = new FileInputStream(parameter.getTemplateFilename());
			template = new StringBuffer();
			// Each byte read is appended as one char until read returns -1 at end of file.
			int i = is.read();
			while (i != -1) {
				template.append((char) i);
				i = is.read();
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
