/*
 * Sends locally stored transactions through the shared relay, then exits with status 0.
 */
package velvoNia;

import os.OperatingSystemProxy;

public class HrmPlatformRelay extends PlatformClient {
	public static PlatformClient current() {
		// Returns any client already set as current, even one of another type.
		if (current == null)
			current = new HrmPlatformRelay();
		return current;
	}

	public HrmPlatformRelay() {
		super();
		this.os = OperatingSystemProxy.current();
	}

	public static void main(String[] args) {
		AbstractPlatformClient model = HrmPlatformRelay.current();
		model.sendTransactionsFromLocalStore();
		System.exit(0);
	}
}
