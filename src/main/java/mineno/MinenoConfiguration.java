package mineno;

import velvoNia.AbstractConfiguration;

/*
 * Provides various configuration properties required by
 * the internal software for the MineNo
 */
public class MinenoConfiguration 
extends AbstractConfiguration {
	
	/*
	 * Returns the singleton instance. Use this method to obtain
	 * the global configuration object
	 */
	public static MinenoConfiguration current() {
		// Created on the first call; every later call returns the same instance.
		if (current == null) {
			current = new MinenoConfiguration();
		}
		return current;
	}
	
	/**
	 * Shared by all callers of current() and null until the first call.
	 */
	private static MinenoConfiguration current;
	
	/*
	 * returns the name of the properties file. The filename is required
	 * by the superclass to read in the properties 
	 */
	@Override
	protected String getFilename() {
		return "mineno_config.txt";
	}
	
	/*
	 * returns the text for the message shown to the user who wants to
	 * scan a barcode into the software
	 */
	public String barcodeModeMessage() {
		String result = config.getProperty("barcode_mode_message");
		return result;
	}
	
	/*
	 * returns the text that should be shown for a HtmlMessage
	 * when a user is currently logged in
	 */
	public String oneUserModeMessage() {
		String result = config.getProperty("one_user_mode_message");
		return result;
	}
	
	/*
	 * returns the text that should be shown for a HtmlMessage
	 * when multiple users are currently logged in
	 */
	public String multipleUserModeMessage() {
		String result = config.getProperty("multiple_user_mode_message");
		return result;
	}

	/*
	 * Returns the folder where scanned images taken from the
	 * scanner are saved
	 */
	public String getMinenoImageFolder() {
		String result = config.getProperty("mineno_image_folder");
		return result;
	}

	/*
	 * Returns the file extension used by the images
	 * (e.g. jpg in the case of test.jpg)
	 */
	public String getImageFileExtension() {
		String result = config.getProperty("image_file_extension");
		return result;
	}

	/*
	 * Returns the code of the last MineNo slide (Y in the case of A..Y).
	 * This is required in order to check if the image filenames match
	 * the barcode that is presently on the screen 
	 */
	public String getLastSlideCode() {
		String result = config.getProperty("last_slide_code");
		return result;
	}
	
	/*
	 * Returns the filename where the software should log stuff
	 */
	public String getLogfile() {
		String result = config.getProperty("logfile");
		return result;
	}
	
	/*
	 * Returns true if the application should watch the subtree
	 * of the watched folder. 
	 * Default is false for not watching the subtree
	 */
	public boolean getWatchSubtree() {
		// A missing or unrecognised value leaves the default of false.
		boolean result = false;
		String watch = config.getProperty("watch_subtree");
		// The match on "true" ignores case: "TRUE" and "True" turn watching on, while "yes" or "1"
		// do not.
		if (watch != null && watch.toLowerCase().equals("true")) {
			result = true;
		}
		return result;
	}
}
