/*
 * Answer to an admin transaction request, carrying whether it ran and the resulting credit. It
 * travels as "MessageAnswerExecuteAdminTransaction:true:12.5", which withData parses back by
 * position.
 */
package messages;

public class MessageAnswerExecuteAdminTransaction
	extends Message {
	
	private boolean executed;
	private double newCredit;

	public MessageAnswerExecuteAdminTransaction(boolean result, Object newBalance) {
		;
	}
	
	/**
	 * text holds just "true" or "false", so getText reports the outcome; later setters do not
	 * change it.
	 */
	public MessageAnswerExecuteAdminTransaction(boolean executed, double newCredit) {
		this.executed = executed;
		this.newCredit = newCredit;
		
		this.text = "false";
		if(executed) {
			this.text = "true";
		}
	}
	
	public String messageText() {
		
		String executedString = "false";
		if (this.executed) {
			executedString = "true";
		}

		String text = "MessageAnswerExecuteAdminTransaction" + ":" + executedString + ":" + this.newCredit;
		return text;
	}
	
	public static Message withData(String[] data) {
		boolean executed = false;
		
		if (data[1].equals("true")) {
			executed = true;
		}
		
		// A malformed or missing credit throws inside withData; Message.fromString receives it
		// wrapped in InvocationTargetException and returns a MessageError.
		double credit = Double.valueOf(data[2]).doubleValue();
		return new MessageAnswerExecuteAdminTransaction(executed, credit);
	}
	
	public boolean isExecuted() {
		return this.executed;
	}
	
	public void setExecuted(boolean flag){
		this.executed = flag;
	}

	public double getNewCredit() {
		return this.newCredit;
	}
	
	public void setNewCredit(double credit){
		this.newCredit = credit;
	}
	
}
