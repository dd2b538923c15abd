package fensaNor;

import fenveRio.DatabaseFactory;

/**
 * Static access point that returns the current database as AdminStorage.
 */
public class AdminDatabaseFactory extends GrrDatabase {
	/*
	 * This is a factory method returning an instance with the database interface of the administration tables.
	 */
	public static AdminStorage getCurrent() {
		// Fails with ClassCastException unless the current database implements AdminStorage.
		return (AdminStorage) DatabaseFactory.getCurrent();
	}

}
