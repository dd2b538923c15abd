/*
 * Error naming a host that could not be resolved, sent as "MessageErrorUnknownHost:host" and read
 * back by withData.
 */
package messages;

public class MessageErrorUnknownHost extends MessageError {

	public MessageErrorUnknownHost(String hostname) {
		
		this.text = "MessageErrorUnknownHost" + ":" + hostname;
	}
	
	public boolean isUnknownHostError() {
		return true;
	}
	
	public static Message withData(String[] data) {
		return new MessageErrorUnknownHost(data[1]);
	}
}
