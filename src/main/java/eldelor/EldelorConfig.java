/*
 * Loads key/value settings from a properties file in the working directory and returns four of
 * them as strings. One shared instance is created lazily and kept in a static field. A load
 * failure sets the static lastErrorCode before the exception is rethrown, so a caller can use that
 * code as an exit status.
 */
package eldelor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class EldelorConfig {

	static public final int NONE = 0;
	
	static public final int FILE_NOT_FOUND = 1;
	
	static public final int IO_EXCEPTION = 2;
	
	static public final String CONFIG_FILE = "eldelor_config.txt";

	static public final String PREFIX_PATH_PROPERTY_KEY = "prefix_path_to_eldelor_logfile";
	static public final String SUFFIX_PATH_PROPERTY_KEY = "suffix_path_to_eldelor_logfile";
	static public final String LOGFILE_PROPERTY_KEY = "eldelor_logfile";
	static public final String DELAY_BEFORE_LOGOUT = "delay_before_logout";

	static private EldelorConfig current = null;
	
	/**
	 * Reset to NONE at the start of every construction, so it reflects only the latest load
	 * attempt.
	 */
	static public int lastErrorCode = NONE;
	
	/**
	 * Makes the next getCurrent call read the file again.
	 */
	static public void resetCurrent() {
		current = null;
	}
	
	/**
	 * If construction throws, current stays null, and the next call tries to load the file again.
	 */
	static public EldelorConfig getCurrent() throws IOException {
		if (current == null) {
			current = new EldelorConfig();
		}
		
		return current;
	}
	
	private Properties properties;

	public EldelorConfig() throws IOException {

		lastErrorCode = NONE;
		
		properties = new Properties();
		try {
			properties.load(new FileInputStream(new File(CONFIG_FILE)));
		} catch (FileNotFoundException e) {
			Logger.getLogger(getClass().getName()).severe("File "+CONFIG_FILE+" not found");
			lastErrorCode = FILE_NOT_FOUND;
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			Logger.getLogger(getClass().getName()).severe("Error reading "+CONFIG_FILE);
			lastErrorCode = IO_EXCEPTION;
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Like the other getters, this returns null when the key is absent from the file.
	 */
	public String getPrefixPathToEldelorLogFileParentFolder() {
		return properties.getProperty(PREFIX_PATH_PROPERTY_KEY);
	}

	public String getSuffixPathToEldelorLogFileParentFolder() {
		return properties.getProperty(SUFFIX_PATH_PROPERTY_KEY);
	}	
	
	public String getLogFileEldelor() {
		return properties.getProperty(LOGFILE_PROPERTY_KEY);
	}
	
	public String getDelayBeforeLogout() {
		return properties.getProperty(DELAY_BEFORE_LOGOUT);
	}
	
	public static String getFilename() {
		return "accounting_config.txt";
	}
	
}
