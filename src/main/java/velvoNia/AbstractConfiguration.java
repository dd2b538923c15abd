/*
 * Loads settings from a properties file named by the subclass, once at construction, into config
 * for the subclass getters.
 */
package velvoNia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public abstract class AbstractConfiguration {
	protected Properties config;

	public AbstractConfiguration() {
		super();
		this.load();
	}

	public boolean load() {
		boolean result = true;
		// Replaced before reading, so a missing or unreadable file leaves config empty, not null,
		// and every lookup returns null.
		this.config = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(getFilename());
			this.config.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e1) {
			e1.printStackTrace();
			result = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e2) {}
			}
		}
		return result;
	}

	protected abstract String getFilename();
}
