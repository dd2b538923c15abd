package authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import fenveRio.Ldap;
import fixture.Fixture;

/**
 * The login of the workstation: its welcome text and the directory that checks the password.
 */
public class LoginTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// One reset for the class; both tests only read the directory and the host name.
		Fixture.reset();
	}

	@Test
	public void theWelcomeTextNamesTheWorkstation() throws Exception {
		Login login = new Login();
		assertEquals("Welcome to " + login.osProxy.hostname() + " of the MRI platform.", login.welcomeText());
	}

	@Test
	public void onlyTheRightPasswordIsAccepted() {
		Ldap ldap = new Ldap();
		assertTrue(ldap.authenticate("alice", "alicepw"));
		assertFalse(ldap.authenticate("alice", "bobpw"));
		// An empty password has to fail: an LDAP bind with a name and no password is an
		// unauthenticated bind, which a server may accept.
		assertFalse(ldap.authenticate("alice", ""));
		assertFalse(ldap.authenticate("nobody", "alicepw"));
		// a directory that cannot be reached knows no user
		assertFalse(new Ldap() {
			public String connectionString() {
				// Nothing is expected to listen on port 1, so the connection fails.
				return "ldap://localhost:1/dc=mri";
			}
		}.existsUser("alice"));
	}
}
