/*
 * Adds the concrete booking actions behind the admin credit window: it previews a transaction as
 * text with its euro price, converts euros into hours, zeroes selected balances, and moves credit
 * between groups. Prices use the TariffCalculator hour rate for the client status, where "private"
 * picks the private rate and any other value the public one. The checkData methods validate the
 * form and ask for confirmation by dialog, and the action methods rely on them having passed.
 * After each action the groups and users tables reload and observers are told which tables
 * changed.
 */
package renneZa;

import fenveRio.CreditOwner;
import fenveRio.Group;
import fenveRio.TariffCalculator;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JOptionPane;

import messages.Message;
import messages.MessageRequestExecuteAdminTransaction;

import os.OperatingSystemProxy;

public class CreditManager extends AbstractCreditManager {
	
	private String statusOfClient;
	private NumberFormat hourFormater;
	
	/**
	 * initialize must run before the defaults below; the amount starts at 1000 hours and the
	 * status at public.
	 */
	public CreditManager() {
		super();
		initialize();
		statusOfClient = "public";
		amount ="1000";
	}
	
	public void show() {
		CreditManagerView view = new CreditManagerView(this);
		// The notifications are sent after the view is built and before it is shown.
		changed("groupsTable");
		changed("userTable");
		view.setVisible(true);
	}
	
	public String[] groupNames(){
		String[] names = groupsTable.names();
		return names;
	}
	
	public String[] userNames(){
		String[] names = userTable.names();
		return names;
	}

	
	/**
	 * Returns an empty string unless the amount is positive and at least one credit is selected.
	 * For example, withdraw with amount 2 on credit A at a public hour price of 50 gives "withdraw
	 * 2 hours (100.00eur) from credit A"; any other transaction type uses "onto" instead of
	 * "from".
	 */
	public String getMessage(){
		message = "";
		hourFormater = getNumberFormat();
		if(checkAmount() && checkSelectedCredits()) {

			
			TariffCalculator calc = TariffCalculator.current();
			double theAmount = Double.parseDouble(getAmount());
			double priceOfHour;
			if(getStatusOfClient().equals("private")){
				priceOfHour = calc.priceOfHourForPrivate();
			} else {
				priceOfHour = calc.priceOfHourForPublic();
			}
			double euro = (priceOfHour) * (theAmount);
			String euroString = hourFormater.format(euro);
			
			String conjunction = "onto ";
			if(getTransaction().equals("withdraw")) conjunction = "from ";
			
			String creditsDescription;
			if(getCredits().length == 1){
				creditsDescription = "credit " + getCredits()[0];
			}
			else{
				creditsDescription = credits.length +" credits";
			}
			
			message += getTransaction() + " ";
			message += getAmount() + " hours (";
			message += euroString + "eur) ";
			message += conjunction + creditsDescription;
		}
		
		return message;
	}
	
	/**
	 * Always prints two decimals and rounds half up, so 2.125 prints as 2.13 and 3 as 3.00.
	 */
	private NumberFormat getNumberFormat() {
		NumberFormat hourFormater = new DecimalFormat("#.##");
		hourFormater.setRoundingMode(RoundingMode.HALF_UP);
		hourFormater.setMaximumFractionDigits(2);
		hourFormater.setMinimumFractionDigits(2);
		return hourFormater;
	}

	public String getStatusOfClient() {
		return statusOfClient;
	}

	public void setStatusOfClient(String statusOfClient) {
		this.statusOfClient = statusOfClient;
		changed("message");
	}
	
	
	/**
	 * Works as the inverse of the preview price: the euros divided by the hour price become the
	 * amount, so 100 euros at 40 gives 2.5 hours. Input that is non-numeric or not positive clears
	 * the amount to an empty string.
	 */
	public void setAmountFromEuro(String euros){
			if(checkAmount(euros)){
			TariffCalculator calc = TariffCalculator.current();
			double eurosValue = Double.parseDouble(euros);
			double priceOfHour;
			if(getStatusOfClient().equals("private")){
				priceOfHour = calc.priceOfHourForPrivate();
			} else {
				priceOfHour = calc.priceOfHourForPublic();
			}
			double hours = eurosValue / priceOfHour;
			this.setAmount(Double.toString(hours));
		} else {
			this.setAmount("");
		}
	}
	/**
	 * Books each selected balance away: a positive balance is withdrawn and a negative one is
	 * deposited at its absolute value, so -12.5 becomes a deposit of 12.5. Zero balances are
	 * skipped. As in commitTransaction, a send failure stops at that credit, and credits must be
	 * set beforehand.
	 */
	public void setAccountToZero() {
		for(int i = 0; i < credits.length; i++) {
			String user = OperatingSystemProxy.current().username();
			String creditName = credits[i];
			CreditOwner credit = new CreditOwner(creditName);
			credit.load();
			double amount = credit.getCredit();
			if(amount == 0) continue;
			String transaction = "deposit";
			if(amount > 0){
				transaction = "withdraw";
			} 
			Message requestAdminTransaction = new MessageRequestExecuteAdminTransaction(transaction, user, creditName, Double.toString(Math.abs(credit.getCredit())), remark, order);
			System.out.println(requestAdminTransaction.messageText());
			try {
				Message answer = requestAdminTransaction.send();
				System.out.println(answer.getText());			
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, 
						"Couldn't contact server", 
						"Couldn't contact server", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				break;
			}
		}
		groupsTable.load();
		userTable.load();
	}

	/**
	 * The source owner is loaded by the source group name, while the amount moved is the balance
	 * of the group named in credits[0]. Nothing moves when the source id equals the destination,
	 * and the method returns true in every case that does not throw.
	 */
	public boolean transferCredit() {
			String creditToGroup = getGroupToTransfer();
			String creditName = getSourceGroup();
			CreditOwner credit = new CreditOwner(creditName);
			credit.load();
			if(!credit.getId().equals(creditToGroup)) {
				Group oldGroup = new Group(credits[0]);
				oldGroup.load();
				double oldCredit = oldGroup.getCredit();
				credit.transferCreditTo(creditToGroup, oldCredit);
			}
			groupsTable.load();
			userTable.load();
			changed("userTable");
			changed("groupsTable");
			changed("membershipTable");
			return true;
	}
	/**
	 * Each check shows a dialog and returns false on failure, in this order: both groups chosen,
	 * at most one credit selected, a non-blank destination, a non-empty selection, and an order or
	 * remark. A confirm dialog follows, and only OK (0) lets the method return true.
	 */
	protected boolean checkDataForTransferCredit(){
		boolean result = true;
		if(groupToTransfer.equals("")||sourceGroup.equals("")){
			JOptionPane.showMessageDialog(null, 
					"Please choose a destination group and a source group", 
					"a destination group and a source group must be selected ", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(credits.length > 1){
			JOptionPane.showMessageDialog(null, 
					"Only one source group must be selected! Please select one group and try again!", 
					"only one group must be selected ", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(!checkGroupToTransfer()){
			JOptionPane.showMessageDialog(null, 
					"No group selected to transfer credit! Please select a group and try again!", 
					"No group selected ", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(!checkSelectedCredits()){
			JOptionPane.showMessageDialog(null, 
					"No credit selected! Please select a credit and try again!", 
					"No credit selected!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(!checkOrderAndRemark()){
			JOptionPane.showMessageDialog(null, 
					"No order and no remark entered! Please enter the order number or a remark and try again!", 
					"No order or remark entered!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		int choice = JOptionPane.showConfirmDialog(null, 
					"Do you want to transfer "
					+getSourceGroup()+" credit to "+ getGroupToTransfer()+" ", 
		        	"Confirm", 
		        	JOptionPane.OK_CANCEL_OPTION);
		if(choice != 0) return false;
	
		return result;
	}
	
	/**
	 * Zeroing requires a selection and an order or remark, and then asks the user to confirm the
	 * number of credits that will be cleared.
	 */
	protected boolean checkDataForSetAccountToZero(){
		boolean result = true;
		if(!checkSelectedCredits()){
			JOptionPane.showMessageDialog(null, 
					"No credit selected! Please select a credit and try again!", 
					"No credit selected!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(!checkOrderAndRemark()){
			JOptionPane.showMessageDialog(null, 
					"No order and no remark entered! Please enter the order number or a remark and try again!", 
					"No order or remark entered!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		int choice = JOptionPane.showConfirmDialog(null, 
				"Do you want to set "
				+credits.length+" credit(s) to zero", 
	        	"Confirm", 
	        	JOptionPane.OK_CANCEL_OPTION);
		if(choice != 0) return false;
		
		return result;
	}
	
	/**
	 * Moves an amount typed by the user instead of the whole balance. Returns false when the text
	 * is not a number or exceeds the source balance, for example 30 against a balance of 25.
	 * Otherwise it returns true, even when source and destination match and nothing moves.
	 */
	public boolean transferCustomCredit(String customCredit) {
		String creditToGroup = getGroupToTransfer();
		double customCredits = 0;
		boolean result = true;
		
		try {
			customCredits = Double.parseDouble(customCredit);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		String creditName = getSourceGroup();
		CreditOwner credit = new CreditOwner(creditName);
		credit.load();
		if(customCredits > credit.getCredit())
			return false;
		
		if(!credit.getId().equals(creditToGroup)) {
			credit.transferCreditTo(creditToGroup, customCredits);
		}
		groupsTable.load();
		userTable.load();
		changed("userTable");
		changed("groupsTable");
		changed("membershipTable");
		return result;
	}
	
	
}
