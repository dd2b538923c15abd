/*
 * Holds the slice ranges used in multiple-users mode. Each row is five strings: from, to, user,
 * credit and group. Rows are only added at the end and removed from the end. A running total of
 * covered slices is kept, and the user, credit or group for a slice number is found by scanning
 * for the first row whose range includes that number.
 */
package mineno;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class UserToSlicesTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 8266939284385869248L;
	private List<String[]> data;
	/**
	 * This is the sum of (to - from + 1) over all rows. Example: rows 1–3 and 4–6 give 6.
	 */
	private int numberOfSlices;

	public UserToSlicesTableModel() {
		data = new ArrayList<String[]>();
		numberOfSlices = 0;
	}
	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		String[] row = this.data.get(rowIndex);
		String value = row[columnIndex];
		return value;
	}
	
	public void addRow(String from, String to, String user, String credit, String group) {
		String[] row = new String[5];
		
		row[0] = from;
		row[1] = to;
		row[2] = user;
		row[3] = credit;		
		row[4] = group;		

		this.data.add(row);
		this.fireTableDataChanged();
		// The from and to strings must be integers, or parseInt throws after the row has already
		// been added.
		this.numberOfSlices += (Integer.parseInt(to) - Integer.parseInt(from) + 1);
	}

	public void deleteLastRow() {
		// Deleting from an empty table does nothing.
		if (data.size() <= 0 ) {
			return;
		}
		String[] row = data.get(data.size() - 1);
		String from = row[0];
		String to = row[1];
		this.numberOfSlices -= (Integer.parseInt(to) - Integer.parseInt(from) + 1);
		this.data.remove(data.size() - 1);
		this.fireTableDataChanged();
	}
	
	public void reset() {
		data.clear();
		this.numberOfSlices = 0;
		this.fireTableDataChanged();
	}
	
	public String getColumnName(int column) {
		return columnNames()[column];
	}
	
	public static String[] columnNames() {
		String[] columnNames = {"from", "to", "user", "credit", "group"};
		return columnNames;
	}

	public int getNumberOfSlices() {
		return this.numberOfSlices;
	}
	
	/**
	 * Both ends of each range are included. The first row that matches wins, and null is returned
	 * if no row covers the index.
	 */
	public String getDataForSlice(int index, int column) {
		String result = null;
		for (Iterator it = this.data.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			int from = Integer.parseInt(row[0]);
			int to = Integer.parseInt(row[1]);
			if ((index >= from) && (index <= to)) {
				result = row[column];
				break;
			}
		}
		return result;
	}
	
	public String getLoginForSlice(int index) {
		return getDataForSlice(index, 2);
	}
	

	public String getCreditForSlice(int index) {
		return getDataForSlice(index, 3);
	}
	
	public String getGroupForSlice(int index) {
		return getDataForSlice(index, 4);
	}
	
}
