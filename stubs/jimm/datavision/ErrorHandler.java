/*
 * Stand-in for DataVision's ErrorHandler (jimm.datavision, served by no registry): it only
 * records whether errors go to dialogs; the replacement Report throws its errors to the caller.
 */
package jimm.datavision;

public class ErrorHandler {
	private static boolean useGUI;

	public static void useGUI(boolean flag) {
		useGUI = flag;
	}
}
