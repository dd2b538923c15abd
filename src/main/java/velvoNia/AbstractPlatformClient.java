package velvoNia;

import fenveRio.GroupsForCredits;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Observable;
import java.util.Timer;

import javax.swing.JOptionPane;

import messages.Message;
import messages.MessageAnswerUserData;
import messages.MessageRequestUserData;
import messages.MessageRequestUserDataFromBackupServer;

import os.OperatingSystemProxy;

/**
 * Client state that observers watch. Setters that call changed pass a key naming what changed,
 * such as "user", "units" or "status". Also filters entries of the local transaction folder.
 */
public class AbstractPlatformClient extends Observable implements
		FilenameFilter {
	protected String loginname;
	protected String hostname;
	protected String loginTime;
	protected OperatingSystemProxy os;
	private double standardTariff;
	protected GroupsForCredits credits;
	private String username;
	protected String message;
	private String remainingCreditUnits;
	protected Timestamp firstTransactionTime;
	private String status;
	private boolean debug;
	private String debugMessage = "";

	public AbstractPlatformClient() {
		super();
		this.os = OperatingSystemProxy.current();
		this.message = "";
	}

	/**
	 * setChanged must come first, because notifyObservers does nothing unless the changed flag is
	 * set.
	 */
	protected void changed(Object anObject) {
		this.setChanged();
		this.notifyObservers(anObject);
	}

	/**
	 * Taken from the operating system on first use. Observers are notified only then, not on later
	 * calls or through setLoginname.
	 */
	public String getLoginname() {
		logMethodEntered("String getLoginname");
		if (loginname == null) {
			loginname = os.username();
			changed(loginname);
		}
		logMethodLeft("getLoginname", loginname);
		return loginname;
	}

	public void setLoginname(String username) {
		logMethodEntered("setLoginname" + " (" + username + ")");
		this.loginname = username;
		logMethodLeft("setLoginname", null);
	}

	public String getLoginTime() {
		logMethodEntered("String getLoginTime");
		logMethodLeft("getLoginTime", this.loginTime);
		return this.loginTime;
	}

	public void setLoginTime(String loginTime) {
		logMethodEntered("setLoginTime" + " (" + loginTime + ")");
		this.loginTime = loginTime;
		logMethodLeft("setLoginTime", null);
	}

	public void setHostname(String hostname) {
		logMethodEntered("setHostname" + " (" + hostname + ")");
		this.hostname = hostname;
		logMethodLeft("setHostname", null);
	}

	public String getHostname() {
		logMethodEntered("String getHostname");
		// When the configured hostname occurs inside the system hostname, the configured one is
		// kept: system "pc12.lab" with configured "pc12" gives "pc12". An UnknownHostException
		// leaves hostname null, so the next call tries again.
		if (hostname == null) {
			try {
				this.hostname = os.hostname();
				String configHostname = Configuration.current().getHostname();
				if (configHostname != null) {
					if (hostname.contains(configHostname))
						this.hostname = configHostname;
				}
				this.changed(hostname);
			} catch (UnknownHostException e) {
				logDebugError(e);
			}
		}
		logMethodLeft("getHostname", hostname);
		return this.hostname;
	}

	public double getStandardTariff() {
		logMethodEntered("double getStandardTariff");
		logMethodLeft("getStandardTariff", standardTariff);
		return standardTariff;
	}

	public void setStandardTariff(double standardTariff) {
		logMethodEntered("setStandardTariff" + " (" + standardTariff + ")");
		this.standardTariff = standardTariff;
		logMethodLeft("setStandardTariff", null);
	}

	public GroupsForCredits getCredits() {
		logMethodEntered("GroupsForCredits getCredits");
		logMethodLeft("getCredits", this.credits);
		return this.credits;
	}

	public void setCredits(GroupsForCredits credits) {
		logMethodEntered("setCredits" + " (" + credits + ")");
		this.credits = credits;
		this.changed("availableCredits");
		logMethodLeft("setCredits", null);
	}

	public String getUsername() {
		logMethodEntered("String getUsername");
		logMethodLeft("getUsername", this.username);

		return this.username;
	}

	public void setUsername(String username) {
		logMethodEntered("setUsername" + " (" + username + ")");
		this.username = username;
		this.changed("user");
		logMethodLeft("setUsername", null);

	}

	/**
	 * A null username and the literal "Unregistered user" both count as not registered.
	 */
	public boolean isUserRegistered() {
		logMethodEntered("boolean isUserRegistered");
		boolean result = username != null
				&& !username.equals("Unregistered user");
		logMethodLeft("isUserRegistered", result);
		return result;
	}

	public void setMessage(String aMessage) {
		logMethodEntered("setMessage" + " (" + aMessage + ")");
		this.message = aMessage;
		this.changed("message");
		logMethodLeft("setMessage", null);
	}

	public String getMessage() {
		logMethodEntered("String getMessage");
		logMethodLeft("getMessage", this.message);
		return this.message;
	}

	/**
	 * The backup server is asked only when the primary gives no answer. The result is false
	 * whenever no credits were received, even if a server answered.
	 */
	public boolean getUserData() {
		logMethodEntered("boolean getUserData");
		boolean result = getUserDataFromServer()
				|| getUserDataFromBackupServer();
		if (credits == null || getCredits().numberOfCredits() == 0)
			return false;
		logMethodLeft("getUserData", result);
		return result;
	}

	public boolean getUserDataFromServer() {
		logMethodEntered("boolean getUserDataFromServer");
		boolean result = false;
		MessageRequestUserData userDataMessage = new MessageRequestUserData(
				getLoginname(), getHostname());
		Message answer = getUserData(userDataMessage);
		if (answer != null) {
			answer.transferValues(this);
			result = true;
		} else
			result = false;
		logMethodLeft("getUserDataFromServer", result);
		return result;
	}

	public boolean getUserDataFromBackupServer() {
		logMethodEntered("boolean getUserDataFromBackupServer");
		boolean result = false;
		MessageRequestUserDataFromBackupServer userDataMessage = new MessageRequestUserDataFromBackupServer(
				getLoginname(), getHostname());
		Message answer = getUserData(userDataMessage);
		if (answer != null) {
			answer.transferValues(this);
			result = true;
		} else
			result = false;
		logMethodLeft("getUserDataFromBackupServer", result);
		return result;
	}

	/**
	 * Returns null for an error answer or a connection failure. An unknown-host answer is expected
	 * to contain a colon, and its second colon-separated field is shown as the host.
	 */
	protected Message getUserData(Message userDataMessage) {
		logMethodEntered("getUserData" + " (" + userDataMessage.messageText()
				+ ")");
		Message answer = null;
		try {
			answer = userDataMessage.send();
			if (answer.isUnknownHostError()) {
				String[] splittedText = answer.getText().split(":");
				this.message = "Unknown host " + splittedText[1];
			}
			if (answer.isError())
				answer = null;
		} catch (IOException e) {
			logDebugError(e);
			this.message = "Connection to server couldn't be established!";
			answer = null;
		}
		String answerText = "null";
		if (answer != null)
			answerText = answer.messageText();
		logMethodLeft("getUserData", answerText);
		return answer;
	}

	/**
	 * An answer counts only if it is non-empty and has credit, otherwise the backup server is
	 * asked. Both answers are cast to MessageAnswerUserData, so these requests must yield that
	 * type.
	 */
	protected boolean checkUserData(String login) {
		logMethodEntered("boolean checkUserData" + " (" + login + ")");
		boolean result = true;
		MessageRequestUserData userDataMessage = new MessageRequestUserData(
				login, this.getHostname());
		Message answer = getUserData(userDataMessage);
		if (answer != null && !((MessageAnswerUserData) answer).dataIsEmpty()
				&& ((MessageAnswerUserData) answer).hasCredit()) {
			result = true;
		} else {
			userDataMessage = new MessageRequestUserDataFromBackupServer(login,
					this.getHostname());
			answer = getUserData(userDataMessage);
			if (answer != null && !((MessageAnswerUserData) answer).dataIsEmpty()
					&& ((MessageAnswerUserData) answer).hasCredit()) {
				result = true;
			} else {
				result = false;
			}
		}
		logMethodLeft("checkUserData", result);
		return result;
	}

	public String getRemainingCreditUnits() {
		logMethodEntered("String getRemainingCreditUnits");
		logMethodLeft("getRemainingCreditUnits", this.remainingCreditUnits);
		return this.remainingCreditUnits;
	}

	public void setRemainingCreditUnits(String remainingCreditUnits) {
		logMethodEntered("setRemainingCreditUnits" + " ("
				+ remainingCreditUnits + ")");
		this.remainingCreditUnits = remainingCreditUnits;
		this.changed("units");
		logMethodLeft("setRemainingCreditUnits", null);
	}

	public Timestamp getFirstTransactionTime() {
		logMethodEntered("Timestamp getFirstTransactionTime");
		logMethodLeft("getFirstTransactionTime", this.firstTransactionTime);
		return this.firstTransactionTime;
	}

	public void setFirstTransactionTime(Timestamp firstTransactionTime) {
		logMethodEntered("void setFirstTransactionTime" + " ("
				+ firstTransactionTime + ")");
		this.firstTransactionTime = firstTransactionTime;
		logMethodLeft("setFirstTransactionTime", firstTransactionTime);
	}

	/**
	 * Tests for the exact string "AAMRIGroup" among the credit strings. The credits must already
	 * be set, or this throws.
	 */
	public boolean isUserMRIAdmin() {
		logMethodEntered("boolean isUserMRIAdmin");
		boolean result = new ArrayList<String>(Arrays.asList(this.getCredits()
				.creditStrings()))
				.contains("AAMRIGroup");
		logMethodLeft("isUserMRIAdmin", result);
		return result;
	}

	public String getStatus() {
		logMethodEntered("String getStatus");
		logMethodLeft("getStatus", this.status);
		return status;
	}

	public void setStatus(String status) {
		logMethodEntered("void setStatus" + " (" + status + ")");
		this.status = status;
		this.changed("status");
		logMethodLeft("setStatus", null);
	}

	/**
	 * Status and message are set before the dialog so that it shows the delay text. The modal
	 * dialog blocks until it is dismissed, and then the logout task runs at once. The timer
	 * separately fires the task after delay seconds (delay * 1000 ms).
	 */
	public void logout() {
		logMethodEntered("logout");
		int delay = Configuration.current().delayBeforeLogout();
		this.setStatus("about to close session");
		this.message += " The session will be closed in " + delay
				+ " seconds.";
		Timer timer = new Timer();
		timer.schedule(new LogoutTask(), delay * 1000);
		JOptionPane.showMessageDialog(null, message, "logout", JOptionPane.ERROR_MESSAGE);
		new LogoutTask().run();
		logMethodLeft("logout", null);
	}

	/**
	 * The local store is off during the resend. The finally block turns it back on after every
	 * path, including an IOException; the early return switches it on itself.
	 */
	public void sendTransactionsFromLocalStore() {
		logMethodEntered("void sendTransactionsFromLocalStore");
		Message.switchLocalStoreOff();
		try {
			File folder = new File(Configuration.current()
					.localTransactionStorage());
			// listFiles gives null when the folder is missing or is not a directory.
			File[] transactionFiles = folder.listFiles(this);
			if (transactionFiles == null) {
				Message.switchLocalStoreOn();
				return;
			}
			logDebugMessage(transactionFiles.length
					+ " files in local storage");
			// Sorting by path sends the files in name order.
			Arrays.sort(transactionFiles);
			for (int i = 0; i < transactionFiles.length; i++) {
				Message transaction = Message.fromFile(transactionFiles[i]);
				// Only files whose send did not error are deleted, so failed ones stay for the
				// next run. An IOException ends the loop and leaves the rest in place.
				if (!transaction.send().isError()) {
					boolean deleted = transactionFiles[i].delete();
					logDebugMessage("deleted:" + deleted + " file"
							+ transactionFiles[i]);

				}
			}
		} catch (IOException e) {
			logDebugError(e);
		} finally {
			Message.switchLocalStoreOn();
		}
		logMethodLeft("sendTransactionsFromLocalStore", null);
	}

	@Override
	public boolean accept(File dir, String name) {
		logMethodEntered("boolean accept" + " (" + dir.getAbsolutePath() + ", "
				+ name + ")");
		boolean result = true;
		if (name.equals(".svn"))
			result = false;
		logMethodLeft("accept", result);
		return result;
	}

	protected void setDebug(boolean value) {
		this.debug = value;
	}

	protected boolean isDebug() {
		return this.debug;
	}

	/**
	 * Always prints, whatever the debug flag. Each timestamped entry is appended to debugMessage,
	 * which grows without limit.
	 */
	protected void logDebugMessage(String message) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.S");
		Date date = new Date();
		String ts = df.format(date);
		System.out.println(ts + " : " + message);
		this.debugMessage += "\n" + ts + " : " + message;
		this.changed("debugMessage");
	}

	/**
	 * With debug off, the error only goes to stderr: nothing is appended and observers are not
	 * notified.
	 */
	protected void logDebugError(Throwable e) {
		if (!this.isDebug()) {
			System.err.println(e);
			System.err.println(getStackTrace(e));
			return;
		}
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.S");
		Date date = new Date();
		String ts = df.format(date);
		System.err.println(ts + " : " + e.getMessage());
		System.err.println(getStackTrace(e));
		this.debugMessage += "\n" + ts + " : " + e.getMessage() + "\n"
				+ getStackTrace(e);
		this.changed("debugMessage");
	}

	/**
	 * Does nothing unless debug is on, as does logMethodLeft.
	 */
	protected void logMethodEntered(String methodName) {
		if (!isDebug())
			return;
		this.logDebugMessage("entered method: " + methodName);
	}

	protected void logMethodLeft(String methodName, Object returnValue) {
		if (!this.isDebug())
			return;
		String debugMessage = "left method: " + methodName;
		String value = "null";
		if (returnValue != null)
			value = returnValue.toString();
		debugMessage += " (" + value + ")";
		this.logDebugMessage(debugMessage);
	}

	public static String getStackTrace(Throwable exception) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		exception.printStackTrace(printWriter);
		return stringWriter.toString();
	}

	public String getDebugMessage() {
		return this.debugMessage;
	}
}
