/*
 * Holds the settings for a per-resource usage report, tells observers about each setting change,
 * and writes the report as a semicolon-separated file on a background thread. The constructor
 * loads the group, user, location and resource-kind name lists and sets defaults: public pricing,
 * a group report, and a file name built from the server's date. createReport starts a thread that
 * runs run(). That method loads data through a ReportDataBroker, writes the column titles, writes
 * one line per resource and closes the file. The price list built in loadData drives both the
 * header and every line, so it must be loaded first for their per-tarif column counts to match.
 */
package reporting;

import velvoNia.PlatformServer;

import fenveRio.Resource;
import fenveRio.User;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Set;

import javax.swing.JFrame;

import fensaNor.AdminDatabaseFactory;
import fensaNor.AdminStorage;
import fensaNor.LocationsTable;
import fensaNor.ResourceKindTable;
import fensaNor.ResourceTable;
import fensaNor.Withdrawals;

import syvoNex.ActiveGroupsTable;
import syvoNex.GroupsTable;
import syvoNex.UserTable;

import utilities.Util;

public class ReportParameter extends Observable implements Runnable {
	protected String outputFilename;
	protected String[] groupList;
	protected String[] activeGroupList;
	protected String[] userList;
	protected String locations[];
	protected String[] resourceKindList;
	protected boolean isForPublic;
	protected String reportFor;
	protected Timestamp from;
	protected Timestamp to;
	protected String groupOrUserToReportFor;
	protected String location;
	protected String resourceKind;
	/**
	 * progressMax is set to the resource row count, and progress to the 1-based index of the
	 * resource being processed.
	 */
	protected int progress;
	protected int progressMax;
	protected String error;
	protected Thread reportThread = null;
	/**
	 * Looked up by lowercased resource name. A deleted resource is still reported only if it has
	 * an entry here.
	 */
	private HashMap<String, Double> referenceHoursPerResource;
	protected Withdrawals withdrawals;
	protected ReportDataBroker broker;
	protected BufferedWriter output; // Pointer to the output file
	
	/**
	 * Hours used per (price, resource) pair, taken from the withdrawals. It feeds the per-tarif
	 * columns and the total price.
	 */
	private HashMap<PriceAndResource, Double> listHoursPricePerResource;
	/**
	 * Hourly prices in the order of the per-tarif columns. After loadData, index 0 holds
	 * priceForDate.
	 */
	private List<Double> listOfPrices;

	private Double priceForDate;

	private User user;
	/**
	 * Formats percentages with no decimal places.
	 */
	private DecimalFormat nf;
	/**
	 * Always two decimals, rounded half up, e.g. 3.456 gives "3.46" and 2 gives "2.00".
	 */
	private NumberFormat hourFormater;
	private ResourceTable resourceTable;
	protected JFrame view;

	public ReportParameter(User user) {
		setUser(user);
		initialize();
	}

	/**
	 * Loads the name lists first, then applies the public and group defaults, which notify
	 * observers. show() sends these notifications again once the view exists.
	 */
	protected void initialize() {
		setupOutputFilename();
		setupGroupList();
		setupUserList();
		setupLocationList();
		setupResourceKindList();
		beForPublic();
		beForGroup();
		nf = new DecimalFormat("#");
		hourFormater = getNumberFormat();
	}

	public int getProgressMax() {
		return progressMax;
	}

	public void setProgressMax(int progressMax) {
		this.progressMax = progressMax;
		changed("progressMax");
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		changed("progress");
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	public Timestamp getFrom() {
		return from;
	}

	public void setFrom(Timestamp from) {
		this.from = from;
	}

	public Timestamp getTo() {
		return to;
	}

	public void setTo(Timestamp to) {
		this.to = to;
	}

	public boolean isForGroup() {
		// reportFor holds "group", "person" or "free" and is set only by the beFor methods.
		return reportFor.equals("group");
	}

	public boolean isForPerson() {
		return reportFor.equals("person");
	}

	public boolean isForFreeStyle() {
		return reportFor.equals("free");
	}

	public void beForGroup() {
		reportFor = "group";
		changed("reportFor");
	}

	public void beForPerson() {
		reportFor = "person";
		changed("reportFor");
	}

	public void beForFreeStyle() {
		reportFor = "free";
		changed("reportFor");
	}

	public String[] getLocations() {
		return locations;
	}

	public String[] getResourceKindList() {
		return resourceKindList;
	}

	public boolean isForPublic() {
		return isForPublic;
	}

	public void beForPublic() {
		isForPublic = true;
		changed("privatePublic");
	}

	public void beForPrivate() {
		isForPublic = false;
		changed("privatePublic");
	}

	protected void setupLocationList() {
		// Non-union users get only their own locations; union users get every name in
		// LocationsTable. The result is sorted alphabetically in both cases.
		if (!getUser().isMRIUnion()) {
			Set<String> userLocations = getUser().getLocations();
			locations = new String[userLocations.size()];
			int index = 0;
			for (String location : userLocations) {
				locations[index++] = location;
			}
		} else {
			LocationsTable locationTable = new LocationsTable();
			locationTable.load();
			locations = locationTable.names();
		}
		Arrays.sort(locations);
	}

	private void setupResourceKindList() {
		ResourceKindTable kinds = new ResourceKindTable();
		kinds.load();
		resourceKindList = kinds.names();
	}

	private void setupUserList() {
		UserTable users = new UserTable();
		users.load();
		userList = users.names();
	}

	private void setupGroupList() {
		GroupsTable groups = new GroupsTable();
		groups.load();
		ActiveGroupsTable activeGroups = new ActiveGroupsTable();
		activeGroups.load();
		groupList = groups.names();
		activeGroupList = activeGroups.names();
	}

	protected void setupOutputFilename() {

		// The date is everything before the first space of the server timestamp, so a timestamp "D
		// T" gives "mri-report-D.csv". Without a space, the whole timestamp is used.
		PlatformServer server = new PlatformServer();
		String time = server.timestamp();
		String[] parts = time.split(" ");
		String date = parts[0];

		outputFilename = getDefaultOutputFilenameBase() + date + fileExtension();
	}

	/**
	 * Subclasses may override this and fileExtension to change the default file name.
	 */
	protected String getDefaultOutputFilenameBase() {
		return "mri-report-";
	}

	protected String fileExtension() {
		return ".csv";
	}

	/**
	 * Creates the view if needed, then announces every property so the view can fill in its
	 * fields.
	 */
	public void show() {
		JFrame view = getView();
		view.setVisible(true);

		changed("outputFilename");
		changed("userList");
		changed("groupList");
		changed("resourceKindList");
		changed("locationList");
		changed("privatePublic");
		changed("reportFor");
	}

	/**
	 * setChanged is required because Observable.notifyObservers does nothing unless the object is
	 * marked changed. The argument names the property that changed.
	 */
	protected void changed(Object anObject) {
		setChanged();
		notifyObservers(anObject);
	}

	public String getOutputFilename() {
		return outputFilename;
	}

	public void setOutputFilename(String outputFilename) {
		this.outputFilename = outputFilename;
		changed("outputFilename");
	}

	public String[] getGroupList() {
		return groupList;
	}

	public String[] getActiveGroupList() {
		return activeGroupList;
	}

	public String[] getUserList() {
		return userList;
	}

	public String getGroupOrUserToReportFor() {
		return groupOrUserToReportFor;
	}

	public void setGroupOrUserToReportFor(String groupOrUserToReportFor) {
		// Stored lowercased; a null argument throws NullPointerException.
		this.groupOrUserToReportFor = groupOrUserToReportFor.toLowerCase();
	}

	/**
	 * Only a blank or whitespace-only file name is rejected.
	 */
	public boolean checkInput() {
		boolean result = true;
		if (outputFilename.trim().equals("")) {
			result = false;
		}
		return result;
	}

	/**
	 * Each call starts a new thread running run(), so progress and error notifications reach
	 * observers from that thread.
	 */
	public void createReport() {
		reportThread = new Thread(this, "ReportPerResourceXls");
		reportThread.start();
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
		changed("error");
	}

	public boolean mustLoadData() {
		return true;
	}

	/**
	 * If the header can't be written, no data lines are attempted. closeOutput is still called and
	 * copes with a missing writer.
	 */
	@Override
	public void run() {
		resetAndLoadData();
		if (!writeHeader()) {
			closeOutput();
			return;
		}
		writeReportData();
		closeOutput();
	}

	protected void writeReportData() {
		// Progress advances before the skip check, so skipped resources still move the progress
		// count forward.
		for (int i = 0; i < resourceTable.getRowCount(); i++) {
			Resource resource = new Resource(resourceTable.getValueAt(i, 0).toString());
			resource.load();
			String resourceName = resource.getName().toLowerCase();
			setProgress(i + 1);
			if (resource.isDeleted() && !referenceHoursPerResource.containsKey(resourceName)) {
				continue;
			}
			// An IOException on one line is printed, and the loop goes on with the next resource.
			try {
				createActivityPerResourceTableLine(resource);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * output is null when reset ran but opening the file failed.
	 */
	private void closeOutput() {
		if (output == null)
			return;
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected boolean writeHeader() {
		boolean result = true;
		
		String titleHourForTarif = getTitleForPriceChanges();
		String path = getOutputFilename();
		try {
			// FileWriter overwrites any existing file at this path.
			output = new BufferedWriter(new FileWriter(new File(path)));
			// Six fixed columns come first, then one column per price in listOfPrices, then
			// reference hours, total price and credits.
			output.write("Station;Facility;Category;Avail.hours;Hours;% of avail;" + titleHourForTarif + "Ref.hours total" + ";" + "Total price (eur)" + ";"
					+ "Credits(nb users, nb logins)" + "\n");
		} catch (IOException e1) {
			e1.printStackTrace();
			setError("could not write file " + path);
			result = false;
		}
		return result;
	}

	/**
	 * For prices [10.0, 12.5] this gives " Ref hours for tarif 10.0; Ref hours for tarif 12.5;",
	 * each title ending in its own separator.
	 */
	public String getTitleForPriceChanges() {
		String titleHourForTarif="";
		for (int i = 0; i < listOfPrices.size(); i++) {
			titleHourForTarif += " Ref hours for tarif " + listOfPrices.get(i) + ";";
		}
		return titleHourForTarif;
	}

	public void resetAndLoadData() {
		reset();
		loadData();
		setProgressMax(resourceTable.getRowCount());
		setProgress(0);
	}

	protected void reset() {
		// Clears the writer so a later closeOutput can't close the previous run's file again.
		output = null;
	}

	protected void loadData() {
		broker = new ReportDataBroker(this);
		// Price valid at the report start date; the second argument is true for private pricing.
		priceForDate = ReportDataBroker.getPriceForDate(getFrom(), !isForPublic());
		withdrawals = broker.getWithdrawals();
		listHoursPricePerResource = withdrawals.getHoursPerPriceAndResource();
		referenceHoursPerResource = broker.getReferenceHoursPerResource();
		resourceTable = broker.getResourceTable();
		loadPriceChanges();
		// Makes the start-date price the first tarif column. For example, changes [12.0] with a
		// start price of 10.0 become [10.0, 12.0], while [10.0, 12.0] stays as it is.
		if(listOfPrices.isEmpty()||!Objects.equals(priceForDate, listOfPrices.get(0)))
			listOfPrices.add(0, priceForDate);
	}

	private void loadPriceChanges() {
		// Picks the public or private list of price changes to match the current pricing choice.
		AdminStorage db = AdminDatabaseFactory.getCurrent();
		if(isForPublic())
			listOfPrices = db.getPriceOfHourPublicChanged(this);
		else
			listOfPrices = db.getPriceOfHourPrivateChanged(this);
	}

	private NumberFormat getNumberFormat() {
		NumberFormat hourFormater = new DecimalFormat("#.##");
		hourFormater.setRoundingMode(RoundingMode.HALF_UP);
		hourFormater.setMaximumFractionDigits(2);
		hourFormater.setMinimumFractionDigits(2);
		return hourFormater;
	}

	/**
	 * Resources with zero used hours get no line. The lowercased name is the key for usage,
	 * reference hours, credits and prices.
	 */
	private void createActivityPerResourceTableLine(Resource resource) throws IOException {
		String name = resource.getName().toLowerCase();
		double hours = getHoursForResource(name);
		if (hours == 0)
			return;

		String hoursString = hourFormater.format(hours);
		String facility = resource.getLocation();
		double availableHours = broker.workHoursInReportingIntervalFor(resource);
		String availableHoursString = hourFormater.format(availableHours);
		double percent = Util.current().percentOf(hours, availableHours);
		String percentString = nf.format(percent);
		double referenceHours = broker.usedReferenceHoursForResource(name);
		String referenceHoursString = hourFormater.format(referenceHours);

		String creditsString = broker.getCreditsString(name, hours);

		String amountTotalString = getTotalAmountString(name);
		
		String hoursForTarifString = getHoursForTarifString(name);
		
		// Column order matches writeHeader. hoursForTarifString already ends with its own ";".
		output.write(name + ";" + facility + ";" + resource.getCategory().getId() + ";" + availableHoursString + ";" + hoursString + ";" + percentString
				+ ";" + hoursForTarifString + referenceHoursString + ";" + amountTotalString + ";" + creditsString + "\n");
		
	}

	/**
	 * Builds one cell per entry of listOfPrices, in that order, placing each pair's hours at the
	 * index its price has in the list. Prices with no hours for this resource leave an empty cell.
	 * For example, prices [10.0, 12.0] with 3.5 hours at 12.0 give ";3.50;".
	 */
	public String getHoursForTarifString(String name) {
		HashMap<Integer,Double> hoursForTarif = new HashMap<Integer,Double>();
		for(PriceAndResource key : listHoursPricePerResource.keySet()){
			if(name.equalsIgnoreCase(key.getResource())){
				int index = listOfPrices.indexOf(key.getPrice());
				hoursForTarif.put(index, listHoursPricePerResource.get(key));
			}
		}
		String hoursForTarifString="";
		for (int i = 0; i < listOfPrices.size(); i++) {
			Double value = hoursForTarif.get(i);
			if(value==null){
				hoursForTarifString+=";";
				continue;
			}
			hoursForTarifString += hourFormater.format(value)+";";
		}
		return hoursForTarifString;
	}

	/**
	 * Sums hours times price over every pair for this resource, matching names without regard to
	 * case. For example, 2 hours at 10.0 plus 3.5 hours at 12.0 gives 62, printed as "62.00".
	 */
	private String getTotalAmountString(String name) {
		double amountTotal=0;
		for(PriceAndResource key : listHoursPricePerResource.keySet()){
			if(name.equalsIgnoreCase(key.getResource())){
				amountTotal+=listHoursPricePerResource.get(key)*key.getPrice();
			}
		}
		String amountTotalString = hourFormater.format(amountTotal);
		return amountTotalString;
	}

	/**
	 * A resource missing from the usage table counts as 0 hours, which makes
	 * createActivityPerResourceTableLine skip it.
	 */
	private double getHoursForResource(String resourceName) {
		HashMap<String, Double> resourceUsageTable = broker.getResourceUsageTable();
		double hours = 0.0;
		if (resourceUsageTable.containsKey(resourceName)) {
			hours = resourceUsageTable.get(resourceName);
		}
		return hours;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<String> getLocationsAsList() {
		// Arrays.asList returns a fixed-size list backed by the locations array.
		List<String> locationList = Arrays.asList(getLocations());
		return locationList;
	}

	/**
	 * The view is created on first use and reused afterwards.
	 */
	public JFrame getView() {
		if (view == null)
			view = new ReportParameterView(this);
		return view;
	}
	
	/**
	 * Returns false here; subclasses may override it.
	 */
	public boolean orderWithdrawalsByStartTime(){
		return false;
	}
	
	/**
	 * Returns false here; subclasses may override it.
	 */
	public boolean loadAllWithdrawals(){
		return false;
	}
}
