/*
 * Builds the numbers and iText tables of a usage report for one reporting interval, group and set
 * of locations. The constructor always loads the location table. When the parameter asks for data,
 * it also loads the interval's withdrawals and a map of used hours per resource, which most
 * figures read. Templates get scalar values by token: replaceTokens passes each token to invoke,
 * which calls by reflection the method of that name with no arguments or with String arguments.
 * Any public method that returns a value can therefore serve as a template variable. The table
 * builders share mutable fields (running totals, the last location seen, the values of the current
 * row), and activityUsersPerResourceTotalTable depends on the map that
 * activityUsersPerResourceDetailTable fills.
 */
package reporting;

import velvoNia.PlatformServer;

import fenveRio.CreditOwner;
import fenveRio.Group;
import fenveRio.Resource;
import fenveRio.TariffCalculator;
import fenveRio.Withdrawal;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fensaNor.LocationsTable;
import fensaNor.PriceOfHourTable;
import fensaNor.ResourceTable;
import fensaNor.Withdrawals;

import syvoNex.GroupsTable;
import syvoNex.UserTable;

import utilities.MapUtil;
import utilities.Util;

/**
 * Holds the state of one report: the loaded withdrawals and usage map, the formatters, and the
 * running totals that the table builders update as they add rows.
 */
public class ReportDataBroker {

	/**
	 * Defaults that getFontSizeForTableCells and getFontForTableCells apply on first use, while
	 * the matching field is still 0 or null.
	 */
	private static final int FONT_SIZE_FOR_TABLE_CELLS = 8;
	private static final String FONT_FOR_TABLE_CELLS = "Helvetica";
	/**
	 * Report settings: interval, group or user, locations and resource kind. Most figures read it
	 * again on every call instead of caching values.
	 */
	protected ReportParameter parameter;
	/**
	 * Withdrawals of the reporting interval. They are created only when parameter.mustLoadData()
	 * is true, and every method that queries them needs that flag to have been set.
	 */
	protected Withdrawals withdrawals;
	/**
	 * Shared "#.##" formatter for scalar figures. addWorkedHoursLineTo replaces it for a while and
	 * then puts it back.
	 */
	protected NumberFormat numberFormat;
	protected TariffCalculator tariff;
	/**
	 * Maps a resource name to its used hours. It is taken once in the constructor from
	 * withdrawals.resourceUsage() and looked up with lowercased names.
	 */
	private HashMap<String, Double> resourceUsageTable;
	
	/**
	 * Lowercased keys of resourceUsageTable, sorted without regard to case. resourceUsageTable()
	 * and totalHours() iterate over it.
	 */
	private String[] resources;

	/**
	 * Ids of the report owner's credits that occur in at least one loaded withdrawal.
	 * setupUsedCredits fills it.
	 */
	protected List<String> usedCredits;
	/**
	 * Cache for creditAmount(). Null means the amount has not been computed yet.
	 */
	protected Double creditAmount;
	protected LocationsTable locations;
	/**
	 * Maps a resource name to its reference hours. activityPerResourceTable and
	 * getReferenceHoursPerResource reload it before usedReferenceHoursForResource reads it.
	 */
	private HashMap<String, Double> referenceHoursPerResource;
	/**
	 * Location of the previous row in the activity-per-resource table. It is "none" before the
	 * first row, and the subtotal rows read their values under this key.
	 */
	private String lastLocation;
	/**
	 * Running totals per location for the activity table, keyed by facility. Each call to
	 * activityPerResourceTable starts them empty again.
	 */
	private HashMap<String, Double> availableHoursPerLocation;
	private HashMap<String, Double> hoursPerLocation;
	private HashMap<String, Double> referenceHoursPerLocation;
	private  String nbOfUsersPerResourcePerGroupString;
	private  String nbOfLoginPerResourcePerGroupString;
	private int fontSizeforTableCells;
	private String fontForTableCells;
	/**
	 * Running totals per kind. The key is the acquisition kind as the resource spells it, or
	 * "analysis" for both analysis and deconvolution resources.
	 */
	private HashMap<String, Double> availableHoursPerKind;
	private HashMap<String, Double> hoursPerKind;
	private HashMap<String, Double> referenceHoursPerKind;
	private HashMap<String, Double> numberOfLoginsPerKind;
	/**
	 * These start as sentinel strings. Each is set to the kind value once an acquisition or
	 * analysis resource has been added, and the kind subtotal rows test them before reading the
	 * per-kind maps.
	 */
	private String kindAcquisition = "NoAcquisition";
	private String kindAnalysis = "NoAnalysis";
	/**
	 * Totals keyed by the pair of location and kind. The acquisition and analysis subtotal rows of
	 * each location read them.
	 */
	private HashMap<LocationAndKind, Double> availableHoursPerLocationPerKind;
	private HashMap<LocationAndKind, Double> hoursPerLocationPerKind;
	private HashMap<LocationAndKind, Double> referenceHoursPerLocationPerKind;
	private HashMap<LocationAndKind, Double> numberOfLoginsPerKindPerLocation;
	private Set<String> userLocations;
	/**
	 * Scratch values of the row being built. The row methods and the subtotal methods overwrite
	 * them in turn, so a value is only meaningful right after the call that set it.
	 */
	private double availableHours;
	private double hours;
	private double percent;
	private double referenceHours;
	/**
	 * Running row number of the detail table. Nothing here resets it, so the numbering continues
	 * if the table is built again on the same instance.
	 */
	private int line=0;
	/**
	 * Times and user of the detail row that createActivityUsersPerResourceDetailTableLine writes
	 * next.
	 */
	private Timestamp startTime;
	private Timestamp endTime;
	private Timestamp executionTime;
	private String user;
	/**
	 * Maps a user and resource to the summed withdrawal amount.
	 * activityUsersPerResourceDetailTable fills it and activityUsersPerResourceTotalTable reads
	 * it.
	 */
	private HashMap<UserAndResource, Double> hoursPerUserPerResource;
	private HashMap<UserAndResource, Double> resourceUsageForUserTable;
	private List<Map.Entry<UserAndResource, Double>> entries;
	private Locale aLocale= new Locale("en", "US");
	/**
	 * Set to 1 while the detail table has an open run of back-to-back withdrawals by one user.
	 * saveStartTime and saveExecutionTime hold the first withdrawal of that run.
	 */
	private int flag;
	private Timestamp saveStartTime;
	private Timestamp saveExecutionTime;

	
	/**
	 * Sets the JVM-wide default locale to en_US first, so every DateFormat and DecimalFormat
	 * created later uses its symbols, such as a dot as the decimal separator. Locations are always
	 * loaded. If mustLoadData() is false the constructor returns early and withdrawals,
	 * numberFormat, tariff, resources and usedCredits stay null, so only location-based methods
	 * can then be used.
	 */
	public ReportDataBroker(ReportParameter parameter)
	{
		
		Locale.setDefault(aLocale);	
		this.parameter = parameter;
		locations = new LocationsTable();
		locations.load();
		if(!parameter.mustLoadData()) return;
		withdrawals = new Withdrawals(parameter);
		numberFormat = new DecimalFormat("#.##");
		tariff = new TariffCalculator();
		resourceUsageTable = withdrawals.resourceUsage();
		// The keys are copied and lowercased so that later lookups with name.toLowerCase() find
		// them.
		Object[] tmpResources = resourceUsageTable.keySet().toArray();
		resources = new String[tmpResources.length];
		for (int i = 0; i < tmpResources.length; i++) {
			resources[i] = ((String) tmpResources[i]).toLowerCase();
		}
		Arrays.sort(resources, String.CASE_INSENSITIVE_ORDER);
		// Runs last because it queries withdrawals, which must already exist.
		setupUsedCredits();
	}
	
	/**
	 * Replaces each "<token>" in the line with the result of invoke(token), one token at a time in
	 * list order. Example: the line "Users: <numberOfActiveUsers>" with tokens
	 * ["numberOfActiveUsers"] becomes "Users: 12" when 12 users were active in the interval.
	 */
	public String replaceTokens(String line, List<String> tokens)
	{
		String currentLine = line;
		for (int i = 0; i < tokens.size(); i++) {
			String token = tokens.get(i);
			String replacement = invoke(token);
			currentLine = currentLine.replaceAll("<" + token + ">", replacement);
		}
		return currentLine;
	}
	
	/**
	 * Calls the method of this object that the token names and returns the toString() of its
	 * result. A token of the form "name:a:b" calls name(String, String) with the literal strings,
	 * so "numberOfActiveUsersAt:north" calls numberOfActiveUsersAt("north"). getDeclaredMethod
	 * searches only the runtime class itself. Any reflective failure is printed and the
	 * placeholder "<couldn't resolve token>" is returned.
	 */
	public String invoke(String method)
	{
		Class params[] = new Class[0];
		Object paramsObj[] = new Object[0];

		String result = "<couldn't resolve " + method + ">";
		try {
			Class<?> thisClass = Class.forName(getClass().getName());
			String methodName = method;
			// A token such as "name:" splits into a single component, so the lookup falls back to
			// a method literally named "name:" with no parameters.
			if(method.indexOf(':') > -1) {
				String[] components = method.split(":");
				if(components.length > 1) {
					methodName = components[0];
					paramsObj = new Object[components.length-1];
					params = new Class[components.length-1];
					for (int i = 1; i < components.length; i++) {
						paramsObj[i-1] = components[i];
						params[i -1] = String.class;
					}
				}
			}
			Method thisMethod = thisClass.getDeclaredMethod(methodName, params);
			// Method.invoke boxes primitive results such as the int from numberOfSubgroupsInGroup
			// before toString() is called.
			result = thisMethod.invoke(this, paramsObj).toString();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String test()
	{
		return "test";
	}

//	------------  Report Constants ---------------------------------------------	
	
	public String creationDateTime()
	{
		// Takes the server's timestamp string and turns every '-' into '.' and every '/' into ':'.
		// The final layout depends on what PlatformServer.timestamp() returns.
		PlatformServer server = new PlatformServer();
		String creationTime = server.timestamp();
		creationTime = creationTime.replace('-', '.');
		creationTime = creationTime.replace('/', ':');
		return creationTime;
	}
	
	public String startDateTime()
	{
		// DateFormat.getDateInstance() uses the default locale, which the constructor set to
		// en_US, so dates come out in the medium US style.
		String startTime = DateFormat.getDateInstance().format(parameter.getFrom());
		return startTime;
	}
	
	public String endDateTime()
	{
		String endTime = DateFormat.getDateInstance().format(parameter.getTo());
		return endTime;
	}

	public String resource()
	{
		// Read from a static holder on ReportUsersPerResource rather than from parameter. The
		// detail and total tables of users per resource take their resource from here.
		String result = ReportUsersPerResource.getSelectedResource();
		return result;
	}
	
	public String totalHoursPerResource(){
		return null;
	}
	
	public String group()
	{
		// Either the literal "all" or the id of the group or user the report covers. Several
		// methods branch on "all".
		String result = parameter.getGroupOrUserToReportFor();
		return result;
	}

	/**
	 * Returns "all" for a whole-platform report. Otherwise it joins the ids from myGroups() of the
	 * report's credit owner with ", ", and an empty array gives an empty string.
	 */
	public String subgroups() {
		if(parameter.getGroupOrUserToReportFor().equals("all")) {
			return "all";
		} else {
			CreditOwner user = new CreditOwner(group());
			CreditOwner[] subgroups = user.myGroups();
			String result = "";
			for (int i = 0; i < subgroups.length; i++) {
				result += subgroups[i].getId();
				if(i < subgroups.length -1) {
					result += ", ";
				}
			}
			return result;
		}
	}
	
	/**
	 * For "all" the count is every row of a freshly loaded user table. Otherwise it counts only
	 * users with access to the group's credit. The table is reloaded on each call.
	 */
	public String numberOfUsersInGroup() {
		UserTable allUsers = getUserTable();
		String result;
		if(parameter.getGroupOrUserToReportFor().equals("all")) {
			result = Integer.toString(allUsers.getRowCount());
		} else {
			List<CreditOwner> allUsersInGroup = allUsers.allUsersWithAccessToCredit(new Group(group()));
			result = Integer.toString(allUsersInGroup.size());
		}
		return result;
	}
	
	/**
	 * Builds the French phrase that names the locations the requesting user is responsible for. A
	 * "MRIUnion" entry makes the phrase depend on parameter.location: either all locations or the
	 * selected one. After the loop, a set of exactly one location without that entry names that
	 * location. A set of any other size replaces both with the set's toString(), so {"MRIUnion",
	 * "north"} gives "les plateaux : " followed by both names.
	 */
	public String responsibleLocations() {
		userLocations = parameter.getUser().getLocations();
		Iterator<String> it = userLocations.iterator();
		String responsibleLocation = "tous les plateaux";
		boolean ok = false;
		while(it.hasNext()) {
			String object = it.next();
			if (object.equals("MRIUnion") && parameter.location.equals("all")) {
				responsibleLocation = "tous les plateaux.";
				ok = true;
			}
			if (object.equals("MRIUnion") && !parameter.location.equals("all") ) {
				responsibleLocation = "le plateau : ";
				responsibleLocation += parameter.location;
				ok = true;
			}
		}
		if (userLocations.size()==1 && !ok) {
			responsibleLocation = "le plateau : ";
			responsibleLocation += userLocations.toString();
		}
		if (userLocations.size()!=1) {
			responsibleLocation = "les plateaux : ";
			responsibleLocation += userLocations.toString();
		}
		return responsibleLocation;
	}

	/**
	 * Creates and loads a new user table on every call, so a caller that needs it twice loads it
	 * twice.
	 */
	public UserTable getUserTable() {
		UserTable allUsers = new UserTable();
		allUsers.load();
		return allUsers;
	}

	/**
	 * Zero selects the sentence without a number. Any other count is inserted, so 3 gives "...
	 * répartis en 3 sous-groupes".
	 */
	public String numberOfSubgroupsInGroupText() {
		int number = numberOfSubgroupsInGroup();
		String text;
		if(number == 0) {
			text = "Les utilisateurs de ce compte ne sont pas répartis en sous-groupes";
		} else {
			text = "Les utilisateurs de ce compte sont répartis en " + number + " sous-groupes";
		}
		return text;
	}
	
	/**
	 * Counts every registered group for "all", otherwise the groups with access to the report
	 * group's credit. percentOfActiveGroups uses this as its denominator.
	 */
	public int numberOfSubgroupsInGroup() {
		GroupsTable allGroups = getGroupTable();
		int number;
		if(parameter.getGroupOrUserToReportFor().equals("all")) {
			number = allGroups.getRowCount();
		} else {
			List<CreditOwner> result = allGroups.allGroupsWithAccessToCredit(new Group(group()));
			number = result.size();
		}
		return number;
	}

	private GroupsTable getGroupTable() {
		GroupsTable allGroups = new GroupsTable();
		allGroups.load();
		return allGroups;
	}
	
	/**
	 * The active counts come from the withdrawals of the interval. The ...At variants limit them
	 * to one location name.
	 */
	public String numberOfActiveUsers()
	{
		int numberOfUsers = withdrawals.numberOfUsers();
		return Integer.toString(numberOfUsers);
	}

	public String numberOfActiveUsersAt(String location)
	{
		int numberOfUsers = withdrawals.numberOfUsersAt(location);
		return Integer.toString(numberOfUsers);
	}

	public String numberOfActiveGroups()
	{
		int numberOfGroups = withdrawals.numberOfSubgroups();
		return Integer.toString(numberOfGroups);
	}
	
	public String numberOfActiveGroupsAt(String location)
	{
		int numberOfGroups = withdrawals.numberOfSubgroupsAt(location);
		return Integer.toString(numberOfGroups);
	}
	
	/**
	 * Formatted with numberFormat "#.##", so 12.5 gives "12.5" and 3.0 gives "3".
	 */
	public String totalNumberOfReferenceHours()
	{
		double numberOfHours = withdrawals.sumOfReferenceHours();
		String hoursString = numberFormat.format(numberOfHours);
		return hoursString;
	}
	
	public String totalNumberOfReferenceHoursAt(String location)
	{
		double numberOfHours = withdrawals.sumOfReferenceHoursAt(location);
		String hoursString = numberFormat.format(numberOfHours);
		return hoursString;
	}
	
		
	public String numberOfAccesses()
	{
		int numberOfAccesses = withdrawals.numberOfAccesses();
		return Integer.toString(numberOfAccesses);
	}
	
	public String numberOfAccessesAt(String location)
	{
		int numberOfAccesses = withdrawals.numberOfAccessesAt(location);
		return Integer.toString(numberOfAccesses);
	}
	
	/**
	 * Resource names are lowercased before the query, to match the lowercased keys used elsewhere.
	 * Group names are passed on as given.
	 */
	public String numberOfLoginPerResource(String resource)
	{
		int numberOfLogin = withdrawals.numberOfLoginPerResource(resource.toLowerCase());
		return Integer.toString(numberOfLogin);
	}
	

	public String numberOfLoginPerUsersPerResource(String user, String resource)
	{
		int numberLoginUsers = withdrawals.numberLoginPerUsersPerResource(user.toLowerCase(), resource.toLowerCase());
		return Integer.toString(numberLoginUsers);
	}
	
	/**
	 * Same query as numberOfActiveUsersAt. It fills the user column of the per-location subtotal
	 * rows.
	 */
	public String numberOfUsersPerLocation(String location)
			{
				int numberOfUsersPerLocation = withdrawals.numberOfUsersAt(location);
		return Integer.toString(numberOfUsersPerLocation);
			 
	}
	
	public String numberOfUsersPerResource(String resource)
	{
		int numberOfUsersPerResource = withdrawals.numberOfUsersPerResource(resource.toLowerCase());
		return Integer.toString(numberOfUsersPerResource);
	}
	

	public String numberOfUsersPerResourcePerGroup(String resource, String group)
	{
		int numberOfUsersPerResourcePerGroup = withdrawals.numberOfUserPerGroupsPerResource(resource.toLowerCase(), group);
		return Integer.toString(numberOfUsersPerResourcePerGroup);
	}
		
	public String numberOfLoginPerResourcePerGroup(String resource, String group)
	{
		int numberOfLoginPerResourcePerGroup = withdrawals.numberOfLoginPerGroupsPerResource(resource.toLowerCase(), group);
		return Integer.toString(numberOfLoginPerResourcePerGroup);
	}
	
	/**
	 * User counts for analysis and acquisition resources, per location or overall. They fill the
	 * user column of the kind subtotal rows.
	 */
	public String numberOfUsersAnalysisKindPerLocation(String location)
	{
		int numberOfUsersAnalysisKindPerLocation = withdrawals.numberOfAnalysisUsersPerLocation(location);
		return Integer.toString(numberOfUsersAnalysisKindPerLocation);
	}
	
	public String numberOfUsersAcquisitionKindPerLocation(String location)
	{
		int numberOfUsersAcquisitionKindPerLocation = withdrawals.numberOfAcquisitionUsersPerLocation(location);
		return Integer.toString(numberOfUsersAcquisitionKindPerLocation);
	}
	
	public String numberOfUsersAcquisitionKind()
	{
		int numberOfUsersAcquisitionKind = withdrawals.numberOfUsersAcquisitionKind();
		return Integer.toString(numberOfUsersAcquisitionKind);
	}
	
	public String numberOfUsersAnalysisKind()
	{
		int numberOfUsersAnalysisKind = withdrawals.numberOfUsersAnalysisKind();
		return Integer.toString(numberOfUsersAnalysisKind);
	}

	
	
	/**
	 * Builds the six-column usage table with one row per used resource, in the sorted order of
	 * resources, below the headings from setupResourceUsageTable.
	 */
	public Table resourceUsageTable() throws BadElementException
	{
		Table table = setupResourceUsageTable();
		for (int i = 0; i < resources.length; i++) {
			createResourceTableLine(i, table, resources);
		}
		return table;
	}

	/**
	 * Loads the resource to get its location and kind. It then splits Util.formatCredit of the
	 * used hours on '-' and drops the last character of each of the first three parts to fill the
	 * day, hour and minute columns, so the formatted string needs at least three parts. Example:
	 * parts "2x", "5y", "30z" give the cells "2", "5" and "30".
	 */
	private void createResourceTableLine(int i, Table table, Object[] resources) {
		Util util = Util.current();
		String name = (String) resources[i];
		Resource resource = new Resource(name.toLowerCase());
		resource.load();
		String facility = resource.getLocation();
		String resourceType = resource.getKind();
		String hours = util.formatCredit(resourceUsageTable.get(name));
		String[] format = hours.split("-");
		String dd = format[0].substring(0, format[0].length()-1);
		String mm = format[1].substring(0, format[1].length()-1);
		String ss = format[2].substring(0, format[2].length()-1);
		createCell(table, name, Cell.ALIGN_CENTER);
		createCell(table, facility, Cell.ALIGN_CENTER);
		createCell(table, resourceType, Cell.ALIGN_CENTER);
		createCell(table, dd, Cell.ALIGN_RIGHT);
		createCell(table, mm, Cell.ALIGN_RIGHT);
		createCell(table, ss, Cell.ALIGN_RIGHT);
	}
	
//	------------  Activity Per Resource Table ---------------------------------------------
	
	private void createActivityPerResourceTableLine(Resource resource, Table table, NumberFormat hourFormater, NumberFormat nf) {
		// Adds one ten-cell row for a resource and updates all running totals. Rows arrive ordered
		// by location. When the facility differs from lastLocation and an earlier row exists, the
		// three subtotal rows of the finished location are written first, before this resource's
		// values go into any total. lastLocation is updated at the very end, so the subtotal
		// methods always read the location just finished.
		String name = resource.getName().toLowerCase();
		Util util = Util.current();
		String facility = resource.getLocation();
		String kind = resource.getKind();
		
		// for sums per location:
		if((!lastLocation.equals(facility)) && (!lastLocation.equals("none"))) {
			// These read lastLocation, which is still the previous facility at this point. Their
			// order (acquisition, analysis, total) matches the closing rows in
			// activityPerResourceTable.
			addSumForLocationAcquisitionRow(hourFormater, nf, table);
			addSumForLocationAnalysisRow(hourFormater, nf, table);
			addSumForLocationRow(hourFormater, nf, table);
		}
		String category = resource.getCategory().getId();
		// Scales the resource's yearly available hours to the interval length; see
		// workHoursInReportingIntervalFor(Resource).
		availableHours = workHoursInReportingIntervalFor(resource);
		MapUtil.addValue(availableHoursPerLocation, facility, availableHours);
		// A resource with no withdrawal in the interval has no entry in resourceUsageTable and
		// counts as 0 hours.
		hours = 0;
		if(resourceUsageTable.containsKey(name)) {
			hours = resourceUsageTable.get(name);
		}
		MapUtil.addValue(hoursPerLocation, facility, hours);
		percent = util.percentOf(hours, availableHours);
		referenceHours = usedReferenceHoursForResource(name);
		MapUtil.addValue(referenceHoursPerLocation, facility, referenceHours);
		
		// for sums per kind:
		Double nbOfLoginPerKindPerResource = (double) withdrawals.numberOfLoginPerResource(name);
		// Matching ignores case, but the map key is the kind as the resource spells it, and
		// kindAcquisition takes that same spelling so the subtotal lookups find the entry.
		if(kind.equalsIgnoreCase("acquisition")){
			MapUtil.addValue(availableHoursPerKind, kind, availableHours);
			MapUtil.addValue(hoursPerKind, kind, hours);
			MapUtil.addValue(referenceHoursPerKind, kind, referenceHours);
			MapUtil.addValue(numberOfLoginsPerKind, kind, nbOfLoginPerKindPerResource);
			kindAcquisition = kind;
		}
		// Deconvolution resources are counted with analysis under the single key "analysis". kind
		// is rewritten here so that the location-and-kind key below also uses "analysis".
		if(kind.equalsIgnoreCase("analysis") || kind.equalsIgnoreCase("deconvolution")){
			kind = "analysis";
			MapUtil.addValue(availableHoursPerKind, kind, availableHours);
			MapUtil.addValue(hoursPerKind, kind, hours);
			MapUtil.addValue(referenceHoursPerKind, kind, referenceHours);
			MapUtil.addValue(numberOfLoginsPerKind, kind, nbOfLoginPerKindPerResource);
			kindAnalysis = kind;
		}
		
		// for sums per kind and per location:
		LocationAndKind key = new LocationAndKind(facility, kind);
		if(availableHoursPerLocationPerKind.containsKey(key)){
			availableHoursPerLocationPerKind.put(key, availableHoursPerLocationPerKind.get(key) + availableHours);
		} else {
			availableHoursPerLocationPerKind.put(key, availableHours);
		}
		if(hoursPerLocationPerKind.containsKey(key)){
			hoursPerLocationPerKind.put(key, hoursPerLocationPerKind.get(key) + hours);
		} else {
			hoursPerLocationPerKind.put(key, hours);
		}
		if(referenceHoursPerLocationPerKind.containsKey(key)){
			referenceHoursPerLocationPerKind.put(key, referenceHoursPerLocationPerKind.get(key) + referenceHours);
		} else {
			referenceHoursPerLocationPerKind.put(key, referenceHours);
		}
		if(numberOfLoginsPerKindPerLocation.containsKey(key)){
			numberOfLoginsPerKindPerLocation.put(key, numberOfLoginsPerKindPerLocation.get(key) + nbOfLoginPerKindPerResource);
		} else {
			numberOfLoginsPerKindPerLocation.put(key, nbOfLoginPerKindPerResource);
		}
		
		// usual data for each resource per line:
		String availableHoursString = hourFormater.format(availableHours);
		String hoursString = hourFormater.format(hours);
		String percentString = nf.format(percent);
		String referenceHoursString = hourFormater.format(referenceHours);
		// getCreditsString also overwrites the two per-group count string fields as it runs.
		String creditsString = getCreditsString(name, hours);
		String nbUsersPerResourceString = numberOfUsersPerResource(name);
		String nbOfLoginPerResourceString = numberOfLoginPerResource(name);
		
		// create row for each resource:
		createCellWithBorder(table, name, Cell.ALIGN_CENTER);
		createCellWithBorder(table, facility, Cell.ALIGN_CENTER);
		createCellWithBorder(table, category, Cell.ALIGN_CENTER);
		createCellWithBorder(table, availableHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, hoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, percentString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, referenceHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, nbUsersPerResourceString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, nbOfLoginPerResourceString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, creditsString, Cell.ALIGN_LEFT);
		// Must stay last so that the location-change check at the top of the next call compares
		// against this row's facility.
		lastLocation = facility;
	}

	
// ------------ Sum per location:
	
	private void addSumForLocationAcquisitionRow(NumberFormat hourFormater, NumberFormat nf, Table table) {
		// Writes the acquisition subtotal row for lastLocation. The loop keeps only the key whose
		// location and kind match lastLocation and kindAcquisition, ignoring case. If no
		// acquisition resource was seen there, the numeric cells stay single spaces, and the row
		// is still written with all ten cells so the columns stay aligned.
		String availableHoursString = " ";
		String hoursString = " ";
		String percentString = " ";
		String referenceHoursString = " ";
		String numberOfUsersAcquisitionKindPerlocationString = " ";
		String numberOfLoginAcquisitionKindPerLocationString = " ";
		for (LocationAndKind key : availableHoursPerLocationPerKind.keySet()) {
			if(!(kindAcquisition == "acquisition" || kindAcquisition!="NoAcquisition") || !lastLocation.equalsIgnoreCase(key.getLocation())||!kindAcquisition.equalsIgnoreCase(key.getKind())){
			continue;
			}
			availableHours = availableHoursPerLocationPerKind.get(key);
			hours = hoursPerLocationPerKind.get(key);
			percent = Util.current().percentOf(hours, availableHours);
			availableHoursString = hourFormater.format(availableHours);
			hoursString = hourFormater.format(hours);
			percentString = nf.format(percent);
			// The reference-hour and login maps receive the same keys as
			// availableHoursPerLocationPerKind on every row, so the lookups for a key found there
			// never miss.
			referenceHoursString = hourFormater.format(referenceHoursPerLocationPerKind.get(key));
			numberOfUsersAcquisitionKindPerlocationString = numberOfUsersAcquisitionKindPerLocation(lastLocation);
			numberOfLoginAcquisitionKindPerLocationString = numberFormat.format(numberOfLoginsPerKindPerLocation.get(key));
		}
		createCellWithBorder(table, " - ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, lastLocation, Cell.ALIGN_CENTER);
		createCellWithBorder(table, " acquisition ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, availableHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, hoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, percentString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, referenceHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfUsersAcquisitionKindPerlocationString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfLoginAcquisitionKindPerLocationString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, " - ", Cell.ALIGN_LEFT);
	}
	
	/**
	 * Same as the acquisition subtotal, but for the combined analysis and deconvolution kind, with
	 * the label "analysis/deconv.".
	 */
	private void addSumForLocationAnalysisRow(NumberFormat hourFormater, NumberFormat nf, Table table) {
		String availableHoursString = " ";
		String hoursString = " ";
		String percentString = " ";
		String referenceHoursString = " ";
		String numberOfUsersAnalysisKindPerlocationString = " ";
		String numberOfLoginAnalysisKindPerLocationString = " ";
		for (LocationAndKind key : availableHoursPerLocationPerKind.keySet()) {
			if(!(kindAnalysis == "analysis" && kindAcquisition!="NoAnalysis") || !lastLocation.equalsIgnoreCase(key.getLocation())|| !kindAnalysis.equalsIgnoreCase(key.getKind())){
			continue;
			}
			availableHours = availableHoursPerLocationPerKind.get(key);
			hours = hoursPerLocationPerKind.get(key);
			percent = Util.current().percentOf(hours, availableHours);
			availableHoursString = hourFormater.format(availableHours);
			hoursString = hourFormater.format(hours);
			percentString = nf.format(percent);
			referenceHoursString = hourFormater.format(referenceHoursPerLocationPerKind.get(key));
			numberOfUsersAnalysisKindPerlocationString = numberOfUsersAnalysisKindPerLocation(lastLocation);
			numberOfLoginAnalysisKindPerLocationString = numberFormat.format(numberOfLoginsPerKindPerLocation.get(key));
		}
		createCellWithBorder(table, " - ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, lastLocation, Cell.ALIGN_CENTER);
		createCellWithBorder(table, " analysis/deconv. ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, availableHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, hoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, percentString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, referenceHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfUsersAnalysisKindPerlocationString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfLoginAnalysisKindPerLocationString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, " - ", Cell.ALIGN_LEFT);
	}
	
	/**
	 * Writes the subtotal row over all resources of lastLocation. Every resource row adds to all
	 * three per-location maps, so all three hold lastLocation once one row for it exists. The user
	 * and login columns come from the withdrawals at that location, not from the summed rows.
	 */
	private void addSumForLocationRow(NumberFormat hourFormater, NumberFormat nf, Table table) {
		availableHours = availableHoursPerLocation.get(lastLocation);
		hours = hoursPerLocation.get(lastLocation);
		percent = Util.current().percentOf(hours, availableHours);
		String availableHoursString = hourFormater.format(availableHours);
		String hoursString = hourFormater.format(hours);
		String percentString = nf.format(percent);
		String referenceHoursString = hourFormater.format(referenceHoursPerLocation.get(lastLocation));
		String nbUsersPerLocationString = numberOfUsersPerLocation(lastLocation);
		String numberOfLoginPerLocationString = numberOfAccessesAt(lastLocation);
		createCellWithBorder(table, " - ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, lastLocation, Cell.ALIGN_CENTER);
		createCellWithBorder(table, " - ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, availableHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, hoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, percentString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, referenceHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, nbUsersPerLocationString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfLoginPerLocationString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, " - ", Cell.ALIGN_LEFT);
	}
	
	
// ------------ Sum per Kind:
	
	private void addSumForAcquisitionRow(NumberFormat hourFormater, NumberFormat nf, Table table) {
		// Writes the report-wide acquisition row, marked with "=" in the name and location
		// columns. While kindAcquisition still holds its initial sentinel no acquisition resource
		// has been added, the guard is false, and the cells stay empty strings.
		String availableHoursString = "";
		String hoursString = "";
		String percentString = "";
		String referenceHoursString = "";
		String numberOfUsersAcquisitionKindString = "";
		String numberOfLoginsPerKindString = "";
		if(kindAcquisition == "acquisition" || kindAcquisition!="NoAcquisition") {
				availableHours = availableHoursPerKind.get(kindAcquisition);
				hours = hoursPerKind.get(kindAcquisition);
				percent = Util.current().percentOf(hours, availableHours);
				availableHoursString = hourFormater.format(availableHours);
				hoursString = hourFormater.format(hours);
				percentString = nf.format(percent);
				referenceHoursString = hourFormater.format(referenceHoursPerKind.get(kindAcquisition));
				numberOfUsersAcquisitionKindString = numberOfUsersAcquisitionKind();
				numberOfLoginsPerKindString = numberFormat.format(numberOfLoginsPerKind.get(kindAcquisition));
		}
		createCellWithBorder(table, " = ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, " = ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, " acquisition ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, availableHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, hoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, percentString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, referenceHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfUsersAcquisitionKindString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfLoginsPerKindString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, " = ", Cell.ALIGN_LEFT);
	}
	
	/**
	 * Analysis counterpart of the report-wide acquisition row. Its values come from the "analysis"
	 * key, which also collects deconvolution resources.
	 */
	private void addSumForAnalysisRow(NumberFormat hourFormater, NumberFormat nf, Table table) {
		String availableHoursString = "";
		String hoursString = "";
		String percentString = "";
		String referenceHoursString = "";
		String numberOfUsersAnalysisKindString = "";
		String numberOfLoginsPerKindString = "";
		// Once any analysis or deconvolution row has been added, kindAnalysis holds the literal
		// "analysis" assigned above, and that is what this reference comparison tests.
		if(kindAnalysis == "analysis" && kindAcquisition!="NoAnalysis") {
				availableHours = availableHoursPerKind.get(kindAnalysis);
			    hours = hoursPerKind.get(kindAnalysis);
				percent = Util.current().percentOf(hours, availableHours);
				availableHoursString = hourFormater.format(availableHours);
				hoursString = hourFormater.format(hours);
				percentString = nf.format(percent);
				referenceHoursString = hourFormater.format(referenceHoursPerKind.get(kindAnalysis));
				numberOfUsersAnalysisKindString = numberOfUsersAnalysisKind();
				numberOfLoginsPerKindString = numberFormat.format(numberOfLoginsPerKind.get(kindAnalysis));
		}
		createCellWithBorder(table, " = ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, " = ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, " analysis/deconv. ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, availableHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, hoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, percentString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, referenceHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfUsersAnalysisKindString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfLoginsPerKindString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, " = ", Cell.ALIGN_LEFT);
	}
	
//------------ Sum for general:
	
	private void addSumRow(NumberFormat hourFormater, NumberFormat nf, Table table) {
		// Writes the grand total row. Available, used and reference hours are summed again over
		// the per-location maps, so they cover only resources that got a row. Users and logins are
		// the report-wide withdrawal counts. Example: locations with 100 and 50 available hours
		// and 40 and 10 used give 150 and 50, and the percentage comes from percentOf(50, 150).
		availableHours = 0.0;
		hours = 0;
		referenceHours = 0;
		Iterator<String> it = availableHoursPerLocation.keySet().iterator();
		while (it.hasNext()) {
			String currentKey = it.next();
			availableHours+= availableHoursPerLocation.get(currentKey);
			hours += hoursPerLocation.get(currentKey);
			referenceHours += referenceHoursPerLocation.get(currentKey);
		}
		percent = Util.current().percentOf(hours, availableHours);
		String availableHoursString = hourFormater.format(availableHours);
		String hoursString = hourFormater.format(hours);
		String percentString = nf.format(percent);
		String referenceHoursString = hourFormater.format(referenceHours);
		String numberOfUsersTotalString = numberOfActiveUsers();
		String numberOfLoginTotalString = numberOfAccesses();
		createCellWithBorder(table, " = ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, " = ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, " = ", Cell.ALIGN_CENTER);
		createCellWithBorder(table, availableHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, hoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, percentString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, referenceHoursString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfUsersTotalString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, numberOfLoginTotalString, Cell.ALIGN_RIGHT);
		createCellWithBorder(table, " = ", Cell.ALIGN_LEFT);
	}
	
//------------ Sum... end	
	
	public String getCreditsString(String name, double hours) {
		// Lists the credits whose withdrawals used the resource, sorted, each followed by "(users,
		// logins)" for that resource and credit, separated by ", ". Example: credits B and A,
		// where A has 1 user and 3 logins and B has 2 users and 5 logins, give "A(1, 3), B(2, 5)".
		// A resource with 0 hours or fewer gets an empty string without a withdrawal query.
		String creditsString = "";
		if(hours > 0) {
			Object[] credits = withdrawals.getCreditsThatUsedResource(name).toArray();
			Arrays.sort(credits);
			for (int j = 0; j < credits.length; j++) {
				String aCredit = (String) credits[j];
				creditsString+= aCredit;
				nbOfUsersPerResourcePerGroupString  = numberOfUsersPerResourcePerGroup(name, aCredit);
				nbOfLoginPerResourcePerGroupString  = numberOfLoginPerResourcePerGroup(name, aCredit);
				// Only the trailing separator differs between the last credit and the others.
				if(j < credits.length -1) {
					creditsString+= "(" + nbOfUsersPerResourcePerGroupString +", "+ nbOfLoginPerResourcePerGroupString + ")"+", ";
				}
				if(j == credits.length -1) {
					creditsString+= "(" + nbOfUsersPerResourcePerGroupString +", "+ nbOfLoginPerResourcePerGroupString + ")";
				}
			}
			return creditsString;
		}
		return creditsString;
	}

	/**
	 * A resource without reference hours counts as 0. referenceHoursPerResource must already be
	 * loaded by activityPerResourceTable or getReferenceHoursPerResource.
	 */
	public double usedReferenceHoursForResource(String name) {
		double result = 0;
		if(referenceHoursPerResource.containsKey(name.toLowerCase())) {
			result = referenceHoursPerResource.get(name.toLowerCase());
		}
		return result;
	}
	
	/**
	 * Location-restricted version of resourceUsageTable. It uses the Resource objects that
	 * withdrawals reports at that location, sorted by their natural ordering, and splits the
	 * formatted hours into days, hours and minutes the same way.
	 */
	public Table resourceUsageTableAt(String location) throws BadElementException
	{
		Util util = Util.current();
		Table table = setupResourceUsageTable();
		Object[] localResources = withdrawals.getResourcesAt(location).toArray();
		Arrays.sort(localResources);
		for (int i = 0; i < localResources.length; i++) {
			Resource resource = (Resource) localResources[i];
			String name = resource.getName().toLowerCase();
			String facility = resource.getLocation();
			String resourceType = resource.getKind();
			String hours = util.formatCredit(resourceUsageTable.get(name));
			String[] format = hours.split("-");
			String dd = format[0].substring(0, format[0].length()-1);
			String mm = format[1].substring(0, format[1].length()-1);
			String ss = format[2].substring(0, format[2].length()-1);
			createCell(table, name, Cell.ALIGN_CENTER);
			createCell(table, facility, Cell.ALIGN_CENTER);
			createCell(table, resourceType, Cell.ALIGN_CENTER);
			createCell(table, dd, Cell.ALIGN_RIGHT);
			createCell(table, mm, Cell.ALIGN_RIGHT);
			createCell(table, ss, Cell.ALIGN_RIGHT);
		}
		return table;
	}
	
	/**
	 * Six columns: three centred text headings, then three right-aligned time headings. The widths
	 * are relative weights.
	 */
	private Table setupResourceUsageTable() throws BadElementException {
		Table table = null;
		table = new Table(6);
		table.setBorderWidth(0);
		table.setPadding(1);
		float[] widths = { 10f, 10f, 12f, 8f, 8f, 8f };
		table.setWidths(widths);
		
		String[] centeredHeadings = { "station", "facility", "type"};
		createHeadings(table, centeredHeadings, Cell.ALIGN_CENTER);

		String[] headings = { "days (24h)", "hours", "minutes"};
		createHeadings(table, headings, Cell.ALIGN_RIGHT);
	
		return table;
	}
	
	/**
	 * Ten columns, in the order that createActivityPerResourceTableLine and every subtotal method
	 * fill them. A change to the column count must be made in all of them together.
	 */
	public Table setupActivityPerResourceUsageTable() throws BadElementException {
		Table table = null;
		table = new Table(10);
		table.setBorderWidth(0);		
		table.setPadding(1);
		float[] widths = { 12f, 12f, 13f, 13f, 11f, 10f, 10f, 8f, 8f, 26f };
		table.setWidths(widths);
		
		String[] centeredHeadings = { "station", "facility", "category(1)", "avail. hours(2)", "hours(3)", "% of avail.(4)", "ref. hours", "nb of users", "nb of login", "credits(nb users, nb login)"};
		createHeadings(table, centeredHeadings, Cell.ALIGN_CENTER);
		return table;
	}
	
	/**
	 * Builds one label column, one platform-wide column, then one column per row of the location
	 * table. Each location heading is "MRI-" plus the upper-cased name from column 0 of that row,
	 * so two locations give four columns. Every row of globalActivityTable must write exactly this
	 * many cells.
	 */
	private Table setupGlobalActivityTable() throws BadElementException {
		int numberOfColumns = locations.getRowCount() +2;
		Table table = null;
		table = new Table(numberOfColumns);
		table.setBorderWidth(0);
		table.setPadding(1);
		float[] widths = new float[numberOfColumns];
		widths[0] = 20f;
		widths[1] = 5f;
		for (int i = 2; i < numberOfColumns; i++) {
			widths[i] = 5f;
		}
		table.setWidths(widths);
		
		String[] centeredHeadings = new String[numberOfColumns];
		centeredHeadings[0] = "";
		centeredHeadings[1] = "MRI-All";
		for (int i = 2; i < numberOfColumns; i++) {
			centeredHeadings[i] = ("MRI-"+((String)locations.getValueAt(i-2, 0)).toUpperCase());
		}
		createHeadings(table, centeredHeadings, Cell.ALIGN_CENTER);
		return table;
	}


	/**
	 * Borderless cell in the default font, used by the resource usage tables.
	 */
	private void createCell(Table table, String name, int alignment) {
		Cell cell = new Cell(name);
		cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
		cell.setHorizontalAlignment(alignment);
		cell.setBorderWidth(0);
		table.addCell(cell);
	}
	
	/**
	 * Bordered cell whose text uses the configured table font and size: Helvetica at size 8 unless
	 * set otherwise.
	 */
	private void createCellWithBorder(Table table, String text, int alignment) {
		Phrase phrase = new Phrase(text, FontFactory.getFont(getFontForTableCells(), getFontSizeForTableCells()));
		Cell cell = new Cell();
		cell.add(phrase);
		cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
		cell.setHorizontalAlignment(alignment);
		cell.setBorderWidth(1);
		table.addCell(cell);
		
	}

	/**
	 * A size of 0 means unset and is replaced by FONT_SIZE_FOR_TABLE_CELLS on first use.
	 */
	public int getFontSizeForTableCells() {
		if(fontSizeforTableCells == 0) {
			setFontSizeForTableCells(FONT_SIZE_FOR_TABLE_CELLS);
		}
		return fontSizeforTableCells;
	}

	private void setFontSizeForTableCells(int fontSizeForTableCells) {
		this.fontSizeforTableCells = fontSizeForTableCells;
	}

	public String getFontForTableCells() {
		if(fontForTableCells == null) {
			setFontForTableCells(FONT_FOR_TABLE_CELLS);
		}
		return fontForTableCells;
	}

	private void setFontForTableCells(String fontForTableCells) {
		this.fontForTableCells = fontForTableCells;
	}
	
	/**
	 * Header cells. The activity tables follow them with endHeaders() so that iText repeats them
	 * on each page.
	 */
	private void createHeadings(Table table, String[] headings, int alignment) {
		for (int i = 0; i < headings.length; i++) {
			String heading = headings[i];
			Cell aCell = new Cell(heading);
			aCell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			aCell.setHorizontalAlignment(alignment);
			aCell.setBorderWidth(1);
			aCell.setHeader(true);
			table.addCell(aCell);
		}
	}
	
	/**
	 * Used hours summed over all resources with usage and formatted with numberFormat. While
	 * addWorkedHoursLineTo runs, that formatter prints whole numbers.
	 */
	public String totalNumberOfHours() {
		double totalHours = totalHours();
		String result = numberFormat.format(totalHours);
		return result;
	
	}
	
	public String totalNumberOfHoursAt(String location) {
		double totalHours = totalHoursAt(location);
		String result = numberFormat.format(totalHours);
		return result;
	}

	/**
	 * Looks up each resource of the location in resourceUsageTable by its lowercased name and adds
	 * up the hours.
	 */
	private double totalHoursAt(String location) {
		Set<Resource> resources = withdrawals.getResourcesAt(location);
		Iterator<Resource> it = resources.iterator();
		double totalHours = 0;
		while(it.hasNext()) {
			Resource aResource = it.next();
			totalHours += resourceUsageTable.get(aResource.getName().toLowerCase());
		}
		return totalHours;
	}
	
	/**
	 * resources already holds lowercased names, so the toLowerCase calls here leave them
	 * unchanged.
	 */
	private double totalHours() {
		double totalHours = 0;
		for (int i = 0; i < resources.length; i++) {
			String name = resources[i].toLowerCase();
			totalHours += resourceUsageTable.get(name.toLowerCase());
		}
		return totalHours;
	}

	/**
	 * Full-tariff hours are the total minus the reduced-tariff hours reported by withdrawals, so
	 * 120 total and 20 reduced give "100".
	 */
	public String totalNumberOfHoursFullTariff() {
		double totalHours = totalHours();
		double reducedHours = withdrawals.hoursOfUsageWithReducedTariff();
		double fullTariffHours = totalHours-reducedHours;
		String result = numberFormat.format(fullTariffHours);
		return result;
	}
	
	public String totalNumberOfHoursDemiTariff() {
		double reducedHours = withdrawals.hoursOfUsageWithReducedTariff();
		String result = numberFormat.format(reducedHours);
		return result;
	}

	public String totalNumberOfHoursFullTariffAt(String location)
	{
		double totalHours = totalHoursAt(location);
		double reducedHours = withdrawals.hoursOfUsageWithReducedTariffAt(location);
		double fullTariffHours = totalHours-reducedHours;
		String result = numberFormat.format(fullTariffHours);
		return result;
	}
	
	public String totalNumberOfHoursDemiTariffAt(String location) {
		double reducedHours = withdrawals.hoursOfUsageWithReducedTariffAt(location);
		String result = numberFormat.format(reducedHours);
		return result;
	}
	
	/**
	 * Keeps the report owner's credit ids that occur in the loaded withdrawals, in the order
	 * credits() returns them. creditOwners and numberOfUsersWithAccessToCredits read this list.
	 */
	private void setupUsedCredits() {
		CreditOwner subGroup = new CreditOwner(group());
		CreditOwner[] credits = subGroup.credits();
		usedCredits = new ArrayList<String>();
		for (int i = 0; i < credits.length; i++) {
			String aCredit = credits[i].getId();
			if (withdrawals.containsCredit(aCredit)) {
				usedCredits.add(aCredit);
			}
		}
	}
	
	/**
	 * Gathers the distinct credit ids of all withdrawals in a set, sorts them and joins them with
	 * ", ". With no withdrawals the result is an empty string.
	 */
	public String listOfCreditOwners() {
		Set<String> creditOwners = new HashSet<String>();
		List<Withdrawal> withdrawals = this.withdrawals.getWithdrawals();
		Iterator<Withdrawal> it = withdrawals.iterator();
		while (it.hasNext()) {
			Withdrawal withdrawal = it.next();
			creditOwners.add(withdrawal.getCredit().getId());
		}
		String listOfCreditOwners = "";
		Object[] creditOwnersArray = creditOwners.toArray();
		Arrays.sort(creditOwnersArray);
		for (int i = 0; i < creditOwnersArray.length; i++) {
			String aCreditOwnerName = (String) creditOwnersArray[i];
			listOfCreditOwners += aCreditOwnerName;
			if(i < creditOwnersArray.length -1) {
				listOfCreditOwners += ", ";
			}
		}
		return listOfCreditOwners;		
	}


	/**
	 * Same as listOfCreditOwners, over the withdrawals at one location.
	 */
	public String listOfCreditOwnersAt(String locationName) {
		Set<String> creditOwners = new HashSet<String>();
		List<Withdrawal> withdrawals = this.withdrawals.getWithdrawalsAt(locationName);
		Iterator<Withdrawal> it = withdrawals.iterator();
		while (it.hasNext()) {
			Withdrawal withdrawal = it.next();
			creditOwners.add(withdrawal.getCredit().getId());
		}
		String listOfCreditOwners = "";
		Object[] creditOwnersArray = creditOwners.toArray();
		Arrays.sort(creditOwnersArray);
		for (int i = 0; i < creditOwnersArray.length; i++) {
			String aCreditOwnerName = (String) creditOwnersArray[i];
			listOfCreditOwners += aCreditOwnerName;
			if(i < creditOwnersArray.length -1) {
				listOfCreditOwners += ", ";
			}
		}
		return listOfCreditOwners;		
		
	}
	
	/**
	 * For a specific group, joins usedCredits with ", ". An empty list gives an empty string.
	 */
	public String creditOwners() {
		if(parameter.getGroupOrUserToReportFor().equals("all")) {
			return "all";
		} else {
			String result = "";
			for (int i = 0; i < usedCredits.size(); i++) {
				result += usedCredits.get(i);
				if(i < usedCredits.size()-1) {
					result += ", ";
				}
			}
			return result;
		}
	}

	/**
	 * Adds up the user count of each used credit, so a user with access to two used credits is
	 * counted twice. For "all" it counts every row of the user table.
	 */
	public String numberOfUsersWithAccessToCredits() {
		UserTable allUsers = getUserTable();
		String result;
		if(!parameter.getGroupOrUserToReportFor().equals("all")) {
			int number = 0;
			for (int i = 0; i < usedCredits.size(); i++) {
				List<CreditOwner> allUsersWithAccess = allUsers.allUsersWithAccessToCredit(new Group(usedCredits.get(i)));
				number += allUsersWithAccess.size();
			}
			result = Integer.toString(number);
		} else {
			result = Integer.toString(allUsers.getRowCount());
		}
		return result;
	}

	/**
	 * Computed on the first call and cached in creditAmount. Later calls return the cached value.
	 */
	protected double creditAmount() {
		if(creditAmount == null) {
			setupCreditAmount();
		}
		return creditAmount;
	}

	/**
	 * Takes the credit of the element of activeCredits() that is the very same object as subGroup
	 * (reference identity, not equals). If none matches, the amount stays 0. If several match, the
	 * last one wins.
	 */
	private void setupCreditAmount() {
		CreditOwner subGroup = new CreditOwner(group());
		CreditOwner[] credits = subGroup.activeCredits();
		double amount = 0;
		for (int i = 0; i < credits.length; i++) {
			CreditOwner credit = credits[i];
			if (credits[i] == subGroup) {
				amount = credit.getCredit();
			}
		}
		creditAmount = new Double(amount);
	}
	
	/**
	 * Returns an empty string for "all". An amount of zero counts as positive.
	 */
	public String positiveOrNegativeCreditText() {
		String result = "";
		if(group().equals("all")) return result;
		if(creditAmount() >= 0) {
			result += "positif";
		} else {
			result += "négatif";
		}
		return result;
	}

	/**
	 * For a negative amount only ": " is added, because the formatted amount already starts with a
	 * minus sign: -12.5 shows as ": -12.5" and 12.5 as ": +12.5".
	 */
	public String positiveOrNegativeCreditSign() {
		String result = "";
		if(group().equals("all")) return result;
		if(creditAmount() >= 0) {
			result += ": +";
		} else {
			result += ": ";
		}
		return result;
	}
	
	public String availableCreditAmount() {
		// The whole platform has no single credit, so a placeholder text is returned.
		if(group().equals("all")) return "NON DISPONIBLE";
		return numberFormat.format(creditAmount());
	}
	
	
	/**
	 * Yearly work hours taken straight from the location table and turned into text by string
	 * concatenation.
	 */
	public String totalNumberOfWorkhours() {
		String result = "" + locations.totalNumberOfWorkhours();
		return result;
	}

	public String numberOfWorkhoursFor(String locationName) {
		String result = "" + locations.workhoursForLocation(locationName);
		return result;
	}
	
	/**
	 * Integer format "#", so 164.38 hours show as "164".
	 */
	public String totalWorkHoursInReportingIntervalText() {
		NumberFormat nf = new DecimalFormat("#");
		double workHoursInIntervall = totalWorkHoursInReportingInterval();
		String result = nf.format(new Double(workHoursInIntervall));
		return result;
	}
	
	public String workHoursInReportingIntervalTextFor(String location) {
		NumberFormat nf = new DecimalFormat("#");
		double workHoursInIntervall = workHoursInReportingIntervalFor(location);
		String result = nf.format(new Double(workHoursInIntervall));
		return result;
	}
	
	
	/**
	 * Scales the yearly work hours of all locations to the interval. The seconds between from and
	 * to become days, and the yearly figure is multiplied by days/365. Example: 30 days (2,592,000
	 * seconds) and 2000 yearly hours give 2000 × 30 / 365 ≈ 164.38 hours.
	 */
	public double totalWorkHoursInReportingInterval() {
		TariffCalculator calc = TariffCalculator.current();
		Timestamp from = parameter.getFrom();
		Timestamp to = parameter.getTo();
		long seconds = calc.secondsBetween(from, to);
		double hours = seconds / 3600.0;
		double reportingIntervall = hours / 24.0;
		double workHoursInIntervall = locations.totalNumberOfWorkhours() * reportingIntervall / 365.0 ;
		return workHoursInIntervall;
	}
	
	/**
	 * Same scaling, applied to one location's yearly work hours.
	 */
	public double workHoursInReportingIntervalFor(String location) {
		TariffCalculator calc = TariffCalculator.current();
		Timestamp from = parameter.getFrom();
		Timestamp to = parameter.getTo();
		long seconds = calc.secondsBetween(from, to);
		double hours = seconds / 3600.0;
		double reportingIntervall = hours / 24.0;
		double workHoursInIntervall = locations.workhoursForLocation(location) * reportingIntervall / 365.0 ;
		return workHoursInIntervall;
	}
	
	/**
	 * Same scaling, applied to a resource's yearly available hours: 1000 hours over a 73-day
	 * interval give 200.
	 */
	public double workHoursInReportingIntervalFor(Resource resource) {
		TariffCalculator calc = TariffCalculator.current();
		Timestamp from = parameter.getFrom();
		Timestamp to = parameter.getTo();
		long seconds = calc.secondsBetween(from, to);
		double hours = seconds / 3600.0;
		double reportingIntervall = hours / 24.0;
		double workHoursInIntervall = resource.getAvailableHours() * reportingIntervall / 365.0 ;
		return workHoursInIntervall;
	}

	
	/**
	 * The denominator is the registered users of the group, or all users. Both counts pass through
	 * their string forms and are parsed back to int.
	 */
	public String percentOfActiveUsers() {
		NumberFormat nf = new DecimalFormat("#");
		int numberOfUsers = Integer.parseInt(numberOfUsersInGroup());
		int numberOfActiveUsers = Integer.parseInt(numberOfActiveUsers());
		double percent = Util.current().percentOf(numberOfActiveUsers, numberOfUsers);
		String result = nf.format(percent);
		return result;
	}

	/**
	 * Uses the group-wide registered count as the denominator, not a per-location count, so all
	 * location percentages share one base.
	 */
	public String percentOfActiveUsersAt(String location) {
		NumberFormat nf = new DecimalFormat("#");
		int numberOfUsers = Integer.parseInt(numberOfUsersInGroup());
		int numberOfActiveUsers = Integer.parseInt(numberOfActiveUsersAt(location));
		double percent = Util.current().percentOf(numberOfActiveUsers, numberOfUsers);
		String result = nf.format(percent);
		return result;
	}

	
	/**
	 * Share of one location among the active-user counts summed over every location, so a user
	 * active at two locations is counted at each. Example: 3 active at one location and 1 at
	 * another give 75 for the first.
	 */
	public String percentOfActiveUsersFromAllActiveAt(String locationName) {
		NumberFormat nf = new DecimalFormat("#");
		int numberOfActiveUsersAtLocation = Integer.parseInt(numberOfActiveUsersAt(locationName));
		int numberOfActiveUsers = 0;
		String[] locations = getLocations().names();
		for (int i = 0; i < locations.length; i++) {
			String location = locations[i];
			numberOfActiveUsers += Integer.parseInt(numberOfActiveUsersAt(location));
		}
		double percent = Util.current().percentOf(numberOfActiveUsersAtLocation, numberOfActiveUsers);
		String result = nf.format(percent);
		return result;
	}
	
	
	/**
	 * Active groups over registered groups, both taken for the report's group or for "all".
	 */
	public String percentOfActiveGroups() {
		NumberFormat nf = new DecimalFormat("#");
		int numberOfGroups = numberOfSubgroupsInGroup();
		int numberOfActiveGroups = Integer.parseInt(numberOfActiveGroups());
		double percent = Util.current().percentOf(numberOfActiveGroups, numberOfGroups);
		String result = nf.format(percent);
		return result;
	}

	public String percentOfActiveGroupsAt(String location) {
		NumberFormat nf = new DecimalFormat("#");
		int numberOfGroups = numberOfSubgroupsInGroup();
		int numberOfActiveGroups = Integer.parseInt(numberOfActiveGroupsAt(location));
		double percent = Util.current().percentOf(numberOfActiveGroups, numberOfGroups);
		String result = nf.format(percent);
		return result;
	}

	public String percentOfActiveGroupsFromAllActiveAt(String locationName) {
		NumberFormat nf = new DecimalFormat("#");
		int numberOfActiveGroupsAtLocation = Integer.parseInt(numberOfActiveGroupsAt(locationName));
		int numberOfActiveGroups = 0;
		String[] locations = getLocations().names();
		for (int i = 0; i < locations.length; i++) {
			String location = locations[i];
			numberOfActiveGroups += Integer.parseInt(numberOfActiveGroupsAt(location));
		}
		double percent = Util.current().percentOf(numberOfActiveGroupsAtLocation, numberOfActiveGroups);
		String result = nf.format(percent);
		return result;
	}


	
	/**
	 * Used hours of all resources over the platform's available work hours in the interval,
	 * rounded to an integer.
	 */
	public String percentOfWorkHours() {
		NumberFormat nf = new DecimalFormat("#");
		double numberOfHours = totalWorkHoursInReportingInterval();
		double numberOfHoursUsed = totalHours();
		double percent = Util.current().percentOf(numberOfHoursUsed, numberOfHours);
		String result = nf.format(percent);
		return result;
	}


	/**
	 * Divides a location's used hours by the platform-wide available hours, unlike
	 * localPercentOfWorkHoursAt, which divides by the location's own available hours.
	 */
	public String globalPercentOfWorkHoursAt(String location) {
		NumberFormat nf = new DecimalFormat("#");
		double numberOfHours = totalWorkHoursInReportingInterval();
		double numberOfHoursUsed = totalHoursAt(location);
		double percent = Util.current().percentOf(numberOfHoursUsed, numberOfHours);
		String result = nf.format(percent);
		return result;
	}
	
	public String localPercentOfWorkHoursAt(String location) {
		NumberFormat nf = new DecimalFormat("#");
		double numberOfHours = workHoursInReportingIntervalFor(location);
		double numberOfHoursUsed = totalHoursAt(location);
		double percent = Util.current().percentOf(numberOfHoursUsed, numberOfHours);
		String result = nf.format(percent);
		return result;
	}
	
	/**
	 * A location's share of all used hours.
	 */
	public String localPercentOfAllUsedWorkHoursAt(String location) {
		NumberFormat nf = new DecimalFormat("#");
		double numberOfHours = totalHours();
		double numberOfHoursAt = totalHoursAt(location);
		double percent = Util.current().percentOf(numberOfHoursAt, numberOfHours);
		String result = nf.format(percent);
		return result;
	}
	
	
	/**
	 * A location's share of the yearly work hours, independent of the interval.
	 */
	public String percentOfAvailableWorkHoursFor(String locationName) {
		NumberFormat nf = new DecimalFormat("#");
		int workHoursLocation = locations.workhoursForLocation(locationName);
		double totalWorkHours = locations.totalNumberOfWorkhours();
		double percent = Util.current().percentOf(workHoursLocation, totalWorkHours);
		return nf.format(percent);
	}
	
	public LocationsTable getLocations()
	{
		return locations;
	}


	
	/**
	 * Builds the summary table row by row in a fixed order: available hours, worked hours, groups,
	 * then users, with empty separator lines that are gray when filled is true. Each row helper
	 * writes a label, a platform-wide cell and one cell per location row, matching
	 * setupGlobalActivityTable. numberOfColumns here must use the same formula.
	 */
	public Table globalActivityTable() throws BadElementException {
		int numberOfColumns = locations.getRowCount() + 2;
		Table table = setupGlobalActivityTable();
		addEmptyLine(table, numberOfColumns, true);
		addAvailableWorkoursLineTo(table);
		addAvailableWorkoursInIntervalLineTo(table);
		addAvailableWorkoursPercentPerFacilityLineTo(table);
		addEmptyLine(table, numberOfColumns, false);
		addWorkedHoursLineTo(table);
		addWorkedHoursPercentOfMriAvailable(table);
		addWorkedHoursPercentOfFacilityAvailable(table);
		addWorkedHoursPercentPerFacility(table);
		addEmptyLine(table, numberOfColumns, true);
		addRegisteredGroupsLineTo(table);
		addActiveGroupsAndSubgroupsTo(table);
		addActiveGroupsAndSubgroupsPercentOfRegisteredTo(table);
		addActiveGroupsAndSubgroupsPercentOfAllActiveTo(table);
		addEmptyLine(table, numberOfColumns, true);
		addRegisteredUsersLineTo(table);
		addActiveUsersTo(table);
		addActiveUsersPercentOfRegisteredTo(table);
		addActiveUsersPercentOfAllActiveTo(table);
		addEmptyLine(table, numberOfColumns, true);
		return table;
	}

	/**
	 * The platform column is the constant "100" because the location shares are measured against
	 * the all-location sum.
	 */
	private void addActiveUsersPercentOfAllActiveTo(Table table) {
		createCellWithBorder(table, "% of active users per facility", Cell.ALIGN_CENTER);
		
		createCellWithBorder(table, "100", Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  percentOfActiveUsersFromAllActiveAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addActiveUsersPercentOfRegisteredTo(Table table) {
		createCellWithBorder(table, "% of registered users", Cell.ALIGN_CENTER);
		createCellWithBorder(table, percentOfActiveUsers(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  percentOfActiveUsersAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addActiveUsersTo(Table table) {
		createCellWithBorder(table, "active users within above time interval", Cell.ALIGN_CENTER);
		createCellWithBorder(table, numberOfActiveUsers(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  numberOfActiveUsersAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}
	
	/**
	 * Registered users are only known group-wide or platform-wide, so the location cells are left
	 * empty. They are still written to keep the row's cell count.
	 */
	private void addRegisteredUsersLineTo(Table table) {
		createCellWithBorder(table, "registered users", Cell.ALIGN_CENTER);
		createCellWithBorder(table, numberOfUsersInGroup(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String value =  "";
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}
	
	/**
	 * Each location cell gets a letter reference: "(a)" for the first location, "(b)" for the
	 * second, and so on.
	 */
	private void addActiveGroupsAndSubgroupsPercentOfAllActiveTo(Table table) {
		String[] footnoteReferences = footnoteReferences();
		createCellWithBorder(table, "% of active per facility", Cell.ALIGN_CENTER);
		createCellWithBorder(table, "100", Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  percentOfActiveGroupsFromAllActiveAt(location);
			String footnoteReference = footnoteReferences[i];
			createCellWithBorder(table, value +  " (" + footnoteReference + ")", Cell.ALIGN_RIGHT);
		}
	}

	/**
	 * Maps a location index to a lowercase letter. There are 26 letters, so this requires at most
	 * 26 locations.
	 */
	private String[] footnoteReferences() {
		String[] characters = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
		String[] result = new String[locations.getRowCount()];
		for (int i = 0; i < locations.getRowCount(); i++) {
			result[i] = characters[i];
		}
		return result;
	}

	private void addActiveGroupsAndSubgroupsPercentOfRegisteredTo(Table table) {
		createCellWithBorder(table, "% of registered", Cell.ALIGN_CENTER);
		createCellWithBorder(table, percentOfActiveGroups(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  percentOfActiveGroupsAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addActiveGroupsAndSubgroupsTo(Table table) {
		createCellWithBorder(table, "active groups and subgroups within above time interval", Cell.ALIGN_CENTER);
		createCellWithBorder(table, numberOfActiveGroups(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  numberOfActiveGroupsAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addRegisteredGroupsLineTo(Table table) {
		createCellWithBorder(table, "registered groups and subgroups (1)", Cell.ALIGN_CENTER);
		createCellWithBorder(table, "" + numberOfSubgroupsInGroup(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String value =  "";
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}
	
	private void addWorkedHoursPercentPerFacility(Table table) {
		createCellWithBorder(table, "% of worked hours per facility", Cell.ALIGN_CENTER);
		createCellWithBorder(table, "100", Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  localPercentOfAllUsedWorkHoursAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addWorkedHoursPercentOfFacilityAvailable(Table table) {
		createCellWithBorder(table, "% of facility available", Cell.ALIGN_CENTER);
		createCellWithBorder(table, "", Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  localPercentOfWorkHoursAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addWorkedHoursPercentOfMriAvailable(Table table) {
		createCellWithBorder(table, "% of MRI available", Cell.ALIGN_CENTER);
		createCellWithBorder(table, percentOfWorkHours(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  globalPercentOfWorkHoursAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	/**
	 * Switches numberFormat to whole numbers so the hour totals print without decimals (12.3 shows
	 * as "12"), then restores the previous formatter. The switch goes through the field because
	 * totalNumberOfHours and totalNumberOfHoursAt read it.
	 */
	private void addWorkedHoursLineTo(Table table) {
		NumberFormat nf = numberFormat;
		numberFormat = new DecimalFormat("#");
		
		createCellWithBorder(table, "worked hours within above time interval", Cell.ALIGN_CENTER);
		createCellWithBorder(table, totalNumberOfHours(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  totalNumberOfHoursAt(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
		numberFormat = nf;
	}
	
	
	/**
	 * Writes number bordered empty cells, one full row when number equals the column count. Filled
	 * rows are gray separators.
	 */
	private void addEmptyLine(Table table, int number, boolean filled) {
		for (int c = 0; c < number; c++) {
			Cell cell = new Cell();
			if(filled) {
				cell.setBackgroundColor(Color.gray);
				cell.setGrayFill(50);
			}
			cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setBorderWidth(1);
			table.addCell(cell);
		}
	}

	private void addAvailableWorkoursPercentPerFacilityLineTo(Table table) {
		createCellWithBorder(table, "% per facility", Cell.ALIGN_CENTER);
		createCellWithBorder(table, "100", Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  percentOfAvailableWorkHoursFor(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addAvailableWorkoursInIntervalLineTo(Table table) {
		createCellWithBorder(table, "within above time interval", Cell.ALIGN_CENTER);
		createCellWithBorder(table, totalWorkHoursInReportingIntervalText(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  workHoursInReportingIntervalTextFor(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}

	private void addAvailableWorkoursLineTo(Table table) {
		createCellWithBorder(table, "available work hour per year", Cell.ALIGN_CENTER);
		createCellWithBorder(table, totalNumberOfWorkhours(), Cell.ALIGN_RIGHT);
		for (int i = 0; i < locations.getRowCount(); i++) {
			String location = (String) locations.getValueAt(i, 0);
			String value =  numberOfWorkhoursFor(location);
			createCellWithBorder(table, value, Cell.ALIGN_RIGHT);
		}
	}
	
	
	/**
	 * Builds the activity-per-resource table. It resets every running total and lastLocation,
	 * walks the resources ordered by location and name, and writes one row per matching resource,
	 * with subtotals each time the location changes. Percentages use an integer format and hours
	 * use exactly two decimals, so 5 becomes "5.00".
	 */
	public Table activityPerResourceTable() throws BadElementException {
		NumberFormat nf = new DecimalFormat("#");
		NumberFormat hourFormater = new DecimalFormat("#.##");
		hourFormater.setMaximumFractionDigits(2);
		hourFormater.setMinimumFractionDigits(2);
		// Loaded first because createActivityPerResourceTableLine reads it through
		// usedReferenceHoursForResource.
		referenceHoursPerResource = withdrawals.getReferenceHoursPerResource();
		Table table = setupActivityPerResourceUsageTable();
		table.setCellsFitPage(true);
		table.setPadding(2);
		table.getDefaultCell().setVerticalAlignment(Cell.ALIGN_CENTER);
		// Marks the rows added so far as headers so that they repeat on each page.
		table.endHeaders();
		ResourceTable resourceTable = getResourceTable();
		// The sentinel stops the first row from writing subtotals for a location that has no rows.
		lastLocation = "none";
		availableHoursPerLocation = (new HashMap<String, Double>());
		hoursPerLocation = (new HashMap<String, Double>());
		referenceHoursPerLocation = (new HashMap<String, Double>());
		availableHoursPerKind = (new HashMap<String, Double>());
		hoursPerKind = (new HashMap<String, Double>());
		referenceHoursPerKind = (new HashMap<String, Double>());
		numberOfLoginsPerKind = (new HashMap<String, Double>());
		availableHoursPerLocationPerKind = (new HashMap<LocationAndKind, Double>());
		hoursPerLocationPerKind = (new HashMap<LocationAndKind, Double>());
		referenceHoursPerLocationPerKind = (new HashMap<LocationAndKind, Double>());
		numberOfLoginsPerKindPerLocation = (new HashMap<LocationAndKind, Double>());
		List<String> locations = parameter.getLocationsAsList();
		for (int i = 0; i < resourceTable.getRowCount(); i++) {
			Resource resource = new Resource(resourceTable.getValueAt(i, 0).toString());
			resource.load();
			String resourceName = resource.getName().toLowerCase();
			String location = resource.getLocation();
			// A deleted resource is kept only if it still has reference hours in the interval. The
			// location check uses the parameter's list of selected locations.
			if(!resource.isDeleted() || referenceHoursPerResource.containsKey(resourceName)) {
				if (locations.contains(location)) {
					createActivityPerResourceTableLine(resource, table, hourFormater, nf);
				}
			}
		}
		// If no row was written there is no location to total, and the table keeps only its
		// headers. Otherwise the last location's subtotals come before the report-wide kind rows
		// and the grand total.
		if(!lastLocation.equals("none")) {
			addSumForLocationAcquisitionRow(hourFormater, nf, table);
			addSumForLocationAnalysisRow(hourFormater, nf, table);
			addSumForLocationRow(hourFormater, nf, table);
			addSumForAcquisitionRow(hourFormater, nf, table);
			addSumForAnalysisRow(hourFormater, nf, table);
			addSumRow(hourFormater, nf, table);
		}
		return table;
	}

	/**
	 * Sorting by location and then name is what lets the activity table detect a location change
	 * from one row to the next.
	 */
	public ResourceTable getResourceTable() {
		ResourceTable resourceTable = new ResourceTable();
		resourceTable.setOrderByColumn("location, name");
		setResourceTableWhereClause(resourceTable);
		resourceTable.load();
		return resourceTable;
	}

	/**
	 * With both filters at "all" no where clause is set. Otherwise one or two conditions are
	 * joined by "and", so location "all" with kind "analysis" gives "where kind='analysis' ".
	 */
	private void setResourceTableWhereClause(ResourceTable resourceTable) {
		String location = parameter.getLocation();
		String kind = parameter.getResourceKind();
		if(location.equals("all") && kind.equals("all")) {
			return;
		} else {
			String where = "where ";
			// quotes are doubled so the values stay SQL string literals
			if(! location.equals("all")) {
				where += "location='" + location.replace("'", "''") + "' ";
			}
			if(! kind.equals("all")) {
				if(! location.equals("all")) {
					where += "and ";
				}
				where += "kind='" + kind.replace("'", "''") + "' ";
			}
			resourceTable.setWhereClause(where);
		}
	}
	
	
	/**
	 * Loads the private or non-private price table and picks the price in effect at date.
	 */
	public static double getPriceForDate(Timestamp date, boolean isForPrivate) {
		PriceOfHourTable priceOfHour = getLoadedPriceOfHourTable(isForPrivate);
		double priceForDate = getPriceForDate(date, priceOfHour);
		return priceForDate;
	}

	public static PriceOfHourTable getLoadedPriceOfHourTable(boolean isForPrivate) {
		PriceOfHourTable priceOfHour = new PriceOfHourTable();
		priceOfHour.setForPrivate(isForPrivate);
		priceOfHour.load();
		return priceOfHour;
	}

	/**
	 * Treats row i as valid strictly after its own date and strictly before the next row's date,
	 * and the last row as valid for any later date. Both comparisons are exclusive, so a date
	 * equal to a row's date matches nothing, and a date before the first row gets 0. Example: rows
	 * starting at T0 < T1 with prices 10 and 12 give 10 between them, 12 after T1, and 0 at
	 * exactly T1.
	 */
	public static double getPriceForDate(Timestamp date, PriceOfHourTable priceOfHour) {
		Double priceForDate = (double) 0;
		for(int i = 0; i < priceOfHour.getRowCount(); i++) {
			if(i != priceOfHour.getRowCount() - 1) {
				if((date.after(priceOfHour.getDate(i)) && date.before(priceOfHour.getDate(i+1)))) {
					priceForDate = priceOfHour.getPrice(i);
					return priceForDate;
				}
			} else {
				if((date.after(priceOfHour.getDate(i)) && i == priceOfHour.getRowCount() - 1)) {
					priceForDate = priceOfHour.getPrice(i);
					return priceForDate;
				}
			}
		}return priceForDate;
	}
	
	public HashMap<String, Double> getResourceUsageTable(){
		return resourceUsageTable;
	}
	
	/**
	 * Null until activityUsersPerResourceTotalTable has stored a value.
	 */
	public HashMap<UserAndResource, Double> getResourceUsageForUserTable(){
		return resourceUsageForUserTable;
	}
		
	public Withdrawals getWithdrawals(){
		return withdrawals;
	}
	
	/**
	 * Reloads the map from withdrawals on every call, replacing the field that
	 * usedReferenceHoursForResource reads.
	 */
	public HashMap<String, Double> getReferenceHoursPerResource(){
		referenceHoursPerResource = withdrawals.getReferenceHoursPerResource();
		return referenceHoursPerResource;
	}
	
	
	/**
	 * Lists the usage periods of the resource chosen in ReportUsersPerResource. Consecutive
	 * withdrawals by the same user, where one ends exactly when the next starts, are merged into
	 * one line. Each user's withdrawal amounts are also summed into hoursPerUserPerResource for
	 * the total table. Example: U 9–10, U 10–11, V 11–12 give two lines: U from 9 to 11 and V from
	 * 11 to 12.
	 */
	public Table activityUsersPerResourceDetailTable() throws BadElementException {
		Table table = setupActivityUsersPerResourceDetailTable();
		table.setCellsFitPage(true);
		table.setPadding(2);
		table.getDefaultCell().setVerticalAlignment(Cell.ALIGN_CENTER);
		table.endHeaders();
		// Started empty here, so activityUsersPerResourceTotalTable must run after this method.
		hoursPerUserPerResource = new HashMap<UserAndResource, Double>();
		hours = 0;
		String resource = resource().toLowerCase();
		List<Withdrawal> withdrawalsForResource = withdrawals.getWithdrawalsForResource(resource);
			for (int i = 0; i < withdrawalsForResource.size(); i++) {
				user = withdrawalsForResource.get(i).getUser().getId().toLowerCase();
				hours = withdrawalsForResource.get(i).getAmount();
				UserAndResource key = new UserAndResource(user, resource);
				if(hoursPerUserPerResource.containsKey(key)){
					hoursPerUserPerResource.put(key, hoursPerUserPerResource.get(key) + hours);
				} else {
					hoursPerUserPerResource.put(key, hours);
				}
				// consecutive withdrawals of the same user are merged into one line
				if (i + 1 < withdrawalsForResource.size()) {
					if ((user.equalsIgnoreCase(withdrawalsForResource.get(i + 1).getUser().getId().toLowerCase()))
							&& (withdrawalsForResource.get(i).getEndTime().equals(withdrawalsForResource.get(i + 1).getStartTime()))) {
						// Only the first withdrawal of a run is remembered. Later back-to-back
						// withdrawals just extend the run.
						if (flag == 0) {
							saveStartTime = withdrawalsForResource.get(i).getStartTime();
							saveExecutionTime = withdrawalsForResource.get(i).getExecutionTime();
							flag = 1;
						}
					} else {
						// A run or a single withdrawal ends here. The end time is this
						// withdrawal's, and the start and execution times come from the saved
						// first withdrawal if a run was open.
						endTime = withdrawalsForResource.get(i).getEndTime();
						user = withdrawalsForResource.get(i).getUser().getId().toLowerCase();
						if (flag == 0) {
							startTime = withdrawalsForResource.get(i).getStartTime();
							executionTime = withdrawalsForResource.get(i).getExecutionTime();
						} else {
							startTime = saveStartTime;
							executionTime = saveExecutionTime;
							flag = 0;
						}
						line++;
						createActivityUsersPerResourceDetailTableLine(resource, table);
					}
				}
				// The look-ahead above is skipped for the last withdrawal, so it is always written
				// here, closing any open run.
				if(i == withdrawalsForResource.size()-1){
					endTime = withdrawalsForResource.get(i).getEndTime();
					user = withdrawalsForResource.get(i).getUser().getId().toLowerCase();
					if (flag == 0) {
						startTime = withdrawalsForResource.get(i).getStartTime();
						executionTime = withdrawalsForResource.get(i).getExecutionTime();
					} else {
						startTime = saveStartTime;
						executionTime = saveExecutionTime;
						flag = 0;
					}
					line++;
					createActivityUsersPerResourceDetailTableLine(resource, table);
				}
			}
		return table;
	}

	/**
	 * Five columns, in the order createActivityUsersPerResourceDetailTableLine writes them.
	 */
	private Table setupActivityUsersPerResourceDetailTable() throws BadElementException {
		Table table = null;
		table = new Table(5);
		table.setBorderWidth(0);		
		table.setPadding(1);
		float[] widths = { 10f, 20f, 20f, 20f, 15f};
		table.setWidths(widths);
		
		String[] centeredHeadings = { "Line", "Start time", "End time", "Execution time", "User"};
		createHeadings(table, centeredHeadings, Cell.ALIGN_CENTER);
		return table;
	}
	
	/**
	 * Writes the row from the fields line, startTime, endTime, executionTime and user, which the
	 * caller sets just before the call.
	 */
	private void createActivityUsersPerResourceDetailTableLine(String resource, Table table) {
		
		String lineString = Integer.toString(line);
		String startTimeString = startTime.toString();
		String endTimeString = endTime.toString();
		String executionTimeString = executionTime.toString();
		// create row for each usage period:
		createCellWithBorder(table, lineString, Cell.ALIGN_CENTER);
		createCellWithBorder(table, startTimeString, Cell.ALIGN_CENTER);
		createCellWithBorder(table, endTimeString, Cell.ALIGN_CENTER);
		createCellWithBorder(table, executionTimeString, Cell.ALIGN_CENTER);
		createCellWithBorder(table, user, Cell.ALIGN_CENTER);
	}
	
	
	/**
	 * Writes one row per user of the selected resource, largest summed withdrawal amount first.
	 * activityUsersPerResourceDetailTable must have filled hoursPerUserPerResource beforehand. The
	 * summed amount goes into the "Ref Hours Used" column, and the usage from
	 * withdrawals.resourceUsageForUser() goes into "Real Hours used".
	 */
	public Table activityUsersPerResourceTotalTable() throws BadElementException {
		NumberFormat nf = new DecimalFormat("#");
		NumberFormat hourFormater = new DecimalFormat("#.##");
		hourFormater.setMaximumFractionDigits(2);
		hourFormater.setMinimumFractionDigits(2);
		Table table = setupActivityUsersPerResourceTotalTable();
		table.setCellsFitPage(true);
		table.setPadding(2);
		table.getDefaultCell().setVerticalAlignment(Cell.ALIGN_CENTER);
		table.endHeaders();
		String resource = resource().toLowerCase();
		entries = new ArrayList<Map.Entry<UserAndResource, Double>>(hoursPerUserPerResource.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<UserAndResource, Double>>(){
		    public int compare (Map.Entry<UserAndResource, Double> e1,
		    					Map.Entry<UserAndResource, Double> e2) {
		        // The arguments are compared in reverse to sort in descending order.
		        return e2.getValue().compareTo(e1.getValue());
		    }
		});
		for (Map.Entry<UserAndResource, Double> entry : entries) {
			user = entry.getKey().getUser().toLowerCase();
			referenceHours = entry.getValue();
			UserAndResource key = new UserAndResource(user, resource);
			// Fetched again for every user. getResourceUsageForUserTable returns whatever was
			// stored here last.
			resourceUsageForUserTable = withdrawals.resourceUsageForUser();
			if(resourceUsageForUserTable.containsKey(key)) {
				hours = resourceUsageForUserTable.get(key);
			}
			createActivityUsersPerResourceTotalTableLine(resource, table, hourFormater, nf);
		}
		return table;
	}

	/**
	 * Four equally weighted columns, matching createActivityUsersPerResourceTotalTableLine.
	 */
	private Table setupActivityUsersPerResourceTotalTable() throws BadElementException {
		Table table = null;
		table = new Table(4);
		table.setBorderWidth(0);		
		table.setPadding(1);
		float[] widths = { 20f, 20f, 20f, 20f};
		table.setWidths(widths);
		
		String[] centeredHeadings = { "User", " Ref Hours Used", "Real Hours used", "Number of login"};
		createHeadings(table, centeredHeadings, Cell.ALIGN_CENTER);
		return table;
	}
	
	/**
	 * Formats the shared referenceHours and hours fields with two decimals and counts the user's
	 * logins on the resource.
	 */
	private void createActivityUsersPerResourceTotalTableLine(String resource, Table table, NumberFormat hourFormater, NumberFormat nf) {
		String refHoursString = " ";
		String realHoursString = " ";
		String nbOfLoginPerUserPerResourceString = " ";
		refHoursString = hourFormater.format(referenceHours);
		realHoursString = hourFormater.format(hours);
		nbOfLoginPerUserPerResourceString = numberOfLoginPerUsersPerResource(user, resource);
		// create row for each user:
		createCellWithBorder(table, user, Cell.ALIGN_CENTER);
		createCellWithBorder(table, refHoursString, Cell.ALIGN_CENTER);
		createCellWithBorder(table, realHoursString, Cell.ALIGN_CENTER);
		createCellWithBorder(table, nbOfLoginPerUserPerResourceString, Cell.ALIGN_CENTER);
	}
	
}
