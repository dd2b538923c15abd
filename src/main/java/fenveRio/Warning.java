/*
 * Holds a message text with a kind label and stores it through the current storage backend.
 */
package fenveRio;

public class Warning {
	private String text;

	public Warning(String text) {
		this.text = text;
	}
	
	public String kind(){
		return "warning";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public boolean save(){
		Storage storage = DatabaseFactory.getCurrent();
		boolean result = storage.saveWarning(this);
		return result;
	}
}
