package authentication;

import velvoNia.Configuration;
import velvoNia.LogoutTask;
import velvoNia.PlatformClient;

import fenveRio.Ldap;

import java.util.Date;
import java.util.Timer;

/**
 * The CountdownLogin class implements the CountdownLoginView's (un)logging-in-behaviour.
 */
public class CountdownLogin extends Login {

	/**
	 * Timer counting down to the automatic logout.
	 */
	private Timer countDown;
	private CountDownTask task;
	private int countDownTime = Configuration.current().timeToSelectCredit();
	private int counter;
	private CountdownLoginView view;
	
	/**
	 * Creates a CountdownLogin and shows its view.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		CountdownLogin application = new CountdownLogin();
		application.show();
	}
	
	public void show() {
		// The view must exist before the countdown starts, because its constructor registers it as
		// observer of this model.
		view = new CountdownLoginView(this);
		
		view.setVisible(true);
		startCountDown();
	}
	
	private void startCountDown() {
		counter = getCountDownTime();
		countDown = new Timer();
		task = new CountDownTask(this);
		
		// The first tick fires at once. With countDownTime 30 the label shows 29 immediately, and
		// 0, which ends the session, about 29 seconds later.
		countDown.scheduleAtFixedRate(task, new Date(), 1000);
	}

	/**
	 * @return the counter
	 */
	public int getCounter() {
		return counter;
	}


	/**
	 * @param value the counter to set
	 */
	public void setCounter(int value) {
		counter = value;
		changed("counter");
		if (value <= 0) {
			// After the session closes the view is null, so ticks still queued on the Swing thread
			// reach closeSession and return early.
			closeSession();
		}
	}


	/**
	 * @return countDownTime the time in seconds until clientside automatic logout 
	 */
	private int getCountDownTime() {
		return countDownTime;
	}
	
	/**
	 * Checks username and password. If they are correct, the countdown is stopped,
	 * the view is closed and the platform client is started for the user.
	 */
	public void login(){
    	Ldap ldap = new Ldap();
    	
		if(ldap.authenticate(username, password)){
			// Stop the ticks before dropping the view; closeSession treats a null view as already
			// logged in.
			countDown.cancel();
			countDown.purge();
			view.setVisible(false);
			view.dispose();
			view = null;
						
			PlatformClient client = PlatformClient.current();
			
			client.setLoginname(username);
			new Thread(client).start();
		}
	}

	public void closeSession(){
		// the user logged in before the count down reached 0
		if (view == null) return;
		countDown.cancel();
		countDown.purge();
		view.setVisible(false);
		view.dispose();
		view = null;

		Timer timer = new Timer();
		// The logout runs on its own timer thread after 1 ms, not on the Swing thread.
		timer.schedule(new LogoutTask(), 1);
	}
	
}
