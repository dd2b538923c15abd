/*
 * Layout engine of the DataVision replacement (see jimm.datavision.Report): a header line and
 * the rows, the fields separated by the given character and quoted where needed.
 */
package jimm.datavision.layout;

import java.io.PrintWriter;
import java.util.List;

public class CharSepLE extends LayoutEngine {
	private PrintWriter out;
	private char separator;

	public CharSepLE(PrintWriter out, char separator) {
		this.out = out;
		this.separator = separator;
	}

	public void output(String title, List<String> headers, List<List<String>> rows) {
		writeLine(headers);
		for (List<String> row : rows)
			writeLine(row);
		out.flush();
	}

	private void writeLine(List<String> fields) {
		for (int i = 0; i < fields.size(); i++) {
			String field = fields.get(i);
			if (field.indexOf(separator) >= 0 || field.contains("\"") || field.contains("\n"))
				field = "\"" + field.replace("\"", "\"\"") + "\"";
			out.print((i > 0 ? String.valueOf(separator) : "") + field);
		}
		out.print("\n");
	}
}
