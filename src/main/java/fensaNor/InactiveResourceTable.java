/*
 * Resource table limited, through its where clause, to rows whose deleted flag is 1.
 */
package fensaNor;

public class InactiveResourceTable extends ResourceTable {

	private static final long serialVersionUID = 6864564675993208629L;

	public InactiveResourceTable() {
		initialize();
	}

	@Override
	public String where() {
		return "WHERE deleted=1";
	}
}
