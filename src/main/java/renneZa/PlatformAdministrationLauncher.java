/*
 * main installs an AdminDatabase in DatabaseFactory, then builds a launcher for the
 * operating-system user name and shows it. The constructor loads that user and stores itself in a
 * static field that getCurrent returns. getCurrent therefore gives null until a launcher has been
 * built, and afterwards the most recent one.
 */
package renneZa;

import fenveRio.DatabaseFactory;
import fenveRio.User;

import java.util.Observable;

import javax.swing.JFrame;

import fensaNor.AdminDatabase;

import os.OperatingSystemProxy;

/**
 * Starts the administration for the user logged in to the operating system:
 * an administrator gets the administration launcher, anyone else the reporting launcher.
 */
public class PlatformAdministrationLauncher extends Observable {
	private static PlatformAdministrationLauncher current;
	private String username;
	private User user;

	public static void main(String[] args) {
		// The database is set before the launcher is built, so it is already in place when the
		// constructor loads the user.
		DatabaseFactory.setCurrent(new AdminDatabase());
		PlatformAdministrationLauncher launcher = new PlatformAdministrationLauncher(OperatingSystemProxy.current().username());
		launcher.show();
	}

	public static PlatformAdministrationLauncher getCurrent() {
		return current;
	}

	public PlatformAdministrationLauncher(String username) {
		this.username = username;
		user = new User(username);
		user.load();
		current = this;
	}

	public void show() {
		JFrame view;
		if (user.isAdmin()) {
			view = new PlatformAdministrationLauncherView(this);
		} else {
			view = new PlatformReportingLauncherView(this);
		}
		view.setVisible(true);
	}

	public String getUsername() {
		return username;
	}

	public User getUser() {
		return user;
	}
}
