/*
 * Copies each user row of the GrrUserTable into the directory server. For each row the seven
 * columns are read, the login is lowercased, the password is converted from hex to Base64, and the
 * account type and status are mapped through Script's converters before the User is added. Only
 * adds that return true are counted and printed. An LdapException is written to standard error and
 * the next row is processed.
 */
package torlaTra;

import velvoNia.Configuration;

import fenveRio.Ldap;
import fenveRio.LdapException;
import fenveRio.User;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import fensaNor.GrrUserTable;

public class ImportUsers extends Script {

	/**
	 * Declared because getBytes is given its charset by name.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {

		Configuration config = new Configuration();
		GrrUserTable userTable = new GrrUserTable();
		userTable.load();
		
		int rows = userTable.getRowCount();
		System.out.println("read " + rows + " rows from " + userTable.name() + " on " + config.databaseHost());

		System.out.println("Starting import to ldap on " + config.ldapHost());
		int count = 0;
		Ldap directoryServer =new Ldap();
		for (int row = 0; row < rows; row++) {
			
			String login = (String) userTable.getValueAt(row, 0);
			login = login.toLowerCase();
			String name = (String) userTable.getValueAt(row, 1);
			String firstname = (String) userTable.getValueAt(row, 2);
			String password = (String) userTable.getValueAt(row, 3);
			String email = (String) userTable.getValueAt(row, 4);
			String accountType = (String) userTable.getValueAt(row, 5);
			String status = (String) userTable.getValueAt(row, 6);
			printReadUserData(row, login, name, firstname, password, email, accountType, status);			

			User user = new User(login);
			user.setName(name);
			user.setFirstname(firstname);
			// the table stores the password hash hex-encoded; ldap expects it base64-encoded
			byte[] bytes = base16ToAscii(password).getBytes("8859_1");
			// ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the decoded hex survives
			// unchanged; for example "4142" becomes "AB", then bytes 0x41 0x42, then Base64
			// "QUI=".
			String encodedPassword = Base64.getEncoder().encodeToString(bytes);
			user.setPassword(encodedPassword);			
			user.setEmail(email);
			user.setAccountType(convertAccountType(accountType));
			user.setStatus(convertStatus(status));			

			try {
				// A false return is neither counted nor printed.
				if (directoryServer.add(user)) {
					printUser("added", user, count);
					count += 1;
				}
			}
			catch (LdapException e) {
				System.err.println(e.getMessage());
			}
			
		}
		System.out.println("added " + count + " users." );
	}


}
