/*
 * Answer to a ping. Its text "pong" is what Message.isServerAvailable compares a reply against,
 * and withData ignores every field after the name.
 */
package messages;

import java.io.Serializable;

public class MessageAnswerPing extends Message implements Serializable {
	
	private static final long serialVersionUID = -6132151571611284342L;

	public MessageAnswerPing() {
		this.initialize();
	}
	
	protected void initialize() {
		super.initialize();
		this.text = "pong";
	}
	
	public String messageText() {
	
		String text = "MessageAnswerPing";
		return text;
	}
	
	public static Message withData(String[] data) {
		return new MessageAnswerPing();
	}
}
