/*
 * Describes the resource category table, whose rows are sorted by a column that starts as id.
 */
package fensaNor;

import syvoNex.Table;

public class ResourceCategoryTable extends Table {
	private static final long serialVersionUID = -4436899008580021229L;
	
    public ResourceCategoryTable() {
        initialize();
        // Sets the default sort column at construction time so that orderBy() has a column from
        // the start.
        this.setOrderByColumn(defaultOrderByColumn());
    }

    public String name() {
        return "resource_category";
    }
    
    public String orderBy() {
    	return "order by " + this.getOrderByColumn();
    }
	
    public String defaultOrderByColumn() {
        return "id";
    } 

}
