/*
 * Builds a warning text saying that a named item was changed by an operation, stamped with the
 * operating system's user name, host name and IP address. The result is labelled as a system
 * change.
 */
package fenveRio;

import java.net.UnknownHostException;

import os.OperatingSystemProxy;

public class SystemChangeNotice extends Warning {

	public SystemChangeNotice(String text) {
		super(text);
	}
	
	@Override
	public String kind(){
		return "system change";
	}

	public static SystemChangeNotice getMessage(String kind, String name,
			String operation) {
		OperatingSystemProxy os = OperatingSystemProxy.current();
		String hostname = "";
		String ipAddress = "";
		try {
			hostname = os.hostname();
			ipAddress = os.ipAddress();
		} catch (UnknownHostException e) {
			hostname = "";
			ipAddress = "";
		}
		String messageText = "The " + kind + " " + name + " has been " + operation + " by " + os.username() + "@" + hostname + " (" + ipAddress + ").";
		SystemChangeNotice message = new SystemChangeNotice(messageText);
		return message;
	}

}
