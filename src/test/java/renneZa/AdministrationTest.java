/*
 * Drives the administration models as their windows would, from credit deposits and transfers
 * through training sessions, groups, users, group managers, resources and categories to member and
 * user mails, and checks the rows each leaves through Fixture.value. Each test starts from a fresh
 * fixture, where lab1 holds 100 and lab2 holds 20. Sent mails are read back from
 * ServiceLauncher.mails in the order they were sent, with line ends normalised before matching.
 */
package renneZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import fensaNor.TrainingSessionsTable;
import fixture.Fixture;
import services.ServiceLauncher;

/**
 * The jobs of the manage menu, through the models that the menu items start.
 */
public class AdministrationTest {

	@Before
	public void setUp() throws Exception {
		Fixture.reset();
	}

	private String value(String query) throws Exception {
		return Fixture.value(query);
	}

	/**
	 * Sets let member lists be compared regardless of their order.
	 */
	private HashSet<Object> set(Object... elements) {
		return new HashSet<Object>(Arrays.asList(elements));
	}

	@Test
	public void anAdministratorGetsTheAdministrationLauncher() {
		assertTrue(new PlatformAdministrationLauncher("admin").getUser().isAdmin());
		assertFalse(new PlatformAdministrationLauncher("alice").getUser().isAdmin());
	}

	@Test
	public void creditsAreDepositedZeroedTransferredAndFlagged() throws Exception {
		CreditManager manager = new CreditManager();
		manager.setCredits(new String[] { "lab2" });
		// At the rate the message shows, 100 eur converts to 2.0 hours, so the commit takes lab2
		// from 20 to 22 and records root as the acting user.
		manager.setAmountFromEuro("100");
		assertEquals("deposit 2.0 hours (100.00eur) onto credit lab2", manager.getMessage());
		manager.setOrder("PO-1");
		manager.commitTransaction();
		assertEquals("22", value("select credit from groups where identifier='lab2'"));
		assertEquals("root lab2 2 PO-1", value("select concat_ws(' ', user, credit, amount, order_number) from admin_transaction"));

		// Zeroing sets the selected credit's balance to 0 outright.
		manager.setAccountToZero();
		assertEquals("0", value("select credit from groups where identifier='lab2'"));

		// as in the window: the destination first, then the source, which stays selected
		manager.setGroupToTransfer();
		manager.setCredits(new String[] { "lab1" });
		manager.setSourceGroup();
		// 30 moves from lab1, leaving 70, onto lab2 at 0, giving 30; transferCredit then moves the
		// remaining 70, so lab1 ends at 0 and lab2 at 30 + 70 = 100.
		assertTrue(manager.transferCustomCredit("30"));
		assertEquals("30", value("select credit from groups where identifier='lab2'"));
		manager.transferCredit();
		assertEquals("0", value("select credit from groups where identifier='lab1'"));
		assertEquals("100", value("select credit from groups where identifier='lab2'"));

		// Columns 3 and 4 of the groups table are written straight to the manager and admin flags;
		// row 2 is the lab2 row, judged by the query that follows.
		manager.getGroupsTable().setValueAt(true, 2, 3);
		manager.getGroupsTable().setValueAt(true, 2, 4);
		assertEquals("1 1", value("select concat_ws(' ', manager, admin) from groups where identifier='lab2'"));
	}

	@Test
	public void trainingSessionsAreCommittedAsADeposit() throws Exception {
		TrainingCreditManager manager = new TrainingCreditManager();
		Timestamp mondayMorning = Timestamp.valueOf("2026-06-01 10:00:00");
		// Arguments are resource, start, hours and minutes, so the third session lasts half an
		// hour.
		manager.addTrainingSession("vm", mondayMorning, "2", "0");
		manager.addTrainingSession("biorad", mondayMorning, "1", "0");
		manager.addTrainingSession("vm", mondayMorning, "0", "30");
		TrainingSessionsTable sessions = manager.getTrainingSessionsTable();
		// 80 eur the hour at the private price, and 0.5 eur the hour of training on vm
		assertEquals(160 + 1 + 40 + 40 + 0.25, sessions.totalPrice(), 1e-9);
		assertEquals(2 + 0.5 + 0.5, sessions.totalReferenceHours(), 1e-9);

		// Deleting rows 0 and 1 leaves only the half-hour vm session, shown as 0:30.
		manager.deleteTrainingSession(new int[] { 0, 1 });
		assertEquals(1, sessions.getRowCount());
		assertEquals("0:30", sessions.getValueAt(0, 2));

		// Amount and price come from the table totals, now 0.5 hours and 40.25, and the deposit
		// takes lab2 from 20 to 20.5.
		manager.setAmount(Double.toString(sessions.totalReferenceHours()));
		manager.setTotalPrice(Double.toString(sessions.totalPrice()));
		manager.setCredits(new String[] { "lab2" });
		manager.setOrder("TR-1");
		assertEquals("deposit 0.5 hours (40.25\u20ac) onto credit lab2", manager.getMessage());
		manager.commitTransaction();
		assertEquals("20.5", value("select credit from groups where identifier='lab2'"));

		// The table object held earlier reflects the clearing.
		manager.deleteAllTrainingSessions();
		assertEquals(0, sessions.getRowCount());
	}

	@Test
	public void groupsAreCreatedFilledRenamedJoinedAndDeleted() throws Exception {
		GroupManager manager = new GroupManager();
		assertTrue(manager.createNewGroup("lab3"));
		// addMembers takes groups and users as separate arrays, and membersOfGroup returns both
		// kinds together.
		manager.addMembers("lab3", new Object[] { "team1" }, new Object[] { "bob" });
		assertEquals(set("team1", "bob"), set((Object[]) manager.membersOfGroup("lab3")));
		manager.removeMembers("lab3", new Object[] { "bob" });
		assertEquals(set("team1"), set((Object[]) manager.membersOfGroup("lab3")));

		// Renaming gives the new group the old balance and members and leaves the old one deleted
		// with 0.
		assertTrue(manager.renameGroup("lab1", "lab9"));
		assertEquals("100 0", value("select concat_ws(' ', credit, deleted) from groups where identifier='lab9'"));
		assertEquals("0 1", value("select concat_ws(' ', credit, deleted) from groups where identifier='lab1'"));
		assertEquals(set("team1", "bob"), set((Object[]) manager.membersOfGroup("lab9")));

		// Joining adds the balances, 100 + 20 = 120, and both logins are expected to reach the
		// joined credit.
		assertTrue(manager.joinGroups(new String[] { "lab9", "lab2" }, "lab10"));
		assertEquals("120", value("select credit from groups where identifier='lab10'"));
		assertEquals(Arrays.asList("alice", "bob"), manager.allUsersWithAccessToCredit("lab10"));

		// Inactivating only flags the group as deleted, and the active list then leaves it out.
		manager.inactivateGroup("lab3");
		assertEquals("1", value("select deleted from groups where identifier='lab3'"));
		assertFalse(Arrays.asList(manager.getActiveGroupsList()).contains("lab3"));

		// The info text pads each label with spaces and tabs, and these checks match that layout
		// exactly.
		String info = new GroupInfo(new Object[] { "lab10" }, manager).setupInfoText();
		assertTrue(info, info.contains("subgroups:         \t\tteam1"));
		assertTrue(info, info.contains("users:             \t\talice, bob"));
	}

	@Test
	public void usersAreListedShownAndDeleted() throws Exception {
		// A user with no membership at all, the only one the filter below is expected to keep.
		Fixture.execute(new fensaNor.AdminDatabase(), "INSERT INTO user VALUES ('carol',0)");
		UserManager manager = new UserManager();
		manager.filterOutUsersWithGroup();
		assertEquals(Arrays.asList("carol"), Arrays.asList(manager.userNames()));
		// With the filter off, userNames lists every remaining user, as the check after the
		// deletion expects.
		manager.doNotfilterOutUsersWithGroup();

		UserInfo info = new UserInfo(new Object[] { "alice" });
		File file = File.createTempFile("user", ".txt");
		// The info text goes through a temporary file and is read back to check what was written.
		info.writeToFile(file.getPath(), info.setupInfoText());
		String text = Files.readString(file.toPath());
		assertTrue(text, text.contains("name:         \tAlice Dupont\nemail:        \talice.dupont@localhost\ngroups:       \tteam1"));

		// Deleting a user also removes its membership rows.
		manager.delete(new Object[] { "carol", "bob" });
		assertEquals(Arrays.asList("admin", "alice"), Arrays.asList(manager.userNames()));
		assertEquals("0", value("select count(*) from membership where member='bob'"));
	}

	@Test
	public void groupManagersAreAddedUpdatedAndDeleted() throws Exception {
		GroupManagerEditor editor = new GroupManagerEditor();
		// The third argument is the email receiver; the update with a null user keeps only the
		// receiver, which concat_ws shows by skipping the NULL.
		editor.add("lab1", "bob", "");
		editor.add("lab2", "alice", "");
		editor.update("lab1", null, "boss@localhost");
		assertEquals("lab1 boss@localhost", value("select concat_ws(' ', group_id, user, email_receiver) from group_manager where group_id='lab1'"));
		// Deletion goes by table row index; removing row 0 leaves the lab2 entry.
		editor.delete(new int[] { 0 });
		assertEquals(1, editor.getTable().getRowCount());
		assertEquals("lab2", editor.getTable().getValueAt(0, 0));
	}

	@Test
	public void resourcesAreAddedUpdatedInactivatedAndLogged() throws Exception {
		ResourceManager manager = new ResourceManager();
		// The reservation text begins with its id, and add stores only that id, 2.
		String room = manager.getReservationIdStringFor("2");
		assertEquals("2-Widefield-Widefield microscope [Imaging]", room);
		assertTrue(manager.add("scope", "none", "2", "acquisition", "imaging", "0.5", room));
		// ifnull turns the missing category into an empty text that concat_ws still separates with
		// a space, hence trim; the next check replaces the double space left by the empty
		// reservation id.
		assertEquals("2 0.5 2", value("select concat_ws(' ', ifnull(category, ''), tariff, training_price_delta, reservation_id) from resource where name='scope'").trim());
		assertTrue(manager.update("scope", "confocal-Fix", "", "analysis", "imaging", "", "none"));
		assertEquals("confocal-Fix analysis", value("select concat_ws(' ', category, ifnull(reservation_id, ''), kind) from resource where name='scope'").replace("  ", " "));
		manager.inactivateResource("scope");
		assertEquals("1", value("select deleted from resource where name='scope'"));
		manager.reactivateResource("scope");
		assertEquals("0", value("select deleted from resource where name='scope'"));
		// Four system-change messages are expected for scope, one each for add, update, inactivate
		// and reactivate; the update text lists each changed field as (old, new).
		assertEquals("4", value("select count(*) from message where kind='system change' and text like 'The resource scope has been %'"));
		assertTrue(value("select text from message where text like '%updated%'").contains("category (none, confocal-Fix) kind (acquisition, analysis)"));
	}

	@Test
	public void resourceCategoriesAreAddedAndUpdated() throws Exception {
		ResourceCategoryManager manager = new ResourceCategoryManager();
		// Arguments are name, tariff, training price delta and available work hours; the update
		// message shows the tariff pair as doubles, old first.
		assertTrue(manager.add("widefield-Fix", "3", "0", "500"));
		assertTrue(manager.update("widefield-Fix", "4", "0.5", "600"));
		assertEquals("4 0.5 600", value("select concat_ws(' ', tariff, training_price_delta, available_workhours) from resource_category where id='widefield-Fix'"));
		assertTrue(value("select text from message").contains("tariff (3.0, 4.0)"));
	}

	@Test
	public void memberListsAreSentToTheGroupManagers() throws Exception {
		// lab1 gets a managing user without receiver address and lab2 only a receiver address, and
		// one mail is expected for each row, hence 2.
		Fixture.execute(new fensaNor.AdminDatabase(), "INSERT INTO group_manager VALUES ('lab1','bob',NULL),('lab2',NULL,'boss@localhost')");
		SendGroupMembersMail mail = new SendGroupMembersMail();
		String template = "Dear <firstname>,\nthe members of <group>:\n<members>\nBye";
		// The template is stored unchanged; <firstname>, <group> and <members> are filled in for
		// each mail.
		mail.saveMailTemplate(template, "mri@localhost", "Members");
		assertEquals(template, value("select template from templates where id='group_members_email'"));
		assertEquals(2, mail.sendMails(template));
		// Mail texts may use CRLF line ends, turned into LF here before matching.
		String toBob = ServiceLauncher.mails.get(0).replace("\r\n", "\n");
		assertTrue(toBob, toBob.contains("mail from: mri@localhost\n"));
		assertTrue(toBob, toBob.contains("bcc: bob.durand@localhost\nsubject: Members\ntext:\nDear Bob,\nthe members of lab1:\nbob, \nteam1\n"));
		assertTrue(ServiceLauncher.mails.get(1).contains("bcc: boss@localhost"));
	}

	@Test
	public void mailIsWrittenToUsersWithAttachments() throws Exception {
		// A launcher for the admin login is constructed first, without being kept.
		new PlatformAdministrationLauncher("admin");
		WriteMailClient client = new WriteMailClient();
		client.setupWriteMailWithRecipients(new Object[] { "alice", "bob" });
		assertEquals("anne.martin@localhost", client.getSender());
		client.useCC();
		client.setSubject("Maintenance");
		client.setMessage("The confocal is down on Monday.");
		client.setAttachments(new String[] { "report_config.txt" });
		// With cc chosen, the cc line lists both recipients and the sender, in alphabetical order.
		client.sendMailSilently();
		String mail = ServiceLauncher.mails.get(0).replace("\r\n", "\n");
		assertTrue(mail, mail.contains("cc: alice.dupont@localhost, anne.martin@localhost, bob.durand@localhost\n"));
		assertTrue(mail, mail.contains("subject: Maintenance\ntext:\nThe confocal is down on Monday.\nattachments: report_config.txt"));
	}
}
