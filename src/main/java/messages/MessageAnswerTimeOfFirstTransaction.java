/*
 * Answer carrying the time of the first transaction, which transferValues hands to the platform
 * client.
 */
package messages;

import velvoNia.AbstractPlatformClient;

import java.sql.Timestamp;

public class MessageAnswerTimeOfFirstTransaction
	extends Message {
	
	private Timestamp time;

	public MessageAnswerTimeOfFirstTransaction(Timestamp time) {
		this.time = time;
	}

	public String messageText() {

		// Colons are the field separator, so hh:mm:ss is sent as hh/mm/ss; withData swaps them
		// back before Timestamp.valueOf.
		String timeString = this.time.toString().replace(':', '/');
		String text = "MessageAnswerTimeOfFirstTransaction" + ":" + timeString;
		return text;
	}

	public void transferValues(AbstractPlatformClient client) {
		client.setFirstTransactionTime(time);
	}

	public static Message withData(String[] data) {
		Timestamp time = Timestamp.valueOf(data[1].replace('/', ':'));
		return new MessageAnswerTimeOfFirstTransaction(time);
	}
}
