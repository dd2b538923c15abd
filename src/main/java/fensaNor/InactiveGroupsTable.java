/*
 * Groups table variant whose where clause keeps only rows with deleted set to 1.
 */
package fensaNor;

import syvoNex.GroupsTable;

public class InactiveGroupsTable extends GroupsTable {
	private static final long serialVersionUID = -2978416064373529700L;

	public InactiveGroupsTable() {
		initialize();
	}
	
	@Override
	public String where() {
		return "WHERE deleted=1";
	}
}
