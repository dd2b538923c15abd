/*
 * A withdrawal that chooses its own credit and group from server data and then sends itself as a
 * withdrawal request message. send() first calls fillInGroupAndCreditData, which loads the user's
 * data through the shared PlatformClient. It picks the first credit and the first group under that
 * credit, and stores both on the client and on this object. Only then is the request built from
 * the user, resource, times, credit and group.
 */
package fenveRio;

import velvoNia.PlatformClient;

import java.sql.Timestamp;

import messages.Message;
import messages.MessageRequestExecuteWithdrawal;

public class BioradTransaction extends Withdrawal{
	public BioradTransaction(User user, Resource resource, Timestamp startTime, CreditOwner credit, Group group) {
		super(user, resource, startTime, credit, group);
	}
	public BioradTransaction(User user, Resource resource, Timestamp startTime, Timestamp endTime, Timestamp executionTime, CreditOwner credit, Group group) {
		super(user, resource, startTime,endTime,executionTime, credit, group);
	}
	public boolean fillInGroupAndCreditData() {
		boolean result = true;
		// PlatformClient.current() is shared, so the login and host names set here replace
		// whatever a previous transaction left.
		PlatformClient client = PlatformClient.current();
		client.setLoginname(getUser().getId());
		client.setHostname(getResource().getName());
		// without the data of this user, the credits are still those of the last one
		if (!client.getUserDataFromServer()){
			return false;
		}
		GroupsForCredits credits = client.getCredits();
		String[] creditNames = credits.creditStrings();
		if (creditNames.length<1) {
			// No credit to select from.
			return false;
		}
		// Always the first credit and its first group; an empty group array for that credit throws
		// ArrayIndexOutOfBoundsException.
		String selectedCredit = creditNames[0];
		String[] groupNames = credits.groupStringsForCredit(selectedCredit);
		String selectedGroup = groupNames[0];
		client.setSelectedCredit(selectedCredit);
		setCredit(new CreditOwner(selectedCredit));
		client.setSelectedGroup(selectedGroup);
		setGroup(new Group(selectedGroup));
		return result;
	}
	public boolean send() {
		boolean result=true;
		if (!fillInGroupAndCreditData()) {
			return false;			
		}
		MessageRequestExecuteWithdrawal withdrawalRequest =
		   new MessageRequestExecuteWithdrawal(
			  getUser().getId(),
			  getResource().getName(),
			  getStartTime().toString(),
			  getEndTime().toString(),
			  getCredit().getId(),
			  getGroup().getId());
		// Any answer not flagged as an error counts as success.
		Message answer=withdrawalRequest.send();
		if (answer.isError()) {
			result = false;
		}
		return result;
	}
}
