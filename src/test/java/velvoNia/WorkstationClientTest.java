/*
 * Tests PlatformClient and the relays against the platform server. Each test resets the fixture
 * and empties the local transactions folder. Clients are built with clientFor, which also makes
 * each one current. Billing runs a SendWithdrawalTask once and polls until the client shows a
 * balance. The relays send withdrawals kept on disk or read from the biorad CSV file, and the
 * results are checked with Fixture.value queries.
 */
package velvoNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;

import fixture.Fixture;

/**
 * The workstation client and the relays, as their programs join them, against the platform server.
 */
public class WorkstationClientTest {

	@Before
	public void setUp() throws Exception {
		Fixture.reset();
		// listFiles gives null when the transactions folder does not exist, so an empty array is
		// used instead.
		for (File file : new File("transactions").listFiles() == null ? new File[0] : new File("transactions").listFiles())
			file.delete();
	}

	private PlatformClient clientFor(String login) {
		PlatformClient client = new PlatformClient();
		client.setLoginname(login);
		client.setHostname("vm");
		// Each new client replaces the current one, so the client made last is current.
		PlatformClient.setCurrent(client);
		return client;
	}

	/** alice, logged in on her only credit and group */
	private PlatformClient loggedInAlice() {
		PlatformClient alice = clientFor("alice");
		// The user data is loaded before the credit and group are chosen and before login.
		alice.getUserData();
		alice.setSelectedCredit("lab1");
		alice.setSelectedGroup("team1");
		alice.login();
		return alice;
	}

	/** runs the billing task once, as the client's timer does every transaction_intervall minutes */
	private void bill(PlatformClient client) throws InterruptedException {
		Timer timer = new Timer();
		timer.schedule(new SendWithdrawalTask(client), 0);
		// The loop polls every 100 ms, at most 100 times (about 10 s), until the balance is set.
		// It returns without failing if the balance never appears.
		for (int i = 0; i < 100 && client.getRemainingCreditUnits() == null; i++)
			Thread.sleep(100);
		// Cancelling stops the timer's thread once the single run has been waited for.
		timer.cancel();
	}

	@Test
	public void theUserDataDecideWhetherTheLoginIsImmediate() {
		PlatformClient alice = clientFor("alice");
		assertTrue(alice.getUserData());
		assertEquals("Alice Dupont", alice.getUsername());
		assertTrue(alice.getCredits().areCreditAndGroupUnique());
		PlatformClient bob = clientFor("bob");
		assertTrue(bob.getUserData());
		assertFalse(bob.getCredits().areCreditAndGroupUnique());
		// a user without credit is logged out
		assertFalse(clientFor("nobody").getUserData());
	}

	@Test
	public void eachIntervalIsBilledAndTheBalanceShown() throws Exception {
		PlatformClient alice = loggedInAlice();
		bill(alice);
		double amount = Double.parseDouble(Fixture.value("select amount from withdrawal where user='alice'"));
		// The balance shown equals 100 minus the amount the server just recorded for alice.
		assertEquals(100 - amount, Double.parseDouble(alice.getRemainingCreditUnits()), 1e-9);
		// The billed interval is one minute long.
		assertEquals("1", Fixture.value("select timestampdiff(minute, start_time, end_time) from withdrawal"));
	}

	@Test
	public void aWithdrawalIsKeptWhenTheServerIsDownAndRelayedLater() throws Exception {
		PlatformClient alice = loggedInAlice();
		// Port 4 makes the send fail. The finally block puts 4444 back even if billing throws, so
		// later tests reach the server.
		Configuration.current().config.setProperty("platform_server_port", "4");
		try {
			bill(alice);
		} finally {
			Configuration.current().config.setProperty("platform_server_port", "4444");
		}
		File[] stored = new File("transactions").listFiles();
		assertEquals(1, stored.length);
		assertTrue(Files.readString(stored[0].toPath()).startsWith("MessageRequestExecuteWithdrawal:alice:vm:"));
		// Nothing reached the database; the withdrawal exists only in the file.
		assertEquals("0", Fixture.value("select count(*) from withdrawal"));

		// The relay sends the stored files and deletes them, and the row then appears once.
		new HrmPlatformRelay().sendTransactionsFromLocalStore();
		assertEquals(0, new File("transactions").listFiles().length);
		assertEquals("1", Fixture.value("select count(*) from withdrawal where user='alice'"));
	}

	@Test
	public void theUserIsChangedWithBothPasswordsOrByAnAdministratorWithoutTheNewOne() throws Exception {
		PlatformClient alice = clientFor("alice");
		alice.getUserData();
		// Billing is scheduled before the user change, which has to stop it.
		alice.scheduleTransactions();
		// A wrong password for the new user gives false.
		assertFalse(alice.changeUser("alicepw".toCharArray(), "bob", "wrong".toCharArray()));
		assertTrue(alice.changeUser("alicepw".toCharArray(), "bob", "bobpw".toCharArray()));
		assertEquals("bob", alice.getLoginname());

		PlatformClient admin = clientFor("admin");
		admin.getUserData();
		assertTrue(admin.isUserMRIAdmin());
		admin.scheduleTransactions();
		// carol has no credit
		Fixture.execute(new fensaNor.AdminDatabase(), "INSERT INTO user VALUES ('carol',0)");
		// An administrator cannot switch to carol, who has no credit, but can switch to alice with
		// only his own password.
		assertFalse(admin.changeUserMRIAdmin("adminpw".toCharArray(), "carol"));
		assertTrue(admin.changeUserMRIAdmin("adminpw".toCharArray(), "alice"));
		assertEquals("alice", admin.getLoginname());

		// a client that reached no server at its start has no billing to stop
		PlatformClient bob = clientFor("bob");
		bob.getUserData();
		// bob never scheduled billing, and the change still succeeds.
		assertTrue(bob.changeUser("bobpw".toCharArray(), "alice", "alicepw".toCharArray()));
	}

	@Test
	public void theNewLinesOfTheBioradFileAreSent() throws Exception {
		// Deleting the marker of the last sent line makes every line of the CSV file new.
		new File(Configuration.current().lastBioradTransactionFilename()).delete();
		Files.writeString(Paths.get(Configuration.current().bioradCSVFilename()),
				"bob,01/06/26,10:00:00,01/06/26,11:30:00,01/06/26,11:31:00\nalice,02/06/26,09:00:00,02/06/26,10:00:00,02/06/26,10:01:00\n");
		new BioradPlatformRelay().sendTransactions();
		// bob's 1.5 hours (10:00 to 11:30) are recorded as 0.75 on credit and group lab2.
		assertEquals("bob lab2 lab2 0.75", Fixture.value("select concat_ws(' ', user, credit, `group`, amount) from withdrawal where user='bob'"));
		// The marker now holds the start of the last line sent, alice's 09:00 on 2 June.
		assertEquals("2026-06-02 09:00:00.0", Files.readString(Paths.get("lastBioradTransaction")));
		assertTrue(Files.readString(Paths.get("biorad.log")).contains("sent with success: Withdrawal-alice-biorad-2026-06-02 09:00:00.0"));

		BioradPlatformRelay relay = new BioradPlatformRelay();
		// A new relay finds no line after the marker.
		assertEquals(0, relay.getTransactions().getTransactions().size());
		// The relay writes only biorad rows, so no vm withdrawal exists.
		assertNull(Fixture.value("select user from withdrawal where resource='vm'"));
	}

	@Test
	public void aBioradLineThatFailedIsSentAgainNextTime() throws Exception {
		new File(Configuration.current().lastBioradTransactionFilename()).delete();
		// nobody has no credit; the dates are written with dots
		Files.writeString(Paths.get(Configuration.current().bioradCSVFilename()),
				"nobody,01.06.26,10:00:00,01.06.26,11:00:00,01.06.26,11:01:00\nalice,02.06.26,09:00:00,02.06.26,10:00:00,02.06.26,10:01:00\n");
		new BioradPlatformRelay().sendTransactions();
		assertEquals("1", Fixture.value("select count(*) from withdrawal where user='alice'"));
		// A new relay still reads both lines, so the line that failed is not passed over by the
		// marker.
		assertEquals(2, new BioradPlatformRelay().getTransactions().getTransactions().size());
	}
}
