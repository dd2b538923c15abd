/*
 * Carries out operating-system actions on macOS: logout runs the configured logoff command,
 * falling back to killing the login window, and execute hands each command straight to
 * Runtime.exec.
 */
package os;

import velvoNia.Configuration;
import velvoNia.PlatformClient;

import java.io.IOException;

public class MacProxy extends OperatingSystemProxy {

	@Override
	public void logout() {
		String logoffCommand = Configuration.current().logoffCommand();
		if(logoffCommand == null){
			logoffCommand = "killall loginwindow";
			while(true){
				execute(logoffCommand);
			}
		}
		execute(logoffCommand);
	}

	@Override
	public String username() {
		// The name is read from a static field on PlatformClient, not queried from the system.
		return PlatformClient.user;
	}

	@Override
	public void execute(String command) {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
