/*
 * Tests the torlaTra scripts. DeleteUsers.main removes users from the directory, and
 * ImportUsers.main copies the GRR utilisateurs rows into it, including a row added here. After the
 * import, users log in with the password they had in GRR. Script's converters turn the French GRR
 * status and state values into directory values.
 */
package torlaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import fenveRio.Ldap;
import fenveRio.User;
import fixture.Fixture;

/**
 * The users of GRR copied into the directory, and removed from it.
 */
public class DirectoryScriptsTest {

	@Before
	public void setUp() throws Exception {
		Fixture.reset();
	}

	@Test
	public void importedUsersLogInWithTheirGrrPassword() throws Exception {
		DeleteUsers.main(null);
		// alice is absent after DeleteUsers, so her login below shows that ImportUsers created her
		// again.
		assertFalse(new Ldap().existsUser("alice"));
		// The values are positional. The password is stored as MD5('carolpw'), and carol then logs
		// in with plain "carolpw".
		Fixture.execute(new fensaNor.GrrDatabase(), "INSERT INTO utilisateurs VALUES ('Carol','Petit','Carol',MD5('carolpw'),'carol@localhost','visiteur','inactif')");
		ImportUsers.main(null);
		assertTrue(new Ldap().authenticate("carol", "carolpw"));
		assertTrue(new Ldap().authenticate("alice", "alicepw"));
		User carol = new User("carol");
		assertTrue(new Ldap().loadUser(carol));
		assertEquals("Carol Petit carol@localhost guest inactive",
				carol.getFirstname() + " " + carol.getName() + " " + carol.getEmail() + " " + carol.getAccountType() + " " + carol.getStatus());
	}

	@Test
	public void grrStatusAndStateAreMappedToTheDirectoryValues() {
		assertEquals("user", Script.convertAccountType("utilisateur"));
		assertEquals("administrator", Script.convertAccountType("administrateur"));
		assertEquals("guest", Script.convertAccountType("visiteur"));
		assertEquals("active", Script.convertStatus("actif"));
		assertEquals("inactive", Script.convertStatus("inactif"));
	}
}
