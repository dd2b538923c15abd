/*
 * Command-line relay that sends queued Biorad transactions when the server answers and appends
 * progress lines to a log file. main builds the relay and logs a timestamped start line. It then
 * either sends through the BioradTransactions object, which holds a back-reference to this relay
 * for its success and error callbacks, or logs a connection error.
 */
package velvoNia;

import fenveRio.BioradTransaction;
import fenveRio.BioradTransactions;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import messages.Message;

public class BioradPlatformRelay extends PlatformClient {
	BioradTransactions transactions;

	public BioradPlatformRelay() throws IOException {
		super();
		// Built after super() so the transactions can call back into an initialised relay;
		// setCurrent then makes this instance the shared current client.
		transactions = new BioradTransactions(this);
		setCurrent(this);
	}

	public static void main(String[] args) {
		Message message = new Message();
		try {
			BioradPlatformRelay client = new BioradPlatformRelay();
			client.logStart();
			if (message.isServerAvailable()) {
				client.sendTransactions();
			} else {
				client.logConnectionError();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void logStart() {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setTimeZone(TimeZone.getDefault());
		String timestamp = sdf.format(cal.getTime());
		String message = timestamp + ": biorad platform relay started";
		logMessage(message);
	}

	private void logConnectionError() {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setTimeZone(TimeZone.getDefault());
		String timestamp = sdf.format(cal.getTime());
		String message = timestamp + ": couldn't connect to server";
		logMessage(message);
	}

	public void sendTransactions() {
		this.transactions.send();
	}

	public BioradTransactions getTransactions() {
		return this.transactions;
	}

	public void setTransactions(BioradTransactions transactions) {
		this.transactions = transactions;
	}

	/**
	 * Called back once per transaction; unlike the start and connection-error lines, these carry
	 * no timestamp, only the transaction's toString.
	 */
	public void logSuccessFor(BioradTransaction transaction) {
		String message = "sent with success: " + transaction.toString();
		logMessage(message);
	}

	public void logErrorFor(BioradTransaction transaction) {
		String message = "error sending: " + transaction.toString();
		logMessage(message);
	}

	private void logMessage(String message) {
		BufferedWriter out = null;
		try {
			String filename = Configuration.current().bioradLogFilename();
			// Opens in append mode and closes after each line, so every message reaches the file
			// at once and earlier runs are kept; the name is relative to the working directory.
			out = new BufferedWriter(new FileWriter(filename, true));
			out.write(message + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
