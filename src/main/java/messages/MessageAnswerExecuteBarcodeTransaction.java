/*
 * Answer to a barcode transaction carrying only whether it was executed, sent as
 * "MessageAnswerExecuteBarcodeTransaction:true" and parsed back by withData.
 */
package messages;

public class MessageAnswerExecuteBarcodeTransaction
	extends Message {
	
	private boolean executed;

	public MessageAnswerExecuteBarcodeTransaction(boolean executed) {
		this.executed = executed;
	}
	
	public String messageText() {
		
		String executedString = "false";
		if (this.executed) {
			executedString = "true";
		}

		String text = "MessageAnswerExecuteBarcodeTransaction" + ":" + executedString;
		return text;
	}
	
	public static Message withData(String[] data) {
		boolean executed = false;
		
		// Any value other than exactly "true" reads as not executed.
		if (data[1].equals("true")) {
			executed = true;
		}
		
		return new MessageAnswerExecuteBarcodeTransaction(executed);
	}
	
	public boolean isExecuted() {
		return this.executed;
	}
	
	public void setExecuted(boolean flag){
		this.executed = flag;
	}
	
	/**
	 * Derived from executed, so unlike text it follows setExecuted.
	 */
	public String getText(){
		return Boolean.toString(this.executed);
	}

}
