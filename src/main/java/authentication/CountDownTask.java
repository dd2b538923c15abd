package authentication;

import java.util.TimerTask;

public class CountDownTask extends TimerTask {

	private CountdownLogin model;
	
	public CountDownTask(CountdownLogin login) {
		model = login;
	}
	
	public void run() {
		model.setCounter(model.getCounter() - 1);
	}
}
