/*
 * Checked exception with a message, thrown by Ldap when a directory operation fails.
 */
package fenveRio;

public class LdapException extends Exception {


	private static final long serialVersionUID = 1232474789672181848L;

	public LdapException(String text) {
		super(text);
		
	}

}
