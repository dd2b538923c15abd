/*
 * Base for transaction requests that hold a hostname, start time and end time and can fall back to
 * a local file. send tries the superclass's normal send only when the server is available. If the
 * server is unavailable or sending throws an IOException, it writes the subclass's messageText
 * into a configured folder when local storage is enabled. It then returns a server-unavailable
 * answer.
 */
package messages;

import velvoNia.Configuration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/*
 * Message used for logging use of a machine.
 * If the server is unavailable, the message may be stored locally
 */
public abstract class MessageRequestExecuteTransaction extends Message {
    protected String hostname;
    protected String startTime;
    protected String endTime;
    
    protected void initialize(String hostname, String startTime, String endTime) {
    	super.initialize();
        this.hostname = hostname;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public String getStartTime() {
        return startTime;
    }
    
    public Message send() {
        if (isServerAvailable()) {
            try {
                return super.send();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isLocalStoreActivated()) {
            storeLocally();
        }
        Message answer = new MessageAnswerServerUnavailable();
        return answer;
    }
    
    /*
     * Stores the present message locally
     */
    public boolean storeLocally() {
    	boolean result = true;
    	String path = Configuration.current().localTransactionStorage();
    	File folder = new File(path);
    	if (!folder.exists()) {
    		folder.mkdir();
    	}
        // The file is named after the start time with spaces and colons turned into dashes, so
        // 2020-01-02 03:04:05 becomes 2020-01-02-03-04-05; a second message with the same start
        // time overwrites it.
        File aFile = new File(path, startTime.replace(' ', '-').replace(':', '-'));

         Writer aBufferedWriter = null;

        try
        {
            //use buffering
            //FileWriter always assumes default encoding is OK!
            aBufferedWriter = new BufferedWriter( new FileWriter(aFile) );
            aBufferedWriter.write(messageText());
        }
        catch (IOException e){
          e.printStackTrace();
          result = false;
        }
        finally {
          // Closing in finally flushes the buffer; a failure here marks the store as failed even
          // if the write itself succeeded.
          try {
        	  if (aBufferedWriter != null) {
        		  aBufferedWriter.close();
        	  }
          }
          catch (IOException e){
        	  e.printStackTrace();
        	  result = false;
          }
        }
        
        return result;
    }
    
    abstract public String messageText();
}
