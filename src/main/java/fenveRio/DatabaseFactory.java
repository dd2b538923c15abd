/*
 * Holds one process-wide Storage, creating a Database lazily on first access; setCurrent replaces
 * it.
 */
package fenveRio;

public class DatabaseFactory extends Database {
	private static Storage current;
	public static Storage getCurrent() {
		if (current==null) {
			current=getDefaultStorage();
		}
		return current;
	}
	private static Storage getDefaultStorage() {
		return new Database();
	}
	public static void setCurrent(Storage storage) {
		current=storage;
	}
}
