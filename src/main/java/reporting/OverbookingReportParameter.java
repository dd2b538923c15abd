/*
 * Configures and writes the overbooking report: it fixes the resource kind, supplies a view and an
 * output filename base, and builds an OverbookingReportDataBroker as its data source. loadData,
 * reached through resetAndLoadData, must run before writeReportData, because that method casts the
 * broker it creates. writeHeader opens the semicolon-separated output file. writeReportData then
 * walks the broker's sorted resources, writing resource rows under department and facility
 * headings, with subtotal rows at each change and one final overall total.
 */
package reporting;

import fenveRio.User;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;

public class OverbookingReportParameter extends ReportParameter {

	public OverbookingReportParameter(User user) {
		super(user);
	}
	
	@Override
	public String getResourceKind() {
		return "acquisition";
	}

	/**
	 * Ignored, so getResourceKind always returns "acquisition".
	 */
	@Override
	public void setResourceKind(String resourceKind) {
		// the resource kind is fixed
	}

	@Override
	public JFrame getView() {
		if (view == null) {
			view = new OverbookingReportParameterView(this);
		}
		return view;
	}

	

	@Override
	protected String getDefaultOutputFilenameBase() {
		return "mri-overbooking-report-";
	}

	@Override
	protected void loadData() {
		// The broker loads withdrawals at once; reservations are fetched only when the broker is
		// first queried.
		broker = new OverbookingReportDataBroker(this);
		
	}

	@Override
	public boolean mustLoadData() {
		return false;
	}

	@Override
	public boolean orderWithdrawalsByStartTime() {
		return true;
	}
	
	@Override
	protected boolean writeHeader() {
		boolean result = true;
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String path = getOutputFilename();
		try {
			// FileWriter replaces any existing file at this path.
			output = new BufferedWriter(new FileWriter(new File(path)));
			output.write("Overbooking Report;" + df.format(from) + ";" + df.format(to) + "\n\n");
			// The column header follows two leading label cells; OverbookingReporter writes the
			// values beneath it.
			output.write(";;booked info;used info;booked staff;used staff;booked users;used users;% users;% users+staff;\n");
		} catch (IOException e1) {
			e1.printStackTrace();
			setError("could not write file " + path);
			result = false;
		}
		return result;
	}

	@Override
	protected void writeReportData() {
		OverbookingReportDataBroker theBroker = (OverbookingReportDataBroker) broker;
		OverbookingReporter reporter = new OverbookingReporter(theBroker);
		OverbookingReportDataBroker.Department lastDepartment = null;
		String lastLocation = null;
		int progress = 1;
		for (ResourceAtLocationInDepartment resource : theBroker.getResources()) {
			try {
				// The location subtotal is written before the department subtotal. So when both
				// change, for example from the last facility of CYTOMETRY to the first of
				// TOMOGRAPHY, the facility is closed before its department.
				if (lastLocation != null && !resource.getLocation().equals(lastLocation)) {
					output.write("total:;");
					output.write(lastLocation + ";");
					reporter.writeOverbookingForLocation(lastLocation, output);
					output.write("\n");
				}
				if (lastDepartment != null && !resource.getDepartment().equals(lastDepartment)) {
					output.write("total:;");
					output.write(lastDepartment + ";");
					reporter.writeOverbookingForDepartment(lastDepartment, output);
					output.write("\n");
				}
				// A heading is written whenever the value differs from the previous row, including
				// on the first row, where the last values are still null.
				if (!resource.getDepartment().equals(lastDepartment)) {
					output.write("department:;");
					output.write(resource.getDepartment() + "\n");
				}
				if (!resource.getLocation().equals(lastLocation)) {
					output.write("facility:;");
					output.write(resource.getLocation() + "\n");
				}
				reporter.writeOverbookingForResource(resource.getResource(),output);
				output.write("\n");
				lastLocation = resource.getLocation();
				lastDepartment = resource.getDepartment();
				setProgress(progress++);
			} catch (IOException e) {
				e.printStackTrace();
				setError("could not write file " + getOutputFilename());
			}					
		}
		// The last location and department are not closed inside the loop, so their subtotals are
		// written here; this is skipped when there are no resources.
		if (!theBroker.getResources().isEmpty()) {
			try {
				ResourceAtLocationInDepartment resource = theBroker.getResources().get(theBroker.getResources().size()-1);
				output.write("total:;");
				output.write(resource.getLocation() + ";");
				reporter.writeOverbookingForLocation(lastLocation, output);
				output.write("\n");
				output.write("total:;");
				output.write(resource.getDepartment() + ";");
				reporter.writeOverbookingForDepartment(lastDepartment, output);
				output.write("\n");
			} catch (IOException e) {
				e.printStackTrace();
			}					
		}
		// The overall total line is written even when no resources were found.
		try {
			output.write("total:;");
			output.write("MRI without MARS;");
			reporter.writeOverbookingMRIWithoutMARS(output);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resetAndLoadData() {
		reset();
		loadData();
		// getResources triggers the full reservation load and calculation, so the progress maximum
		// equals the number of resource rows that writeReportData counts through setProgress.
		setProgressMax(((OverbookingReportDataBroker) broker).getResources().size());
		setProgress(0);
	}

	@Override
	public boolean loadAllWithdrawals() {
		return true;
	}
}
