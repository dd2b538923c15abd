/*
 * Tests the reports of the reporting package against a fixed data set. setUp resets the fixture,
 * adds four withdrawals and two GRR bookings, and makes a fresh temporary folder. Each test sets
 * up a parameter, mostly through june, and produces the report with ReportGenerator, run(),
 * createReport() or a welteVia task. It then reads the PDF text or file content back and checks it
 * against figures that follow from those rows. Other tests call Withdrawals, ReservationTable,
 * OverbookingReporter and ReportDataBroker directly to check their filters and helpers.
 */
package reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import fenveRio.User;
import fensaNor.AdminDatabase;
import fensaNor.GrrDatabase;
import fensaNor.ReservationTable;
import fensaNor.Withdrawals;
import fixture.Fixture;
import renneZa.PlatformAdministrationLauncher;
import services.ServiceLauncher;
import welteVia.AutomaticReportParameter;
import welteVia.CreateCreditOwnerReportsByGroupTask;
import welteVia.CreatePersonalReportsByGroupTask;
import welteVia.CreatePersonalReportsTask;
import welteVia.CreateSubgroupsReportsByGroupTask;

/**
 * The reports of the reports menu, made by their parameter, broker and generator classes, read back from their files.
 * In June 2026 alice used vm 1 hour on lab1, bob vm 1.5 hours on lab2 and biorad 1 hour (own tariff 2) on lab1,
 * the administrator vm on the admin group AAMRIGroup; vm was booked in GRR by users from 10:00 to 12:00, by staff to 13:00.
 */
public class ReportsTest {
	/**
	 * The user loaded for login "admin", passed to every parameter constructor in the tests.
	 */
	private User administrator;
	/**
	 * A new temporary directory for each test, so folder.list() in the automatic-report test sees
	 * only the files that test wrote.
	 */
	private File folder;

	@Before
	public void setUp() throws Exception {
		// The reset comes before the inserts, because the counts asserted below (for example 3
		// withdrawals for "all") count these rows on top of the fixture's own state.
		Fixture.reset();
		// The credit and the `group` column differ for alice (lab1 and team1). bob's biorad hour
		// is stored with amount 0.5, so hours and reference hours differ for that row.
		Fixture.execute(new AdminDatabase(), "INSERT INTO withdrawal (user, resource, start_time, end_time, credit, amount, `group`) VALUES "
				+ "('alice','vm','2026-06-01 10:00:00','2026-06-01 11:00:00','lab1',1,'team1'),"
				+ "('bob','vm','2026-06-01 11:00:00','2026-06-01 12:30:00','lab2',1.5,'lab2'),"
				+ "('bob','biorad','2026-06-02 10:00:00','2026-06-02 11:00:00','lab1',0.5,'lab1'),"
				+ "('admin','vm','2026-06-03 10:00:00','2026-06-03 11:00:00','AAMRIGroup',1,'AAMRIGroup')");
		// GRR keeps booking times as unix seconds, so the datetimes are converted on insert.
		Fixture.execute(new GrrDatabase(), "INSERT INTO mrbs_entry (start_time, end_time, room_id, create_by, type, beneficiaire) VALUES "
				+ "(unix_timestamp('2026-06-01 10:00:00'), unix_timestamp('2026-06-01 12:00:00'), 1, 'alice', 'E', 'alice'),"
				+ "(unix_timestamp('2026-06-01 12:00:00'), unix_timestamp('2026-06-01 13:00:00'), 1, 'admin', 'F', 'admin')");
		administrator = new PlatformAdministrationLauncher("admin").getUser();
		folder = Files.createTempDirectory("reports").toFile();
	}

	/**
	 * Gives the parameter the period from 1 June to 1 July 2026, "all" locations and resource
	 * kinds, and an output file inside folder. It returns the same object typed as the subclass,
	 * so callers can go on with subclass setters.
	 */
	private <T extends ReportParameter> T june(T parameter, String file) {
		parameter.setFrom(Timestamp.valueOf("2026-06-01 00:00:00"));
		parameter.setTo(Timestamp.valueOf("2026-07-01 00:00:00"));
		parameter.setLocation("all");
		parameter.setResourceKind("all");
		parameter.setOutputFilename(new File(folder, file).getPath());
		return parameter;
	}

	/**
	 * PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages().
	 * Each page's text is followed by a newline.
	 */
	private String text(String file) throws Exception {
		PdfReader reader = new PdfReader(new File(folder, file).getPath());
		String text = "";
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			text += new PdfTextExtractor(reader).getTextFromPage(page) + "\n";
		return text;
	}

	private String csv(String file) throws Exception {
		return Files.readString(new File(folder, file).toPath());
	}

	/**
	 * start() produces the report on another thread. Joining that thread makes sure the file is
	 * complete before the test reads it.
	 */
	private void generate(ReportParameterWithTemplate parameter) throws Exception {
		ReportGenerator generator = new ReportGenerator(parameter);
		generator.start();
		generator.getReportGeneratorThread().join();
	}

	@Test
	public void aClientReportIsMadeFromItsTemplate() throws Exception {
		ReportParameterWithTemplate parameter = june(new ReportParameterWithTemplate(administrator), "lab1.pdf");
		// The templates are listed in this order, which is the order the assertion expects.
		assertEquals(Arrays.asList("01 - credit owner report.asr", "02 - subgroup report.asr", "03 - user report.asr"), Arrays.asList(parameter.getTemplates()));
		parameter.setSelectedTemplate("01 - credit owner report.asr");
		parameter.setGroupOrUserToReportFor("lab1");
		generate(parameter);
		String text = text("lab1.pdf");
		assertTrue(text, text.contains("Activity of the credit lab1"));
		assertTrue(text, text.contains("Users with access: 2, active users: 1"));
		// 0.5 comes from bob's biorad row, the only row whose `group` is lab1. alice's row has
		// group team1 and is left out.
		assertTrue(text, text.contains("Reference hours: 0.5"));
		assertTrue(text, text.contains("biorad imaging analysis 0 1 0"));
	}

	@Test
	public void theUsersOfOneResourceAreReportedAndLaterReportsAreNotLimitedToIt() throws Exception {
		ReportUsersPerResource parameter = june(new ReportUsersPerResource(administrator), "vm.pdf");
		parameter.setSelectedResource("vm");
		generate(parameter);
		String text = text("vm.pdf");
		assertTrue(text, text.contains("Users of the resource vm"));
		// alice's vm row, with the times in Timestamp.toString form, which ends in ".0".
		assertTrue(text, text.contains("1 2026-06-01 10:00:00.0 2026-06-01 11:00:00.0"));
		assertTrue(text, text.contains("bob 1.50 1.50 1"));

		ReportParameter forLab1 = june(new ReportParameter(administrator), "lab1.csv");
		forLab1.setGroupOrUserToReportFor("lab1");
		// A fresh parameter for lab1 finds exactly one withdrawal, bob's biorad row. This shows
		// that the resource chosen for the earlier report does not carry over.
		assertEquals(1, new Withdrawals(forLab1).getWithdrawals().size());
	}

	@Test
	public void theExcelReportGivesUsageAndPricePerResource() throws Exception {
		ReportParameter parameter = june(new ReportParameter(administrator), "usage.csv");
		parameter.setGroupOrUserToReportFor("all");
		parameter.run();
		String[] lines = csv("usage.csv").split("\n");
		assertEquals("Station;Facility;Category;Avail.hours;Hours;% of avail; Ref hours for tarif 50.0;Ref.hours total;Total price (eur);Credits(nb users, nb logins)", lines[0]);
		// For biorad, Hours 1.00 is end minus start and Ref.hours 0.50 is the amount. The price is
		// 0.50 × 50.0 = 25.00.
		assertEquals("biorad;imaging;none;41.10;1.00;2;0.50;0.50;25.00;lab1(1, 1)", lines[1]);
		// vm Hours 2.50 = alice's 1 + bob's 1.5, without the admin's AAMRIGroup row. The price is
		// 2.50 × 50.0 = 125.00.
		assertEquals("vm;imaging;confocal-Fix;82.19;2.50;3;2.50;2.50;125.00;lab1(1, 1), lab2(1, 1)", lines[2]);
	}

	@Test
	public void theOverbookingReportComparesBookingsWithUse() throws Exception {
		OverbookingReportParameter parameter = june(new OverbookingReportParameter(administrator), "overbooking.csv");
		parameter.setGroupOrUserToReportFor("all");
		parameter.run();
		String report = csv("overbooking.csv");
		assertTrue(report, report.contains("department:;MICROSCOPY\nfacility:;imaging\n;vm;0:00;0:00;1:00;0:30;2:00;2:00;0.00;0.17\n"));
		// 0.25 matches (120 − 90) / 120. A zero second argument gives 0 instead of a division by
		// zero.
		assertEquals(0.25, new OverbookingReporter(null).overbookingFactor(90, 120), 1e-9);
		assertEquals(0, new OverbookingReporter(null).overbookingFactor(90, 0), 1e-9);
		// the bookings are taken to the second
		Fixture.execute(new GrrDatabase(), "INSERT INTO mrbs_entry (start_time, end_time, room_id, type) VALUES (1780000000, 1780003600, 1, 'E'), (1780000100, 1780003600, 1, 'E')");
		// The window runs from second 1779999000 to 1780000070. The first booking starts at
		// 1780000000, inside it. The second starts at 1780000100, 30 seconds after the window
		// ends, so it is counted only if times are compared to the second.
		assertEquals(1, new ReservationTable(new Timestamp(1779999000000L), new Timestamp(1780000070000L)).getReservations().size());
	}

	@Test
	public void theUsagePerDayGivesTheHoursOfEachDay() throws Exception {
		Fixture.execute(new AdminDatabase(), "INSERT INTO withdrawal (user, resource, start_time, end_time, credit, amount, `group`) VALUES "
				+ "('bob','vm','2026-05-31 23:00:00','2026-06-01 01:00:00','lab2',2,'lab2')");
		ReportPerDayParameter parameter = june(new ReportPerDayParameter(administrator), "vm.csv");
		// The start of the period is moved back to May so the row crossing midnight falls inside
		// it.
		parameter.setFrom(Timestamp.valueOf("2026-05-01 00:00:00"));
		parameter.setSelectedResource("vm");
		parameter.createReport();
		// createReport runs on reportThread, so the test joins it before reading the file.
		parameter.reportThread.join();
		// The row crossing midnight is counted fully on its start day (31 May, 2.0). 1 June sums
		// alice's 1 and bob's 1.5. There is no line for 3 June, where only the admin group's row
		// lies. Later days come first.
		assertEquals("2026-06-01, 2.5\n2026-05-31, 2.0\n", csv("vm.csv"));
	}

	@Test
	public void theInternalReportRunsTheQueryOfItsDefinition() throws Exception {
		InternalReportParameter parameter = new InternalReportParameter(administrator);
		assertEquals(Arrays.asList("usage per resource.xml"), Arrays.asList(parameter.getTemplates()));
		parameter.setSelectedTemplate("usage per resource.xml");
		// The same parameter is reused for each format, with only the format and the file name
		// changed, and createReport is called once per format.
		for (String format : new String[] { "csv", "html", "pdf" }) {
			parameter.setFormat(format);
			parameter.setOutputFilename(new File(folder, "usage." + format).getPath());
			parameter.createReport();
		}
		// vm shows 3 withdrawals and 3.5 hours = 1 + 1.5 + 1. Unlike the reports above, this query
		// counts the admin group's row.
		assertEquals("resource,withdrawals,reference_hours\nbiorad,1,0.5\nvm,3,3.5\n", csv("usage.csv"));
		assertTrue(csv("usage.html").contains("<tr><td>vm</td><td>3</td><td>3.5</td></tr>"));
		assertTrue(text("usage.pdf").contains("Usage per resource"));
	}

	@Test
	public void automaticReportsAreMadeForEachCreditOwnerSubgroupAndUserOfAGroup() throws Exception {
		ReportForGroupsOrSubgroupsOrUsersParameter parameter = june(new ReportForGroupsOrSubgroupsOrUsersParameter(administrator), "");
		// The output name is the folder itself. The tasks name each file after its owner and the
		// period.
		parameter.setOutputFilename(folder.getPath());
		parameter.setSelectedGroup("lab");
		parameter.beForCredit();
		// selectTemplate is called again after each beFor… switch, before the matching task runs.
		parameter.selectTemplate();
		new CreateCreditOwnerReportsByGroupTask(parameter).run();
		parameter.beForGroup();
		parameter.selectTemplate();
		new CreateSubgroupsReportsByGroupTask(parameter).run();
		parameter.beForPerson();
		parameter.selectTemplate();
		new CreatePersonalReportsByGroupTask(parameter).run();
		String[] files = folder.list();
		Arrays.sort(files);
		// Each file name is the owner plus "-from-to" in Timestamp.toString form, with spaces
		// turned into '_' and colons into '-'.
		String period = "-2026-06-01_00-00-00.0-2026-07-01_00-00-00.0.pdf";
		// folder.list() has no fixed order, so the names are sorted before they are compared.
		assertEquals(Arrays.asList("bob" + period, "lab1" + period, "lab2" + period), Arrays.asList(files));
		assertTrue(text("bob" + period).contains("Activity of bob"));
		assertTrue(text("lab1" + period).contains("Activity of the group lab1"));
	}

	@Test
	public void automaticReportsAreMailedToTheirUsers() throws Exception {
		AutomaticReportParameter parameter = june(new AutomaticReportParameter(administrator), "");
		parameter.setOutputFilename(folder.getPath());
		// The period ends at 11:00 on 1 June. Of the data, only alice's vm hour (10:00 to 11:00)
		// ends by then.
		parameter.setTo(Timestamp.valueOf("2026-06-01 11:00:00"));
		parameter.beForPerson();
		parameter.selectTemplate();
		try {
			new CreatePersonalReportsTask(parameter).run();
		} catch (HeadlessException e) {
			// the mail client tells that the mail has been sent
		}
		// The first mail recorded by ServiceLauncher is the one for alice.
		String mail = ServiceLauncher.mails.get(0);
		assertTrue(mail, mail.contains("bcc: alice.dupont@localhost, anne.martin@localhost\nsubject: MRI report for alice\n"));
		assertTrue(mail, mail.contains("attachments: " + folder.getPath() + "/alice-2026-06-01_00-00-00.0-2026-06-01_11-00-00.0.pdf"));
	}

	@Test
	public void aReportTakesTheWithdrawalsOfItsPersonGroupOrAllButTheAdminGroups() throws Exception {
		ReportParameter parameter = june(new ReportParameter(administrator), "");
		parameter.beForPerson();
		parameter.setGroupOrUserToReportFor("bob");
		// bob has two rows, vm and biorad.
		assertEquals(2, new Withdrawals(parameter).getWithdrawals().size());
		parameter.beForGroup();
		parameter.setGroupOrUserToReportFor("lab");
		// The group "lab" matches bob's two rows, with groups lab2 and lab1. alice's team1 row and
		// the admin row are not counted.
		assertEquals(2, new Withdrawals(parameter).getWithdrawals().size());
		parameter.setGroupOrUserToReportFor("all");
		// "all" gives 3 of the 4 rows and leaves out the admin group AAMRIGroup.
		assertEquals(3, new Withdrawals(parameter).getWithdrawals().size());
		// The overbooking parameter with resource kind "all" counts all 4 rows, the admin group's
		// included.
		assertEquals(4, new Withdrawals(new OverbookingReportParameter(administrator) {
			{
				// The instance initializer runs after the superclass constructor, so june can call
				// setters on the anonymous object before it is handed to Withdrawals.
				june(this, "");
				setGroupOrUserToReportFor("all");
			}

			public String getResourceKind() {
				return "all";
			}
		}).getWithdrawals().size());
		// a name with a quote, and the withdrawals of a period and group without a report
		Fixture.execute(new AdminDatabase(), "INSERT INTO withdrawal (user, resource, start_time, end_time, credit, amount, `group`) VALUES "
				+ "('o''brien','vm','2026-06-04 10:00:00','2026-06-04 11:00:00','lab2',1,'lab2')");
		parameter.beForPerson();
		// A name containing a quote finds its row, the one inserted with the SQL escape
		// 'o''brien'.
		parameter.setGroupOrUserToReportFor("o'brien");
		assertEquals(1, new Withdrawals(parameter).getWithdrawals().size());
		// 3 = bob's two rows in group "lab" plus the new lab2 row, all on the imaging facility.
		assertEquals(3, new Withdrawals(Timestamp.valueOf("2026-06-01 00:00:00"), Timestamp.valueOf("2026-07-01 00:00:00"), "lab").getWithdrawalsAt("imaging").size());
	}

	@Test
	public void aTemplateTokenThatCannotBeResolvedIsShown() throws Exception {
		ReportParameter parameter = june(new ReportParameter(administrator), "");
		parameter.setGroupOrUserToReportFor("lab1");
		ReportDataBroker broker = new ReportDataBroker(parameter);
		// A token with no value is replaced by "<couldn't resolve name>". <group> is replaced by
		// lab1.
		assertEquals("<couldn't resolve noSuchFigure> for lab1", broker.replaceTokens("<noSuchFigure> for <group>", Arrays.asList("noSuchFigure", "group")));
		ReportParameterWithTemplate withTemplate = june(new ReportParameterWithTemplate(administrator), "");
		withTemplate.setGroupOrUserToReportFor("lab1");
		// "< 2" is not read as a token, and the token found is returned without its brackets.
		assertEquals(Arrays.asList("group"), new ReportGenerator(withTemplate).getTokens("<group> costs < 2"));
	}

	@Test
	public void aReportForAllGroupsAndLocationsNamesThemAll() throws Exception {
		ReportParameter parameter = june(new ReportParameter(administrator), "");
		// new String makes objects that are not identical to the literal "all", so these checks
		// pass only if the code compares the text and not the references.
		parameter.setLocation(new String("all"));
		parameter.setGroupOrUserToReportFor(new String("all"));
		ReportDataBroker broker = new ReportDataBroker(parameter);
		assertEquals("NON DISPONIBLE", broker.availableCreditAmount());
		assertEquals("tous les plateaux.", broker.responsibleLocations());
	}
}
