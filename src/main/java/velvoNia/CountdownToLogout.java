/*
 * Runs a per-second countdown shown in the status, logging out if login doesn't happen in time.
 */
package velvoNia;

public class CountdownToLogout implements Runnable {

	private PlatformClient model;
	private int seconds;

	public CountdownToLogout(int seconds) {
		this.seconds = seconds;
		this.model = PlatformClient.current();
	}

	@Override
	public void run() {
		while (!model.isLoggedIn() && this.seconds > 0) {
			model.setStatus("Please select a credit and a group and press ok. Time left: "
					+ seconds);
			try {
				Thread.yield();
				Thread.sleep(1000);
				seconds--;
			} catch (InterruptedException e) {
				// An interrupt skips the decrement, so that second is counted again.
				model.logDebugError(e);
			}
		}
		if (!model.isLoggedIn()) {
			// The reminder message is set only when there are credits to choose from.
			if (model.getCredits().numberOfCredits() > 0)
			model.setMessage("You didn't select a credit and a group.");
			model.logout();
		}
	}
}
