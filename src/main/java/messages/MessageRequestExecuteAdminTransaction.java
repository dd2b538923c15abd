/*
 * Request to run an admin transaction, carrying six text fields. answer turns them into a User,
 * CreditOwner and AdminTransaction, executes it, and wraps the outcome as a
 * MessageAnswerExecuteAdminTransaction.
 */
package messages;

import fenveRio.AdminTransaction;
import fenveRio.CreditOwner;
import fenveRio.User;

public class MessageRequestExecuteAdminTransaction
	extends Message {
	
	private String transaction;
	private String user;
	private String credit;
	private String amount;
	private String remark;
	private String order;

	public MessageRequestExecuteAdminTransaction(String transaction, String user, String credit, String amount, String remark, String order) {
		this.transaction = transaction;
		this.user = user;
		this.credit = credit;
		this.amount = amount;
		this.remark = remark;
		
		// On the wire "none" stands for an empty remark or order; messageText maps empty back to
		// "none".
		if(remark.equals("none")){
			this.remark = "";
		}
		
		this.order = order;
		if(order.equals("none")){
			this.order = "";
		}
	}
	
	public String messageText() {
		
		String remarkText = this.remark;
		if (this.remark.equals("")) {
			remarkText = "none";
		}
		
		String orderText = this.order;
		// An empty order would end the text with ':', and split drops that trailing empty field,
		// so withData's data[6] would be out of range; "none" keeps all seven fields.
		if (this.order.equals("")) {
			orderText = "none";
		}

		// No field may contain ':', since fromString splits on it before withData reads fields by
		// position.
		String text = "MessageRequestExecuteAdminTransaction" + ":" + this.transaction + ":"
			+ this.user + ":" + this.credit + ":" + this.amount + ":" + remarkText + ":" + orderText;

		return text;
	}
	
	public Message answer() {
		
		User user = new User(this.user);
		CreditOwner credit = new CreditOwner(this.credit);
		AdminTransaction transaction = new AdminTransaction(this.transaction, user, credit, this.amount, this.remark, this.order);
		
		boolean result = transaction.execute();
		Message answer = new MessageAnswerExecuteAdminTransaction(result, transaction.getNewBalance());
		
		return answer;
	}
	
	public static Message withData(String[] data) {
		return new MessageRequestExecuteAdminTransaction(data[1], data[2], data[3], data[4], data[5], data[6]);
	}
}
