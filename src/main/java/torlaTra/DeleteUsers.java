/*
 * Deletes from the directory server each user listed in the GrrUserTable, identifying each one
 * only by the login in column 0. Rows are read in order and echoed with the password masked. A
 * failed delete is reported on standard error without stopping the loop, and the last line prints
 * how many deletions succeeded.
 */
package torlaTra;

import velvoNia.Configuration;

import fenveRio.Ldap;
import fenveRio.LdapException;
import fenveRio.User;

import fensaNor.GrrUserTable;

public class DeleteUsers extends Script {

	public static void main(String[] args) {

		Configuration config = new Configuration();
		GrrUserTable userTable = new GrrUserTable();
		userTable.load();
		
		int rows = userTable.getRowCount();
		System.out.println("read " + rows + " rows from " + userTable.name() + " on " + config.databaseHost());

		System.out.println("Starting to delete users from ldap on " + config.ldapHost());
		int count = 0;
		Ldap directoryServer =new Ldap();
		for (int row = 0; row < rows; row++) {
			
			String login = (String) userTable.getValueAt(row, 0);
			String name = (String) userTable.getValueAt(row, 1);
			String firstname = (String) userTable.getValueAt(row, 2);
			String password = (String) userTable.getValueAt(row, 3);
			String email = (String) userTable.getValueAt(row, 4);
			String accountType = (String) userTable.getValueAt(row, 5);
			String status = (String) userTable.getValueAt(row, 6);
			printReadUserData(row, login, name, firstname, password, email, accountType, status);

			// A User built from the login alone is enough for the delete; the other columns are
			// read only so they can be printed.
			User user = new User(login);
				
			try {
				directoryServer.deleteUser(user);
				// count is passed before it is incremented, so the first success prints as user 1.
				printUser("deleted", user, count);
				count += 1;
			}
			catch (LdapException e) {
				System.err.println(e.getMessage());
			}
			
		}
		System.out.println("deleted " + count + " users." );
	}

}
