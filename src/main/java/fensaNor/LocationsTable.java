/*
 * Holds the locations rows, ordered by workhours descending, and sums resource available hours per
 * location and over all loaded locations. totalNumberOfWorkhours reads the location name from
 * column 0 of each loaded row and adds workhoursForLocation for it, so the table must be loaded
 * before the total means anything.
 */
package fensaNor;

import fenveRio.Resource;

import java.util.Iterator;
import java.util.List;

import syvoNex.Table;

public class LocationsTable extends Table {

	private static final long serialVersionUID = 2928590087078874106L;

	public LocationsTable() {
		initialize();
	}
	
	/*
	 * The name of the table in the database.
	 */
	@Override
	public String name() {
		return "locations";
	}
	
	public int workhoursForLocation(String location) {
		int result = 0;
		
		List<Resource> resourcesAtLocation = Resource.allResourcesAtLocation(location);
		for (Iterator<Resource> it = resourcesAtLocation.iterator(); it.hasNext();) {
			Resource aResource = it.next();
			result += aResource.getAvailableHours();
		}
		return result;
	}
	
	public int totalNumberOfWorkhours() {
		int result = 0;
		
		for (int i = 0; i < getRowCount(); i++) {
			// The cast assumes column 0 holds the location name as a String.
			String aLocation = (String) getValueAt(i, 0);
			result += workhoursForLocation(aLocation);
		}
		return result;
	}

	@Override
	public String orderBy() {
		return "order by workhours desc";
	}
}
