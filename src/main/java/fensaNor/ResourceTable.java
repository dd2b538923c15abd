/*
 * Describes the resource table, sorted by name by default and filtered by an optional where clause
 * that the caller supplies.
 */
package fensaNor;

import syvoNex.Table;

public class ResourceTable extends Table {
	private static final long serialVersionUID = -5451117786996898479L;
	
	protected String whereClause;
	
    public ResourceTable() {
        initialize();
        this.setOrderByColumn(defaultOrderByColumn());
    }

    public String name() {
        return "resource";
    }
    
    public String orderBy() {
    	return "order by " + this.getOrderByColumn();
    }
	
    public String defaultOrderByColumn() {
        return "name";
    } 

	/**
	 * If no clause has been set, the null field is lazily replaced by an empty string, so no
	 * filter is added.
	 */
	public String where() {
		if (whereClause == null) {
			whereClause = "";
		}
        return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}
}
