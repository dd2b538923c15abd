/*
 * Lists only resource rows whose deleted flag is 0, through the where clause it returns.
 */
package fensaNor;

public class ActiveResourceTable extends ResourceTable {
	private static final long serialVersionUID = -5214551699194297905L;

	public ActiveResourceTable() {
		initialize();
	}
	
	@Override
	public String where() {
		return "WHERE deleted=0";
	}
}
