package authentication;

import velvoNia.Configuration;
import velvoNia.PlatformClient;

import fenveRio.Ldap;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Observable;

import os.OperatingSystemProxy;

/**
 * The Login class implements the LoginView's (un)logging-in-behaviour.
 */
public class Login extends Observable {

	protected OperatingSystemProxy osProxy = OperatingSystemProxy.current();
	private LoginView view;
	protected String username;
	protected String password;
	
	/**
	 * Ends the Windows explorer and shows the login window.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		Login application = new Login();
		
		application.killExplorer();
		application.show();
	}
	
	private void killExplorer() {
		OperatingSystemProxy os = OperatingSystemProxy.current();
		// Ends the Windows shell by force so the desktop cannot be reached before login; a
		// successful login restarts it through startWindowsManager.
		os.execute("taskkill /F /IM explorer.exe");
	}

	public void show() {
		view = new LoginView(this);
		
		view.setVisible(true);
	}
	
	public String welcomeText() {
		Configuration config = Configuration.current();
		
		String welcomeTextTemplate = config.welcomeTextTemplate();
		String welcomeText = "Welcome to the mri platform.";
		try {
			// replaceAll treats "<hostname>" as a regex and the host name as replacement text. If
			// the host name cannot be found, the fixed default text is kept.
			welcomeText = welcomeTextTemplate.replaceAll("<hostname>", osProxy.hostname());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return welcomeText;
	}
	
	
	/**
	 * Checks username and password. If they are correct, the view is closed, the
	 * windows manager is started and the platform client is started for the user.
	 * Otherwise the login is cancelled.
	 */
	public void login(){
		OperatingSystemProxy os = OperatingSystemProxy.current();

		Ldap ldap = new Ldap();
		
		if(ldap.authenticate(username, password)) {
			view.setVisible(false);
			view.dispose();
			view = null;
						
			os.startWindowsManager();

			PlatformClient client = PlatformClient.current();
			
			client.setLoginname(username);
			new Thread(client).start();
		} else {
			// A failed login starts the login shortcut again and exits, so the user always gets a
			// fresh window.
			cancel();
		}
	}

	/**
	 * Starts the login shortcut again and exits the application.
	 */
	public void cancel(){
		OperatingSystemProxy os = OperatingSystemProxy.current();

		File file = new File("login.lnk");
		
		String path = file.getAbsolutePath();
	    // The quotes keep a path with spaces as one command; "login.lnk" is resolved against the
	    // working directory.
	    os.execute("\"" + path + "\"");
	    
	    System.exit(0);
	}

	public void closeSession(){
		OperatingSystemProxy os = OperatingSystemProxy.current();

		// Logs the operating system user out before the JVM exits.
		os.logout();
	    
	    System.exit(0);
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	protected void changed(Object anObject) {
		// Observable only notifies while its changed flag is set; the aspect object tells
		// observers what changed.
		setChanged();
		notifyObservers(anObject);
		clearChanged();
	}
}
