/*
 * Runnable that polls every 100 ms for the controller's log file and reports progress to its
 * observers. run marks the task started and calls waitingForLogFile for as long as the controller
 * reports that it is waiting. When the file appears, the task clears the controller's waiting flag
 * and, unless stopped, sends FINISHED. stop sets a volatile flag that is checked on each poll; a
 * stopped task sends STATUS with a stopping message and never FINISHED.
 */
package eldelor;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Observable;

public class SurveyLogFileTask extends Observable implements Runnable {

	public enum Aspect {STATUS, FINISHED};

	private EldelorSessionController model;
	
	/**
	 * Volatile because stop is called from another thread while run reads the flag.
	 */
	private volatile boolean isStopped;
	private String message;
	
	public int currentNumberOfImages = 0;
	
	private boolean isStarted;
	
	private int secondsUntilLogoff;
	private boolean countdownForLogoutStarted;

	public int initialNumberOfLine;
	
	public SurveyLogFileTask(EldelorSessionController aModel) {
		message = "";
		model = aModel;
	}

	public void run() {
		
		setCountdownForLogoutStarted(false);
		
		try {
			do {
				if (hasBeenStopped()) {
					break;
				};
				// Set only after the first stop check, so a task stopped before its first pass
				// never reports that it started.
				isStarted = true;
				waitingForLogFile();
			} while (model.isWaitingForLogFile());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (hasBeenStopped()) {
			return;
		}
		changed(Aspect.FINISHED);
	}
	
	public void waitingForLogFile() throws IOException, InterruptedException {
		changed(Aspect.STATUS);
	
		File defLogFile = new File(model.getEldelorLogFile());
		// Each poll sleeps 100 ms and sends STATUS, so the view keeps refreshing its waiting
		// message.
		while (!defLogFile.exists()) {
			try {
				Thread.sleep(100);
				changed(Aspect.STATUS);
				if (!hasBeenStopped()) {
					continue;
				} else {
					return;
				}
			} catch (InterruptedException e) {
				// An interrupt is treated as a stop request; the next pass of the loop then
				// returns.
				stop();
			}
		}
		
		model.setWaitingForLogFile(false);
		
	}
	
	public boolean isStarted() {
		return isStarted;
	}
	
	/**
	 * Each true result also sets the stopping message and sends STATUS. On the stop path it can
	 * run several times, so several STATUS notifications can follow.
	 */
	private boolean hasBeenStopped() {
		if (!isStopped) {
			return false;
		}
		setMessage("Stopping the session controller task...");
		changed(Aspect.STATUS);
		return true;
	}
		
	private void changed(Aspect anAspect) {
		setChanged();
		notifyObservers(anAspect);
		clearChanged();
	}
	
	public void stop() {
		isStopped = true;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String aMessage) {
		message = aMessage;
	}

	/**
	 * Minutes are not padded and seconds are padded to two digits. For example, 125 seconds gives
	 * 2 and 5, so the result is "2:05".
	 */
	public String getCountdown() {
		int totalSeconds = getSecondsUntilLogoff();
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setMinimumIntegerDigits(2);
		String secondsString = nf.format(seconds);
		return minutes + ":" + secondsString;
	}

	private int getSecondsUntilLogoff() {
		return secondsUntilLogoff;
	}

	public void setSecondsUntilLogoff(int aSeconds) {
		secondsUntilLogoff = aSeconds;
	}
	
	private void setCountdownForLogoutStarted(boolean aBoolean) {
		countdownForLogoutStarted = aBoolean;
	}

	public boolean isCountdownForLogoutStarted() {
		return countdownForLogoutStarted;
	}
}
