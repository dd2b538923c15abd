/*
 * Same as GroupsTable, but its where clause keeps rows with deleted=0.
 */
package syvoNex;

public class ActiveGroupsTable extends GroupsTable {

  private static final long serialVersionUID = -129079385414288257L;

	public ActiveGroupsTable() {
		initialize();
	}
	
	public String where() {
		return "WHERE deleted=0";
	}
}
