package reporting;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a PDF from a line-based template file. The template is read three times: to count lines
 * for progress, to check for landscape, and to render.
 */
public class ReportGenerator implements Runnable {

	protected ReportDataBroker dataBroker;

	protected Document document;

	protected ReportParameterWithTemplate parameter;

	protected Thread reportGeneratorThread = null;

	/**
	 * Collects rendered lines until an empty line, a next-page token or the end of the template
	 * adds it to the document and replaces it.
	 */
	protected Paragraph currentParagraph;

	public ReportGenerator( ReportParameterWithTemplate parameter) {

		this.parameter = parameter;
		dataBroker = new ReportDataBroker( parameter);

	}


	@Override
	public void run() {

		create();
	}

	/**
	 * starts report generation as new thread
	 * 
	 */
	public void start() {
		// first set maximum progress
		setProgressMaximum();

		// Start up the thread that will create the report.
		if ( reportGeneratorThread == null) {
			// The null check means a second start() never launches another thread, though it still
			// recounts the template lines.
			reportGeneratorThread = new Thread( this, "ReportGenerator");
			reportGeneratorThread.start();
		}
	}

	/**
	 * Creates the report
	 *
	 */
	public void create() {

		// create document
		// Create a document object. A4 portrait is the default
		if ( isDocumentLandscape())
		{
			document = new Document( PageSize.A4.rotate());
			// Margins are left, right, top and bottom in points; portrait pages keep the library
			// defaults.
			document.setMargins( 10, 10, 20, 20);
		}
		else
		{
			document = new Document();


		}

		// declaration incl. init for readers
		BufferedReader template = null;
		try {

			// open template for reading
			template = new BufferedReader( new FileReader( parameter.getTemplateFilename()));

			// open document in file
			PdfWriter.getInstance( document, new FileOutputStream( parameter.getOutputFilename()));

			// open document for writing
			document.open();

			// create header and footer
			createHeaderFooter();

			// read template line by line
			String line;
			int lineNumber = 0;
			currentParagraph = new Paragraph();
			while (( line = template.readLine()) != null) {

				// process template line
				handleLine( line);

				// Runs after every template line, whatever handleLine did. Token lines therefore
				// also add a newline, and a paragraph started by an empty line or a next-page
				// token begins with one.
				currentParagraph.add( Chunk.NEWLINE);

				// update progress bar on a regular base 
				lineNumber++;
				// Progress counts template lines read, matching the maximum that
				// setProgressMaximum counted from the same file.
				parameter.setProgress( lineNumber);
			}
			// empty line flushes the last paragraph
			line = "";
			// Guarantees the last paragraph is added even when the template does not end with an
			// empty line.
			handleLine( line);

		} catch ( FileNotFoundException e) {
			e.printStackTrace();
			parameter.setError( e.getMessage());

		} catch ( IOException e) {
			e.printStackTrace();
			parameter.setError( e.getMessage());

		} catch ( DocumentException e) {
			e.printStackTrace();
			parameter.setError( e.getMessage());

		} finally {

			// don't forget to close the document 
			document.close();

			// set maximum 
			parameter.setProgress( parameter.getProgressMax());

			try {
				// close file 
				if ( template != null) {
					template.close();
				}
			} catch ( IOException e) {
				e.printStackTrace();
				parameter.setError( e.getMessage());
			}
		}
	}


	private boolean isDocumentLandscape() {
		boolean landscape = false;

		// declaration incl. init for readers
		BufferedReader template = null;
		try {

			// open template for reading
			template = new BufferedReader( new FileReader( parameter.getTemplateFilename()));

			// Landscape if first line equals landscapeToken
			String line;
			if (( line = template.readLine()) != null)
			{
				// The token must be the entire first line. handleLandscape skips that line while
				// rendering, so it never appears as text.
				if ( line.equals( landscapeToken()))
				{
					landscape = true;
				}
			}


		} catch ( FileNotFoundException e) {
			// Errors here are only printed. A missing or unreadable template is reported through
			// the parameter by the other two readers.
			e.printStackTrace();
		} catch ( IOException e) {
			e.printStackTrace();
		} finally {
			// close file
			try {
				if ( template != null) {
					template.close();
				}
			}
			catch ( IOException e)
			{
				e.printStackTrace();
				parameter.setError( e.getMessage());
			}
		}

		
		return landscape;
	}


	/**
	 * parses string according <tag>
	 * 
	 * @param line - string to parses
	 * @return list of strings between < and > without < and > as tokens
	 */
	public List<String> getTokens( String line) {

		List<String> tokens = new ArrayList<String>();

		int startIndex;
		int endIndex;
		int index = 0;
		// The search resumes at the '>' just found. For example, "a<b>c<d>" yields ["b", "d"],
		// while "<a<b>" yields the single token "a<b".
		while(( startIndex = line.indexOf( '<', index)) != -1) {
			endIndex = line.indexOf( '>', startIndex);
			// a '<' without '>' is no tag
			if (endIndex == -1) break;
			String token = line.substring( startIndex +1,  endIndex);
			tokens.add( token);
			index = endIndex;
		}

		return tokens;
	}

	/**
	 * Creates header and footer of the report
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws DocumentException
	 */
	protected void createHeaderFooter()	throws MalformedURLException, IOException, DocumentException {

		ReportConfiguration config = new ReportConfiguration();

		// Image
		Image logo = Image.getInstance( config.iconImageFilename());
		logo.scalePercent( 60f);

		// Header
		Paragraph headerPhrase = new Paragraph();

		// The logo spans both rows of the left column, and the platform name and subtitle fill the
		// right column top and bottom.
		Table table = new Table( 2, 2);
		table.setBorderWidth( 0f);

		Cell cell1 = new Cell( logo);
		cell1.setBorderWidth( 0f);
		cell1.setRowspan( 2);
		table.addCell( cell1);
		Cell cell2 = new Cell( config.nameOfPlatform());
		cell2.setBorderWidth( 0f);
		table.addCell( cell2);
		Cell cell3 = new Cell( config.platformSubtitle());
		cell3.setBorderWidth( 0f);
		table.addCell( cell3);

		headerPhrase.add( table);

		// false keeps the page number out of the header; only the footer carries it.
		HeaderFooter header = new HeaderFooter( headerPhrase, false);
		header.setBorder( Rectangle.BOTTOM);

		/* 	Footer with the page number framed by dashes,
				separated by a line at the top
		 */
		HeaderFooter footer = new HeaderFooter( new Phrase( "-"), new Phrase( "-"));

		footer.setBorder( Rectangle.TOP);
		footer.setAlignment( Element.ALIGN_CENTER);

		document.setHeader( header);
		document.setFooter( footer);

		// Title page
		Paragraph titleParagraph = new Paragraph();
		titleParagraph.setAlignment( Paragraph.ALIGN_CENTER);
		titleParagraph.add( config.nameOfPlatform());
		titleParagraph.add( Chunk.NEWLINE);
		titleParagraph.add( config.reportTitle() +" " +dataBroker.group());
		titleParagraph.add( Chunk.NEWLINE);
		titleParagraph.add( dataBroker.creationDateTime());
		document.add( titleParagraph);


		// reset pagecount and go to next page
		document.resetPageCount();
		// The page counter is reset before the break, so the footer numbering starts again for the
		// content pages.
		document.add( Chunk.NEXTPAGE);
	}


	/**
	 * Delivers the token for left allignment
	 * 
	 * @return allign left token
	 */
	protected static String alignLeftToken() {
		return "<left>";
	}

	/**
	 * Delivers the token for right allignment
	 * 
	 * @return allign right token
	 */
	protected Object alignRightToken() {
		return "<right>";
	}

	/**
	 * Delivers the token for centered allignment
	 * 
	 * @return allign center token
	 */
	protected Object alignCenterToken() {
		return "<center>";
	}


	/**
	 * Delivers the token for resource usage table
	 * 
	 * @return resourceUsageTable token
	 */
	protected static String resourceUsageTableToken() {
		return "<resourceUsageTable>";
	}


	/**
	 * Delivers a list of tokens (one for every <location> (at)).
	 * 
	 * Token is resourceUsageTableAt token with location name added.
	 * 
	 * @return list of resourceUsageTableAt tokens with location as suffix
	 */
	protected String[] resourceUsageTableTokensAt() {
		String baseTokenStart = "<resourceUsageTableAt:";
		String baseTokenEnd = ">";
		// Tokens are rebuilt from the broker's locations on every call, and handleTable calls this
		// once per template line.
		String[] names = dataBroker.getLocations().names();
		String[] tokens = new String[names.length];

		for ( int i=0; i<names.length; i++)
		{
			// For example, a location "Lab" gives "<resourceUsageTableAt:Lab>".
			tokens[i] = baseTokenStart +names[i] +baseTokenEnd;
		}

		return tokens;
	}


	/**
	 * Delivers token for new page.
	 * 
	 * @return nextpage token
	 */
	protected String nextPageToken() {
		return "<nextpage>";
	}


	/**
	 * Token to set page in landscape orientation.
	 * 
	 * @return landscape token
	 */
	protected String landscapeToken() {
		return "<landscape>";
	}


	/**
	 * Parses the input string and generates the report accordingly.
	 * This is done in a hierarchical order of functionality.
	 * First processed is the landscape-token, then the nextPage-token, followed by alignment,
	 * empty line, table and report adjusted line.
	 * 
	 * @param line
	 * @throws DocumentException
	 */
	protected void handleLine( String line) throws DocumentException {
		// check for landscape
		if ( handleLandscape( line)) 					return;
		// check for new page
		if ( handleNextPage( line)) 					return;
		// change alignment if token is found in line
		if ( handleAlignment( line)) 					return;
		// new paragraph for new line when necessary
		if ( handleEmptyLine( line)) 					return;
		// check if table is requested in line
		if ( handleTable( line)) 						return;
		// add line with replacing tokens
		handleReportLine( line);
	}


	/**
	 * 
	 * @param line - string to parsed
	 * @return true if line is the landscape token
	 */
	private boolean handleLandscape(String line) {
		boolean landscape = false;

		if ( line.equals( landscapeToken()))
		{
			landscape = true;
		}

		return landscape;
	}


	/**
	 * Aligns paragraph according to token.
	 * 
	 * @param line - contains token for left, center, right allignment
	 * @return true if token for allignment found
	 */
	protected boolean handleAlignment( String line) {
		boolean alligned = false;

		// Alignment tokens apply only when they are the whole line, and they change the alignment
		// of the entire current paragraph, including lines already added.
		if ( line.equals( alignLeftToken())) {
			currentParagraph.setAlignment( Paragraph.ALIGN_LEFT);
			alligned = true;
		}

		if ( line.equals( alignCenterToken())) {
			currentParagraph.setAlignment( Paragraph.ALIGN_CENTER);
			alligned = true;
		}

		if ( line.equals( alignRightToken())) {
			currentParagraph.setAlignment( Paragraph.ALIGN_RIGHT);
			alligned = true;
		}

		return alligned;
	}


	/**
	 * Checks for empty line which leads to start new paragraph.
	 * 
	 * @param line - string to check for being empty
	 * @return true if it is an empty line
	 * @throws DocumentException 
	 */
	protected boolean handleEmptyLine( String line) throws DocumentException {
		boolean ret = false;

		// Lines of only whitespace count as empty. The paragraph is added even if it holds nothing
		// but newlines.
		if ( line.trim().equals( ""))
		{
			document.add( currentParagraph);
			currentParagraph = new Paragraph();
			ret = true;
		}

		return ret;
	}


	/**
	 * Handles line according the appearing of new page token.
	 * 
	 * The current paragraph is closed and empty line with new page feature is added.
	 * This way the current paragraph including an optional table is closed and nothing is split over boundaries of a page.
	 *  
	 * @param line - string to be checked for nextpage token
	 * @return true if new page token was found
	 * @throws DocumentException
	 */
	protected boolean handleNextPage( String line) throws DocumentException {
		boolean handled = false;

		// check for next page request in line
		if (line.equals( nextPageToken())) {
			document.add( currentParagraph);
			// Adds the pending paragraph and a blank line before the break, so the content before
			// the token stays on the earlier page.
			document.add( Chunk.NEWLINE);
			document.add( Chunk.NEXTPAGE);

			// create new paragraph after new page was added
			currentParagraph = new Paragraph();

			handled = true;
		}

		return handled;
	}


	/**
	 * 
	 * parses line, replaces tokens with corresponding data and appends 
	 * result to the current paragraph.
	 * 
	 * @param line - report line to process
	 */
	protected void handleReportLine(String line) {
		// report traditional line with replacing tokens
		String outputLine = replaceTokens( line);

		currentParagraph.add( outputLine);
	}


	/**
	 * 
	 * parses line for replacement of table report token.
	 * 
	 * If token found corresponding table is added to the current paragraph
	 * 
	 * @param line
	 * @throws BadElementException
	 */
	protected boolean handleTable( String line) throws BadElementException {
		boolean result = false;

		// add table if requested
		if ( line.equals( resourceUsageTableToken()))
		{
			// The table goes into the current paragraph, not the document, so it is only written
			// when that paragraph is added.
			currentParagraph.add( dataBroker.resourceUsageTable());
			result = true;
		}

		// add table at locations if requested
		String[] tokens = resourceUsageTableTokensAt();
		for ( int i=0; i<tokens.length; i++)
		{
			if ( line.equals( tokens[i]))
			{
				// extract location from token
				String[] parts = tokens[i].split( ":");
				// Takes the text after the colon and drops the trailing '>':
				// "<resourceUsageTableAt:Lab>" gives "Lab".
				String location = parts[1].substring( 0, parts[1].length() -1);

				// add table for this location
				currentParagraph.add( dataBroker.resourceUsageTableAt( location));
				result = true;
			}
		}

		// add table if requested
		if ( line.equals( globalActivityTableToken()))
		{
			currentParagraph.add( dataBroker.globalActivityTable());
			result = true;
		}

		// add table if requested
		if ( line.equals( activityPerResourceTableToken()))
		{
			currentParagraph.add( dataBroker.activityPerResourceTable());
			result = true;
		}

		// add table if requested
		if ( line.equals( activityUsersPerResourceDetailTableToken()))
		{
			currentParagraph.add( dataBroker.activityUsersPerResourceDetailTable());
			result = true;
		}

		// add table if requested
		if ( line.equals( activityUsersPerResourceTotalTableToken()))
		{
			currentParagraph.add( dataBroker.activityUsersPerResourceTotalTable());
			result = true;
		}

		return result;
	}

	/**
	 * Delivers the token for activity per resource table
	 * 
	 * @return activityPerResource token
	 */
	private Object activityPerResourceTableToken() {
		return "<activityPerResourceTable>";
	}


	/**
	 * Delivers the token for activity users per resource detail table
	 * 
	 * @return activityUsersPerResourceDetailTable token
	 */
	private Object activityUsersPerResourceDetailTableToken() {
		return "<activityUsersPerResourceDetailTable>";
	}

	/**
	 * Delivers the token for activity users per resource total table
	 * 
	 * @return activityUsersPerResourceTotalTable token
	 */
	private Object activityUsersPerResourceTotalTableToken() {
		return "<activityUsersPerResourceTotalTable>";
	}

	/**
	 * Delivers the token for global activity table
	 * 
	 * @return globalActivityTable token
	 */
	private Object globalActivityTableToken() {
		return "<globalActivityTable>";
	}

	/**
	 * parses string, identifies corresponding data and replaces 
	 * placeholder with real information.
	 * 
	 * @param line - string to parses
	 * @return string with replaced tags
	 */
	protected String replaceTokens( String line) {

		// process line for tokens
		List<String> tokens = getTokens( line);

		// replace tokens if present
		String outputLine = line;
		// Lines without tags are returned unchanged and never reach the broker.
		if ( tokens.size() > 0) {
			outputLine = dataBroker.replaceTokens( line, tokens);
		}

		return outputLine;
	}


	/**
	 * 
	 * sets progress bar maximum to number of lines in template file.
	 * 
	 */
	protected void setProgressMaximum() {
		// count lines in file
		int lineNumber = 0;

		BufferedReader template = null;

		try {

			// open template for reading
			template = new BufferedReader( new FileReader( parameter.getTemplateFilename()));

			while ( template.readLine() != null) {
				// If reading fails partway, the maximum is the number of lines counted so far, or
				// 0 if the file could not be opened.
				lineNumber++;
			}

		} catch ( FileNotFoundException e) {
			e.printStackTrace();
			parameter.setError( e.getMessage());
		} catch ( IOException e) {
			e.printStackTrace();
			parameter.setError( e.getMessage());
		} finally {
			// close file
			try {
				if ( template != null) {
					template.close();
				}
			}
			catch ( IOException e) {
				e.printStackTrace();
				parameter.setError( e.getMessage());
			}
		}

		// set progress maximum
		parameter.setProgressMax( lineNumber);
	}


	/**
	 * @return the reportGeneratorThread
	 */
	public Thread getReportGeneratorThread() {
		return reportGeneratorThread;
	}


	/**
	 * delivers the reportDataBroker that is used to store all the data
	 * necessary for the report 
	 * 
	 * @return dataBroker
	 */
	public ReportDataBroker getDataBroker() {
		return dataBroker;
	}

}
