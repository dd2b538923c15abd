/*
 * Runs a desktop client's login session and the timed withdrawals that follow it. main sets the
 * look and feel, takes an optional user name from the arguments, gets the shared instance from
 * current() and calls run. run loads user data, shows the login view and lets handleLogin log out,
 * log in at once, or start a countdown for choosing a credit; after that it starts the withdrawal
 * timer. The timer's start time comes from the main server, or from the backup server if the first
 * request fails. changeUser and changeUserMRIAdmin check both accounts through Ldap, then cancel
 * the timer and switch the login name.
 */
package velvoNia;

import fenveRio.Ldap;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Timer;

import javax.swing.UnsupportedLookAndFeelException;

import messages.Message;
import messages.MessageRequestTimeOfFirstTransaction;
import messages.MessageRequestTimeOfFirstTransactionFromBackupServer;

import os.OperatingSystemProxy;

import utilities.LookAndFeelUtil;
import utilities.TimeUtil;

/**
 * Runs on the thread that calls run; main calls it directly rather than in a new Thread.
 */
public class PlatformClient extends AbstractPlatformClient implements Runnable {

	private String selectedCredit;

	private String selectedGroup;

	private String remainingHours;

	/**
	 * Set only by login and resetLogin, and polled by waitForLogin.
	 */
	private boolean isLoggedIn;


	/**
	 * Created lazily by current(); setCurrent can replace it.
	 */
	protected static PlatformClient current;

	/**
	 * Stays null until scheduleTransactions gets a start time; the change-user methods cancel it.
	 */
	private Timer transactionScheduler;
	
	private PlatformClientLoginView view;
	
	/**
	 * Set from the first program argument before current() builds the instance.
	 */
	public static String user;

	public PlatformClient() {
		initialize();
	}

	private void initialize() {
		logMethodEntered("void initialize");
		if (isMac()) {
			// the Mac handler is loaded reflectively so the class is only needed on a Mac
			try {
				Object args[] = new Object[] { this };
				// The lookup uses this object's runtime class, so the handler needs a public
				// constructor taking exactly that type.
				Class parameterList[] = new Class[] { getClass() };
				Class mac_class = Class.forName("velvoNia.SpecialMacHandler");
				Constructor new_one = mac_class.getConstructor(parameterList);
				new_one.newInstance(args);
			} catch (Exception e) {
				// Any reflective failure, including a missing class, is only logged, and startup
				// goes on.
				logDebugError(e);
			}
		}
		logMethodLeft("initialize",null);
	}

	public boolean isMac() {
		logMethodEntered("boolean isMac");
		// The property is used as a test for a Mac runtime; when it is absent the result is false.
		boolean result =  System.getProperty("mrj.version") != null;
		logMethodLeft("isMac",result);
	return result;		
	}
	
	public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
		LookAndFeelUtil.setNimbusLookAndFeelIfAvailable();
		// Only the first argument is read; any others are ignored.
		if (args!= null && args.length > 0) user = args[0];
		PlatformClient model = PlatformClient.current();
		// Debug is switched on before run, so all of run's log calls follow this setting.
		if (Configuration.current().isDebug())model.setDebug(true);
		
		model.run();
	}

	public void run() {
		logMethodEntered("void run");
		if (!getUserData()) logout();
		view = getView();
		view.setVisible(true);
		setStatus("trying login");
		changed("credit");
		changed("user");
		
		// scheduleTransactions runs after handleLogin returns, whatever the login outcome; a
		// countdown thread started there runs alongside it.
		handleLogin(this);
		scheduleTransactions();
		logMethodLeft("run",null);	
	}
	
	/**
	 * Polls every 100 ms until the flag is set; an interrupt is logged and the loop keeps waiting.
	 */
	void waitForLogin(){
		while (!isLoggedIn()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logDebugError(e);
			}
		}
	}

	public PlatformClientLoginView getView(){
		logMethodEntered("PlatformClientLoginView getView");
		// The view is built once and reused on later calls.
		if (view==null) {
			view = new PlatformClientLoginView(this);
		}
		logMethodLeft("getView",view);
		return view;
	}
	
	private static void handleLogin(PlatformClient model) {
			model.logMethodEntered("void handleLogin ("+model+")");
			// These checks are separate ifs, not else-ifs, so each one is tested in turn after a
			// logout call returns.
			if (!model.isUserRegistered()) {
				model.setMessage("Please get an account for the mri platform.");
				model.logout();
			}
			if (model.getCredits().numberOfCredits() == 0) {
				model.setMessage("You have no hours left. Please contact mri.");
				model.logout();
			}
			// With a single credit and group, the first entry of each is chosen and login happens
			// without asking the user.
			if (model.getCredits().areCreditAndGroupUnique()) {
				String credit = model.getCredits().creditStrings()[0];
				model.setSelectedCredit(credit);
				model.setSelectedGroup(model.getCredits().groupStringsForCredit(credit)[0]);
				model.login();
			}
			// More than one choice means the user must pick; for example, if the configured time
			// is 30, a CountdownToLogout of 30 seconds starts on its own thread.
			if ((model.getCredits().numberOfCredits() > 0) && (!model.getCredits().areCreditAndGroupUnique())) {
				// start countdown for credit selection
				int seconds = Configuration.current().timeToSelectCredit();
				CountdownToLogout countdown = new CountdownToLogout(seconds);
				(new Thread(countdown)).start();
			}
			model.logMethodLeft("handleLogin", null);
	}

	public static PlatformClient current() {
		// The check has no lock, so two threads calling this at the same moment could each build
		// an instance.
		if (current == null) {
			current = new PlatformClient();
		}
		return current;
	}
	
	public static void setCurrent(PlatformClient client) {
		current = client;
	}

	public void login() {
		logMethodEntered("void login");
		isLoggedIn = true;
		setStatus("logged in");
		logMethodLeft("login",null);
	}

	public void resetLogin() {
		logMethodEntered("void resetLogin");
		isLoggedIn = false;
		setStatus("not logged in");
		logMethodLeft("resetLogin", null);
	}

	public boolean scheduleTransactions() {
		logMethodEntered("boolean scheduleTransactions");
		boolean result = true;
		// get start time for transactions from backend server
		if (requestTimeOfFirstTransaction() || requestTimeOfFirstTransactionFromBackupServer()) {
			transactionScheduler = new Timer();
			SendWithdrawalTask withdrawalTask = new SendWithdrawalTask(this);
			Timestamp startTime = getFirstTransactionTime();
			// When the server's first transaction time equals the login time, the start is moved
			// to now, so the first withdrawal fires at once.
			if (TimeUtil.timeStringAsTimestamp(getLoginTime()).equals(getFirstTransactionTime())) {
				startTime = new Timestamp(Calendar.getInstance().getTime().getTime());
			}
			// The interval is in minutes; for example, 5 gives 5 * 60 * 1000 = 300000 ms. Timer
			// throws IllegalArgumentException if this period is 0 or negative.
			transactionScheduler.scheduleAtFixedRate(withdrawalTask, startTime, Configuration.current().transactionIntervall() * 60 *1000); // 60000ms = 1min
			result = true;
		}
		else result= false;
		logMethodLeft("scheduleTransactions",result);
		return result;
	}

	private boolean requestTimeOfFirstTransactionFromBackupServer() {
		logMethodEntered("boolean requestTimeOfFirstTransactionFromBackupServer");
		boolean result = true;
	      MessageRequestTimeOfFirstTransactionFromBackupServer startTimeMessage = new MessageRequestTimeOfFirstTransactionFromBackupServer(
					getLoginname(), getHostname(), getLoginTime());
		try {
			Message answer = startTimeMessage.send();
			// The reply is applied to this client through transferValues; only an IOException
			// counts as failure, and the result stays true otherwise.
			answer.transferValues(this);
		} catch (IOException e) {
			result = false;
			logDebugError(e);
		}
		logMethodLeft("requestTimeOfFirstTransactionFromBackupServer",result);
		return result;
		
	}

	public boolean requestTimeOfFirstTransaction() {
		logMethodEntered("boolean requestTimeOfFirstTransaction");
		boolean result =true;
		MessageRequestTimeOfFirstTransaction startTimeMessage = new MessageRequestTimeOfFirstTransaction(
				getLoginname(), getHostname(), getLoginTime());
		try {
			Message answer = startTimeMessage.send();
			// Same exchange as the backup request, but sent through the main message type.
			answer.transferValues(this);
		} catch (IOException e) {
			result = false;
			logDebugError(e);
		}
		logMethodLeft("requestTimeOfFirstTransaction",result);
		return result;
	}

	public boolean isLoggedIn() {
		logMethodEntered("boolean isLoggedIn");
		logMethodLeft("isLoggedIn",isLoggedIn);
		return isLoggedIn;
	}

	public String getRemainingHours() {
		logMethodEntered("String getRemainingHours");
		logMethodLeft("getRemainingHours", remainingHours);
		return remainingHours;
	}

	public void setRemainingHours(String remainingHours) {
		logMethodEntered("void setRemainingHours ("+remainingHours+")");
		this.remainingHours = remainingHours;
		logMethodLeft("setRemainingHours",null);
	}

	public String getSelectedCredit() {
		logMethodEntered("String getSelectedCredit");
		logMethodLeft("getSelectedCredit",selectedCredit);
		return selectedCredit;
	}

	public void setSelectedCredit(String selectedCredit) {
		logMethodEntered("void setSelectedCredit ("+selectedCredit+")");
		this.selectedCredit = selectedCredit;
		logMethodLeft("setSelectedCredit",null);
	}

	public String getSelectedGroup() {
		logMethodEntered("String getSelectedGroup");
		logMethodLeft("getSelectedGroup",selectedGroup);
		return selectedGroup;
	}

	public void setSelectedGroup(String selectedGroup) {
		logMethodEntered("void setSelectedGroup ("+selectedGroup+")");
		this.selectedGroup = selectedGroup;
		logMethodLeft("setSelectedGroup",null);
	}

	public void About() {
	}

	public void Prefs() {

	}

	/**
	 * Logs out of the operating-system session through the proxy before ending the JVM.
	 */
	public void Quit() {
		OperatingSystemProxy operatingSystem = OperatingSystemProxy.current();
		operatingSystem.logout();
		System.exit(0);
	}


	public boolean changeUser(
		char[] passwordOldUser,
		String loginNewUser,
		char[] passwordNewUser) {
		// Passwords are masked as asterisks so they never reach the log.
		logMethodEntered("boolean changeUser (*****, " + loginNewUser + ", *****)");
		boolean result = false;
		
		setStatus("trying to change the user...");
		
		if (checkChangeUser(passwordOldUser, loginNewUser, passwordNewUser)) {
			// On success the old user's timer is stopped; this method does not start a new one.
			if (transactionScheduler != null) transactionScheduler.cancel();
			setLoginname(loginNewUser);
			result = true;
		}
		else {
			// The status is updated only on failure; a successful change keeps the "trying"
			// status.
			setStatus("failed to change the user!");
			result = false;
		}		
		logMethodLeft("changeUser",result);
		return result;
	}

	
	private boolean checkChangeUser(
		char[] passwordOldUser,
		String loginNewUser,
		char[] passwordNewUser) {
		logMethodEntered("boolean checkChangeUser (*****, " + loginNewUser + ", *****)");
		boolean result = true;
		Ldap ldap = new Ldap();
		// The checks run in order, and && skips the later ones once one fails; each char array is
		// turned into a String for the Ldap calls.
		result= result && ldap.authenticate(loginname, new String(passwordOldUser));
		result= result && ldap.authenticate(loginNewUser, new String(passwordNewUser));
		// The last step runs only after both accounts have authenticated.
		result= result && checkUserData(loginNewUser);
		logMethodLeft("checkChangeUser",result);
		return result;
	}

	
	/**
	 * Admin variant: the new user only has to exist and pass the user-data check, with no password
	 * needed for that account.
	 */
	public boolean changeUserMRIAdmin(
			char[] passwordOldUser,
			String loginNewUser) {
			logMethodEntered("boolean changeUser (*****, " + loginNewUser);
			boolean result = false;
			
			setStatus("trying to change the user...");
			
			if (checkChangeUserMRIAdmin(passwordOldUser, loginNewUser)) {
				if (transactionScheduler != null) transactionScheduler.cancel();
				setLoginname(loginNewUser);
				result = true;
			}
			else {
				setStatus("failed to change the user!");
				result = false;
			}		
			logMethodLeft("changeUser",result);
			return result;
		}

		
		private boolean checkChangeUserMRIAdmin(
			char[] passwordOldUser,
			String loginNewUser) {
			logMethodEntered("boolean checkChangeUser (*****, " + loginNewUser);
			boolean result = true;
			Ldap ldap = new Ldap();
			result= result && ldap.authenticate(loginname, new String(passwordOldUser));
			// existsUser takes the place of the new user's password check used in checkChangeUser.
			result= result && ldap.existsUser(loginNewUser);
			result= result && checkUserData(loginNewUser);
			logMethodLeft("checkChangeUser",result);
			return result;
		}

}
