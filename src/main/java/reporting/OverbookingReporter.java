/*
 * Writes semicolon-separated rows of booking statistics for one resource, one location, one
 * department, or all departments except MARS, using minute counts from
 * OverbookingReportDataBroker. Each row gives booked and used time for info, staff and user
 * bookings, formatted as hours:minutes by addColumn. Each row ends with two overbooking factors:
 * one for users alone and one for users and staff together. No method writes a line break, so the
 * caller ends each row and writes any label columns before the location and department rows.
 */
package reporting;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import reporting.OverbookingReportDataBroker.Department;

public class OverbookingReporter {

	private OverbookingReportDataBroker dataBroker;
	/**
	 * nf pads the minutes part to two digits, and nfFactor prints factors with two decimals.
	 */
	private NumberFormat nf;
	private DecimalFormat nfFactor;
	
	/**
	 * Every column, including the label columns of resource rows, is joined with this separator.
	 */
	public static final String COLUMN_SEPARATOR = ";";

	public OverbookingReporter(OverbookingReportDataBroker broker){

		this.dataBroker=broker;
		// With pattern "00", 5 is written as "05" and 0 as "00".
		this.nf = new DecimalFormat("00");
		nf.setParseIntegerOnly(true);
		nf.setMaximumIntegerDigits(2);
		nf.setMaximumFractionDigits(0);
		
		// HALF_UP rounds an exact half upward, so 0.125 is written as "0.13".
		this.nfFactor = new DecimalFormat("#0.00");
		nfFactor.setRoundingMode(RoundingMode.HALF_UP);;
	}

	/**
	 * A resource row starts with an empty column and then the resource name, so it has two extra
	 * leading columns compared with location and department rows. The broker is queried again for
	 * each factor rather than reusing the values already written.
	 */
	public void writeOverbookingForResource(String resource, BufferedWriter output) throws IOException{
		output.write(COLUMN_SEPARATOR);
		output.write(resource+COLUMN_SEPARATOR);
		addColumn(dataBroker.getTimeBookedByInfoFor(resource),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getTimeUsedByInfoFor(resource),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getTimeBookedByStaffFor(resource),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getTimeUsedByStaffFor(resource),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getTimeBookedByUserFor(resource),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getTimeUsedByUserFor(resource),output);
		output.write(COLUMN_SEPARATOR);
		double overbooking = overbookingFactor(dataBroker.getTimeUsedByUserFor(resource)
				, 
			dataBroker.getTimeBookedByUserFor(resource));
		output.write(nfFactor.format(overbooking)+"");
		output.write(COLUMN_SEPARATOR);
		// The combined factor adds staff to user time: user 90 used of 120 booked, plus staff 30
		// used of 60 booked, gives 1-120/180 = 0.33.
		overbooking = overbookingFactor(dataBroker.getTimeUsedByUserFor(resource)+
				dataBroker.getTimeUsedByStaffFor(resource)
			, 
			dataBroker.getTimeBookedByUserFor(resource)+
			dataBroker.getTimeBookedByStaffFor(resource));
		output.write(nfFactor.format(overbooking)+"");
	}
	
	/**
	 * Same column order as the resource row, but without the empty and name columns.
	 */
	public void writeOverbookingForLocation(String location, BufferedWriter output) 
			throws IOException{
		addColumn(dataBroker.getSumForLocationOfTimeBookedByInfoFor(location),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForLocationOfTimeUsedByInfoFor(location),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForLocationOfTimeBookedByStaffFor(location),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForLocationOfTimeUsedByStaffFor(location),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForLocationOfTimeBookedByUserFor(location),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForLocationOfTimeUsedByUserFor(location),output);
		output.write(COLUMN_SEPARATOR);
		double overbooking = overbookingFactor(dataBroker.getSumForLocationOfTimeUsedByUserFor(location)
				, 
			dataBroker.getSumForLocationOfTimeBookedByUserFor(location));
		output.write(nfFactor.format(overbooking)+"");
		output.write(COLUMN_SEPARATOR);
		overbooking = overbookingFactor(dataBroker.getSumForLocationOfTimeUsedByUserFor(location)+
				dataBroker.getSumForLocationOfTimeUsedByStaffFor(location)
			, 
			dataBroker.getSumForLocationOfTimeBookedByUserFor(location)+
			dataBroker.getSumForLocationOfTimeBookedByStaffFor(location));
		output.write(nfFactor.format(overbooking)+"");
	}

	/**
	 * Same eight columns as the location row, summed per department by the broker.
	 */
	public void writeOverbookingForDepartment(Department department, BufferedWriter output) 
			throws IOException{
		addColumn(dataBroker.getSumForDepartementOfTimeBookedByInfoFor(department),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForDepartementOfTimeUsedByInfoFor(department),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForDepartementOfTimeBookedByStaffFor(department),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForDepartementOfTimeUsedByStaffFor(department),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForDepartementOfTimeBookedByUserFor(department),output);
		output.write(COLUMN_SEPARATOR);
		addColumn(dataBroker.getSumForDepartementOfTimeUsedByUserFor(department),output);
		output.write(COLUMN_SEPARATOR);
		double overbooking = overbookingFactor(dataBroker.getSumForDepartementOfTimeUsedByUserFor(department)
				, 
			dataBroker.getSumForDepartementOfTimeBookedByUserFor(department));
		output.write(nfFactor.format(overbooking)+"");
		output.write(COLUMN_SEPARATOR);
		overbooking = overbookingFactor(dataBroker.getSumForDepartementOfTimeUsedByUserFor(department)+
				dataBroker.getSumForDepartementOfTimeUsedByStaffFor(department)
			, 
			dataBroker.getSumForDepartementOfTimeBookedByUserFor(department)+
			dataBroker.getSumForDepartementOfTimeBookedByStaffFor(department));
		output.write(nfFactor.format(overbooking)+"");
	}
	
	/**
	 * For example, 135 minutes gives "2:15" and 65 gives "1:05"; hours are not capped, so 1500
	 * gives "25:00".
	 */
	private void addColumn(long minutes, BufferedWriter out ) throws IOException{
		long hours = minutes/60;
		long remainingMinutes = minutes%60;
		out.write(hours+":"+nf.format(remainingMinutes));
	}
	
	public void writeOverbookingMRIWithoutMARS(BufferedWriter output) 
			throws IOException{
		//initialisation
		long sumTimeBookedByInfo=0;
		long sumTimeUsedByInfo=0;
		long sumTimeBookedByStaff=0;
		long sumTimeUsedByStaff=0;
		long sumTimeBookedByUser=0;
		long sumTimeUsedByUser=0;
		// Adds the department totals of every enum constant except MARS, so a department added to
		// the enum is included automatically.
		for (Department department : Department.values()) {
			if(!department.equals(Department.MARS)){
				sumTimeBookedByInfo+=dataBroker.getSumForDepartementOfTimeBookedByInfoFor(department);
				sumTimeUsedByInfo+=dataBroker.getSumForDepartementOfTimeUsedByInfoFor(department);
				sumTimeBookedByStaff+=dataBroker.getSumForDepartementOfTimeBookedByStaffFor(department);
				sumTimeUsedByStaff+=dataBroker.getSumForDepartementOfTimeUsedByStaffFor(department);
				sumTimeBookedByUser+=dataBroker.getSumForDepartementOfTimeBookedByUserFor(department);
				sumTimeUsedByUser+=dataBroker.getSumForDepartementOfTimeUsedByUserFor(department);
			}
		}
		addColumn(sumTimeBookedByInfo,output);
		output.write(COLUMN_SEPARATOR);
		addColumn(sumTimeUsedByInfo,output);
		output.write(COLUMN_SEPARATOR);
		addColumn(sumTimeBookedByStaff,output);
		output.write(COLUMN_SEPARATOR);
		addColumn(sumTimeUsedByStaff,output);
		output.write(COLUMN_SEPARATOR);
		addColumn(sumTimeBookedByUser,output);
		output.write(COLUMN_SEPARATOR);
		addColumn(sumTimeUsedByUser,output);
		output.write(COLUMN_SEPARATOR);
		double overbooking = overbookingFactor(sumTimeUsedByUser
				, 
			sumTimeBookedByUser);
		output.write(nfFactor.format(overbooking)+"");
		output.write(COLUMN_SEPARATOR);
		overbooking = overbookingFactor(sumTimeUsedByUser+
				sumTimeUsedByStaff
			, 
			sumTimeBookedByUser+
			sumTimeBookedByStaff);
		output.write(nfFactor.format(overbooking)+"");
	}
	
	/**
	 * The factor is the unused share of booked time: 90 used of 120 booked gives 0.25, and 150 of
	 * 120 gives -0.25. With zero booked time it returns 0 instead of dividing.
	 */
	public double overbookingFactor(long timeUsed, long timeBooked){
		double result = 0;
		if(timeBooked==0) return result;
		result = 1-((double)timeUsed/(double)timeBooked); 
		return result;
	}
}
