/*
 * Lazily created shared instance that names the SQL file both the loader and the view use.
 */
package loadDatabase;

public class DatabaseConfig {

	private static DatabaseConfig current;

	public static DatabaseConfig current() {
		if (current == null)
			current = new DatabaseConfig();
		return current;
	}
	
	public String getFilename() {
		return "accounting-db-minimum.sql";
	}

}
