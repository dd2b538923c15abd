/*
 * Pair of a user name and a resource name. It equals another object only if that object has
 * exactly the same class and an equal user and resource.
 */
package reporting;

public class UserAndResource {
	
	private String user;
	private String resource;
	
	public UserAndResource(String user, String resource){
		this.user = user;
		this.resource = resource;
	}
	
	public String getUser() {
		return user;
	}

	public String getResource() {
		return resource;
	}

	public boolean equals(Object anObject){
		if(!anObject.getClass().equals(getClass())){
			return false;
		}
		UserAndResource otherUserAndResource = (UserAndResource)anObject;
		boolean result = false;
		if(otherUserAndResource.getResource().equals(getResource()) && new String(otherUserAndResource.getUser()).equals(new String(getUser()))){
			result = true;
		}
		return result;
	}
	
	public int hashCode() {
		// XOR of the two hashes is symmetric, so a pair and the pair with user and resource
		// swapped share a hash but are not equal.
		int hash = getResource().hashCode()^new String(user).hashCode();
		return hash;
	}

}
