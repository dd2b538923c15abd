package fensaNor;

import fenveRio.Storage;

import syvoNex.Table;

public class GrrUserTable extends Table {
	private static final long serialVersionUID = -3929378709044421194L;

	public GrrUserTable() {
		initialize();
	}
	
	/*
	 * The name of the table in the database.
	 */
	@Override
	public String name() {
		return "utilisateurs";
	}
	
	/*
	 * load the instance with content.
	 * @see syvoNex.Table#load()
	 */
	@Override
	public boolean load() {
		boolean result = true;
		// Loads from the GRR database instead of the default storage.
		Storage storage = new GrrDatabase();
		result = storage.loadTable(this);
		return result;
	}
	
	
}
