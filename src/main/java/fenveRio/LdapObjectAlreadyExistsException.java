/*
 * Signals that an entry being created in the directory already exists.
 */
package fenveRio;

public class LdapObjectAlreadyExistsException extends LdapException {
	private static final long serialVersionUID = 2304374924827759832L;

	public LdapObjectAlreadyExistsException(String text) {
		super(text);
	} 

}
