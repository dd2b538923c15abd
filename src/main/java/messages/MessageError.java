/*
 * Generic error answer; Message.fromString returns it whenever resolving or parsing a message
 * fails.
 */
package messages;

public class MessageError extends Message {

	public MessageError() {
		this.text = "An error occured";
	}
	
	public static Message withData(String[] data) {
		return new MessageError();
	}
	
	public boolean isError() {
		return true;
	}
}
