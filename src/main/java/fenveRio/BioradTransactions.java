/*
 * Reads usage rows from a CSV file and turns each row that starts after the last saved timestamp
 * into a BioradTransaction. send() then sends them in file order and stores a new cutoff
 * timestamp. initialize reads the timestamp file before the CSV, so the filter has its cutoff when
 * rows are read. send() moves the cutoff forward only through the unbroken run of successes from
 * the start. After the first failure, the later rows are read and sent again on the next run. The
 * client used for logging is set only by the constructor that takes one.
 */
package fenveRio;

import velvoNia.BioradPlatformRelay;
import velvoNia.Configuration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

public class BioradTransactions {
	/**
	 * Kept in CSV order; send relies on that order when moving the cutoff.
	 */
	Vector<BioradTransaction> transactions;
	BioradPlatformRelay client;
	/**
	 * Cutoff: rows whose start is not strictly after it are dropped.
	 */
	Timestamp lastTransactionTimestamp;
	
	public BioradTransactions() throws IOException{
		initialize();
	}

	/*
	 * Read time stamp file, and save it in lastTransactionTimestamp.
	 */
	private void readLastTransactionFile() throws IOException {
		String filename = Configuration.current().lastBioradTransactionFilename();
		File lastTransactionFile = new File(filename);
		BufferedReader input = null;
		// Default used when the file is missing or empty, so rows after it are loaded. Only the
		// first line is read, and it must be in Timestamp.valueOf form or IllegalArgumentException
		// is thrown.
		lastTransactionTimestamp = Timestamp.valueOf("2000-01-01 00:00:00.0");
		if (lastTransactionFile.exists()) {
			input = new BufferedReader(new FileReader(lastTransactionFile));
			String line = null;
			if((line=input.readLine())!= null) { 
				lastTransactionTimestamp = Timestamp.valueOf(line);
			}
		} 
		if (input != null) {
			input.close();
		}
	}
	public BioradTransactions(BioradPlatformRelay client) throws IOException {
		this.client = client;
		initialize();
	}

	private void initialize() throws IOException {
		// Reset here, then set by readLastTransactionFile before readBioradCSVFile compares
		// against it; reversing the two calls would call after() with null.
		lastTransactionTimestamp = null;
		readLastTransactionFile();
		transactions = new Vector<BioradTransaction>();
		readBioradCSVFile();
	}
	private void readBioradCSVFile() throws IOException {
		Configuration config = Configuration.current();
		File aFile = new File(config.bioradCSVFilename());
		BufferedReader input = new BufferedReader(new FileReader(aFile));
		String line = null;
		while ((line=input.readLine())!= null) {
			// Columns are user, then start, end and execution as date/time pairs. The split is a
			// plain comma with no quoting, and fewer than seven fields throws
			// ArrayIndexOutOfBoundsException.
			String[] columns= line.split(",");
			String user = columns[0];
			String startDate = columns[1];
			String startTime = columns[2];
			String endDate = columns[3];
			String endTime = columns[4];
			String executionDate = columns[5];
			String executionTime = columns[6];
			String bioradResourceName = config.bioradResourceName();
			Timestamp start = getTimestamp(startDate,startTime);
			Timestamp end = getTimestamp(endDate,endTime);
			Timestamp execution = getTimestamp(executionDate,executionTime);
			// Strictly after, so a row starting exactly at the saved cutoff, the last one sent, is
			// not read again.
			if (start.after(lastTransactionTimestamp)) {
				// Credit and group stay null here; the transaction fills them in itself when it is
				// sent.
				transactions.add(new BioradTransaction(new User(user),new Resource(bioradResourceName),start,end,execution,null,null));
			}	
		}
		if (input != null) {
			input.close();
		}
	}
	private Timestamp getTimestamp(String date, String time) {
		Configuration config = Configuration.current();
		String millenium = config.millenium();
		// The separator is the third character, so dates need a two-digit day first. Pattern.quote
		// keeps a separator such as a dot from acting as a regex wildcard. A date dd.mm.yy becomes
		// (millenium+yy)-mm-dd followed by the time, which must be hh:mm:ss.
		String dateSeparator = date.substring(2,3);
		String[] dateParts = date.split(Pattern.quote(dateSeparator));
		String year = millenium+dateParts[2];
		Timestamp result = Timestamp.valueOf(year+"-"+dateParts[1]+"-"+dateParts[0]+" "+time);
		return result;
	}
	public Vector<BioradTransaction> getTransactions() {
		return transactions;
	}

	public void setTransactions(Vector<BioradTransaction> vector) {
		transactions = vector;
	}

	public void send() {
		Iterator<BioradTransaction> it = transactions.iterator();
		// Set on the first error and never cleared, which freezes the cutoff for the rest of the
		// loop.
		boolean failed = false;
		while (it.hasNext()) {
			BioradTransaction transaction = it.next();
			if (transaction.send()) {
				client.logSuccessFor(transaction);
				// after a failed transaction the saved time stays before it, so that it is sent again
				if (!failed) lastTransactionTimestamp = transaction.getStartTime();
			} else {
				client.logErrorFor(transaction);			
				failed = true;
			}				
		}
		// Written even when nothing was sent, which rewrites the unchanged cutoff.
		writeLastTransactionFile();
	}
	/**
	 * Returns false if writing or closing fails; send does not check the result.
	 */
	private boolean writeLastTransactionFile() {
		boolean result=true;
		Writer aBufferedWriter=null;
		File aFile = new File(Configuration.current().lastBioradTransactionFilename());
		try {
			aBufferedWriter = new BufferedWriter(new FileWriter(aFile));
			// Written with Timestamp.toString so readLastTransactionFile can parse it back with
			// valueOf.
			aBufferedWriter.write(lastTransactionTimestamp.toString());
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (aBufferedWriter != null) {
				try {
					aBufferedWriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					result = false;		
				}
			}			
		}
		return result;
	}
}
