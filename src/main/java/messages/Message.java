package messages;

import velvoNia.AbstractPlatformClient;
import velvoNia.Configuration;

import connection.CommunicationClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wire format is colon-separated fields, with the first field the simple class name in package
 * messages. Field values therefore must not contain ':'.
 */
public class Message {

	protected String text;
	protected static boolean isLocalStoreActivated = true;
	
	// [begin] factory methods
	
	public Message() {
		initialize();
	}
	
	protected void initialize() {
		text = "";
	}
	
	/**
	 * Any failure, including an exception thrown inside withData, is printed and the MessageError
	 * created here is returned.
	 */
	public static Message fromString(String string) {
		Message result = new MessageError();
		
		String[] parts = string.split(":");
		String theClassName = parts[0];
		theClassName = "messages." + theClassName;
		
		// the message class is resolved by name and built through its static withData method
		try {
			// getDeclaredMethod finds only a withData declared in that class itself, not an
			// inherited one. A class without its own withData therefore yields MessageError.
			Class<?> aClass = Class.forName(theClassName);
			String[] aStringArray = {""};
			Class[] paramTypes = {aStringArray.getClass()};
			Method aMethod = aClass.getDeclaredMethod("withData", paramTypes );

			// The array is wrapped in Object[] so it is passed as the single String[] argument
			// rather than spread. withData receives the class name at index 0.
			result = (Message)aMethod.invoke(aClass, new Object[]{parts});
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void transferValues(AbstractPlatformClient client) {
		// do nothing
	}
	// [end] factory methods

	// [begin] communication
	
	// defaults to the message text
	public String messageText() {
		return text;
	}
		
	/**
	 * Waits one second, sends, then resends up to 10 more times, one second apart, while the
	 * answer is exactly "false". In the worst case that is about 11 seconds of sleeping.
	 */
	public Message send() throws IOException {
		
		String server = Configuration.current().platformServerHost();
		int port = Configuration.current().platformServerPort();		
		CommunicationClient communication = new CommunicationClient(server, port);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		String answer = communication.send(messageText());
		
		int maxTries = 10;
		int count = 0;
		while (answer.equals("false") && count<maxTries) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			answer = communication.send(messageText());
			count++;
		}
		
		// A final "false" answer names no class, so it turns into MessageError.
		return fromString(answer);
	}
	
	public Message answer() {
			
		return new Message();
	}

	public String getText(){
		return this.text;
	}
	// [end] communication
	
	//some standard methods
	public static Message withData(String[] data) {
		// Because Message declares this, fromString("Message") returns null rather than
		// MessageError.
		return null;
	}
	public boolean isServerAvailable(){
		
		boolean result = false;
		Message request = new MessageRequestPing();
		Message answer;
		try {
			answer = request.send();
			
			String answerText = answer.getText();
			Message answerTemplate = new MessageAnswerPing(); 
			// A parsed "MessageAnswerPing" answer gets its text "pong" from initialize, which is
			// what this compares against.
			if (answerText.equals(answerTemplate.getText())) { 
				result = true;
			}
		} catch (IOException e) {
			result = false;
		}
		
		return result;
	}
	
	public boolean storeLocally(){
		return false;
	}
	
	/**
	 * Only the first line of the file is used. An empty file gives "", which resolves to no class
	 * and so to MessageError.
	 */
	public static Message fromFile(File aFile) throws IOException {
			
		StringBuffer contents = new StringBuffer();
		
		BufferedReader input = new BufferedReader( new FileReader(aFile) );
		String line = null;
		/*
		 * readLine is a bit quirky :
		 * it returns the content of a line MINUS the newline.
		 * it returns null only for the END of the stream.
		 * it returns an empty String if two newlines appear in a row.
		 * see java.io.BufferedReader API
		 * for more documentation
		 */
		if ((line = input.readLine()) != null){
			contents.append(line);
		}
		
		if (input!= null) {
			input.close();
		}	
		
		return fromString(contents.toString());
	}
	
	/**
	 * One static flag shared by all messages, on by default.
	 */
	public static boolean isLocalStoreActivated() {
		return isLocalStoreActivated;
	}
	
	public static void switchLocalStoreOn() {
		isLocalStoreActivated = true;
	}
	
	public static void switchLocalStoreOff() {
		isLocalStoreActivated = false;
	}
	
	
	public boolean isError() {
		return false;
	}
	
	public boolean isUnknownHostError() {
		return false;
	}

}
