/*
 * Shared console printers and value converters for the user import and delete scripts, which
 * extend this class to call the protected printers directly.
 */
package torlaTra;

import fenveRio.User;

public class Script {

	protected static void printUser(String text, User user, int count) {
		// Numbers from 1 because callers pass the count of earlier successes; the password is
		// always shown as ****.
		System.out.print(text + " user " + (count + 1) + ", ");			
		System.out.print(user.getName() + ", ");		
		System.out.print(user.getFirstname() + ", ");		
		System.out.print("****" + ", ");		
		System.out.print(user.getEmail() + ", ");		
		System.out.print(user.getAccountType() + ", ");		
		System.out.print(user.getStatus());
		System.out.println();
	}
	
	protected static void printReadUserData(int row, String login, String name, String firstname, String password,
			 String email, String accountType, String status) {
		System.out.print("read row " + (row + 1) + ", " + login + ", ");			
		System.out.print(name + ", ");		
		System.out.print(firstname + ", ");		
		System.out.print("****" + ", ");		
		System.out.print(email + ", ");		
		System.out.print(accountType + ", ");		
		System.out.print(status );		
		System.out.println();
	}

	/**
	 * Each pair of characters is parsed as one hex byte and appended as a char. The loop stops at
	 * length - 1, so an odd trailing digit is dropped ("414" gives "A"), empty input gives an
	 * empty string, and a non-hex pair makes parseInt throw NumberFormatException.
	 */
	public static String base16ToAscii(String base16String) {
		String result = "";
		
		for (int i = 0; i < base16String.length() - 1; i = i + 2) {
			String firstHexDigit = String.valueOf(base16String.charAt(i));
			String secondHexDigit = String.valueOf(base16String.charAt(i + 1));
			result += (char) Integer.parseInt(firstHexDigit + secondHexDigit, 16);
		}
		return result;
	}
	
	/**
	 * Any value other than the two recognized strings, including one in a different case, yields
	 * guest.
	 */
	public static String convertAccountType(String statut) {
		String accountType = "guest";
		if (statut.equals("utilisateur")) accountType = "user";
		if (statut.equals("administrateur")) accountType = "administrator";
		return accountType;
	}
	
	public static String convertStatus(String etat) {
		String status = "inactive";
		// Only an exact "actif" counts as active; every other value stays inactive.
		if (etat.equals("actif")) status = "active";
		return status;
	}
}
