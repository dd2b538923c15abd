/*
 * Drives an automatic session logout. It builds the expected log-file folder and path from the
 * config plus the OS username, and asks the user for a folder if that folder is missing. It then
 * shows the view; START runs a SurveyLogFileTask on a background thread that waits for the log
 * file. The controller observes the task's STATUS and FINISHED aspects and rebroadcasts its own
 * MESSAGE and IS_RUNNING aspects to the view. FINISHED triggers the logout countdown. Observers
 * are notified on whichever thread calls changed, which is often the survey thread.
 */
package eldelor;

import velvoNia.LogoutTask;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import os.OperatingSystemProxy;

public class EldelorSessionController extends Observable implements Observer {
      
	/**
	 * Passed as the argument to notifyObservers, so observers can tell which value changed.
	 */
	public enum Aspect {
		STATUS_MESSAGE,
		IS_RUNNING,
		MESSAGE};
	
	private SurveyLogFileTask surveyLogFileTask;
	
	private boolean isRunning;
	private String statusMessage = "";
	
	private Thread surveyTask;
	
	private boolean isWaitingForLogFile;
	
	private String pathToEldelorLogFileFolder;
	private String eldelorLogFile;
	
	/**
	 * Field initializers run before the constructor body, so user is already set when the
	 * constructor builds the folder path.
	 */
	public String user = OperatingSystemProxy.current().username();
	
	private EldelorConfig config; 

	private EldelorSessionControllerView view;

	private String message;
	private String delayBeforeLogout;

	public static void main(String[] args) {
		
		EldelorSessionController myEldelorSessionController = new EldelorSessionController();
		myEldelorSessionController.show();
	}	
	
	private int answer;
	/**
	 * Set to 1 when the user cancels the folder chooser; show then returns without opening the
	 * view.
	 */
	private int annulation = 0;

	public void show() {
		if (!checkLogFileFolder()) {
			getLogFileFolderFromUser();
			if (annulation != 0) {
				return;
			}
		}
		// If the log file already exists, isWaitingForLogFile stays false, so the task's first
		// pass sends FINISHED right after START.
		if (!checkLogFile()) {
			isWaitingForLogFile = true;
		}
		
		getView().setVisible(true);
	}


	public String getFolderNotFoundMessage() {
		String message = "Could not find the folder into which the log-file of the eldelor analysis will be written." +
				"\nExpected the folder "+getPathToEldelorLogFileFolder()+"\n" +
				"Please select the folder into which the log-file will be written. ";
		return message;
	}


	public EldelorSessionControllerView getView() {
		if (view == null) {
			view = new EldelorSessionControllerView(this);
		}
		return view;
	}
	@Override
	public void update(Observable sender, Object anAspect) {
	
		if (anAspect.equals(SurveyLogFileTask.Aspect.STATUS)) {
			handleAcquisitionStatusChanged();
		}
		
		if (anAspect.equals(SurveyLogFileTask.Aspect.FINISHED)) {
			handleAcquisitionFinished();
			}
	}
	
	private void handleAcquisitionFinished() {
		setStatusMessage("Closing session...");
				
		surveyLogFileTask.stop();
		
		// The config value is a number of seconds, and a missing or non-numeric value throws
		// NumberFormatException. For example, "30" schedules the timed LogoutTask after 30000 ms.
		int delay = Integer.parseInt(getDelayBeforeLogout());
		
		setStatusMessage("About to close session");
		
		String message = "The session will be closed in "+delay+" seconds.";
	
		Timer timer = new Timer();
		timer.schedule(new LogoutTask(), delay*1000);
		
		// The dialog from createDialog is modal, so this call blocks until it is closed. A
		// LogoutTask then also runs directly, which means closing the dialog early logs out before
		// the timer fires.
		showMessagePane(message, "logout");
		
		new LogoutTask().run();
	}
	
	private void showMessagePane(String message, String title) {
		JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
		JDialog dialog = pane.createDialog(title);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}
	
	private void handleAcquisitionStatusChanged() {
		setStatusMessage(getMessage());
		changed(Aspect.MESSAGE);
	}

	public boolean checkLogFileFolder() {
		File folder = new File(getPathToEldelorLogFileFolder());
		return folder.exists();
	}

	public boolean checkLogFile() {
		File logfile = new File(getEldelorLogFile());
		return logfile.exists();
	}
	
	
	public EldelorSessionController() {

		config = null;
		try {
			config = EldelorConfig.getCurrent();
		} catch (IOException e) {
			// Exits with FILE_NOT_FOUND (1) or IO_EXCEPTION (2), as recorded by EldelorConfig.
			System.exit(EldelorConfig.lastErrorCode);
		}
		// The parts are joined with no separator added, so the config values must carry their own
		// slashes. For example, prefix "/home/", suffix "/eldelor/" and logfile "run.log" give the
		// folder "/home/<user>/eldelor/" and the file "/home/<user>/eldelor/run.log".
		setPathToEldelorLogFileFolder(config.getPrefixPathToEldelorLogFileParentFolder() + user + config.getSuffixPathToEldelorLogFileParentFolder());
		setEldelorLogFile(getPathToEldelorLogFileFolder() + config.getLogFileEldelor());
		setDelayBeforeLogout(config.getDelayBeforeLogout());
	}
	
	public void setDelayBeforeLogout(String aDelayBeforeLogout) {
		delayBeforeLogout = aDelayBeforeLogout;
	}

	public String getDelayBeforeLogout() {
		return delayBeforeLogout;
	}

	
	public String getPathToEldelorLogFileFolder() {
		return pathToEldelorLogFileFolder;
	}

	public void setPathToEldelorLogFileFolder(String aPathToEldelorLogFileFolder) {
		this.pathToEldelorLogFileFolder = aPathToEldelorLogFileFolder;
	}

	public String getEldelorLogFile() {
		return eldelorLogFile;
	}

	public void setEldelorLogFile(String aEldelorLogFile) {
		this.eldelorLogFile = aEldelorLogFile;
	}		
	
	public void changed(Object anAspect) {
		setChanged();
		notifyObservers(anAspect);
		clearChanged();
	}
	
	public void startThreadToSurveyLogFile() {
		// The observer is added before the thread starts, so no early STATUS notification is lost.
		// The loop then polls every 400 ms until the task's first pass sets isStarted.
		surveyLogFileTask = new SurveyLogFileTask(this);
		surveyLogFileTask.addObserver(this);
		surveyTask = new Thread(surveyLogFileTask);
		surveyTask.start();
		while (!surveyLogFileTask.isStarted()) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String getLogFileFolderFromUser() {
		String message = getFolderNotFoundMessage();
		
		JOptionPane.showMessageDialog(null, message);
		JFileChooser myJFileChooser = new JFileChooser();
		
		myJFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		answer = myJFileChooser.showOpenDialog(null);
	    if (answer != JFileChooser.APPROVE_OPTION) {
	    	annulation = 1;
	    	return null;
	    }
		// A trailing slash is appended to keep the same folder-ending form that the config-built
		// path uses.
		setPathToEldelorLogFileFolder(myJFileChooser.getSelectedFile().getPath() + "/");
		setEldelorLogFile(myJFileChooser.getSelectedFile().getPath() + "/" + config.getLogFileEldelor());
		return myJFileChooser.getSelectedFile().getPath();
	}
	

	
	public boolean isRunning() {
		return isRunning;
	}
	
	public void setIsRunning(boolean newIsRunning) {
		isRunning = newIsRunning;
		changed(Aspect.IS_RUNNING);	
	}
	
	public void toggleRunning() {
		if (isRunning()) {
			cancel();
		} else {
			start();
		}
	}

	public void start() {
		changed(Aspect.MESSAGE);
		startThreadToSurveyLogFile();
		
		setIsRunning(true);
	}

	/**
	 * Stops the survey thread and then ends the JVM with status 0.
	 */
	public void cancel() {
		stop();
		
		setStatusMessage("Eldelor Session Controller canceled! Bye bye...");
		getView().dispose();
		System.exit(0);
	}
	
	private void setStatusMessage(String aMessage) {
		statusMessage = aMessage;
	}
	
	public String getStatusMessage() {
		 return statusMessage;
	}
	
	/**
	 * Requires a prior start, because it uses the task and its thread. It polls once a second
	 * until the survey thread has ended; the task checks its stop flag every 100 ms.
	 */
	public void stop() {
		surveyLogFileTask.stop();
		while (surveyTask.isAlive()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		setIsRunning(false);
	}

	/**
	 * Only two texts result, and they are chosen by the waiting flag alone.
	 */
	public String getMessage() {
		if (isWaitingForLogFile) {
			message = "Waiting for the eldelor log file...";
		}
		if (!isWaitingForLogFile) {
			message = "Finished...";
		}
		
		return message;
	}
	
	public boolean isWaitingForLogFile() {
		return isWaitingForLogFile;
	}

	public void setWaitingForLogFile(boolean isWaitingForLogFile) {
		this.isWaitingForLogFile = isWaitingForLogFile;
		// Notifying MESSAGE lets the view switch its text to "Finished...".
		changed(Aspect.MESSAGE);
	}
}
