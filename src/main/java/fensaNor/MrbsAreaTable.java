/*
 * Holds the mrbs_area rows, loaded through a new GrrDatabase rather than the usual table storage.
 */
package fensaNor;

import fenveRio.Storage;

import java.util.Iterator;

import syvoNex.Table;

public class MrbsAreaTable extends Table {

	private static final long serialVersionUID = -2207700169352932514L;

	public MrbsAreaTable() {
		initialize();
	}
	
	/*
	 * The name of the table in the database.
	 */
	@Override
	public String name() {
		return "mrbs_area";
	}
	
	/*
	 * load the instance with content.
	 * @see syvoNex.Table#load()
	 */
	@Override
	public boolean load() {
		boolean result = true;
		Storage storage = new GrrDatabase();
		result = storage.loadTable(this);
		return result;
	}
	
	/**
	 * Scans every row and returns column 1 of the last row whose column 0 equals id, or an empty
	 * string when none match.
	 */
	public String getAreaOfRoom(String id) {
		String area = "";
		
		for (Iterator<String[]> it = rows.iterator(); it.hasNext();) {
			String[] row = it.next();
			if (row[0].equals(id)) {
				area = row[1];
			}
		}
		
		return area;
	}
}
