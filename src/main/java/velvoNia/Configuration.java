/*
 * Supplies typed access to the settings in accounting_config.txt, read once when the shared
 * instance is first requested. Most getters look up one key and return its text or parse it as an
 * int, double or boolean. A few return fixed values or fall back to a default when the key is
 * missing. It also implements DBConfiguration, so database code can take the same object.
 */
package velvoNia;

import fr.cnrs.mri.util.database.DBConfiguration;

public class Configuration extends AbstractConfiguration implements
		DBConfiguration {
	private static Configuration current;

	/**
	 * Lazily creates the shared instance; the first call triggers the file load through the
	 * superclass constructor, and later calls reuse it without reloading, even if the file
	 * changes.
	 */
	public static Configuration current() {
		if (current == null)
			current = new Configuration();
		return current;
	}

	public String platformServerHost() {
		String result = this.config.getProperty("platform_server_host");
		return result;
	}

	public String platformServerBackupHost() {
		String result = this.config.getProperty("platform_server_backup_host");
		return result;
	}

	public int platformServerPort() {
		String property = this.config.getProperty("platform_server_port");
		// Integer.parseInt throws NumberFormatException when the key is missing (null) or not a
		// plain integer, e.g. "80.5".
		int result = Integer.parseInt(property);
		return result;
	}

	public int platformServerBackupPort() {
		String property = this.config
				.getProperty("platform_server_backup_port");
		int result = Integer.parseInt(property);
		return result;
	}

	public int transactionIntervall() {
		String property = this.config.getProperty("transaction_intervall");
		int result = Integer.parseInt(property);
		return result;
	}

	public String startOfDay() {
		String result = this.config.getProperty("start_of_day");
		return result;
	}

	public String startOfNight() {
		String result = this.config.getProperty("start_of_night");
		return result;
	}

	public double happyHourFactor() {
		String property = this.config.getProperty("happy_hour_factor");
		// Parsed with Double.parseDouble, so "0.5" gives 0.5; a missing key throws
		// NullPointerException.
		double result = Double.parseDouble(property);
		return result;
	}

	public int timeToSelectCredit() {
		String property = this.config.getProperty("time_to_select_credit");
		int result = Integer.parseInt(property);
		return result;
	}

	public int delayBeforeLogout() {
		String property = this.config.getProperty("delay_before_logout");
		int result = Integer.parseInt(property);
		return result;
	}

	public String databaseHost() {
		String result = this.config.getProperty("database_host");
		return result;
	}

	public String databaseName() {
		String result = this.config.getProperty("database_name");
		return result;
	}

	public String databaseUser() {
		String result = this.config.getProperty("database_user");
		return result;
	}

	public String databaseDriver() {
		String result = this.config.getProperty("database_driver");
		return result;
	}

	public String databaseSystem() {
		String result = this.config.getProperty("database_system");
		return result;
	}

	public String ldapHost() {
		String result = this.config.getProperty("ldap_host");
		return result;
	}

	public String ldapPort() {
		String result = this.config.getProperty("ldap_port");
		return result;
	}

	public String ldapRoot() {
		String result = this.config.getProperty("ldap_root");
		return result;
	}

	public String ldapManager() {
		String result = this.config.getProperty("ldap_manager");
		return result;
	}

	public String ldapSecurityAuthentication() {
		String result = this.config.getProperty("ldap_security_authentication");
		return result;
	}

	public String ldapPassword() {
		String result = this.config.getProperty("ldap_password");
		return result;
	}

	public String ldapContextFactory() {
		// Fixed JNDI factory class for LDAP contexts, not read from the file.
		return "com.sun.jndi.ldap.LdapCtxFactory";
	}

	public String ldapEncryptionMethod() {
		String result = this.config.getProperty("ldap_encryption_method");
		return result;
	}

	public boolean useLdaps() {
		String property = this.config.getProperty("use_ldaps");
		// Only the exact lowercase text true yields true; "TRUE" or "yes" yield false, and a
		// missing key makes equals throw NullPointerException.
		return property.equals("true");
	}

	public String localTransactionStorage() {
		String result = this.config.getProperty("local_transaction_storage");
		return result;
	}

	public String databasePassword() {
		String result = this.config.getProperty("database_password");
		return result;
	}

	public String reportTemplateDirectory() {
		String result = this.config.getProperty("report_template_directory");
		return result;
	}

	public String welcomeTextTemplate() {
		String result = this.config.getProperty("welcome_text_template");
		return result;
	}

	public String logoffCommand() {
		String result = this.config.getProperty("logoff_command");
		return result;
	}

	public String smtpHost() {
		String result = this.config.getProperty("smtp_host");
		return result;
	}

	public String bioradCSVFilename() {
		String result = this.config.getProperty("biorad_csv_filename");
		return result;
	}

	public String bioradResourceName() {
		String result = this.config.getProperty("biorad_resource_name");
		return result;
	}

	/**
	 * Returns the constant "20"; no setting can change it.
	 */
	public String millenium() {
		String result = "20";
		return result;
	}

	public String lastBioradTransactionFilename() {
		String result = "lastBioradTransaction";
		return result;
	}

	public String bioradLogFilename() {
		// Relative name, so the log lands in the process's working directory; BioradPlatformRelay
		// appends to it.
		String result = "biorad.log";
		return result;
	}

	public String automaticReportingEmailSubject() {
		String result = this.config
				.getProperty("automatic_reporting_email_subject");
		// A missing key falls back to a built-in subject carrying the <name> token; an empty value
		// in the file is kept as is.
		if (result == null)
			result = "MRI report for <name>";
		return result;
	}

	public String automaticReportingEmailMessage() {
		String result = this.config
				.getProperty("automatic_reporting_email_message");
		// The default body carries the tokens <name>, <from> and <to>, with line breaks before the
		// sign-off.
		if (result == null)
			result = "Please find in the attachment the mri report for <name> from <from> to <to>"
					+ "\nBest regards,\n\tthe mri-team";
		return result;
	}

	public boolean logErrors() {
		String property = this.config.getProperty("log_errors");
		return property.equals("true");
	}

	public String getHostname() {
		String result = this.config.getProperty("hostname");
		return result;
	}

	/**
	 * Relative path, resolved by FileInputStream in load against the working directory.
	 */
	@Override
	protected String getFilename() {
		return "accounting_config.txt";
	}

	public String getShell() {
		String result = this.config.getProperty("shell");
		return result;
	}

	public boolean isDebug() {
		String property = this.config.getProperty("debug");
		return property.equals("true");
	}

	public boolean noPasswordToChangeUser() {
		String property = this.config.getProperty("no_password_to_change_user");
		// Unlike isDebug and logErrors, a missing key here means false instead of an exception.
		if (property == null)
			return false;
		return property.equals("true");
	}

	public String databasePort() {
		// Kept as text, unlike the platform server ports, so no parsing error can come from it.
		String property = this.config.getProperty("database_port");
		return property;
	}
}
