/*
 * Computes booked versus actually used time for the reservations in the report interval, summed
 * per resource, per location and per department and split by reservation type. Construction loads
 * the withdrawals per resource. loadReservations then fetches the reservations, resolves each
 * one's resource and location, and measures its used time by overlapping it with that resource's
 * withdrawals through a per-resource search cursor. calculateOverbookingPerResource folds the
 * reservations into eighteen totals maps plus a set of resource/location/department combinations.
 * Every public getter builds these lazily on first use, so callers may query in any order, and a
 * key that was never filled reads as zero.
 */
package reporting;

import fenveRio.Resource;
import fenveRio.Withdrawal;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import fensaNor.AdminDatabaseFactory;
import fensaNor.Reservation;
import fensaNor.ReservationTable;
import fensaNor.Withdrawals;

public class OverbookingReportDataBroker extends ReportDataBroker  {
	private ArrayList<Reservation> reservations;
	/**
	 * Withdrawals grouped by resource name; the cursor search below treats each list as ordered by
	 * time.
	 */
	private Map<String, ArrayList<Withdrawal>> withdrawalsPerResource;
	/**
	 * Per-resource cursor into withdrawalsPerResource, keyed by lowercased name and starting at 0.
	 * It carries over from one reservation to the next, so later reservations of the same resource
	 * resume near the last match instead of rescanning the list.
	 */
	private Map<String,Integer> withdrawalIndex;
	/**
	 * Eighteen totals in minutes: booked and used, for each of the staff, info and user types,
	 * keyed by resource name, by location or by Department. All stay null until
	 * calculateOverbookingPerResource runs, and the getters test exactly that.
	 */
	private Map<Object, Long> timeBookedByStaff;
	private Map<Object, Long> timeUsedByStaff;
	private Map<Object, Long> timeBookedByInfo;
	private Map<Object, Long> timeUsedByInfo;
	private Map<Object, Long> timeBookedByUser;
	private Map<Object, Long> timeUsedByUser;
	private Map<Object, Long> timeBookedByStaffAtLocation;
	private Map<Object, Long> timeUsedByStaffAtLocation;
	private Map<Object, Long> timeBookedByInfoAtLocation;
	private Map<Object, Long> timeUsedByInfoAtLocation;
	private Map<Object, Long> timeBookedByUserAtLocation;
	private Map<Object, Long> timeUsedByUserAtLocation;
	private Map<Object, Long> timeUsedByStaffInDepartement;
	private Map<Object, Long> timeBookedByStaffInDepartement;
	private Map<Object, Long> timeBookedByInfoInDepartement;
	private Map<Object, Long> timeUsedByInfoInDepartement;
	private Map<Object, Long> timeBookedByUserInDepartement;
	private Map<Object, Long> timeUsedByUserInDepartement;
	/**
	 * Distinct resource/location/department combinations seen in the reservations; getResources
	 * returns them as a sorted list.
	 */
	private Set<ResourceAtLocationInDepartment> resourceAtLocationInDepartment;


	public enum Department {MICROSCOPY,CYTOMETRY,TOMOGRAPHY,MARS};

	public OverbookingReportDataBroker(ReportParameter parameter) {
		super(parameter);
		// must be called before loading reservations
		this.withdrawals = new Withdrawals(parameter);
		// One cursor is seeded per resource that has withdrawals. A resource with no entry makes
		// getTimeUsedInIntervalForResource return 0 used time.
		this.withdrawalsPerResource = withdrawals.getWithdrawalsPerResource();
		this.withdrawalIndex = new HashMap<String,Integer>();
		for (String resource : withdrawalsPerResource.keySet()) {
			withdrawalIndex.put(resource.toLowerCase(), 0);
		}
	}
	
	public void loadReservations() {
		// The list is replaced before the query, so an SQLException leaves reservations empty
		// rather than null, and getReservations does not retry the query.
		reservations = new ArrayList<Reservation>();
		ReservationTable table = new ReservationTable(parameter.getFrom(), parameter.getTo());
		ArrayList<Reservation> tmpReservations = null;
		try {
			tmpReservations = table.getReservations();
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		for (Reservation current : tmpReservations) {
			// A reservation whose room id resolves to no resource is dropped and so appears in no
			// total.
			String resourceName = AdminDatabaseFactory.getCurrent().getResourceWithReservationId(current.getRoomId());
			if (resourceName == null) {
				continue;
			}
			// The resource is loaded only for its location, which later also decides the
			// department.
			Resource resource = new Resource(resourceName);
			resource.load();
			current.setResourceName(resourceName);
			current.setLocation(resource.getLocation());
			// Used time is measured against withdrawals at the time of loading, which advances
			// this resource's cursor in withdrawalIndex.
			current.setTimeUsed(getTimeUsedInIntervalForResource(current.getResourceName(),current.getStartTime(),current.getEndTime()));
			reservations.add(current);
		}
	}

	/**
	 * Sums the overlap of the reservation with the withdrawals of one resource, using the stored
	 * cursor as the starting point. Example with withdrawals 8-9, 10-11 and 12-13 and the cursor
	 * at 0, for a reservation from 10:30 to 12:30: 8-9 ends before the start, so the index moves
	 * up to 1. There 10-11 overlaps, and the backward step finds no overlap at index 0. The half
	 * hours inside 10-11 and 12-13 are added, and the cursor is stored as 3.
	 */
	private int getTimeUsedInIntervalForResource(String resourceName, Timestamp startTime, Timestamp endTime) {
		int result = 0;
		String resource = resourceName.toLowerCase();	
		boolean overlapping = false;
		ArrayList<Withdrawal> currentWithdrawals = withdrawalsPerResource.get(resource);
		Integer index = withdrawalIndex.get(resource);
		if (index == null) {
			return 0;
		}
		boolean up=false, down=false;
		while (!overlapping) {
			// Stepping past either end of the list, or having moved both up and down, ends the
			// search. The second case means the reservation falls in a gap between two
			// withdrawals. The cursor is then reset to 0 and 0 is returned.
			if (index>=currentWithdrawals.size()||index < 0 || (up && down)) {
				index = 0;
				withdrawalIndex.put(resource, index);
				break;
			}
			
			Withdrawal current = currentWithdrawals.get(index);
			overlapping = current.hasOverlapWith(startTime,endTime);
			if (!overlapping) {
				Timestamp end = current.getEndTime();
				// A withdrawal ending before the reservation means a match can only lie later in
				// the list; one starting after the reservation's end means a match can only lie
				// earlier.
				if (end.before(startTime)) {
					index++;
					up = true;
				}
				Timestamp start = current.getStartTime();
				if (start.after(endTime)) {
					index--;
					down = true;
				}
			}
		}
		if (!overlapping) {
			return 0;
		}
		// The search may land in the middle of several overlapping withdrawals, so back up to the
		// first of them.
		while (index>0 && currentWithdrawals.get(index-1).hasOverlapWith(startTime, endTime)) {
			index--;
		}
		// Add the part of each consecutive overlapping withdrawal that lies inside the
		// reservation, stopping at the first one that no longer overlaps.
		while (overlapping && index < currentWithdrawals.size()) {
			Withdrawal current = currentWithdrawals.get(index);
			overlapping = current.hasOverlapWith(startTime, endTime);
			if (!overlapping) {
				break;
			}
			result += current.timeIn(startTime, endTime);
			index++;
		}
		// Leave the cursor just past the last overlapping withdrawal, where the next reservation
		// of this resource starts its search.
		withdrawalIndex.put(resource, index);
		return result;
	}

	/**
	 * Reservations load only once; later calls return the same list.
	 */
	public ArrayList<Reservation> getReservations() {
		if (reservations == null) {
			loadReservations();
		}
		return reservations;
	}


	/**
	 * Every map and the resource set are rebuilt from scratch first, so calling this again
	 * replaces the totals instead of adding to them.
	 */
	public void calculateOverbookingPerResource() {
		initializeMaps();
		ArrayList<Reservation> theReservations = getReservations();
		for (Reservation reservation : theReservations) {
			String resource = reservation.getResourceName();
			String location = reservation.getLocation();
			// Used time is divided by 60 and rounded up, so 125 gives 3 minutes and 0 gives 0.
			// Booked minutes come from duration() unchanged.
			int minutesUsed = (int) Math.ceil((double) reservation.getTimeUsed()/60);
			int minutesReserved = reservation.duration();
			// The reservation type chooses which staff, info or user map receives both amounts.
			Map<Object, Long> bookedMap = getBookedMapFor(reservation.getType());
			Map<Object, Long> usedMap = getUsedMapFor(reservation.getType());
			addToMap(bookedMap, resource, minutesReserved);
			addToMap(usedMap, resource, minutesUsed);
			Map<Object, Long> locationBookedMap = getLocationBookedMapFor(reservation.getType());
			Map<Object, Long> locationUsedMap = getLocationUsedMapFor(reservation.getType());
			addToMap(locationBookedMap, location, minutesReserved);
			addToMap(locationUsedMap, location, minutesUsed);
			Map<Object, Long> departmentBookedMap = getDepartmentBookedMapFor(reservation.getType());
			Map<Object, Long> departmentUsedMap = getDepartmentUsedMapFor(reservation.getType());
			Department department = getDepartmentFor(reservation.getLocation());
			addToMap(departmentBookedMap, department, minutesReserved);
			addToMap(departmentUsedMap, department, minutesUsed);
			// The set keeps each combination once, however many reservations share it.
			resourceAtLocationInDepartment.add(new ResourceAtLocationInDepartment(resource, location, department));
		}
	}

	/**
	 * The checks run in order and the last match wins. An exact "mars" beats everything, "-tomo-"
	 * beats "-cyto", and any other location is MICROSCOPY. For example, "a-cyto-tomo-b" gives
	 * TOMOGRAPHY.
	 */
	private Department getDepartmentFor(String location) {
		Department department = Department.MICROSCOPY;
		if (location.contains("-cyto")) {
			department = Department.CYTOMETRY;
		}
		if (location.contains("-tomo-")) {
			department = Department.TOMOGRAPHY;
		}
		if (location.equals("mars")) {
			department = Department.MARS;
		}
		return department;
	}

	/**
	 * Adds value to the stored total, or starts the total at value for a new key; sums are held as
	 * long.
	 */
	private void addToMap(Map<Object, Long> map, Object key, int value) {
		if (!map.containsKey(key)) {
			map.put(key,(long) value);
		} else {
		map.put(key,(long) value + map.get(key));
		}
	}

	private void initializeMaps() {
		timeBookedByStaff = new HashMap<Object, Long>();
		timeUsedByStaff = new HashMap<Object, Long>();
		timeBookedByInfo = new HashMap<Object, Long>();
		timeUsedByInfo = new HashMap<Object, Long>();
		timeBookedByUser = new HashMap<Object, Long>();
		timeUsedByUser = new HashMap<Object, Long>();
		timeBookedByStaffAtLocation = new HashMap<Object, Long>();
		timeUsedByStaffAtLocation = new HashMap<Object, Long>();
		timeBookedByInfoAtLocation = new HashMap<Object, Long>();
		timeUsedByInfoAtLocation = new HashMap<Object, Long>();
		timeBookedByUserAtLocation = new HashMap<Object, Long>();
		timeUsedByUserAtLocation = new HashMap<Object, Long>();
		timeBookedByStaffInDepartement = new HashMap<Object, Long>();
		timeUsedByStaffInDepartement = new HashMap<Object, Long>();
		timeBookedByInfoInDepartement = new HashMap<Object, Long>();
		timeUsedByInfoInDepartement = new HashMap<Object, Long>();
		timeBookedByUserInDepartement = new HashMap<Object, Long>();
		timeUsedByUserInDepartement = new HashMap<Object, Long>();
		resourceAtLocationInDepartment = new HashSet<ResourceAtLocationInDepartment>();
	}

	/**
	 * Any type other than user or staff falls into the info map. The five selectors below route
	 * the same way.
	 */
	private Map<Object, Long> getBookedMapFor(Reservation.Type type) {
		Map<Object, Long> bookedMap = timeBookedByInfo;
		if (type.equals(Reservation.Type.user)) {
			bookedMap = timeBookedByUser;
		}
		if (type.equals(Reservation.Type.staff)) {
			bookedMap = timeBookedByStaff;
		}
		return bookedMap;
	}

	private Map<Object, Long> getUsedMapFor(Reservation.Type type) {
		Map<Object, Long> usedMap = timeUsedByInfo;
		if (type.equals(Reservation.Type.user)) {
			usedMap = timeUsedByUser;
		}
		if (type.equals(Reservation.Type.staff)) {
			usedMap = timeUsedByStaff;
		}
		return usedMap;
	}
	
	private Map<Object, Long> getLocationUsedMapFor(Reservation.Type type) {
		Map<Object, Long> usedMap = timeUsedByInfoAtLocation;
		if (type.equals(Reservation.Type.user)) {
			usedMap = timeUsedByUserAtLocation;
		}
		if (type.equals(Reservation.Type.staff)) {
			usedMap = timeUsedByStaffAtLocation;
		}
		return usedMap;
	}
	private Map<Object, Long> getLocationBookedMapFor(Reservation.Type type) {
		Map<Object, Long> bookedMap = timeBookedByInfoAtLocation;
		if (type.equals(Reservation.Type.user)) {
			bookedMap = timeBookedByUserAtLocation;
		}
		if (type.equals(Reservation.Type.staff)) {
			bookedMap = timeBookedByStaffAtLocation;
		}
		return bookedMap;
	}

	private Map<Object, Long> getDepartmentBookedMapFor(Reservation.Type type) {
		Map<Object, Long> bookedMap = timeBookedByInfoInDepartement;
		if (type.equals(Reservation.Type.user)) {
			bookedMap = timeBookedByUserInDepartement;
		}
		if (type.equals(Reservation.Type.staff)) {
			bookedMap = timeBookedByStaffInDepartement;
		}
		return bookedMap;
	}

	private Map<Object, Long> getDepartmentUsedMapFor(Reservation.Type type) {
		Map<Object, Long> usedMap = timeUsedByInfoInDepartement;
		if (type.equals(Reservation.Type.user)) {
			usedMap = timeUsedByUserInDepartement;
		}
		if (type.equals(Reservation.Type.staff)) {
			usedMap = timeUsedByStaffInDepartement;
		}
		return usedMap;
	}

	/**
	 * Each getter runs the whole calculation if its map is still null. Because all maps are built
	 * together, the first call pays for loading and later calls just read. Resource keys must
	 * match the names set in loadReservations exactly, case included.
	 */
	public long getTimeBookedByStaffFor(String resource) {
		if (timeBookedByStaff == null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByStaff,resource);
	}

	public long getTimeUsedByStaffFor(String resource) {
		if (timeUsedByStaff == null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByStaff,resource);
	}

	public long getTimeBookedByInfoFor(String resource) {
		if (timeBookedByInfo == null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByInfo,resource);
	}

	public long getTimeUsedByInfoFor(String resource) {
		if (timeUsedByInfo == null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByInfo,resource);
	}

	public long getTimeBookedByUserFor(String resource) {
		if (timeBookedByUser == null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByUser,resource);
	}

	public long getTimeUsedByUserFor(String resource) {
		if (timeUsedByUser == null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByUser,resource);
	}
	
	public long getSumForLocationOfTimeBookedByStaffFor(String location) {
		if (timeBookedByStaffAtLocation== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByStaffAtLocation,location);
	}
	
	/**
	 * An absent key yields 0, so a resource, location or department with no reservations of that
	 * type reports zero.
	 */
	private long getFromMap(Map<Object, Long> map, Object key) {
		Long value = map.get(key);
		if (value == null) {
			value = 0L;
		}
		return value;
	}

	public long getSumForLocationOfTimeUsedByStaffFor(String location) {
		if (timeUsedByStaffAtLocation== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByStaffAtLocation,location);
	}
	
	public long getSumForLocationOfTimeBookedByInfoFor(String location) {
		if (timeBookedByInfoAtLocation== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByInfoAtLocation,location);
	}
	
	public long getSumForLocationOfTimeUsedByInfoFor(String location) {
		if (timeUsedByInfoAtLocation== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByInfoAtLocation,location);
	}

	public long getSumForLocationOfTimeBookedByUserFor(String location) {
		if (timeBookedByUserAtLocation== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByUserAtLocation,location);
	}
	
	public long getSumForLocationOfTimeUsedByUserFor(String location) {
		if (timeUsedByUserAtLocation== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByUserAtLocation,location);
	}
	
	/**
	 * Department totals are keyed by the Department constant returned by getDepartmentFor.
	 */
	public long getSumForDepartementOfTimeBookedByStaffFor(Department department) {
		if (timeBookedByStaffInDepartement== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByStaffInDepartement, department);
	}
	
	public long getSumForDepartementOfTimeUsedByStaffFor(Department department) {
		if (timeUsedByStaffInDepartement== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByStaffInDepartement, department);
	}
	
	public long getSumForDepartementOfTimeBookedByInfoFor(Department department) {
		if (timeBookedByInfoInDepartement== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByInfoInDepartement, department);
	}
	
	public long getSumForDepartementOfTimeUsedByInfoFor(Department department) {
		if (timeUsedByInfoInDepartement== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByInfoInDepartement, department);
	}

	public long getSumForDepartementOfTimeBookedByUserFor(Department department) {
		if (timeBookedByUserInDepartement== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeBookedByUserInDepartement, department);
	}
	
	public long getSumForDepartementOfTimeUsedByUserFor(Department department) {
		if (timeUsedByUserInDepartement== null) {
			calculateOverbookingPerResource();
		}
		return getFromMap(timeUsedByUserInDepartement, department);
	}

	/**
	 * Each call builds and sorts a fresh copy of the set. The report writer emits a subtotal
	 * whenever the location or department changes, so it depends on this order keeping equal
	 * locations and departments next to each other.
	 */
	public ArrayList<ResourceAtLocationInDepartment> getResources() {
		if (resourceAtLocationInDepartment == null) {
			calculateOverbookingPerResource();
		}
		ArrayList<ResourceAtLocationInDepartment> result = new ArrayList<ResourceAtLocationInDepartment>(resourceAtLocationInDepartment);
		Collections.sort(result);
		return result;
	}
	
}
