/*
 * Same as MembershipTable, except that where supplies the clause 'WHERE deleted=0'.
 */
package syvoNex;

public class ActiveMembershipTable extends MembershipTable {

  private static final long serialVersionUID = -4956033120168953452L;

	public ActiveMembershipTable() {
		initialize();
	}

	public String where() {
		return "WHERE deleted=0";
	}
}
