package mineno;

import static org.junit.Assert.assertEquals;

import java.awt.HeadlessException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import fixture.Fixture;

/**
 * Each new image bills the time since the previous one, as JNotify reports the files to the client.
 */
public class MinenoPlatformClientTest {
	private MinenoPlatformClient client;

	@Before
	public void setUp() throws Exception {
		Fixture.reset();
		client = new MinenoPlatformClient();
		// Login and host are set before the user data and the table are fetched for them.
		client.setLoginname("admin");
		client.setHostname("vm");
		client.getUserData();
		client.getTable();
	}

	/** a new image; when it ends the run, the client shows its window again, which a headless test has not */
	private void image(String name) {
		try {
			client.fileCreated(0, "images", name);
		} catch (HeadlessException e) {
		}
	}

	@Test
	public void barcodesAreBilledUntilTheLastSlide() throws Exception {
		client.startCounting();
		// The barcode is the part of the file name before " - ".
		image("S1 - 1.tif");
		image("S1 - 2.tif");
		image("notes.txt");
		image("Y - 3.tif");
		assertEquals("vm S1,vm S1", Fixture.value("select group_concat(concat_ws(' ', resource, barcode)) from barcode_transactions"));
		// the last slide ends the run
		image("S2 - 4.tif");
		image("S2 - 5.tif");
		assertEquals("2", Fixture.value("select count(*) from barcode_transactions"));
		// the next run starts from its own first image
		client.startCounting();
		image("S3 - 6.tif");
		// The first image of a run bills nothing, so the count stays at 2.
		assertEquals("2", Fixture.value("select count(*) from barcode_transactions"));
	}

	@Test
	public void oneUserIsBilledForEachImage() throws Exception {
		client.setMode(client.ONE_USER_MODE);
		client.setSelectedUser("alice");
		client.setSelectedCredit("lab1");
		client.setSelectedGroup("team1");
		client.startCounting();
		image("A - 1.tif");
		image("A - 2.tif");
		// One row from two images: the first image of the run bills nothing.
		assertEquals("alice vm lab1 team1", Fixture.value("select concat_ws(' ', user, resource, credit, `group`) from withdrawal"));
	}

	@Test
	public void eachSliceIsBilledToItsUserUntilTheLastSlice() throws Exception {
		client.setMode(client.MULTIPLE_USERS_MODE);
		client.addUserToSlicesMapping("alice", "lab1", "team1");
		// alice's range ends at slice 3 before bob's mapping is added, so bob takes the slices
		// after it.
		client.getCurrentEndSlice().setValue(3);
		client.addUserToSlicesMapping("bob", "lab2", "lab2");
		client.startCounting();
		for (int i = 1; i <= 5; i++)
			image("slice - " + i + ".tif");
		assertEquals("alice lab1,bob lab2", Fixture.value("select group_concat(concat_ws(' ', user, credit) order by user) from withdrawal"));
		// The minimums stay at 1 after the run.
		assertEquals(1, client.getCurrentStartSlice().getMinimum());
		assertEquals(1, client.getCurrentEndSlice().getMinimum());
	}

	@Test
	public void aUserWhoIsNotAnAdministratorGetsOnlyHisOwnCredits() throws Exception {
		// Alice is not an administrator, so the answer holds only alice.
		client.setLoginname("Alice");
		client.getUserData();
		client.downloadUserGroupAndCreditInformation();
		assertEquals(Arrays.asList("alice"), client.getLogins());
		assertEquals("lab1", client.getGroupsForCredits("alice").creditStrings()[0]);
	}
}
