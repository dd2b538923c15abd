/*
 * Checks that LoadDatabaseController loads its statements in the background while reporting
 * progress, and that its main method starts without arguments.
 */
package loadDatabase;

import static org.junit.Assert.assertEquals;

import java.awt.HeadlessException;

import org.junit.Test;

import fixture.Fixture;

/**
 * The database file loaded into the configured database, with the progress.
 */
public class LoadDatabaseTest {

	@Test
	public void theFileIsLoadedStatementByStatement() throws Exception {
		Fixture.reset();
		LoadDatabaseController controller = new LoadDatabaseController();
		controller.start();
		// Polls every 100 ms for at most 10 seconds, until a nonzero maximum has been reached by
		// the progress; a maximum of 0 means counting has not begun.
		for (int i = 0; i < 100 && (controller.getProgressMax() == 0 || controller.getProgress() < controller.getProgressMax()); i++)
			Thread.sleep(100);
		assertEquals(controller.getProgressMax(), controller.getProgress());
		assertEquals("0", Fixture.value("select count(*) from groups"));
		assertEquals("3", Fixture.value("select count(*) from templates"));
		assertEquals("3", Fixture.value("select count(*) from resource_kind"));
	}

	@Test
	public void theLoaderStartsWithoutArguments() {
		try {
			LoadDatabaseController.main(new String[0]);
		} catch (HeadlessException e) {
			// the window, which a headless test has not
		}
	}
}
