/*
 * Swing table model backed by a list of String arrays, one per row, with column 0 as the row's
 * identifier. Subclasses supply the table name and the ORDER BY and WHERE text. load clears the
 * rows, asks the current Storage to fill this model and returns its success flag. headers must be
 * set before the column count or names are asked for.
 */
package syvoNex;

import fenveRio.DatabaseFactory;
import fenveRio.Storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class Table extends AbstractTableModel {
	private static final long serialVersionUID = 2643393823317907136L;
	protected String[] headers;
	protected List<String[]> rows;
	protected String orderByColumn = "";

	/**
	 * Replaces the row list; subclass constructors call this so rows exists before any other use.
	 */
	public void initialize() {
		rows = new ArrayList<String[]>();
	}

	public String[] getHeaders() {
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public String getColumnName(int col) {
		return headers[col];
	}

	public int getColumnCount() {
		return headers.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int i, int j) {
		String[] row = rows.get(i);
		return row[j];
	}

	public boolean load() {
		boolean result = true;

		initialize();
		Storage storage = DatabaseFactory.getCurrent();
		result = storage.loadTable(this);
		return result;
	}

	public String name() {
		return null;
	}

	public void addRow(String[] row) {
		rows.add(row);
		fireTableDataChanged(); // bei einem neuen row reicht RowsInserted
	}

	public void addRowAtTop(String[] row) {
		rows.add(0, row);
		fireTableDataChanged(); // bei einem neuen row reicht RowsInserted
	}

	public String orderBy() {
		return "";
	}

	public String where() {
		return "";
	}

	public boolean existsElement(String name) {
		boolean result = false;

		Iterator<String[]> it = rows.iterator();
		while (it.hasNext()) {
			// Scans every row with an exact-case match on column 0; duplicates do not change the
			// result.
			String aGroup = it.next()[0];
			if (aGroup.equals(name))
				result = true;
		}
		return result;
	}

	public String[] names() {
		// Column 0 of each row, in current row order.
		int rows = getRowCount();
		String[] ids = new String[rows];
		int index = 0;
		Iterator<String[]> it = this.rows.iterator();
		while (it.hasNext()) {
			ids[index] = it.next()[0];
			index++;
		}
		return ids;
	}

	public void deleteRow(int i) {
		rows.remove(i);
		fireTableRowsDeleted(i, i);
	}

	public void deleteAll() {
		// Replaces the list with an empty one and fires a full data-changed event so views redraw.
		rows = new ArrayList<String[]>();
		fireTableDataChanged();
	}

	public String getOrderByColumn() {
		return orderByColumn;
	}

	public void setOrderByColumn(String orderByColumn) {
		this.orderByColumn = orderByColumn;
	}

	public String defaultOrderByColumn() {
		return "";
	}
}
