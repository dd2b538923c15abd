/*
 * A Warning subclass whose kind() returns "error".
 */
package fenveRio;

public class Error extends Warning{
	public Error(String aText){
		super(aText);
	}
	public String kind(){
		return "error";
	}
}
