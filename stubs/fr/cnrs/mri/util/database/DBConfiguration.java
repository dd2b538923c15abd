/*
 * Stand-in for the DBConfiguration interface of the facility's mri-util library, which no
 * registry serves: the database settings, as velvoNia.Configuration already offers them.
 */
package fr.cnrs.mri.util.database;

public interface DBConfiguration {
	public String databaseHost();

	public String databasePort();

	public String databaseName();

	public String databaseUser();

	public String databasePassword();

	public String databaseDriver();

	public String databaseSystem();
}
