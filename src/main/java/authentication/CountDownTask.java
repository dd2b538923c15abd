package authentication;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class CountDownTask extends TimerTask {

	private CountdownLogin model;
	
	public CountDownTask(CountdownLogin login) {
		model = login;
	}
	
	// counts on the Swing thread, where the view and the login are
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Each tick lowers the counter by one; setCounter ends the session once it reaches
				// zero or below.
				model.setCounter(model.getCounter() - 1);
			}
		});
	}
}
