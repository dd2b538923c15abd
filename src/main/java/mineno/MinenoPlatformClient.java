/*
 * Watches an image folder for newly created image files and bills the time between each image and
 * the next one to the accounting server, in one of three modes. The constructor registers a
 * JNotify watch for file creation. main kills the Windows shell, then run shows the view and
 * downloads user, group and credit data, trying the primary download and then the backup.
 * startCounting calls startWindowsManager if main had closed the shell and arms counting.
 * fileCreated keeps the previous file and, when the next file arrives, sends a transaction for the
 * previous file using a barcode from its name, the selected user, or the slice table. stopCounting
 * clears this state. Messages and errors go to two transcripts and to a log file.
 */
package mineno;

import velvoNia.AbstractPlatformClient;

import fenveRio.GroupsForCredits;

import java.awt.Cursor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SpinnerNumberModel;

import messages.Message;
import messages.MessageRequestExecuteBarcodeTransaction;
import messages.MessageRequestExecuteWithdrawal;
import messages.MessageRequestUserGroupAndCreditInformation;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;
import net.contentobjects.jnotify.JNotifyListener;

import os.OperatingSystemProxy;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MinenoPlatformClient extends AbstractPlatformClient implements JNotifyListener {
	
	// The mode values index into getModeLabels, where index 0 is "illegal".
	public final int BARCODE_MODE = 1;
	public final int ONE_USER_MODE = 2;
	public final int MULTIPLE_USERS_MODE = 3;
	
	// A new client starts in barcode mode until setMode is called.
	private int mode = BARCODE_MODE;
	private MinenoPlatformClientView view;
	
	private List<String> logins;
	private Map<String, GroupsForCredits> groupsForCredits;
	
	// These spinners give the slice range for the next table row. Both start at 1, and after each
	// added row their minimum is raised, so each new range starts right after the last one.
	private SpinnerNumberModel currentStartSlice;
	private SpinnerNumberModel currentEndSlice;
	private UserToSlicesTableModel table;

	private int watchID;
	private String transcriptMessageText;
	private String transcriptErrorText;
	
	// main sets this to true after killing explorer, and startCounting sets it back to false once
	// it has called startWindowsManager. It is static because main sets it without an instance.
	private static boolean explorerIsClosed = false;
	// This is 0 while stopped and 1 after startCounting. It goes up by one for each image file
	// that is accepted, so counter - 1 is the number of the slice being charged.
	private int counter;
	
	private String selectedUser;
	private String selectedCredit;
	private String selectedGroup;

	private boolean isShowMessages = true;
	

	// The previous image is only charged when the next image arrives, because the next image's
	// creation time is the end time of the previous one.
	private String lastFile;
	
	private String currentFile;


	private Timestamp lastFileCreationTime;

	private Timestamp currentFileCreationTime;

	// fileCreated ignores every event while this is true, which is the case until startCounting is
	// called and again after stopCounting.
	private boolean stopped = true;
	
	public MinenoPlatformClient() { 
		this.logins = new ArrayList<String>(); 
		this.groupsForCredits = new HashMap<String, GroupsForCredits>();
		this.currentStartSlice = new SpinnerNumberModel();
		this.currentStartSlice.setValue(new Integer(1));
		this.currentStartSlice.setMinimum(1);
		this.currentEndSlice = new SpinnerNumberModel();
		this.currentEndSlice.setValue(new Integer(1));
		this.currentEndSlice.setMinimum(1);
		this.counter = 0;
		initialize();
	}
	
	private void initialize() {
		MinenoConfiguration config = MinenoConfiguration.current();
		String imageFolder = config.getMinenoImageFolder();
		boolean watchSubtree = config.getWatchSubtree();
		logMessage("Watching for images in folder: " + imageFolder);
		try {
			// Only file creation is watched, and subfolders are included if the configuration says
			// so. If the watch cannot be added, the error is logged and watchID keeps its default
			// of 0.
			watchID = JNotify.addWatch(imageFolder, JNotify.FILE_CREATED, watchSubtree,	this);
		} catch (JNotifyException e) { // it can fail, for example if there is no such directory
			logMessage("JNotify threw an exception while trying to create a file watch.");
			logError(e);
		} catch (LinkageError e) { // JNotify has no native library for this processor
			logMessage("JNotify could not load its native library: " + e);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int i) {
		mode = i;
	}

	public static void main(String[] args) {
		MinenoPlatformClient client;
		OperatingSystemProxy operatingSystem;

		client = new MinenoPlatformClient();
		
		operatingSystem = OperatingSystemProxy.current();
		// The shell is killed before run shows the view.
		operatingSystem.execute(killExplorerCommand());
		explorerIsClosed = true;

		client.run();

	}

	public void run() {
		Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
		// If getUserData returns false, the client logs out before the view is shown.
		if (!getUserData()) {
			logout();
		}
		show();
		logMessage("Started the mineno accounting client");
		// The wait cursor stays until downloadUserGroupAndCreditInformation fires
		// "setNormalCursor", which it does whether or not the download worked.
		view.setCursor(hourglassCursor);
		downloadUserGroupAndCreditInformation();
	}

	public void show() {
		getView().setVisible(true);
	}

	public MinenoPlatformClientView getView() {
		if (view == null) {
			view = new MinenoPlatformClientView(this);
		}
		return view;
	}
	
	public String getBarcodeModeText() {
		return MinenoConfiguration.current().barcodeModeMessage();
	};
	
	public String getOneUserModeText() {
		return MinenoConfiguration.current().oneUserModeMessage();
	}
	
	public String getMultipleUserModeText() {
		return MinenoConfiguration.current().multipleUserModeMessage();
	}
	
	public boolean downloadUserGroupAndCreditInformation() {
		// The backup is only tried if the primary attempt returns false.
		boolean result = downloadUserGroupAndCreditInformationFromServer();
		if (!result) {
			result = downloadUserGroupAndCreditInformationFromBackupServer();
		}
		changed("setNormalCursor");
		return result;
	}
	
	public boolean downloadUserGroupAndCreditInformationFromServer() {
		boolean result = true;
		MessageRequestUserGroupAndCreditInformation message = new MessageRequestUserGroupAndCreditInformation(getLoginname());
		try {
			Message answer = message.send();
			
			// An error answer returns false before any values are transferred, so the caller tries
			// the backup.
			if (answer.isError()) {
				return false;
			}
			
			answer.transferValues(this);
		} catch (IOException e) {
			logMessage("Connection to primary accounting server couldn't be established.");
			logError( e);
			result = false;
		}
		return result;
	}
	

	public boolean downloadUserGroupAndCreditInformationFromBackupServer() {
		boolean result = true;
		MessageRequestUserGroupAndCreditInformation message = new MessageRequestUserGroupAndCreditInformation(getLoginname());
		try {
			Message answer = message.send();
			// The host name in the log is the text after the first colon of the answer. This
			// expects the answer text to contain a colon.
			if (answer.isUnknownHostError()) {
				logMessage("Accounting server answered unknown host.");
				logError("Unknown host " + answer.getText().split(":")[1]);
				result = false;
			}
			answer.transferValues(this);
		} catch (IOException e) {
			logMessage("Connection to the secondary accounting server couldn't be established.");
			logError(e);
			result = false;
		}
		return result;
	}
	
	/**
	 * This method returns the logins of the interactive user - used in the client only
	 * @return List
	 */
	public List<String> getLogins() {
		return this.logins;
	}
	
	public GroupsForCredits getGroupsForCredits(String login) {
		return this.groupsForCredits.get(login);
	}
	
	// Firing "logins" lets observers reload the login choices from the new map.
	public void setGroupForCredits(Map<String, GroupsForCredits> map) {
		this.groupsForCredits = map;
		changed("logins");		
	}
		
	
	public void setLogins(List<String> list) {
		this.logins = list;
	}
	
	public SpinnerNumberModel getCurrentStartSlice() {
		if (currentStartSlice == null) {
			currentStartSlice = new SpinnerNumberModel();
		}
		return currentStartSlice;
	}
	
	public SpinnerNumberModel getCurrentEndSlice() {
		if (currentEndSlice == null) {
			currentEndSlice = new SpinnerNumberModel();
		}
		return currentEndSlice;
	} 
	
	// This uses the table field directly, so getTable must have been called first. Example: start
	// 1 and end 3 add the row 1–3, then both spinners are set to 4 with a minimum of 4.
	public void addUserToSlicesMapping(String user, String credit, String group) {
		String from = currentStartSlice.getValue().toString();
		String to = currentEndSlice.getValue().toString();
		int toValue = Integer.parseInt(to);
		table.addRow(from, to, user, credit, group);
		currentStartSlice.setValue(new Integer(toValue + 1));
		currentStartSlice.setMinimum(toValue + 1);
		currentEndSlice.setValue(new Integer(toValue + 1));
		currentEndSlice.setMinimum(toValue + 1);
	}
	
	public UserToSlicesTableModel getTable() {
		if (table == null) {
			table = new UserToSlicesTableModel();
		}
		return table;
	}

	// This reads the last row's "from" before removing the row, and sets both spinners back to it.
	// Example: removing row 4–6 sets both spinners to 4 with a minimum of 4. With an empty table,
	// row index -1 makes the lookup throw.
	public void deleteLastRow() {
		String from = (String) table.getValueAt(table.getRowCount() - 1, 0);
		int fromValue = Integer.parseInt(from);
		getTable().deleteLastRow();
		currentStartSlice.setValue(new Integer(fromValue));
		currentStartSlice.setMinimum(fromValue);
		currentEndSlice.setValue(new Integer(fromValue));
		currentEndSlice.setMinimum(fromValue);
	}

	public void resetUserToSlicesMapping() {
		getTable().reset();
		currentStartSlice.setValue(new Integer(1));
		currentStartSlice.setMinimum(1);
		currentEndSlice.setValue(new Integer(1));
		currentEndSlice.setMinimum(1);
	}

	public void startCounting() {
		OperatingSystemProxy operatingSystem;

		operatingSystem = OperatingSystemProxy.current();
		if (explorerIsClosed) {
			operatingSystem.startWindowsManager();
			explorerIsClosed = false;
		}
		
		// Example in multiple-users mode with one row 1–2: the first file raises counter to 2, and
		// the second file charges slice 1 (counter - 1). Counter then equals the table's 2 slices,
		// so counting stops.
		this.counter = 1;
		this.stopped = false;
		
		String[] modeLabels = getModeLabels();
		// getMode() is used as an index into the labels, so a mode outside 0–3 would throw here.
		logMessage("Mineno accounting started\nRunning in " + modeLabels[getMode()]);
	}

	public static String[] getModeLabels() {
		String[] modeLabels = { "illegal", "barcode-mode", "one-user-mode", "multiple-users-mode" };
		return modeLabels;
	}


	public void fileCreated(int wd, String rootPath, String name) {
		if (this.stopped) {
			return;
		}
		// This checks that the name contains the extension anywhere in it, not that it ends with
		// the extension.
		if (!name.contains(MinenoConfiguration.current().getImageFileExtension())) {
			return;
		}
			
		logMessage("received file creation event for: " + name);
		// The first file after starting only records its name and time; nothing is charged for it
		// yet.
		if (lastFile == null) {
			lastFileCreationTime = new Timestamp(Calendar.getInstance().getTime().getTime());
			lastFile = name;
			counter++;
			return;
		} else {
			currentFile = name;
			currentFileCreationTime = new Timestamp(Calendar.getInstance().getTime().getTime());
			
			// The transaction is for the previous file. It covers the time from that file's
			// creation to this file's creation.
			createTransactionForFile(lastFile);
			// the last transaction stopped the accounting, which starts again from no file
			if (this.stopped) {
				return;
			}
			
			counter++;
			lastFile = currentFile;
			lastFileCreationTime = currentFileCreationTime;
		}

	}

	private void createTransactionForFile(String name) {
		// Any other mode is only logged, and no transaction is sent.
		switch (getMode()) {
		case BARCODE_MODE: {
			createTransactionForBarcode(name);
			break;
		}
		case ONE_USER_MODE: {
			createTransactionForUser();
			break;
		}
		case MULTIPLE_USERS_MODE: {
			createTransactionFromTable();
			break;
		}
		default: { 
			logMessage("Unknown mode: " + getMode());
			break;
		}

		}
	}

	private void createTransactionFromTable() {
		// getDataForSlice returns null when no row covers the slice, so null values are passed on
		// to the withdrawal.
		String login = getTable().getLoginForSlice(counter - 1);
		String credit = getTable().getCreditForSlice(counter - 1);
		String group = getTable().getGroupForSlice(counter - 1);
		createTransactionFor(login, credit, group);
		if (counter == getTable().getNumberOfSlices()) {
			stopCounting();
		}
	}

	private void createTransactionForUser() {
		createTransactionForUser(getSelectedUser());
	}
	
	private void createTransactionForUser(String login) {
		
		String credit = getSelectedCredit();
		String group = getSelectedGroup();
		createTransactionFor(login, credit, group);
	}
	
	private void createTransactionFor(String login, String credit, String group) {
		String host = getHostname(); 
		// The start and end times are Timestamp.toString values of the previous and the current
		// file's creation times.
		String startTime = lastFileCreationTime.toString();
		String endTime = currentFileCreationTime.toString();
		
		sendTransactionsFromLocalStore();
		
		MessageRequestExecuteWithdrawal withdrawalRequest = new MessageRequestExecuteWithdrawal(login, host, startTime, endTime, credit, group);
		logMessage("sending withdrawal message: \n" + withdrawalRequest.messageText());
		Message answer = withdrawalRequest.send();
		logMessage("server answered: " + answer.getText());
		// The server's answer is handed to this client, just like the download answers.
		answer.transferValues(this);
		
		
	}

	// After this, the next file to arrive is treated as a first file again, because lastFile is
	// null. Users who are not admins are logged out, and the view is shown again.
	public void stopCounting() {
		this.stopped = true;
		this.counter = 0;
		this.table.reset();
		lastFile = null;
		lastFileCreationTime = null;
		currentFile = null;
		
		this.currentStartSlice.setMinimum(1);
		this.currentStartSlice.setValue(new Integer(1));
		this.currentEndSlice.setMinimum(1);
		this.currentEndSlice.setValue(new Integer(1));
		
		logMessage("Accounting stopped");
		changed("stopped");
		if (!this.isUserMRIAdmin()) {
			this.logout();
		}
		getView().setVisible(true);
	}

	public static String killExplorerCommand() {
		return "taskkill /F /IM explorer.exe";
	}

	private boolean isLastSlide(String name) {
		String lastSlideCode = MinenoConfiguration.current().getLastSlideCode();
		boolean result = name.equals(lastSlideCode);
		return result;
	}

	private void createTransactionForBarcode(String name) {
	
		String barcode = getBarcode(name);
		// The file that carries the last-slide barcode ends counting and is not charged itself.
		if (isLastSlide(barcode)) {
			stopCounting();
			return;
		}
		
		String startTime = lastFileCreationTime.toString();
		String endTime = currentFileCreationTime.toString();
		
		MessageRequestExecuteBarcodeTransaction message = new MessageRequestExecuteBarcodeTransaction(barcode, hostname, startTime, endTime);
		logMessage("sending barcode transaction message: \n" + message.messageText());
		Message answer = message.send();
		logMessage("server answered: " + answer.getText());
	}

	private String getBarcode(String name) {
		// Example: "12345 - scan.tif" gives "12345". A name without " - " is returned whole.
		String[] parts = name.split(" - ");
		String barcode = parts[0];
		return barcode;
	}


	public void fileDeleted(int wd, String rootPath, String name) {
	}
	

	public void fileModified(int wd, String rootPath, String name) {
	}
	

	public void fileRenamed(int wd, String rootPath, String oldName,
			String newName) {
	}
	
    // The watch is only removed when the garbage collector finalizes this object, which the JVM
    // does not promise to do.
    @Override
    public void finalize() {
    	try {
	        System.out.println("MinenoPlatformClient finalized!");
	        JNotify.removeWatch(watchID);
		} catch (JNotifyException e) {// if specified watch ID was not found
			logMessage("JNotify threw an exception while trying to remove a file watch.");
			logError(e);
		}
    }

	public String getTranscriptErrorText() {
		if (transcriptErrorText == null) {
			transcriptErrorText = "";
		}
		return transcriptErrorText;
	}
	
	public String getTranscriptMessageText() {
		if (transcriptMessageText == null) {
			transcriptMessageText = "";
		}
		return transcriptMessageText;
	}
	
	public void logMessage(String aMessage) {
		// Every call adds the entry to the in-memory transcript and also appends it to the log
		// file through addMessageToLog.
		this.setTranscriptMessageText(addMessageToLog(aMessage, getTranscriptMessageText()));
	}
	
	protected void setTranscriptMessageText(String message) {
		this.transcriptMessageText = message;
		changed("messageText");
	}
	
	public void logError(String aMessage) {
		this.setTranscriptErrorText(addMessageToLog(aMessage, getTranscriptErrorText()));
	}
	
	// The full stack trace is written into the error transcript.
	private void logError( Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		e.printStackTrace(pw);
		this.setTranscriptErrorText(addMessageToLog(sw.toString(), getTranscriptErrorText()));
	}
	
	private void setTranscriptErrorText(String message) {
		this.transcriptErrorText = message;
		changed("messageText");
	}
	
	// Example: with an empty log the result is "dd/MM/yyyy - HH:mm:ss\nmessage". A log that is not
	// empty gets a blank line before the new entry.
	public String addMessageToLog(String aMessage, String log) {
		if (log.length() != 0) {
			log = log + "\n\n";
		}
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		String dateString = sdf.format(cal.getTime());
		log = log + dateString + "\n" + aMessage;
		
		writeMessageToLogFile(dateString + "\n" + aMessage);
		return log;
	}
	
	// This appends to the configured file and creates it first if needed. An IO error is only
	// printed to stderr and is not passed to the caller.
	private void writeMessageToLogFile(String message){
		BufferedWriter out = null;
		MinenoConfiguration config = MinenoConfiguration.current();
		String logfileName = config.getLogfile();
		File logfile = new File(logfileName);
		
		try {  
			if (!logfile.exists()){  
			    logfile.createNewFile();  
			}  
			FileWriter fstream = new FileWriter(logfileName, true);   
			out = new BufferedWriter(fstream);   
			out.write(message + "\n\n");  
			out.flush();
		  }catch (IOException e){//Catch exception if any  
		    e.printStackTrace();  
		  }finally{  
				if(out != null) {
					try {
						out.close(); 
					} catch (IOException e) {
			    		e.printStackTrace();
					}
				}
		  }  
	}

	public String getSelectedCredit() {
		return selectedCredit;
	}

	public void setSelectedCredit(String selectedCredit) {
		this.selectedCredit = selectedCredit;
	}

	public String getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(String selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	public String getSelectedUser() {
		return selectedUser;
	}

	public void setSelectedUser(String selectedUser) {
		this.selectedUser = selectedUser;
	}
	// isShowMessages chooses which transcript getCurrentLog returns. Both setters fire
	// "messageText" so the view shows the chosen log.
	public void setShowErrors() {
		this.isShowMessages = false;
		changed("messageText");
	}
	
	public void setShowMessages() {
		this.isShowMessages = true;
		changed("messageText");
	}
	
	public String getCurrentLog() {
		if (this.isShowMessages) {
			return getTranscriptMessageText();
		} else {
			return getTranscriptErrorText();
		}
	}
}
