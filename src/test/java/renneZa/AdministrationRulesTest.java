/*
 * Checks the validation of CreditManager, GroupManager, ResourceManager and
 * ResourceCategoryManager, and the database calls behind them, each refusing bad input by
 * returning false. Where a refusal could have changed data, the stored credit or deleted flag is
 * read back to show it did not. The fixture is reset only once for the class, so a row that a test
 * leaves, such as the group o'lab, stays for the tests after it.
 */
package renneZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import fenveRio.CreditOwner;
import fensaNor.AdminDatabase;
import fixture.Fixture;

/**
 * The checks of the credit changes, the transfers, the new groups, resources and resource categories.
 */
public class AdministrationRulesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Fixture.reset();
	}

	@Test
	public void aCreditChangeNeedsAPositiveAmountACreditAndAnOrderOrARemark() {
		CreditManager manager = new CreditManager();
		// An amount must parse as a number above zero: null, a word, 0 and -2 fail and 0.5 passes.
		assertFalse(manager.checkAmount(null));
		assertFalse(manager.checkAmount("ten"));
		assertFalse(manager.checkAmount("0"));
		assertFalse(manager.checkAmount("-2"));
		assertTrue(manager.checkAmount("0.5"));
		// A credit selection is required, and an empty array counts as none.
		assertFalse(manager.checkSelectedCredits());
		manager.setCredits(new String[0]);
		assertFalse(manager.checkSelectedCredits());
		// Neither order number nor remark is set yet; a remark alone is then enough.
		assertFalse(manager.checkOrderAndRemark());
		manager.setRemark("gift");
		assertTrue(manager.checkOrderAndRemark());
		// The message is expected to stay empty through these checks.
		assertEquals("", manager.getMessage());
	}

	@Test
	public void aTransferNeedsANumberWithinTheSourceCreditAndADestination() throws Exception {
		CreditManager manager = new CreditManager();
		// A destination is needed; lab2 is selected and fixed as destination before lab1 becomes
		// the source.
		assertFalse(manager.checkGroupToTransfer());
		manager.setCredits(new String[] { "lab2" });
		manager.setGroupToTransfer();
		assertTrue(manager.checkGroupToTransfer());
		manager.setCredits(new String[] { "lab1" });
		manager.setSourceGroup();
		// A non-number and 100.5, more than the 100 that lab1 holds, are both refused, and lab1
		// keeps its 100.
		assertFalse(manager.transferCustomCredit("much"));
		assertFalse(manager.transferCustomCredit("100.5"));
		assertEquals("100", Fixture.value("select credit from groups where identifier='lab1'"));
		// a group that does not exist takes no credit, and the source keeps it
		assertFalse(new CreditOwner("lab2").transferCreditTo("nolab", 20));
		assertEquals("20", Fixture.value("select credit from groups where identifier='lab2'"));
	}

	@Test
	public void aNewGroupNeedsAFreeNameWithoutSeparators() throws Exception {
		GroupManager manager = new GroupManager();
		// Refused: the empty name, names with a space, hyphen, comma or semicolon, an existing
		// group and an existing user login; the name itself is the failure message.
		for (String name : new String[] { "", "lab 4", "lab-4", "lab,4", "lab;4", "lab1", "alice" }) {
			assertFalse(name, manager.createNewGroup(name));
		}
		// Renaming onto a taken name and joining into a name with a space both fail, leaving lab2
		// with its 20 and not deleted.
		assertFalse(manager.renameGroup("lab2", "lab1"));
		assertFalse(manager.joinGroups(new String[] { "lab2" }, "lab 9"));
		assertEquals("20 0", Fixture.value("select concat_ws(' ', credit, deleted) from groups where identifier='lab2'"));
	}

	@Test
	public void namesAndTextsWithQuotesAreStoredAsTheyAre() throws Exception {
		AdminDatabase database = new AdminDatabase();
		assertTrue(new GroupManager().createNewGroup("o'lab"));
		assertTrue(database.addUser("o'brien"));
		// Raw SQL, so the quotes are doubled here, while the methods around it take the plain
		// names.
		Fixture.execute(database, "INSERT INTO membership VALUES ('o''brien','o''lab','false',0)");
		assertTrue(database.removeFromMembership("o'brien", "o'lab"));
		assertTrue(database.deleteUser("o'brien"));
		assertEquals("0", Fixture.value("select count(*) from user where identifier like 'o%'"));
		// Double quotes and an apostrophe must survive a save and a load unchanged.
		assertTrue(database.saveGroupMembersEmailTemplate("Dear \"members\", it's"));
		assertEquals("Dear \"members\", it's", database.loadGroupMembersEmailTemplate());
	}

	@Test
	public void aNewResourceNeedsAFreeNameAndATariffOnlyWithoutCategory() {
		ResourceManager manager = new ResourceManager();
		// The first three arguments are name, category and tariff, the sixth the training price
		// delta; a blank name, a taken name, a zero tariff and a non-number delta are refused.
		assertFalse(manager.add(" ", "none", "2", "acquisition", "imaging", "0", "none"));
		assertFalse(manager.add("vm", "none", "2", "acquisition", "imaging", "0", "none"));
		assertFalse(manager.add("scope", "none", "0", "acquisition", "imaging", "0", "none"));
		assertFalse(manager.add("scope", "none", "2", "acquisition", "imaging", "cheap", "none"));
		// With a category set, a tariff, a delta, or an empty delta beside a tariff is refused.
		assertFalse(manager.add("scope", "confocal-Fix", "2", "acquisition", "imaging", "", "none"));
		assertFalse(manager.add("scope", "confocal-Fix", "", "acquisition", "imaging", "1", "none"));
		assertFalse(manager.add("scope", "confocal-Fix", "", "acquisition", "imaging", "cheap", "none"));
		// Updating a resource that does not exist fails.
		assertFalse(manager.update("nothing", "none", "2", "acquisition", "imaging", "0", "none"));
	}

	@Test
	public void aResourceCategoryNeedsAFreeNameAPositiveTariffAndWorkHours() {
		ResourceCategoryManager manager = new ResourceCategoryManager();
		// Arguments are name, tariff, training price delta and available work hours: a taken name,
		// a zero tariff, a non-number delta and negative hours are refused, as is the update of an
		// unknown category.
		assertFalse(manager.add("confocal-Fix", "1", "0", "100"));
		assertFalse(manager.add("new", "0", "0", "100"));
		assertFalse(manager.add("new", "1", "x", "100"));
		assertFalse(manager.add("new", "1", "0", "-1"));
		assertFalse(manager.update("missing", "1", "0", "100"));
	}
}
