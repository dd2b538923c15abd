/*
 * The common type of the layout engines of the DataVision replacement (see jimm.datavision.Report).
 */
package jimm.datavision.layout;

import java.io.IOException;
import java.util.List;

public abstract class LayoutEngine {
	public abstract void output(String title, List<String> headers, List<List<String>> rows) throws IOException;
}
