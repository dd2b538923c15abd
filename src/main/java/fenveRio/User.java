/*
 * Represents a person's credit account, with names, email, password, an active or inactive status
 * and an administrator, user or guest account type, all kept as strings. load combines the
 * database record with the directory entry and then reads the locations the user is responsible
 * for. A user with any location counts as responsible.
 */
package fenveRio;

import java.util.HashSet;
import java.util.Set;

public class User extends CreditOwner{
	private String firstname;
	private String name;
	private String email;
	private String status;
	private String accountType;
	private String password;
	private Set<String> locations;
	enum Aspect { MRIUnion }
	
	/**
	 * A new user starts as an active ordinary account.
	 */
	public User(String id){
		this.setId(id);
		this.beUser();
		this.beActive();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstname() {
		return firstname;
	}
	
	public void setFirstname(String firstname){
		this.firstname = firstname;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	public void beActive(){
		status = "active";
	}
	public void beInactive(){
		status = "inactive";
	}

	public boolean isActive() {
		// Status and account type checks compare exact strings, so a status set to "Active"
		// through setStatus is not active.
		return status.equals("active");
	}

	public void beAdmin(){
		accountType = "administrator"; 
	}
	
	public void beUser() {
		accountType = "user";
	}
	
	public void beGuest(){
		accountType = "guest"; 
	}
	
	public boolean isAdmin(){
		return accountType.equals("administrator");
	}
	
	public boolean isUser(){
		return accountType.equals("user");
	}
	
	public boolean isGuest(){
		return accountType.equals("guest"); 
	}

	@Override
	public boolean load() {
		Ldap directoryServer = new Ldap();
		Storage storage = DatabaseFactory.getCurrent();
		// The directory lookup runs only if the database load succeeded. loadResponsible runs even
		// when the earlier loads fail, and its result is ignored.
		boolean result = storage.loadUser(this);
		result = result && directoryServer.loadUser(this);
		storage.loadResponsible(this);
		return result;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getAccountType(){
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	public boolean isResponsible() {
		return !this.getLocations().isEmpty();
	}

	public void addLocation(String location) {
		this.getLocations().add(location);
	}

	/**
	 * Created on first use, so callers always get a set, and additions through it change the
	 * user's own locations.
	 */
	public Set<String> getLocations() {
		if (locations == null) {
			locations = new HashSet<String>();
		}
		return locations;
	}

	public boolean isMRIUnion() {
		// True when the locations contain the name of the MRIUnion constant.
		return this.getLocations().contains(Aspect.MRIUnion.name());
	}

}
