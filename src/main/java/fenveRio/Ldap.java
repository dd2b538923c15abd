/*
 * Reads and changes user entries on a directory server over JNDI, taking host, root, manager and
 * password from velvoNia.Configuration. connectForReading binds without credentials and
 * connectForWriting binds as the manager. Both replace one shared connection and its "ou=Users"
 * context, which each operation opens, uses and closes before it returns. authenticate instead
 * binds on a separate context with the user's own name and password. existsUser and nextUidNumber
 * close the shared connection when they finish, so add calls them before it opens its own write
 * connection.
 */
package fenveRio;

import velvoNia.Configuration;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

public class Ldap {
	
	private String connectionString;
	/**
	 * Shared by every operation; the connect methods set it and closeConnection resets it to null.
	 */
	private InitialDirContext connection;
	private DirContext usersDirectory;
	
	public String connectionString(){
		Configuration config = Configuration.current();
		if(connectionString == null)
			connectionString = (config.useLdaps()? "ldaps":"ldap") + "://" +
				config.ldapHost() + ":" + config.ldapPort() + "/" + 
				config.ldapRoot();
		return connectionString;
	}
	
	public boolean connectForReading(){
		boolean result = true;
		try{
			// Closing first means a previous connection is not left open when it is replaced.
			closeConnection();
			connection = new InitialDirContext(getBasicConnectionData());
			usersDirectory = (DirContext) connection.lookup("ou=Users");
		} catch (NamingException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean connectForWriting(){
		boolean result = true;
		try{
			closeConnection();
			connection = new InitialDirContext(getConnectionDataForWriteAccess());
			usersDirectory = (DirContext) connection.lookup("ou=Users");
		} catch (NamingException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public void closeConnection(){
		// Closes the users context before its parent and nulls both, so isConnected then reports
		// false and a repeated call does nothing.
		if (connection != null){
			try {
				if (usersDirectory != null){
					usersDirectory.close();
					usersDirectory = null;
				}			
				connection.close();
				connection = null;
			} catch (NamingException e) {
				e.printStackTrace();
			};
		}

	}
	
	private Hashtable<String, String> getBasicConnectionData() {
		Configuration config = Configuration.current();
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, config.ldapContextFactory());
		env.put(Context.PROVIDER_URL, connectionString());
		return env;
	}	
	
	private Hashtable<String, String> getConnectionDataForWriteAccess() {
		Configuration config = Configuration.current();
		Hashtable<String, String> env = getBasicConnectionData();
		env.put(Context.SECURITY_AUTHENTICATION, config.ldapSecurityAuthentication());
		env.put(Context.SECURITY_PRINCIPAL, securityPrincipal());
		env.put(Context.SECURITY_CREDENTIALS, config.ldapPassword());
		return env;
	}	
	
	public String securityPrincipal(){
		Configuration config = Configuration.current();
		// With manager m and root r this gives "cn=m, r".
		String result = "cn=" + config.ldapManager() + ", " + config.ldapRoot();
		return result;
	}

	public boolean isConnected(){
		boolean result = false;
		// A connection object alone proves little; reading the users context and finding that its
		// ou value is "Users" shows the server answers.
		if(connection == null) return false;
		try {
		  Attributes attributes = usersDirectory.getAttributes("");
		  Attribute ou = attributes.get("ou");
		  result = ou.get(0).equals("Users");
		} catch (NamingException e) {
		  e.printStackTrace();
		  result =  false;
		}
		
		return result;
	}

	public boolean authenticate(String uid, String userPassword) {
		boolean result = true;
		// an empty password would be an unauthenticated bind, which the server accepts
		if (userPassword == null || userPassword.isEmpty()) return false;
		Configuration config = Configuration.current();
		
		Hashtable<String, String> env = getBasicConnectionData();
		
		env.put(Context.SECURITY_AUTHENTICATION, config.ldapSecurityAuthentication());
		// Rdn.escapeValue escapes special characters so the uid stays a single value in the bind
		// name.
		env.put(Context.SECURITY_PRINCIPAL, "uid="+Rdn.escapeValue(uid)+", " + "ou=Users, " + config.ldapRoot());
		env.put(Context.SECURITY_CREDENTIALS, userPassword);
		DirContext ctx = null;
		
		try {
			// Opening the context performs the bind, so a wrong password shows up here as a
			// NamingException; the context is closed at once because only the outcome is needed.
			ctx = new InitialDirContext(env);
		} catch (NamingException e) {
			result = false;
			System.err.println("authentication of user " + uid + " failed");
			e.printStackTrace();
		} finally {
			if (ctx != null)
			try {
				ctx.close();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean existsUser(String uid){
		boolean result = true;
		// Also false when no connection can be opened, which a caller cannot tell apart from a
		// missing user.
		if (!connectForReading()) return false;
		try {
			// lookup throws when no entry has this uid.
			usersDirectory.lookup("uid="+Rdn.escapeValue(uid));
		} catch (NamingException e) {
			result = false;
		}
		closeConnection();
		
		return result;
	}

	public boolean loadUser(User user) {
		boolean result = true;
		
		Configuration config = Configuration.current();
		
		if (!connectForWriting()) return false;
		
		// The id is lowercased before the lookup here, while add, deleteUser and existsUser use it
		// as given.
		String uid = user.getId().toLowerCase();
	    LdapContext ldapUserEntry;

	    try{
		  ldapUserEntry = (LdapContext) usersDirectory.lookup("uid="+Rdn.escapeValue(uid));
		  Attributes attributes = ldapUserEntry.getAttributes("");
		  String givenName = (String) attributes.get("givenName").get(0);
		  user.setFirstname(givenName);
		  String surname = (String) attributes.get("sn").get(0);
		  user.setName(surname);
		  String mail = (String) attributes.get("mail").get(0);
		  user.setEmail(mail);
		  String status = (String) attributes.get("status").get(0);
		  if (status.equals("active")) user.beActive(); else user.beInactive();
		  String accountType = (String) attributes.get("accountType").get(0);
		  // Starts from guest and upgrades only for the two known account types, so any other
		  // value leaves the user a guest.
		  user.beGuest();
		  if (accountType.equals("user")) user.beUser();
		  if (accountType.equals("administrator")) user.beAdmin();
		  
		  byte[] passwordBytes = (byte[]) attributes.get("userPassword").get(0);
		  String password = new String(passwordBytes, "8859_1" );
		  // Removing as many characters as the encryption method's name has reverses add, which
		  // writes that prefix in front of the password.
		  password = password.substring(config.ldapEncryptionMethod().length(), password.length());
		  user.setPassword(password);
	    } catch (NamingException e) {
		  e.printStackTrace();
		  result = false;
	    } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
			  result = false;			
		} finally {
		  closeConnection();
	    }
	    
	    return result;
	}
	
	public boolean add(User user) throws LdapException {
		// returns true if new user added, false if no connection could be opened.
		// Throws LdapException otherwise.
		boolean result = true;

		// nextUidNumber and existsUser each open and close the shared connection, so they must run
		// before the connectForWriting below.
		String uidNumber = nextUidNumber();
		String gidNumber = "513";

		Configuration config = Configuration.current();
		
		String uid = user.getId();
		if (existsUser(uid)) {
			throw new LdapObjectAlreadyExistsException("can't add user, " + uid + " already exists");
		}
		if (!connectForWriting()) return false;
		
		// Add an entry for the user.
		// Create the container for the user's attributes
		Attribute uidAttribute = new BasicAttribute("uid", uid);		
		Attribute commenNameAttribute = new BasicAttribute("cn", uid);
		Attribute givenNameAttribute = new BasicAttribute("givenName", user.getFirstname());
		Attribute surnameAttribute = new BasicAttribute("sn", user.getName());
		Attribute mailAttribute = new BasicAttribute("mail", user.getEmail());

		String status = "active";
		if (!user.isActive()) status = "inactive";
		Attribute statusAttribute = new BasicAttribute("status", status);
		String accountType = "guest";
		if (user.isUser()) accountType = "user";
		if (user.isAdmin()) accountType = "administrator";
		Attribute accountTypeAttribute = new BasicAttribute("accountType", accountType);

		Attribute uidNumberAttribute = new BasicAttribute("uidNumber", uidNumber);
		Attribute gidNumberAttribute = new BasicAttribute("gidNumber", gidNumber);
		Attribute homeDirectoryAttribute = new BasicAttribute("homeDirectory", ("/home/" + uid));
		Attribute loginShellAttribute = new BasicAttribute("loginShell", "/bin/bash");
		// The configured encryption method text is placed in front of the password exactly as the
		// user object holds it.
		Attribute userPasswordAttribute = new BasicAttribute("userPassword", (config.ldapEncryptionMethod() + user.getPassword()));
		
		// A container to set the user's object classes
		Attribute objectClass = new BasicAttribute("objectClass");
		objectClass.add("top");
		objectClass.add("inetOrgPerson");
		objectClass.add("posixAccount");
		objectClass.add("mri-user");

		// Create an object to add
		Attributes userEntry = new BasicAttributes();
		userEntry.put(uidAttribute);		
		userEntry.put(commenNameAttribute);
		userEntry.put(givenNameAttribute);
		userEntry.put(surnameAttribute);
		userEntry.put(mailAttribute);
		userEntry.put(statusAttribute);
		userEntry.put(accountTypeAttribute);
		userEntry.put(uidNumberAttribute);
		userEntry.put(gidNumberAttribute);
		userEntry.put(homeDirectoryAttribute);
		userEntry.put(loginShellAttribute);
		userEntry.put(userPasswordAttribute);
		userEntry.put(objectClass);
		
		try {
			// Create the entry
			usersDirectory.createSubcontext("uid=" + Rdn.escapeValue(uid), userEntry);
		} catch (NamingException e) {
			e.printStackTrace();
			// The NamingException is printed and replaced by an LdapException that carries only
			// the uid.
			throw new LdapException("Couldn't create " + uid);
		} finally {
			closeConnection();
		}
		return result;	
	}
	
	public boolean deleteUser(User user) throws LdapException {
		boolean result = true;
		
		String uid = user.getId();
		// Unlike add, a failed connection throws instead of returning false.
		if (!connectForWriting()) throw new LdapException("couldn't delete object " + uid);
		
		// Remove the entry
		try {
			usersDirectory.unbind("uid=" + Rdn.escapeValue(uid));
		} catch (NamingException e) {
			e.printStackTrace();
			throw new LdapException("couldn't delete object " + uid  );
		} finally {
			closeConnection();
		}
		return result;	
	}
	
	public String getGidNumber(User user) throws LdapException{
		// returns the primary group-ID for a given user
		String result = "";
		
		String uid = user.getId();
		
		if (!connectForReading()) throw new LdapException("couldn't read gidNumber for " + uid );

		DirContext usersGroupDir = null;
		DirContext groupsDirectory = null;
		try {
			// Looks up a separate users context from the connection, which the finally block
			// closes along with the shared one.
			groupsDirectory = (DirContext)connection.lookup("ou=Users");

			usersGroupDir = (DirContext)groupsDirectory.lookup("uid="+Rdn.escapeValue(uid));
			Attributes attributes = usersGroupDir.getAttributes("");
			result = (String)attributes.get("gidNumber").get(0);
		} catch (NamingException e) {
			e.printStackTrace();
			throw new LdapException("couldn't read gidNumber for " + uid );
		} finally {
			try {
				if(usersGroupDir != null)
					usersGroupDir.close();
				if(groupsDirectory != null)
					groupsDirectory.close();
			} catch (NamingException e) {
				e.printStackTrace();
			};
			closeConnection();
		}
		return result;
	}
	
	public String nextUidNumber() throws LdapException{
		String result = "";

		if (!connectForWriting()) throw new LdapException("couldn't read next uidNumber");
		
		DirContext nextIdDirectory = null;
		try {
			// The counter lives in its own entry under the root rather than under ou=Users.
			nextIdDirectory = (DirContext) connection.lookup("cn=NextFreeUnixId");
			Attributes attributes = nextIdDirectory.getAttributes("");
			String oldValue = (String)attributes.get("uidNumber").get(0);

			// The stored value plus one is returned and also written back, so a counter of 1000
			// yields "1001" and stays at 1001 for the next call.
			result = Integer.toString(Integer.parseInt(oldValue) + 1);

			// Removing and then putting leaves one value in the local set, which REPLACE_ATTRIBUTE
			// writes over the stored value.
			attributes.remove("uidNumber");
			attributes.put("uidNumber",result);
			nextIdDirectory.modifyAttributes("", DirContext.REPLACE_ATTRIBUTE, attributes);
		} catch (NamingException e) {
			e.printStackTrace();
			throw new LdapException("couldn't read next uidNumber");
		} finally {
			try {
				if(nextIdDirectory != null)
					nextIdDirectory.close();
			} catch (NamingException e) {
				e.printStackTrace();
			};
			closeConnection();
		}
		return result;
	}

}
