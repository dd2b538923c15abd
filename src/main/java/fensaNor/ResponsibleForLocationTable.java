/*
 * Describes the table that links locations to responsible people, sorted by location and then by
 * responsible. Its getters read columns 0 and 1.
 */
package fensaNor;

import syvoNex.Table;

public class ResponsibleForLocationTable extends Table {
	private static final long serialVersionUID = 2928590087078874106L;

	public ResponsibleForLocationTable() {
        initialize();
    }
	
    public String name() {
        return "responsible_for_location";
    }
    
	public String orderBy() {
		return "order by location, responsible";
	}
	
    public Object[] responsibleForLocation(String location, String responsible) {
        return headers;
    }
	
    public String getLocation(int lineNumber) {
		String location = (String)this.getValueAt(lineNumber, 0);
		// String.valueOf turns a null cell into the text "null" rather than returning null.
		return String.valueOf(location);
    }

    public String getResponsible(int lineNumber) {
		String responsible = (String)this.getValueAt(lineNumber, 1);
		return String.valueOf(responsible);
    }
}
