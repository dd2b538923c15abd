/*
 * Checks how TariffCalculator prices an interval on a resource, and how a Withdrawal charges a
 * credit only for time not already billed to it. Each price goes through the amount helper, which
 * turns two time texts into timestamps; the withdrawal test reads the credit balance back through
 * Fixture.value. Interval's gap computation, a Database whose connection fails, and a withdrawal
 * on a credit the database does not hold are checked on their own. The fixture is reset once for
 * the class and again in the test that spends credit.
 */
package fenveRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

import fixture.Fixture;

/**
 * The amount billed for an interval, and an interval billed only once.
 * The day is 08:00 to 20:00, the happy hour factor 2; vm has the tariff 1, biorad its own tariff 2.
 */
public class BillingRulesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Fixture.reset();
	}

	/**
	 * Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss form and throws
	 * IllegalArgumentException on anything else, so every time text in this class keeps that
	 * shape.
	 */
	private double amount(String resource, String start, String end) {
		return TariffCalculator.current().creditAmountFor(new Resource(resource), Timestamp.valueOf(start), Timestamp.valueOf(end));
	}

	/**
	 * Worked totals at tariff 1: night from 23:00 to 01:00 is 2 × 0.5 = 1.0; Saturday 10:00 to
	 * Monday 10:00 is 46 reduced hours, 23, plus Monday's 2 day hours from 08:00, 25.
	 */
	@Test
	public void theNightOfAWorkingDayCostsHalf() {
		assertEquals(1.0, amount("vm", "2026-06-01 10:00:00", "2026-06-01 11:00:00"), 1e-9);
		// An evening hour at the factor 2 costs half a day hour, 1 / 2 = 0.5, and the mixed
		// interval after it is 1 + 0.5.
		assertEquals(0.5, amount("vm", "2026-06-01 21:00:00", "2026-06-01 22:00:00"), 1e-9);
		// one hour of day and one of night
		assertEquals(1.5, amount("vm", "2026-06-01 19:00:00", "2026-06-01 21:00:00"), 1e-9);
		// over midnight into Tuesday
		assertEquals(1.0, amount("vm", "2026-06-01 23:00:00", "2026-06-02 01:00:00"), 1e-3);
		// from Saturday to Monday: 46 hours of week-end and night, 2 of day
		assertEquals(25.0, amount("vm", "2026-06-06 10:00:00", "2026-06-08 10:00:00"), 1e-3);
	}

	@Test
	public void weekEndsAndHolidaysCostHalf() {
		// Each of these daytime hours would cost 1.0 on an ordinary working day, so 0.5 shows that
		// the day is treated as off.
		assertEquals(0.5, amount("vm", "2026-06-06 10:00:00", "2026-06-06 11:00:00"), 1e-9);
		// the holiday of the database, and Easter Monday
		assertEquals(0.5, amount("vm", "2026-12-25 10:00:00", "2026-12-25 11:00:00"), 1e-9);
		assertEquals(0.5, amount("vm", "2026-04-06 10:00:00", "2026-04-06 11:00:00"), 1e-9);
		// a working day between two days off: the Friday after Ascension
		assertEquals(0.5, amount("vm", "2026-05-15 10:00:00", "2026-05-15 11:00:00"), 1e-9);
	}

	@Test
	public void aContinuedCategoryHasNoReduction() {
		assertEquals(0.5, amount("spinning", "2026-06-06 10:00:00", "2026-06-06 11:00:00"), 1e-9);
	}

	@Test
	public void aResourceWithItsOwnTariffIsBilled() {
		// The expected 0.75 is the 1.5 daytime hours divided by the tariff 2.
		assertEquals(0.75, amount("biorad", "2026-06-01 10:00:00", "2026-06-01 11:30:00"), 1e-9);
	}

	/**
	 * Every withdrawal here is for the same user and resource; the credit text names both the
	 * credit owner and the group, and the fifth argument is null.
	 */
	private Withdrawal withdrawal(String start, String end, String credit) {
		return new Withdrawal(new User("bob"), new Resource("vm"), Timestamp.valueOf(start), Timestamp.valueOf(end), null,
				new CreditOwner(credit), new Group(credit));
	}

	@Test
	public void anIntervalIsBilledOnceEvenWhenSentTwiceOrOverlapped() throws Exception {
		// Reset again so the balance checks below start from the fixture's 20 for lab2, whatever
		// ran earlier in the class.
		Fixture.reset();
		assertTrue(withdrawal("2026-06-01 10:00:00", "2026-06-01 11:00:00", "lab2").execute());
		// The repeat and the contained quarter-hour interval are both accepted yet cost nothing,
		// so the balance stays at 20 - 1 = 19.
		assertTrue(withdrawal("2026-06-01 10:00:00", "2026-06-01 11:00:00", "lab2").execute());
		assertTrue(withdrawal("2026-06-01 10:15:00", "2026-06-01 10:45:00", "lab2").execute());
		assertEquals("19", Fixture.value("select credit from groups where identifier='lab2'"));
		// from 9:30 to 11:30, only the half hours before and after are new
		Withdrawal overlapping = withdrawal("2026-06-01 09:30:00", "2026-06-01 11:30:00", "lab2");
		assertTrue(overlapping.execute());
		// Only the uncovered parts are charged: 09:30 to 10:00 and 11:00 to 11:30, 0.5 + 0.5 at
		// the day rate, taking the balance to 18.
		assertEquals(1.0, overlapping.getAmount(), 1e-9);
		assertEquals("18", Fixture.value("select credit from groups where identifier='lab2'"));
		assertEquals("3", Fixture.value("select count(*) from withdrawal"));
	}

	private Interval interval(String start, String end) {
		return new Interval(Timestamp.valueOf(start), Timestamp.valueOf(end));
	}

	@Test
	public void theGapsOfAnIntervalAreThoseNoOtherCovers() {
		Interval day = interval("2026-06-01 10:00:00", "2026-06-01 12:00:00");
		// With no other intervals the whole interval is its single gap.
		Interval[] gaps = day.subintervallsNotIncludedInOthers(new Interval[0]);
		assertEquals(1, gaps.length);
		assertEquals(day.start(), gaps[0].start());
		assertEquals(day.end(), gaps[0].end());
		// the second interval lies within the first one
		gaps = day.subintervallsNotIncludedInOthers(new Interval[] { interval("2026-06-01 10:00:00", "2026-06-01 11:00:00"),
				interval("2026-06-01 10:15:00", "2026-06-01 10:30:00") });
		// The covered span is 10:00 to 11:00, the inner interval adding nothing, so the one gap
		// runs from 11:00 to 12:00.
		assertEquals(1, gaps.length);
		assertEquals(Timestamp.valueOf("2026-06-01 11:00:00"), gaps[0].start());
	}

	@Test
	public void aDatabaseThatCannotBeReachedFailsWithAnSQLError() {
		// Nothing is expected to answer on port 1 of the local host; fail() is reached only if
		// executeQuery returns instead of throwing SQLException.
		Database unreachable = new Database() {
			public String connectionString() {
				return "jdbc:mysql://localhost:1/accounting";
			}
		};
		try {
			unreachable.executeQuery("select 1");
			fail();
		} catch (SQLException e) {
		}
	}

	@Test
	public void aWithdrawalOnAnUnknownCreditIsRefused() throws Exception {
		// Refused means execute returns false, no withdrawal row is stored and an error message is
		// logged; its identifier joins kind, user, resource and both times, which
		// Timestamp.toString prints with a trailing .0.
		assertFalse(withdrawal("2026-06-03 10:00:00", "2026-06-03 11:00:00", "nolab").execute());
		assertEquals("0", Fixture.value("select count(*) from withdrawal where credit='nolab'"));
		assertEquals("transaction Withdrawal-bob-vm-2026-06-03 10:00:00.0-2026-06-03 11:00:00.0: could not load credit",
				Fixture.value("select text from message where kind='error'"));
	}
}
