/*
 * Picks one subclass for the running system from the start of the os.name property: Windows, Mac,
 * or any other name as Unix. It caches the choice in a static field, so later calls return the
 * same object. Subclasses supply logout and execute, while the user, host and address queries are
 * shared. The window methods do nothing or give null unless a subclass overrides them.
 */
package os;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Gives access to the operating system the program runs on.
 */
public abstract class OperatingSystemProxy {
	private static OperatingSystemProxy current;

	public static OperatingSystemProxy current() {
		if (current == null) {
			String osName = System.getProperty("os.name");
			if (osName.startsWith("Windows"))
				current = new WindowsProxy();
			else if (osName.startsWith("Mac"))
				current = new MacProxy();
			else
				current = new UnixProxy();
		}
		return current;
	}

	public abstract void logout();

	public abstract void execute(String command);

	public String username() {
		return System.getProperty("user.name");
	}

	/**
	 * Both network queries resolve the local host and throw UnknownHostException when that fails.
	 */
	public String hostname() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	public String ipAddress() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}

	public void startWindowsManager() {
	}

	public String getWindowTitleForProcess(String processName) {
		return null;
	}

	protected void closeStream(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
