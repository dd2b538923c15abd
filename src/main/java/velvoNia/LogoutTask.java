/*
 * Timer task that logs the current user out through the operating-system proxy.
 */
package velvoNia;

import java.util.TimerTask;

import os.OperatingSystemProxy;

public class LogoutTask extends TimerTask {
	@Override
	public void run() {
		OperatingSystemProxy os = OperatingSystemProxy.current();
		os.logout();
	}
}
