/*
 * Error answer whose text is always the fixed unavailable message.
 */
package messages;

public class MessageAnswerServerUnavailable extends Message {
	
	public String getText(){
		return "error: server unavailable";
	}
	
	public boolean isError(){
		return true;
	}

}
