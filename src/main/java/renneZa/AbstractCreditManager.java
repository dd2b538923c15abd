/*
 * Holds the state of an admin credit-booking form (selected credits, amount, order, remark,
 * transaction type and transfer groups) and notifies observers when that state changes. initialize
 * must run first: it resets the fields, loads the groups and users tables, and registers this
 * object as listener on the groups table. commitTransaction validates the form, sends one admin
 * transaction message per selected credit under the current OS user, and then reloads both tables.
 * Edits to columns 3 and 4 of the groups table are written back to the group as its manager and
 * admin flags.
 */
package renneZa;

import fenveRio.Group;

import java.util.Observable;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import messages.Message;
import messages.MessageRequestExecuteAdminTransaction;

import os.OperatingSystemProxy;

import syvoNex.ActiveGroupsTable;
import syvoNex.GroupsTable;
import syvoNex.UserTable;

public class AbstractCreditManager extends Observable implements TableModelListener {
	
	
	protected GroupsTable groupsTable;
	protected ActiveGroupsTable activeGroupsTable;
	protected UserTable userTable;
	/**
	 * Names of the credits selected in the view; until setCredits is called this is null, which
	 * checkSelectedCredits treats as nothing selected.
	 */
	protected String[] credits;
	protected String order;
	protected String remark;
	protected String message;
	protected String amount;
	protected String groupToTransfer;
	protected String sourceGroup;
	protected String transaction;
	
	protected void initialize(){
		credits = null;
		order = "";
		remark = "";
		groupToTransfer = "";
		message = "";
		transaction = "deposit";
		
		groupsTable = new GroupsTable();
		groupsTable.load();
		groupsTable.addTableModelListener(this);
		
		userTable = new UserTable();
		userTable.load();
		
	}
	
	/**
	 * Observable only notifies after setChanged has been called, so both calls are needed; the
	 * argument names the part of the view to refresh, such as "message".
	 */
	protected void changed(Object anObject) {
		setChanged();
		notifyObservers(anObject);
	}
	
	public GroupsTable getGroupsTable() {
		return groupsTable;
	}
	
	public GroupsTable getActiveGroupsTable() {
		return activeGroupsTable;
	}

	public UserTable getUsersTable() {
		return userTable;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
		changed("message");
	}
	
	public String[] getCredits() {
		return credits;
	}

	public void setCredits(String[] credits) {
		this.credits = credits;
		changed("message");
	}

	/**
	 * Only a single selection is copied, so with several credits the previous value stays; credits
	 * must be set first because its length is read.
	 */
	public void setGroupToTransfer() {
		if(credits.length == 1) {
			this.groupToTransfer = credits[0];
			changed("message");
		}
	}

	public String getGroupToTransfer() {
		return groupToTransfer;
	}
	
	public String getSourceGroup() {
		return sourceGroup;
	}
	
	public void setSourceGroup() {
		if(credits.length == 1){
			this.sourceGroup = credits[0];
			changed("message");
		}
	}
	
	protected boolean checkAmount(){
		return checkAmount(amount);
	}
	
	/**
	 * Text that does not parse as a number counts as zero, so only a positive number passes: "2.5"
	 * passes, while "abc", "0" and "-1" fail.
	 */
	protected boolean checkAmount(String amount){
		boolean result = true;

		if(amount == null) return false;
		double theAmount;
		try {
			theAmount = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			theAmount = 0;
		}
		result = result && theAmount > 0;
		return result;
	}
	
	protected boolean checkSelectedCredits(){
		boolean result = true;
		if(credits == null) return false;
		result = result && credits.length > 0;
		return result;
	}

	protected boolean checkGroupToTransfer(){
		boolean result;
		result = !getGroupToTransfer().trim().equals("");
		return result;
	}

	public String getOrder() {
		return order;
	}
	
	public void setOrder(String order) {
		this.order = order;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Passes when the order has non-blank text or the remark is non-empty; the remark is not
	 * trimmed, so a single space is enough.
	 */
	protected boolean checkOrderAndRemark(){
		boolean result;
		result = !getOrder().trim().equals("");
		result = result || !getRemark().equals("");
		return result;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
		changed("message");
	}
	
	/**
	 * The checks run in order and stop at the first failure with an error dialog: a selection,
	 * then a positive amount, then an order or a remark.
	 */
	public void commitTransaction(){
		System.out.println("commit transaction");
		if(!checkSelectedCredits()){
			JOptionPane.showMessageDialog(null, 
					"No credit selected! Please select a credit and try again!", 
					"No credit selected!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(!checkAmount()){
			JOptionPane.showMessageDialog(null, 
					"No amount entered! Please enter the amount (hours or euro) and try again!", 
					"No amount entered!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(!checkOrderAndRemark()){
			JOptionPane.showMessageDialog(null, 
					"No order and no remark entered! Please enter the order number or a remark and try again!", 
					"No order or remark entered!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String user = OperatingSystemProxy.current().username();
		for(int i = 0; i < credits.length; i++) {
			String credit = credits[i];
			// Each selected credit gets its own message carrying the same transaction type,
			// amount, remark and order.
			Message requestAdminTransaction = new MessageRequestExecuteAdminTransaction(transaction, user, credit, amount, remark, order);
			System.out.println(requestAdminTransaction.messageText());
			try {
				Message answer = requestAdminTransaction.send();
				System.out.println(answer.getText());			
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, 
						"Couldn't contact server", 
						"Couldn't contact server", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				// A send failure ends the loop, so credits after the failed one are not booked,
				// while earlier ones stay booked.
				break;
			}
		}
		// Both tables reload whether or not every message was sent.
		groupsTable.load();
		userTable.load();
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		if(e == null) return;
		int row = e.getFirstRow();
	    int column = e.getColumn();
	    // Column -1 marks a change that spans all columns, such as a full reload, and is ignored.
	    if(column == -1) return;
	    TableModel model = (TableModel)e.getSource();
	    if(!(model instanceof GroupsTable)) return;
	    Boolean boolData = (Boolean) model.getValueAt(row, column);
	    
	    // Column 0 holds the group name; the group is loaded fresh so that only the flag of the
	    // edited column changes before it is saved.
	    Group group = new Group((String)model.getValueAt(row, 0));
	    group.load();
	    // Column 3 maps to the manager flag and column 4 to the admin flag; an edit in any other
	    // column loads the group but writes nothing.
	    if(column == 3) {
	    	group.setManager(boolData);
	    	group.updateManager();
	    }
	    if(column == 4) {
	    	group.setAdmin(boolData);
	    	group.updateAdmin();
	    }
	}
}
