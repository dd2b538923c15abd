/*
 * Layout engine of the DataVision replacement (see jimm.datavision.Report): the report as an HTML table.
 */
package jimm.datavision.layout;

import java.io.PrintWriter;
import java.util.List;

public class HTMLLE extends LayoutEngine {
	private PrintWriter out;

	public HTMLLE(PrintWriter out) {
		this.out = out;
	}

	public void output(String title, List<String> headers, List<List<String>> rows) {
		out.println("<html><head><title>" + escape(title) + "</title></head><body>");
		out.println("<h1>" + escape(title) + "</h1>");
		out.println("<table border=\"1\">");
		writeRow("th", headers);
		for (List<String> row : rows)
			writeRow("td", row);
		out.println("</table></body></html>");
		out.flush();
	}

	private void writeRow(String tag, List<String> fields) {
		out.print("<tr>");
		for (String field : fields)
			out.print("<" + tag + ">" + escape(field) + "</" + tag + ">");
		out.println("</tr>");
	}

	private String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
