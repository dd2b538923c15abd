/*
 * Loads key/value settings from report_config.txt in the working directory into a Properties
 * object and exposes four of them by key; current() creates one shared instance on first use and
 * returns it afterwards.
 */
package reporting;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ReportConfiguration{
	private Properties config;
	private static ReportConfiguration current;

	public ReportConfiguration(){
		load();
	}
	public static ReportConfiguration current(){
		if(current == null){
			current = new ReportConfiguration();
		}
		return current;
	}
	public boolean load(){
		boolean result = true;
		// A fresh Properties replaces the old one before reading, so after a failed reload earlier
		// values are gone; the result is false when the file is missing or reading fails.
		config = new Properties();
		FileInputStream in = null;
        try{
        	in = new FileInputStream("report_config.txt");
	        config.load( in);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			result = false;
		}catch(IOException e1){
			e1.printStackTrace();
			result = false;
		}finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
		return result;
	}
	public String iconImageFilename(){
		// Properties.getProperty returns null when the key is absent or loading failed, and the
		// same holds for the accessors below.
		String result = config.getProperty("icon_image_filename");
		return result;
	}
	public String nameOfPlatform(){
		String result = config.getProperty("name_of_platform");
		return result;
	}
	public String platformSubtitle(){
		String result = config.getProperty("platform_subtitle");
		return result;
	}
	public String reportTitle(){
		String result = config.getProperty("report_title");
		return result;
	}

}
