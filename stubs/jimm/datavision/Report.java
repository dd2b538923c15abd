/*
 * Small working replacement for DataVision's Report (jimm.datavision, served by no registry),
 * used by reporting.InternalReportGenerator. The report definition it reads is
 *   <report title="..."><query>select ...</query></report>
 * it runs the query on the connection it is given (without closing that connection) and hands
 * the column names and rows to its layout engine.
 */
package jimm.datavision;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jimm.datavision.layout.LayoutEngine;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Report {
	private Connection connection;
	private LayoutEngine layoutEngine;
	private String title;
	private String query;

	public void setDatabaseConnection(Connection connection) throws SQLException {
		this.connection = connection;
	}

	public void read(InputSource source) throws IOException, SAXException {
		try {
			Element report = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
			title = report.getAttribute("title");
			query = report.getElementsByTagName("query").item(0).getTextContent().trim();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	public void setLayoutEngine(LayoutEngine layoutEngine) {
		this.layoutEngine = layoutEngine;
	}

	public void runReport() throws SQLException, IOException {
		List<String> headers = new ArrayList<String>();
		List<List<String>> rows = new ArrayList<List<String>>();
		Statement statement = connection.createStatement();
		try {
			ResultSet resultSet = statement.executeQuery(query);
			ResultSetMetaData meta = resultSet.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				headers.add(meta.getColumnLabel(i));
			while (resultSet.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value = resultSet.getObject(i);
					row.add(value == null ? "" : value.toString());
				}
				rows.add(row);
			}
		} finally {
			statement.close();
		}
		layoutEngine.output(title, headers, rows);
	}
}
