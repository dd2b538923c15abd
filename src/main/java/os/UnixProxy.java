/*
 * Carries out operating-system actions on Unix: logout runs the configured logoff command or a
 * bash fallback, and execute hands commands to Runtime.exec, printing any IOException to standard
 * error.
 */
package os;

import velvoNia.Configuration;

import java.io.IOException;

public class UnixProxy extends OperatingSystemProxy{

	@Override
	public void logout() {
		String logoffCommand = Configuration.current().logoffCommand();
		if(logoffCommand == null){
			logoffCommand = "/bin/bash logoff";
			while(true){
			execute(logoffCommand);
			}
		}
		execute(logoffCommand);
	}

	@Override
	public void execute(String command) {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			System.err.println( e );
		}	}
}
