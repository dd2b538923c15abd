package fensaNor;

import fenveRio.Group;
import fenveRio.Resource;
import fenveRio.ResourceCategory;
import fenveRio.TariffCalculator;
import fenveRio.User;
import fenveRio.Withdrawal;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import reporting.PriceAndResource;
import reporting.ReportDataBroker;
import reporting.ReportParameter;
import reporting.UserAndResource;

/**
 * The class holds all withdrawals within a limited time range.
 *
 */
public class Withdrawals {

	
	/**
	 * Both filters shrink this list in place.
	 */
	protected List<Withdrawal>withdrawals;
	protected Timestamp from;
	protected Timestamp to;
	protected String group;
	protected ReportParameter parameter;
	/**
	 * Loaded resources, keyed by lower-cased name.
	 */
	protected HashMap<String, Resource> resources;
	
	/**
	 * Order matters here: the resource cache must exist before the kind and location filters run,
	 * because both load each withdrawal's resource through it. Kind is filtered first, then
	 * location, and both remove entries from the loaded list in place.
	 */
	public Withdrawals(ReportParameter parameter) {
		this.from = parameter.getFrom();
		this.to = parameter.getTo();
		this.group = parameter.getGroupOrUserToReportFor();
		this.parameter = parameter;
		this.load();
		this.resources = new HashMap<String, Resource>(100);
		this.filterForKind();
		this.filterForLocation();
	}
	
	/**
	 * This constructor loads the range for the group but applies neither the kind nor the location
	 * filter, so it can hold withdrawals the other constructor would drop.
	 */
	public Withdrawals(Timestamp from, Timestamp to, String group) {
		this.from = from;
		this.to = to;
		this.group = group;
		// the loader reads the range and the group from a parameter, one without a user and its lists
		this.parameter = new ReportParameter(null) {
			protected void initialize() {
				beForGroup();
			}
		};
		parameter.setFrom(from);
		parameter.setTo(to);
		parameter.setGroupOrUserToReportFor(group);
		this.load();
		this.resources = new HashMap<String, Resource>(100);
	}
	
	public boolean load(){
		boolean result = true;
		AdminStorage db = AdminDatabaseFactory.getCurrent();
		this.withdrawals = db.loadWithdrawals(parameter);
		// An empty result returns false, but the empty list is still stored, so every count and
		// sum then gives zero.
		if(withdrawals.size() == 0){
			result = false;
		}
		return result;
	}

	/**
	 * This returns the held list itself, so changes made by the caller affect every later count
	 * and sum.
	 */
	public List<Withdrawal> getWithdrawals() {
		return withdrawals;
	}
	
	/**
	 * get the withdrawals for a specified location
	 * provided by location so far is saved with the resource only
	 * so a resource must be loaded
	 * @param location
	 * @return
	 */
	public List<Withdrawal> getWithdrawalsAt(String location){
		List<Withdrawal> withdrawalsAtLocation = new ArrayList<Withdrawal>();
		for(Withdrawal withdrawal : withdrawals){
			Resource aResource = withdrawal.getResource();
			Resource resource = this.loadResource(aResource);
			String aLocation = resource.getLocation();
			// The withdrawal keeps the loaded, cached resource from here on, so later reads of its
			// category or kind see loaded data without another lookup.
			withdrawal.setResource(resource); 
			// Location matching here is case-sensitive, and a resource whose location is null
			// fails with an exception.
			if(aLocation.equals(location)){
				withdrawalsAtLocation.add(withdrawal);
			}
		}
		return withdrawalsAtLocation;
	}
	
	/**
	 * get all withdrawals for a specified resource name in the time period
	 * @param resource
	 * @return
	 */
	public List<Withdrawal> getWithdrawalsForResource(String resource){
		List<Withdrawal> withdrawalsForResource = new ArrayList<Withdrawal>();
		for(Withdrawal withdrawal : withdrawals) {
			String aResource = withdrawal.getResource().getName();
			if(aResource.toLowerCase().equals(resource.toLowerCase())) {
				withdrawalsForResource.add(withdrawal);
			}
		}
		return withdrawalsForResource;
	}
	
	/**
	 * get all withdrawals for a specified resource name in the time period for a specified group 
	 * @param resource
	 * @param group
	 * @return
	 */
	public List<Withdrawal> getWithdrawalsForResourceForGroup(String resource, String group) {
		List<Withdrawal> withdrawalsForResourceForGroup = new ArrayList<Withdrawal>();
		for(Withdrawal withdrawal : withdrawals){
			String aResource = withdrawal.getResource().getName();
			// The group argument is compared with the credit's id, not with the withdrawal's
			// group. Both names and ids are compared ignoring case.
			String aGroup = withdrawal.getCredit().getId();
			if(aResource.toLowerCase().equals(resource.toLowerCase()) && aGroup.toLowerCase().equals(group.toLowerCase())){
				withdrawalsForResourceForGroup.add(withdrawal);
			}
		}
		return withdrawalsForResourceForGroup;
		
	}
	
	/**
	 * get all credit names that are used in the time range
	 * @return
	 */
	public Object[] getAllCreditNames() {
		Set<String> credits = new HashSet<String>(100);
		List<Withdrawal>withdrawals = this.getWithdrawals();
		for(Withdrawal withdrawal : withdrawals){
			credits.add(withdrawal.getCredit().getId());
		}
		Object[] result = credits.toArray();
		// Sorting uses the natural order of the ids, which is case-sensitive.
		Arrays.sort(result);
		return result;
	}
	
	/**
	 * get all group names that made withdrawals in the time range
	 * @return
	 */
	public Object[] getAllGroupNames() {
		Set<String> groups = new HashSet<String>(100);
		List<Withdrawal>withdrawals = this.getWithdrawals();
		for(Withdrawal withdrawal : withdrawals){
			groups.add(withdrawal.getGroup().getId());
		}
		Object[] result = groups.toArray();
		Arrays.sort(result);
		return result;
	}
		
	/**
	 * get all user names that made withdrawals in the time range
	 * @return
	 */
	public Object[] getAllUserNames() {
		Set<String> users = new HashSet<String>(100);
		List<Withdrawal>withdrawals = this.getWithdrawals();
		for(Withdrawal withdrawal : withdrawals) {
			// User ids are lower-cased before they are deduplicated. Credit and group ids are used
			// as they stand.
			users.add(withdrawal.getUser().getId().toLowerCase());
		}
		Object[] result = users.toArray();
		Arrays.sort(result);
		return result;
	}
	
	/**
	 * get all credit names that had used a specified resource
	 * @param resource
	 * @return
	 */
	public Set<String>getCreditsThatUsedResource(String resource){
		Set<String> credits = new HashSet<String>(100);
		List<Withdrawal>withdrawalsForResource = this.getWithdrawalsForResource(resource); 
		for(Withdrawal withdrawal : withdrawalsForResource){
			credits.add(withdrawal.getCredit().getId());
		}
		return credits;
	}
	
	/**
	 * get all resources used at a specified location
	 * @param location
	 * @return
	 */
	public Set<Resource>getResourcesAt(String location){
		Set<Resource> resources = new HashSet<Resource>(100);
		List<Withdrawal> withdrawalsAtLocation = getWithdrawalsAt(location);
		for(Withdrawal withdrawal : withdrawalsAtLocation){
			resources.add(withdrawal.getResource());
		}
		return resources;
	}
	
	/**
	 * get the number of all users related to the time period
	 * @return
	 */
	public int numberOfUsers(){
		// Users are counted once each, however many withdrawals they made.
		Set<User> users = new HashSet<User>(400);
		for(Withdrawal withdrawal : withdrawals){
			users.add(withdrawal.getUser());
		}
		return users.size();
	}
	
	/**
	 * get the number of analysis users related to the time period and location
	 * @param location
	 * @return
	 */
	public int numberOfAnalysisUsersPerLocation(String location){
		Set<User> analysisUsers = new HashSet<User>(400);
		List<Withdrawal> withdrawalsAtLocation = getWithdrawalsAt(location);
		for(Withdrawal withdrawal : withdrawalsAtLocation){
			Resource resource = loadResource(withdrawal.getResource());
			// Deconvolution counts as analysis, just as in numberOfUsersAnalysisKind.
			if(resource.isAnalysis() || resource.isDeconvolution()){
				analysisUsers.add(withdrawal.getUser());
			}
		}
		return analysisUsers.size();
	}

	/**
	 * get the number of acquisition users related to location
	 * @param location
	 * @return
	 */
	public int numberOfAcquisitionUsersPerLocation(String location){
		Set<User> acquisitionUsers = new HashSet<User>(400);
		List<Withdrawal> withdrawalsAtLocation = getWithdrawalsAt(location);
		for(Withdrawal withdrawal : withdrawalsAtLocation){
			if(loadResource(withdrawal.getResource()).isAcquisition()){
				acquisitionUsers.add(withdrawal.getUser());
			}
		}
		return acquisitionUsers.size();
	}
	
	/**
	 * get the number of acquisition users related to the time period
	 * @return
	 */
	public int numberOfUsersAcquisitionKind(){
		Set<User> acquisitionUsers = new HashSet<User>(400);
		for(Withdrawal withdrawal : withdrawals){
			Resource resource = loadResource(withdrawal.getResource());
			if(resource.isAcquisition()){
				acquisitionUsers.add(withdrawal.getUser());
			}
		}
		return acquisitionUsers.size();
	}
	
	/**
	 * get the number of analysis users related to the time period
	 * @return
	 */
	public int numberOfUsersAnalysisKind(){
		Set<User> analysisUsers = new HashSet<User>(400);
		for(Withdrawal withdrawal : withdrawals){
			Resource resource = loadResource(withdrawal.getResource());
			// deconvolution counts as analysis
			if(resource.isAnalysis() || resource.isDeconvolution()){
				analysisUsers.add(withdrawal.getUser());
			}
		}
		return analysisUsers.size();
	}

	/**
	 * get the number of all user in a specified location
	 * @param location
	 * @return
	 */
	public int numberOfUsersAt(String location){
		Set<User> users = new HashSet<User>(400);
		List<Withdrawal> withdrawalsAtLocation = this.getWithdrawalsAt(location);
		for(Withdrawal withdrawal : withdrawalsAtLocation){
			users.add(withdrawal.getUser());
		}
		return users.size();
	}
	
	/**
	 * get the number of all users for a resource
	 * @param resource
	 * @return
	 */

	public int numberOfUsersPerResource(String resource){
		Set<User> users = new HashSet<User>(400);
		List<Withdrawal> withdrawalsPerResource = this.getWithdrawalsForResource(resource);
		for(Withdrawal withdrawal : withdrawalsPerResource){
			users.add(withdrawal.getUser());
		}
		return users.size();
	}
	
	
	/**
	 * get the number of user groups which did use a resource
	 * @return
	 */
	public int numberOfSubgroups(){
		// A group is counted once however many withdrawals it made, with or without a location
		// filter.
		Set<Group> groups = new HashSet<Group>();
		for(Withdrawal withdrawal : withdrawals){
			groups.add(withdrawal.getGroup());
		}
		return groups.size();
	}
	
	/**
	 * get the number of user groups which did use a resource at a specified location and in a specified time period
	 * @param location
	 * @return
	 */
	public int numberOfSubgroupsAt(String location){
		Set<Group> groups = new HashSet<Group>(100);
		List<Withdrawal> withdrawalsAtLocation = getWithdrawalsAt(location);
		for(Withdrawal withdrawal : withdrawalsAtLocation){
			groups.add(withdrawal.getGroup());
		}
		return groups.size();
	}
	
	/**
	 * get the number of users from the requesting group using a specified resource
	 * @param resource
	 * @param group
	 * @return
	 */
	public int numberOfUserPerGroupsPerResource(String resource, String group){
		Set<User> users = new HashSet<User>(100);
		List<Withdrawal> withdrawalsPerResourcePerGroup = this.getWithdrawalsForResourceForGroup(resource, group);
		for(Withdrawal withdrawal : withdrawalsPerResourcePerGroup){
			users.add(withdrawal.getUser());
		}
		return users.size();
	}
	
	/**
	 * the sum of reference hours used for the requested period
	 * @return
	 */
	
	public double sumOfReferenceHours() {
		double result = 0;
		for(Withdrawal withdrawal : withdrawals) {
			result += withdrawal.getAmount();
		}
		return result;
	}

	/**
	 * get the sum of reference hours used
	 * @param location
	 * @return
	 */
	
	public double sumOfReferenceHoursAt(String location) {
		List<Withdrawal>withdrawalsAtLocation = getWithdrawalsAt(location);
		double result = 0;
		for(Withdrawal withdrawal : withdrawalsAtLocation) {
			result += withdrawal.getAmount();
		}
		return result;
	}

	/**
	 * get a map with names of resources and total amount of usage
	 * @return
	 */
	
	public HashMap<String, Double> resourceUsage() {
		TariffCalculator calc = new TariffCalculator();
		// HashMap<resourceName, timeUsed>
		HashMap<String, Double> map = new HashMap<String, Double>();

		for (Withdrawal withdrawal : this.withdrawals) {
			String resourceName = withdrawal.getResource().getName().toLowerCase();

			// used time in hours
			long seconds = calc.secondsBetween(withdrawal.getStartTime(),
					withdrawal.getEndTime());
			// Floating-point division keeps fractions: 5400 seconds give 1.5 hours.
			double hours = seconds / 3600.0;
			
			Double timeUsed = new Double(hours);

			if (!map.containsKey(resourceName)) {
				map.put(resourceName, timeUsed);
			} else {
				Double oldValue = map.get(resourceName);
				Double newValue = new Double(oldValue.doubleValue() + timeUsed.doubleValue());
				map.put(resourceName, newValue);
			}
			
		}
		return map;

	}

	
	/**
	 * calculate used hours which are reduced
	 * @return
	 */
	public double hoursOfUsageWithReducedTariff() {
		TariffCalculator calc = new TariffCalculator();

		double result = 0;

		for (Withdrawal withdrawal : this.withdrawals) {
			Resource resource = withdrawal.getResource();
			resource = loadResource(resource);
			ResourceCategory category = resource.getCategory();

			if (!category.isContinued()) {
				result += calc.happySecondsBetween(
						withdrawal.getStartTime(), withdrawal.getEndTime());
			}
		}
		result /= 3600.0;

		return result;
	}
	
	/**
	 * calculate hours of usage with reduced tariff at a specified location
	 * @param location
	 * @return
	 */
	
	public double hoursOfUsageWithReducedTariffAt(String location) {
		TariffCalculator calc = new TariffCalculator();

		double result = 0;

		List<Withdrawal> withdrawalsAtLocation = this.getWithdrawalsAt(location);
		for (Withdrawal withdrawal : withdrawalsAtLocation) {
			// This reads the category from the resource that getWithdrawalsAt has already replaced
			// with the loaded, cached instance.
			Resource resource = withdrawal.getResource();
			ResourceCategory category = resource.getCategory();

			if (!category.isContinued()) {
				result += calc.happySecondsBetween(
						withdrawal.getStartTime(), withdrawal.getEndTime());
			}
		}
		result /= 3600.0;

		return result;
	}

	/**
	 * filter withdrawals for configured Location
	 * Location so far set only for Resource as String
	 * all resources have to be loaded to get the Location
	 * if "all" is configured, the withdrawals are filtered for the configured list of locations
	 */
	@SuppressWarnings("unchecked")
	private void filterForLocation(){
		Iterator it;
		// With "all", only withdrawals whose resource location is in the configured list are kept,
		// and that match is case-sensitive. Otherwise the single configured location is matched
		// ignoring case.
		if (parameter.getLocation().equals("all")) {
			List<String>locations = parameter.getLocationsAsList();
			Resource resource;
			it = withdrawals.iterator();
			while(it.hasNext()) {
				Withdrawal aWithdrawal = (Withdrawal) it.next();
				resource = aWithdrawal.getResource();
				resource = loadResource(resource);
				if(!locations.contains(resource.getLocation())) it.remove();
			}
			
			return;
		} else {
			it = withdrawals.iterator();
			String location = parameter.getLocation();
		
			Resource resource;
			while(it.hasNext()) {
				Withdrawal aWithdrawal = (Withdrawal) it.next();
				resource = aWithdrawal.getResource();
				resource = loadResource(resource);
				if(!location.equalsIgnoreCase(resource.getLocation())) it.remove();
			}
		}

	}

	
	/**
	 * Resources are cached by lower-cased name. The first instance seen for a name is loaded and
	 * kept; every later instance with that name is swapped for the cached one. Callers must use
	 * the returned object, not the argument.
	 */
	private Resource loadResource(Resource resource) {
		Resource aResource =resources.get(resource.getName().toLowerCase());
		if(aResource == null) {
			resource.load();
			resources.put(resource.getName().toLowerCase(), resource);
		} else {
			resource = aResource;
		}
		return resource;
	}

	
	/**
	 * filter withdrawals for configured ResourceKind
	 * kind so far set only for Resource as String
	 * all resources have to be loaded to get the kind
	 * the filter is skipped if the configured kind is "all"
	 */
	
	@SuppressWarnings("unchecked")
	private void filterForKind(){
		// With "all" every kind is kept. Any other value must equal the resource kind exactly,
		// including case.
		if(parameter.getResourceKind().equals("all")) return;
		Iterator it = withdrawals.iterator();
		Resource resource;
		while(it.hasNext()) {
			Withdrawal aWithdrawal = (Withdrawal) it.next();
			resource = aWithdrawal.getResource();
			resource = loadResource(resource);
			if(!resource.getKind().equals(parameter.getResourceKind())) it.remove();
		}

	}
	/**
	 * check if in all withdrawals a  credit with that name is used
	 * @param aCreditOwnerString
	 * @return
	 */
	public boolean containsCredit(String aCreditOwnerString) {
		// The match is exact and case-sensitive. The loop keeps running after a hit, but the
		// result stays true once set.
		boolean result = false;
		
		for(Withdrawal withdrawal : withdrawals) {
			if(withdrawal.getCredit().getId().equals(aCreditOwnerString)){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * get the full calculated number of accesses for all users on all resources
	 * @return
	 */
	public int numberOfAccesses(){
		// A null location makes the grouping take every withdrawal instead of filtering by
		// location.
		return this.numberOfAccessesAt(null);
	}

	/**
	 * get the full calculated number of accesses for all users on all resources at a specified location
	 * @param location
	 * @return
	 */
	public int numberOfAccessesAt(String location){        
		// One access is counted per user and resource pair, plus one more each time a withdrawal
		// does not start exactly where the previous one ended. For example, 9-10, 10-11 and 13-14
		// give 1 + 0 + 1 = 2 accesses.
		int number = 0;
		HashMap<String, List<Withdrawal>> withdrawalsPerUserAndResource = getWithdrawalsPerUserAndResourceAt(location);
		
		Set<String>keys = withdrawalsPerUserAndResource.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()) {
			number++;
			String key = it.next();
			// The grouping helpers always store a Vector, so this cast holds. Sorting uses the
			// natural ordering of Withdrawal, and the gap test assumes it orders by time.
			Vector<Withdrawal>withdrawals = (Vector)withdrawalsPerUserAndResource.get(key);
			Collections.sort(withdrawals);
			// A pair with a single withdrawal skips the loop and counts as one access. An empty
			// map gives zero.
			for(int i = 0; i < withdrawals.size() - 1; i++){
				Withdrawal current = withdrawals.get(i);
				Withdrawal next = withdrawals.get(i + 1);
				if(!next.getStartTime().equals(current.getEndTime())){
					number++;
				}			
			}
		}
		
		return number;
	}
	
	/**
	 * get number of logins for a resource for the reporting period
	 * @param resource
	 * @return
	 */
	
	public int numberOfLoginPerResource(String resource){        
		int number = 0;
		HashMap<String, List<Withdrawal>> withdrawalsPerUserAndResource = getWithdrawalsPerUserPerResource(resource);
		
		Set<String>keys = withdrawalsPerUserAndResource.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()) {
			number++;
			String key = it.next();
			Vector<Withdrawal>withdrawals = (Vector)withdrawalsPerUserAndResource.get(key);
			Collections.sort(withdrawals);
			for(int i = 0; i < withdrawals.size() - 1; i++){
				Withdrawal current = withdrawals.get(i);
				Withdrawal next = withdrawals.get(i + 1);
				if(!next.getStartTime().equals(current.getEndTime())){
					number++;
				}			
			}
		}
		
		return number;
	}
	
	/**
	 * get number of logins for a resource for the reporting period for a user group
	 * used to calculate logins from all users of a user group
	 * @param resource
	 * @param group
	 * @return
	 */
	
	public int numberOfLoginPerGroupsPerResource(String resource, String group){        
		int number = 0;
		HashMap<String, List<Withdrawal>> withdrawalsPerUserAndResource = getWithdrawalsPerUserPerResourcePerGroup(resource,group);
		
		Set<String>keys = withdrawalsPerUserAndResource.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()) {
			number++;
			String key = it.next();
			Vector<Withdrawal>withdrawals = (Vector)withdrawalsPerUserAndResource.get(key);
			Collections.sort(withdrawals);
			for(int i = 0; i < withdrawals.size() - 1; i++){
				Withdrawal current = withdrawals.get(i);
				Withdrawal next = withdrawals.get(i + 1);
				if(!next.getStartTime().equals(current.getEndTime())){
					number++;
				}			
			}
		}
		
		return number;
	}
	
	
	/**
	 * get withdrawals per group and resource
	 * @param resource
	 * @param group
	 * @return
	 */
	
	private HashMap<String, List<Withdrawal>> getWithdrawalsPerUserPerResourcePerGroup(String resource, String group){
		// key: user.resource, value: vector with related withdrawals
		HashMap<String, List<Withdrawal>> userAndResource = new HashMap<String, List<Withdrawal>>();
		
		Iterator it;
		// for resource all withdrawals of resource are of interest
		if(resource != null ) {
			it = getWithdrawalsForResourceForGroup(resource, group).iterator();
		} else {  // for the whole report all withdrawals are of interest
			it = getWithdrawals().iterator();
		}
		while(it.hasNext()) {
			Withdrawal withdrawal = (Withdrawal)it.next();
			// The key joins the lower-cased user id and the lower-cased resource name with no
			// separator.
			String key = withdrawal.getUser().getId().toLowerCase() + 
					withdrawal.getResource().getName().toLowerCase();
			if(!userAndResource.containsKey(key)) {
				userAndResource.put(key, new Vector<Withdrawal>());
			}
			userAndResource.get(key).add(withdrawal);
			
		}
		return userAndResource;
	}
	
	/**
	 * get withdrawals per resource
	 * @param resource
	 * @return
	 */

	
	private HashMap<String, List<Withdrawal>> getWithdrawalsPerUserPerResource(String resource){
		// key: user.resource, value: vector with related withdrawals
		HashMap<String, List<Withdrawal>> userAndResource = new HashMap<String, List<Withdrawal>>();
		
		Iterator it;
		// for resource all withdrawals of resource are of interest
		if(resource != null ) {
			it = getWithdrawalsForResource(resource).iterator();
		} else {  // for the whole report all withdrawals are of interest
			it = getWithdrawals().iterator();
		}
		while(it.hasNext()) {
			Withdrawal withdrawal = (Withdrawal)it.next();
			String key = withdrawal.getUser().getId().toLowerCase() + 
					withdrawal.getResource().getName().toLowerCase();
			if(!userAndResource.containsKey(key)) {
				userAndResource.put(key, new Vector<Withdrawal>());
			}
			userAndResource.get(key).add(withdrawal);
			
		}
		return userAndResource;
	}
	
	
	/**
	 * get withdrawals per Location and resource
	 * used only for full number of accesses report, so no resource needed
	 * @param location
	 * @return
	 */
	
	private HashMap<String, List<Withdrawal>> getWithdrawalsPerUserAndResourceAt(String location){
		// key: user.resource, value: vector with related withdrawals
		HashMap<String, List<Withdrawal>> userAndResource = new HashMap<String, List<Withdrawal>>();
		
		Iterator it;
		// for location all withdrawals at location otherwise all withdrawals are of interest
		if(location != null ) {
			it = getWithdrawalsAt(location).iterator();
		} else {  // for the whole report all withdrawals are of interest
			it = getWithdrawals().iterator();
		}
		while(it.hasNext()) {
			Withdrawal withdrawal = (Withdrawal)it.next();
			String key = withdrawal.getUser().getId().toLowerCase() + 
					withdrawal.getResource().getName().toLowerCase();
			if(!userAndResource.containsKey(key)) {
				userAndResource.put(key, new Vector<Withdrawal>());
			}
			userAndResource.get(key).add(withdrawal);
			
		}
		return userAndResource;
	}
	
	/**
	 * get reference hours per Resource
	 * @return
	 */
	
	public HashMap<String, Double> getReferenceHoursPerResource() {
		
		HashMap<String, Double> referenceHoursPerResource = new HashMap<String, Double>();
		
		for (Withdrawal withdrawal : withdrawals) {
			String resource = withdrawal.getResource().getName().toLowerCase();
			double refHours = withdrawal.getAmount();
			
			if (!referenceHoursPerResource.containsKey(resource)){
				referenceHoursPerResource.put(resource, new Double(refHours));
			} else {
				double value = referenceHoursPerResource.get(resource);
				referenceHoursPerResource.put(resource, new Double(value + refHours));
			}
		}
		return referenceHoursPerResource;
	}
	
	/**
	 * get the reference hours per price per hour and resource
	 * @return
	 */
	
	public HashMap<PriceAndResource, Double> getHoursPerPriceAndResource() {
		HashMap<PriceAndResource, Double> hoursPerPriceAndResource = new HashMap<PriceAndResource, Double>(); 
		// The public flag is inverted to select the price table.
		PriceOfHourTable priceOfHourTable = ReportDataBroker.getLoadedPriceOfHourTable(!parameter.isForPublic());
		
		for (Withdrawal withdrawal : withdrawals) {
			String resourceName = withdrawal.getResource().getName().toLowerCase();
			// The price is taken at each withdrawal's start time, so one resource can appear under
			// several prices.
			double price = ReportDataBroker.getPriceForDate(withdrawal.getStartTime(), priceOfHourTable);
			double amount = withdrawal.getAmount();
			PriceAndResource key = new PriceAndResource(price, resourceName);
			// Amounts merge only when the price and the resource name form an equal key.
			if (hoursPerPriceAndResource.containsKey(key)) {
				hoursPerPriceAndResource.put(key, hoursPerPriceAndResource.get(key).doubleValue() + amount);
			} else {
				hoursPerPriceAndResource.put(key, amount);
			} 
		}
		
		return hoursPerPriceAndResource;
	}

	
	/**
	 * get the number of logins for a user and a resource
	 * @param user
	 * @param resource
	 * @return
	 */

	public int numberLoginPerUsersPerResource(String user, String resource){        
		int number = 0;
		HashMap<String, List<Withdrawal>> withdrawalsPerUserAndResource = getWithdrawalsPerResourcePerUser(user,resource);
		
		Set<String>keys = withdrawalsPerUserAndResource.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()) {
			number++;
			String key = it.next();
			Vector<Withdrawal>withdrawals = (Vector)withdrawalsPerUserAndResource.get(key);
			Collections.sort(withdrawals);
			for(int i = 0; i < withdrawals.size() - 1; i++){
				Withdrawal current = withdrawals.get(i);
				Withdrawal next = withdrawals.get(i + 1);
				if(!next.getStartTime().equals(current.getEndTime())){
					number++;
				}			
			}
		}
		
		return number;
	}
	
	
	/**
	 * get withdrawals from a user group for the requested user 
	 * @param user
	 * @param resource
	 * @return
	 */
	
	private HashMap<String, List<Withdrawal>> getWithdrawalsPerResourcePerUser(String user, String resource){
		// key: user.resource, value: vector with related withdrawals
		HashMap<String, List<Withdrawal>> userAndResource = new HashMap<String, List<Withdrawal>>();
		
		Iterator it;
		// for resource all withdrawals of resource are of interest
		if(resource != null ) {
			// get all withdrawals
			it = getwithdrawalsForResourceForUser(user, resource).iterator();
		} else {  // for the whole report all withdrawals are of interest
			it = getWithdrawals().iterator();
		}
		// go throu list and get user/resource
		while(it.hasNext()) {
			Withdrawal withdrawal = (Withdrawal)it.next();
			String key = withdrawal.getUser().getId().toLowerCase() + 
					withdrawal.getResource().getName().toLowerCase();
			if(!userAndResource.containsKey(key)) {
				userAndResource.put(key, new Vector<Withdrawal>());
			}
			userAndResource.get(key).add(withdrawal);
			
		}
		return userAndResource;
	}
	
	/**
	 * get all withdrawals for a resource from a user
	 * @param user
	 * @param resource
	 * @return
	 */

	private List<Withdrawal> getwithdrawalsForResourceForUser(String user, String resource){
		// User id and resource name are both compared ignoring case.
		List<Withdrawal> withdrawalsForResourceForUser = new ArrayList<Withdrawal>();
		for(Withdrawal withdrawal : withdrawals){
			String aUser = withdrawal.getUser().getId().toLowerCase();
			String aResource = withdrawal.getResource().getName().toLowerCase();
			if(aUser.toLowerCase().equals(user.toLowerCase()) && aResource.toLowerCase().equals(resource.toLowerCase())){
				withdrawalsForResourceForUser.add(withdrawal);
			}
		}
	
		return withdrawalsForResourceForUser;
		
	}
 
	/**
	 * calculates sum of usage for a resource for a user
	 * @return
	 */
	
	public HashMap<UserAndResource, Double> resourceUsageForUser() {
		TariffCalculator calc = new TariffCalculator();
		// HashMap<UserAndResource, timeUsed>
		HashMap<UserAndResource, Double> map = new HashMap<UserAndResource, Double>();

		for (Withdrawal withdrawal : this.withdrawals) {
			String resourceName = withdrawal.getResource().getName().toLowerCase();
			String user = withdrawal.getUser().getId().toLowerCase();
			UserAndResource key = new UserAndResource(user, resourceName);

			// used time in hours
			long seconds = calc.secondsBetween(withdrawal.getStartTime(),
					withdrawal.getEndTime());
			double hours = seconds / 3600.0;
			
			Double timeUsed = new Double(hours);

			if (!map.containsKey(key)) {
				map.put(key, timeUsed);
			} else {
				Double oldValue = map.get(key);
				Double newValue = new Double(oldValue.doubleValue() + timeUsed.doubleValue());
				map.put(key, newValue);
			}
			
		}
		return map;
	}
	
	/**
	 * get a map with all withdrawals per resource
	 * key ist the resource name value is an ArrayList with all corresponding withdrawals
	 * @return
	 */

	public Map<String, ArrayList<Withdrawal>> getWithdrawalsPerResource() {
		Map<String, ArrayList<Withdrawal>> map = 
			new HashMap<String, ArrayList<Withdrawal>>();
		
		for(Withdrawal withdrawal : this.withdrawals)
		{
			String resourceName = withdrawal.getResource().getName().toLowerCase();
			ArrayList<Withdrawal> withdrawalsForResource = null;
			if (map.containsKey(resourceName))
			{
				withdrawalsForResource = map.get(resourceName);
			}
			else
			{
				withdrawalsForResource = new ArrayList<Withdrawal>();
				map.put(resourceName, withdrawalsForResource);
			}
			
			withdrawalsForResource.add(withdrawal);
		}
	
		return map;
	}
	

	

}
