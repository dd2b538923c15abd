package fensaNor;

import syvoNex.Table;

public class GroupManagerEditorTable extends Table {

	private static final long serialVersionUID = -3257567420074725736L;

	/*
	 * Create a table showing of all the group managers in the database
	 */
	public GroupManagerEditorTable() {
		initialize();
		// The order column is set before any load, so rows come sorted by group unless another
		// column is chosen.
		setOrderByColumn(defaultOrderByColumn());
	}
	
	@Override
	public String name() {
		return "group_manager";
	}
	
	@Override
	public String orderBy() {
		return "order by " + getOrderByColumn();
	}

	@Override
	public String defaultOrderByColumn() {
		
		return "`group_id`";
	}
}
