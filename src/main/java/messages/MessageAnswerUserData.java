/*
 * Answer describing a user: name, standard tariff, login time and credit groups, sent as
 * colon-separated fields after the name. withData rebuilds it, and transferValues copies
 * everything into the platform client.
 */
package messages;

import velvoNia.AbstractPlatformClient;

import fenveRio.GroupsForCredits;

public class MessageAnswerUserData extends Message {
	
	private String username;
	private String standardTariff;
	private String loginTime;
	private GroupsForCredits credits;
	
	public MessageAnswerUserData(String username, String standardTariff, String loginTime, GroupsForCredits credits){
		this.username = username;
		this.standardTariff = standardTariff;
		this.loginTime = loginTime;
		this.credits = credits;
	}
	
	public String messageText(){
		
		String text = "MessageAnswerUserData" + ":" + this.username + ":" + this.standardTariff + ":" + this.loginTime + ":" + credits.toString();
		return text;
	}
	
	public void transferValues(AbstractPlatformClient client) {
		client.setUsername(this.username);
		// standardTariff travels as text and is parsed only here; a non-numeric value throws
		// NumberFormatException from this method.
		client.setStandardTariff(Double.valueOf(this.standardTariff).doubleValue());
		client.setLoginTime(this.loginTime);
		client.setCredits(this.credits);
		
		// The username "null null" marks a user without data; it is replaced after the plain copy
		// above, so the client ends up with "Unregistered user".
		if(this.username.equals("null null")){
			client.setUsername("Unregistered user");
		}
	}
	
	public static Message withData(String[] data) {
		GroupsForCredits credits;
		// Without a fifth field the user gets an empty credit set instead of a parse.
		if (data.length < 5){
			credits = new GroupsForCredits();
		}else{
			credits = GroupsForCredits.fromString(data[4]);
		}
		return new MessageAnswerUserData(data[1], data[2], data[3], credits);
	}
	
	public boolean dataIsEmpty(){
		return this.username.equals("null null");
	}
	
	/**
	 * False both when no credit object exists and when it holds zero credits.
	 */
	public boolean hasCredit(){
		if(this.credits == null){
			return false;
		}else if(this.credits.numberOfCredits()>0){
			return true;
		}else{
			return false;
		}
	}

	
}
