/*
 * Switches Swing to the first installed look and feel named Nimbus; when none is installed, the
 * current look and feel stays.
 */
package utilities;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LookAndFeelUtil {

	public static void setNimbusLookAndFeelIfAvailable() throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, UnsupportedLookAndFeelException {
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if (info.getName().equals("Nimbus")) {
				UIManager.setLookAndFeel(info.getClassName());
				return;
			}
		}
	}
}
