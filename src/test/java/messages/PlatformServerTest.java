/*
 * Sends each kind of request message to the platform server and checks the answer, either through
 * its getters or after transferValues into an AbstractPlatformClient, then reads the stored rows
 * back with Fixture.value. In the fixture lab1 holds 100, lab2 holds 20 and vm has the tariff 1.
 * Every test starts from a fresh reset, since several of them spend or deposit credit.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import fenveRio.GroupsForCredits;
import fensaNor.AdminDatabase;
import fixture.Fixture;
import velvoNia.AbstractPlatformClient;

/**
 * Each message answered by the running platform server, sent by the client classes.
 */
public class PlatformServerTest {

	@Before
	public void setUp() throws Exception {
		Fixture.reset();
	}

	@Test
	public void pingIsAnswered() {
		assertTrue(new Message().isServerAvailable());
	}

	@Test
	public void userDataGivesNameTariffCreditsAndGroups() throws Exception {
		AbstractPlatformClient client = new AbstractPlatformClient();
		// The backup-server variant of the request is used here and the plain one below; an
		// unknown host name yields an answer flagged as an unknown host error, not an exception.
		new MessageRequestUserDataFromBackupServer("bob", "vm").send().transferValues(client);
		assertEquals("Bob Durand", client.getUsername());
		assertEquals(1.0, client.getStandardTariff(), 0);
		// Compared as sets, as the order of the credits in the answer is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("lab1", "lab2")), new HashSet<String>(Arrays.asList(client.getCredits().creditStrings())));
		assertEquals("lab2", client.getCredits().groupStringsForCredit("lab2")[0]);
		assertEquals(20.0, client.getCredits().creditBalanceFor("lab2"), 0);
		assertTrue(new MessageRequestUserData("bob", "nohost").send().isUnknownHostError());
	}

	@Test
	public void withdrawalIsBilledToTheCredit() throws Exception {
		// Times travel as Timestamp.toString text with the trailing .0; one daytime hour on vm at
		// tariff 1 costs 1, so lab1 goes from 100 to 99 and the row keeps both balances.
		Message answer = new MessageRequestExecuteWithdrawal("alice", "vm", "2026-06-01 10:00:00.0", "2026-06-01 11:00:00.0",
				"lab1", "team1").send();
		assertTrue(((MessageAnswerExecuteWithdrawal) answer).isExecuted());
		assertEquals(99.0, ((MessageAnswerExecuteWithdrawal) answer).getNewCredit(), 1e-9);
		assertEquals("99", Fixture.value("select credit from groups where identifier='lab1'"));
		assertEquals("alice vm 1 team1 100 99", Fixture.value("select concat_ws(' ', user, resource, amount, `group`, old_balance, new_balance)"
				+ " from withdrawal where credit='lab1'"));
		assertTrue(Fixture.value("select execution_time from withdrawal") != null);
	}

	@Test
	public void timeOfFirstTransactionIsTheEndOfThePaidInterval() throws Exception {
		new MessageRequestExecuteWithdrawal("alice", "vm", "2026-06-01 10:00:00.0", "2026-06-01 11:00:00.0", "lab1", "team1").send();
		AbstractPlatformClient client = new AbstractPlatformClient();
		// The login time uses the dd-MM-yyyy HH/mm/ss form that TimeUtil parses. A login at 10:30,
		// inside the hour just paid, yields the end of that hour, 11:00; a login at 12:00, after
		// it, yields the login time itself.
		new MessageRequestTimeOfFirstTransactionFromBackupServer("alice", "vm", "01-06-2026 10/30/00").send().transferValues(client);
		assertEquals(Timestamp.valueOf("2026-06-01 11:00:00"), client.getFirstTransactionTime());
		new MessageRequestTimeOfFirstTransaction("alice", "vm", "01-06-2026 12/00/00").send().transferValues(client);
		assertEquals(Timestamp.valueOf("2026-06-01 12:00:00"), client.getFirstTransactionTime());
	}

	@Test
	public void barcodeTransactionIsRecorded() throws Exception {
		// A five-minute barcode run on vm for the slide code S12; the stored end time comes back
		// with milliseconds.
		Message answer = new MessageRequestExecuteBarcodeTransaction("S12", "vm", "2026-06-01 10:00:00.0", "2026-06-01 10:05:00.0").send();
		assertTrue(((MessageAnswerExecuteBarcodeTransaction) answer).isExecuted());
		assertEquals("vm S12 2026-06-01 10:05:00.000", Fixture.value("select concat_ws(' ', resource, barcode, end_time) from barcode_transactions"));
	}

	@Test
	public void adminTransactionChangesTheCredit() throws Exception {
		// The arguments are kind, acting user, credit, amount, remark and order number, with none
		// filling the unused one; the deposit takes lab2 from 20 to 25.
		Message answer = new MessageRequestExecuteAdminTransaction("deposit", "root", "lab2", "5", "none", "PO-1").send();
		assertEquals(25.0, ((MessageAnswerExecuteAdminTransaction) answer).getNewCredit(), 0);
		// A withdrawal can also target a user's own credit, which goes from 0 to -2, so that
		// balance may become negative.
		new MessageRequestExecuteAdminTransaction("withdraw", "root", "alice", "2", "a remark", "none").send();
		assertEquals("-2", Fixture.value("select credit from user where identifier='alice'"));
		assertEquals("root lab2 5 20 25 PO-1", Fixture.value("select concat_ws(' ', user, credit, amount, old_balance, new_balance, order_number)"
				+ " from admin_transaction where credit='lab2'"));
	}

	@Test
	public void userGroupAndCreditInformationListsEachUserWithCreditToAnAdministratorOnly() throws Exception {
		// For the administrator every listed login has an entry in getGroupsForCredits at the same
		// index, and the logins come in alphabetical order.
		MessageAnswerUserGroupAndCreditInformation answer = (MessageAnswerUserGroupAndCreditInformation) new MessageRequestUserGroupAndCreditInformation("admin").send();
		int alice = Arrays.asList(answer.getLogins()).indexOf("alice");
		assertEquals(Arrays.asList("admin", "alice", "bob"), Arrays.asList(answer.getLogins()));
		assertEquals("lab1", answer.getGroupsForCredits()[alice].creditStrings()[0]);
		assertTrue(Arrays.asList(answer.getGroupsForCredits()[alice].groupStringsForCredit("lab1")).contains("team1"));
		// any other user gets only his own credits, and a user without credit nothing
		answer = (MessageAnswerUserGroupAndCreditInformation) new MessageRequestUserGroupAndCreditInformation("Alice").send();
		// A login typed with a capital letter still finds the lowercase login, and only that one.
		assertEquals(Arrays.asList("alice"), Arrays.asList(answer.getLogins()));
		answer = (MessageAnswerUserGroupAndCreditInformation) new MessageRequestUserGroupAndCreditInformation("nobody").send();
		assertEquals(0, answer.getLogins().length);
		// An empty text parses to no credits at all.
		assertEquals(0, GroupsForCredits.fromString("").numberOfCredits());
	}

	@Test
	public void groupsThatAreMembersOfEachOtherAreFollowedOnce() throws Exception {
		// Makes lab1 a member of team1 while team1 already sits under lab1, a cycle; both requests
		// must still finish, with lab1 reported once.
		Fixture.execute(new AdminDatabase(), "INSERT INTO membership VALUES ('lab1','team1','true',0)");
		AbstractPlatformClient client = new AbstractPlatformClient();
		new MessageRequestUserData("alice", "vm").send().transferValues(client);
		assertEquals(Arrays.asList("lab1"), Arrays.asList(client.getCredits().creditStrings()));
		MessageAnswerUserGroupAndCreditInformation answer = (MessageAnswerUserGroupAndCreditInformation) new MessageRequestUserGroupAndCreditInformation("alice").send();
		assertEquals(Arrays.asList("alice"), Arrays.asList(answer.getLogins()));
	}
}
