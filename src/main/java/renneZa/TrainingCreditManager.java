/*
 * Manages training-hour credit transactions on top of the credit handling inherited from
 * AbstractCreditManager. It keeps a table of planned training sessions, the names of all resources
 * and of active resources, loaded once at construction, and a total price. Adding a session prices
 * it through Resource and TariffCalculator and appends a five-column row. Changes to sessions or
 * amount are signalled through changed with the aspect name "sessions" or "message".
 */
package renneZa;

import fenveRio.Resource;
import fenveRio.TariffCalculator;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Date;

import fensaNor.ActiveResourceTable;
import fensaNor.ResourceTable;
import fensaNor.TrainingSessionsTable;

import utilities.Util;

public class TrainingCreditManager extends AbstractCreditManager {
	private TrainingSessionsTable trainingSessionsTable;
	private String[] resources;
	private String[] activeResources;
	private String totalPrice;
	
	
	public TrainingCreditManager(){
		super();
		this.initialize();
		this.trainingSessionsTable = new TrainingSessionsTable();
		ResourceTable resourceTable = new ResourceTable();
		resourceTable.load();
		// Resource names are read once here, so later changes to the resource tables are not seen
		// by this manager.
		this.resources = resourceTable.names();
		ActiveResourceTable activeResourceTable = new ActiveResourceTable();
		activeResourceTable.load();
		this.activeResources = activeResourceTable.names();
	}

	public void show() {
		TrainingCreditManagerView view = new TrainingCreditManagerView(this);
		// The view is built before these aspects are signalled, so it already exists when groups
		// and users are announced.
		this.changed("groupsTable");
		this.changed("userTable");
		view.setVisible(true);
	}

	public TrainingSessionsTable getTrainingSessionsTable() {
		return trainingSessionsTable;
	}
	public String[] getResources() {
		return resources;
	}
	public String[] getActiveResources() {
		return activeResources;
	}
	
	public String getMessage() {
		// Reset on every call, so the message is empty whenever the amount or credit selection
		// check fails.
		message = "";
		if (this.checkAmount() && this.checkSelectedCredits()){
			String usage = "onto ";
			if(this.getTransaction().equals("withdraw"))
				usage = "from ";
			// Example: a withdraw of amount "2" with total price "30" from three credits gives
			// "withdraw 2 hours (30€) from 3 credits"; with a single credit the text names that
			// credit instead.
			String text = this.getCredits().length == 1 ? "credit " + this.getCredits()[0] : this.credits.length + " credits";
			this.message += this.getTransaction() + " ";
			this.message += this.getAmount() + " hours (";
			this.message += this.getTotalPrice() + "\u20ac) ";
			this.message += usage;
			this.message += text;
		}
		return this.message;
	}
	
	public void addTrainingSession(String resource, Date startDateTime, String durationHours, String durationMinutes){
		// Minutes are joined without padding, so hours "1" and minutes "5" give "1:5"; both
		// strings must parse as integers, or Integer.parseInt throws NumberFormatException.
		String duration = durationHours + ":" + durationMinutes;
		String start = startDateTime.toString();
		String[] row = new String[5];
		Timestamp startTime = new Timestamp(startDateTime.getTime());
		Timestamp endTime = Util.current().addMinutesToTimestamp(startTime, Integer.parseInt(durationHours)*60+Integer.parseInt(durationMinutes));
		Resource theResource = new Resource(resource);
		// Example: 1 hour 30 minutes is 90 minutes, so realHours is 1.5 and the end time is 90
		// minutes after the start.
		double realHours = (Integer.parseInt(durationHours)*60+Integer.parseInt(durationMinutes))/60.0;
		theResource.load();
		double hours = TariffCalculator.current().creditAmountFor(theResource, startTime, endTime);
		double hoursWithoutReduction = TariffCalculator.current().creditAmountWithoutReduction(theResource, startTime, endTime);
		// The price is the private hourly price times the unreduced credit hours, plus the
		// resource's training price delta times the real hours; the row's hours column holds the
		// reduced credit amount instead.
		double price = TariffCalculator.current().priceOfHourForPrivate() * hoursWithoutReduction + (theResource.getTrainingPriceDelta() * realHours);
		// Formatted with the currency format of the default locale.
		String formattedPrice = NumberFormat.getCurrencyInstance().format(price);
		// Row columns are: resource name, start as Date.toString, duration text, credit hours and
		// formatted price.
		row[0] = resource;
		row[1] = start;
		row[2] = duration;
		row[3] = Double.toString(hours);
		row[4] = formattedPrice;
		this.trainingSessionsTable.addRow(row);
		this.changed("sessions");
	}

	public void deleteTrainingSession(int[] selectedRows) {
		// Deleting from the last index backwards keeps the earlier indices valid when selectedRows
		// is ascending; for [1, 3], row 3 goes first and then row 1, with no shift between them.
		for(int i = selectedRows.length - 1; i >= 0; i--){
			trainingSessionsTable.deleteRow(selectedRows[i]);
		}
		this.changed("sessions");
	}
	public void deleteAllTrainingSessions(){
		trainingSessionsTable.deleteAll();
		this.changed("sessions");
	}	
	@Override
	public String getAmount() {
		return amount;
	}
	
	@Override
	public void setAmount(String amount) {
		this.amount = amount;
		// Amount feeds getMessage, so a "message" change is signalled; setTotalPrice signals
		// nothing, and its value shows up only on the next getMessage call.
		this.changed("message");
	}
	
	public String getTotalPrice() {
		return totalPrice;
	}
	
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

}
