/*
 * Describes the room table for loading and labelling: it reads its rows through a GrrDatabase and
 * turns each row into a display label. Each label is a zero-padded id, columns 2 and 3, and an
 * area name that MrbsAreaTable looks up from column 1.
 */
package fensaNor;

import fenveRio.Storage;

import java.util.Iterator;

import syvoNex.Table;

public class MrbsRoomTable extends Table {
	private static final long serialVersionUID = 8890448351472257100L;

	public MrbsRoomTable() {
		this.initialize();
	}
	
	public String name() {
		return "mrbs_room";
	}
	
	public boolean load() {
		boolean result = true;
		Storage storage = new GrrDatabase();
		result = storage.loadTable(this);		
		return result;
	}
	
	/**
	 * The array is sized from getRowCount(), so that count must equal the number of entries in
	 * rows. For each row, zeroPaddedString rescans every id to find the padding width.
	 */
	public String[] getRoomStrings(MrbsAreaTable areaTable) {
		int rows = getRowCount();
		String[] roomStrings = new String[rows];
		int index = 0;
		Iterator<String[]> it = this.rows.iterator();
		while (it.hasNext()) {
			String[] row = it.next();
			String id = zeroPaddedString(row[0]);
			String areaId = row[1];
            roomStrings[index] = 
            		id + "-" +
            		row[2] + "-" + row[3] + 
            		" [" + areaTable.getAreaOfRoom(areaId) + "]";
            index++;
		}
		return roomStrings;	}

	/**
	 * Returns the length of the longest id string in column 0, or 0 when the table is empty.
	 */
	public int getMaxPlaces() {
		int maxPlaces = 0;
		Iterator<String[]> it = rows.iterator();
		while (it.hasNext()) {
			String[] row = it.next();
			String id = row[0];
			if (id.length() > maxPlaces) {
				maxPlaces = id.length();
			}
		}
		return maxPlaces;
	}

	/**
	 * Pads with leading zeros to the longest id length; for ids "7" and "123" the width is 3, so
	 * "7" becomes "007". Strings already at that length or longer come back as they are.
	 */
	public String zeroPaddedString(String string) {
		String result = string;
		int maxPlaces = getMaxPlaces();
		for (int i = 0; i < maxPlaces-string.length(); i++) {
			result = "0" + result;
		}		
		return result;
	}
}
