/*
 * Sends one templated mail per group listed in the group manager table, and keeps the mail
 * template, sender and subject stored in the current admin database. Those three values and the
 * active memberships are loaded when an instance is created. saveMailTemplate writes each value,
 * reads it back and notifies observers with "mailTemplate". sendMails fills the template's tokens
 * for each row, resolves the receiver address and returns the number of mails sent. show opens
 * SendGroupMembersMailView on this instance.
 */
package renneZa;

import fenveRio.User;

import java.util.Observable;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import fensaNor.AdminDatabaseFactory;
import fensaNor.GroupManagerEditorTable;

import syvoNex.ActiveMembershipTable;

public class SendGroupMembersMail extends Observable {

	/**
	 * Template, sender and subject are read from the database each time an instance is created,
	 * before the constructor body runs.
	 */
	protected String mailTemplate = AdminDatabaseFactory.getCurrent().loadGroupMembersEmailTemplate();
	protected ActiveMembershipTable membershipTable;
	protected String from = AdminDatabaseFactory.getCurrent().loadGroupMembersEmailFrom();
	protected String subject = AdminDatabaseFactory.getCurrent().loadGroupMembersEmailSubject();

	public SendGroupMembersMail() {
		super();
		// Memberships are loaded once here, so the member lists in later mails reflect the state
		// at construction.
		membershipTable = new ActiveMembershipTable();
		membershipTable.load();
	}

	public void show() {
		new SendGroupMembersMailView(this).setVisible(true);
	}

	public void saveMailTemplate(String text, String from, String subject) {
		AdminDatabaseFactory.getCurrent().saveGroupMembersEmailTemplate(text);
		// Each value is saved and then loaded back, so the fields hold what the database stored
		// rather than the raw arguments.
		this.mailTemplate = AdminDatabaseFactory.getCurrent().loadGroupMembersEmailTemplate();
		AdminDatabaseFactory.getCurrent().saveGroupMembersEmailFrom(from);
		this.from = AdminDatabaseFactory.getCurrent().loadGroupMembersEmailFrom();
		AdminDatabaseFactory.getCurrent().saveGroupMembersEmailSubject(subject);
		this.subject = AdminDatabaseFactory.getCurrent().loadGroupMembersEmailSubject();
		this.changed("mailTemplate");
	}

	/**
	 * @param anObject
	 */
	private void changed(Object anObject) {
		// setChanged must come first; without it notifyObservers does nothing.
		setChanged();
		notifyObservers(anObject);
	}

	/**
	 * @throws MessagingException
	 * @throws AddressException
	 *
	 */
	public int sendMails(String templateText) throws AddressException, MessagingException {
		// Each row is read as group in column 0, manager in column 1 and a mail value in column 2,
		// and one mail is sent per row.
		GroupManagerEditorTable table = new GroupManagerEditorTable();
		table.load();
		int counter = 0;
		for (int i=0; i < table.getRowCount(); i++) {
			String group = (String)table.getValueAt(i, 0);
			String manager = (String)table.getValueAt(i, 1);
			String mail = (String)table.getValueAt(i, 2);
			String text = replaceTokens(templateText, group, manager, mail);
			String receiverAddress = mail;
			if (!mail.contains("@")) {
				// have to convert login name to email address
				User user = new User(manager);
				user.load();
				receiverAddress = user.getEmail();
			}
			// An exception from sending ends the loop and propagates, so rows already handled stay
			// sent and no count is returned.
			this.sendMail(from, receiverAddress, subject, text);
			counter += 1;
		}
		return counter;
	}

	/**
	 * @param sender
	 * @param receiverAddress
	 * @param subject
	 * @param text
	 * @throws AddressException
	 * @throws MessagingException
	 */
	private void sendMail(String sender, String receiverAddress, String subject, String text) throws AddressException, MessagingException {
		String[] receivers = new String[1];
		receivers[0] = receiverAddress;
		WriteMailClient writeMailClient = new WriteMailClient();
		writeMailClient.setReceivers(receivers);
		writeMailClient.setSender(sender);
		writeMailClient.setSubject(subject);
		writeMailClient.setMessage(text);
		writeMailClient.sendMailSilently();
	}


	/**
	 * Works line by line. <group> becomes the group name. <firstname> becomes the manager's first
	 * name with its first letter capitalised, or is dropped with its leading space when column 2
	 * already holds an address. A line containing <members> has the token removed and the member
	 * list appended. Example: "Hi <firstname>," with first name "anna" and no '@' gives "Hi
	 * Anna,".
	 */
	private String replaceTokens(String templateText, String group, String manager, String mail) {
		String result = "";
		String[] lines = templateText.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			String replacement = line;
			replacement = replacement.replaceAll("<group>", group);
			String firstname = getFirstNameFor(manager);
			if (mail.contains("@")) {
				// we have an email address, no manager firstname
				replacement = replacement.replaceAll(" <firstname>", "");
			} else {
				// we have a manager name
				if (!firstname.isEmpty()) {
					firstname = firstname.toUpperCase().substring(0, 1)+firstname.substring(1); // make first letter uppercase
				}
				replacement = replacement.replaceAll("<firstname>", firstname);
			}
			if (replacement.contains("<members>")) {
				replacement = replacement.replaceAll("<members>", "");
				replacement += getMemberStringFor(group);
			}
			// Every line ends with a newline, the last one included.
			result += replacement + "\n";
		}
		return result;
	}

	private String getMemberStringFor(String groupName) {
		String result= "";
		String[] membersList = membershipTable.membersOfGroup(groupName);
		// Members are joined by ", " and each is followed by a newline, so {a, b} gives "a, \nb\n"
		// and an empty group gives "".
		for (int i = 0; i < membersList.length; i++) {
			result += membersList[i];
			if (i < membersList.length-1) {
				result += ", ";
			}
			result += "\n";
		}
		return result;
	}
	private String getFirstNameFor(String manager) {
		String result = "";
		// A null or empty manager yields "" without loading any user.
		if ((manager != null) && (!manager.isEmpty())) {
			User user = new User(manager);
			user.load();
			result = user.getFirstname();
		}
		return result;
	}

}
