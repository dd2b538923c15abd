/*
 * Drives a Swing window that loads an SQL script into the database on a background thread. The
 * controller is an Observable: each state change goes through changed, which notifies the view
 * with an aspect key that the view's update dispatches on. start sets isRunning and spawns the
 * loader thread. load reads the configured file, sets progressMax, then reports progress after
 * each statement.
 */
package loadDatabase;

import fenveRio.Database;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Observable;

/**
 * Controls the loading of a database from file.
 */
public class LoadDatabaseController extends Observable {
	
	public enum Aspect {
		IS_RUNNING
	}
	
	private LoadDatabaseView view;
	private boolean isRunning;
	private String selectedDatabase;
	private int progressMax;
	private int progress;

	/**
	 * Main methode of the application
	 *
	 * @param args The command line parameters passed to the main method.
	 */
	public static void main(String[] args) {
		if (args.length > 0) System.out.println(args[0]);
		LoadDatabaseController loadDBController = new LoadDatabaseController();
		loadDBController.show();
	}
	
	public void show(){
		getView().setVisible(true);
		changed("selectedDatabase");
	}
	
	private LoadDatabaseView getView() {
		if (view == null) {
			view = new LoadDatabaseView(this);
		}
		return view;
	}	
	
	public void start () {
		setIsRunning(true);
		new Thread(new Runnable() {
			public void run() {
				load();
			}
		}).start();
	}
	
	/**
	 * Loads the file of the database config into the configured database, statement by statement.
	 */
	private void load() {
		try {
			String text = new String(Files.readAllBytes(Paths.get(DatabaseConfig.current().getFilename())));
			// Splits on a semicolon followed by optional whitespace and a newline, dropping the
			// semicolon; trailing empty pieces are discarded, so "A;\nB;\n" yields two statements.
			// An empty file still yields one empty piece, so progressMax is 1.
			String[] statements = text.split(";\\s*\n");
			setProgressMax(statements.length);
			Database database = new Database();
			for (int i = 0; i < statements.length; i++) {
				// Blank pieces are skipped but still counted, so progress ends equal to
				// progressMax, which the view treats as done.
				if (!statements[i].trim().isEmpty())
					database.executeUpdate(statements[i]);
				setProgress(i + 1);
			}
		} catch (IOException | SQLException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isRunning () {
		return isRunning;
	}
	
	private void setIsRunning (boolean isRunning ) {
		this.isRunning = isRunning;
		changed(Aspect.IS_RUNNING);
	}
	
	public void changed (Object anAspect) {
		// Observable only notifies observers while its changed flag is set.
		setChanged();
		notifyObservers( anAspect );
		clearChanged();
	}
	
	public void setSelectedDatabase(String database) {
		selectedDatabase = database;
	}
	
	public String getSelectedDatabase() {
		return selectedDatabase;
	}
	
	public int getProgressMax() {
		return progressMax;
	}

	public void setProgressMax (int progressMax) {
		this.progressMax = progressMax;
		changed("progressMax");
	}

	public int getProgress () {
		return progress;
	}

	public void setProgress (int progress) {
		this.progress = progress;
		changed("progress");
	}

	/**
	 * Only stop clears isRunning, so after start any later toggle takes the cancel path and ends
	 * the process.
	 */
	public void toggleRunning () {
		if (isRunning())
			cancel();
		else
			start();
	}
	
	private void cancel () {
		stop();
		getView().dispose();
		System.exit(0);
	}

	private void stop () {
		setIsRunning(false);
	}
}
