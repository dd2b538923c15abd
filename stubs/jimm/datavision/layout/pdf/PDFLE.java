/*
 * Layout engine of the DataVision replacement (see jimm.datavision.Report): the report as a
 * PDF table, written with iText 2.1.7.
 */
package jimm.datavision.layout.pdf;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jimm.datavision.layout.LayoutEngine;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

public class PDFLE extends LayoutEngine {
	private OutputStream out;

	public PDFLE(OutputStream out) {
		this.out = out;
	}

	public void output(String title, List<String> headers, List<List<String>> rows) throws IOException {
		Document document = new Document();
		try {
			PdfWriter.getInstance(document, out);
			document.open();
			document.add(new Paragraph(title));
			PdfPTable table = new PdfPTable(headers.size());
			table.setHeaderRows(1);
			for (String header : headers)
				table.addCell(header);
			for (List<String> row : rows)
				for (String field : row)
					table.addCell(field);
			document.add(table);
		} catch (DocumentException e) {
			throw new IOException(e);
		} finally {
			document.close();
		}
	}
}
