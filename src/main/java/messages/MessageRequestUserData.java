/*
 * Asks the server for a user's display name, the host's tariff and the user's credits. answer
 * loads the user and resource and returns an unknown-host error if the resource cannot be loaded.
 * Otherwise it builds the answer from the user's name, the tariff, the server timestamp and the
 * user's GroupsForCredits. If error logging is configured, a warning may also be saved.
 */
package messages;

import velvoNia.Configuration;
import velvoNia.PlatformServer;

import fenveRio.GroupsForCredits;
import fenveRio.Resource;
import fenveRio.User;
import fenveRio.Warning;

/*
 * Message used for requesting the user information (username, group, credit)
 * from the server
 */
public class MessageRequestUserData extends Message {
    private String loginname;
    private String hostname;
    
    public MessageRequestUserData(String loginname, String hostname) {
        super();
        this.loginname = loginname;
        this.hostname = hostname;
    }
    
    @Override
    public String messageText() {
        String text = "MessageRequestUserData:" + loginname + ":" + hostname;
        return text;
    }
    
    @Override
    public Message answer() {
        Message answer = null;
        User user = new User(loginname);
        // The result of user.load is ignored, so an unknown user still goes on to an answer.
        user.load();
        
        Resource resource = new Resource(hostname);
        if (!resource.load()) {
            answer = new MessageErrorUnknownHost(hostname);
            return answer;
        }
        
		String tariff = "" + resource.getTariff();
        
        // timestamp
        PlatformServer server = PlatformServer.current();
        String timestamp = server.timestamp();
        
		String name = user.getFirstname() + " " + user.getName();
		
        GroupsForCredits credits = new GroupsForCredits(user);

		answer = new MessageAnswerUserData(name, tariff, timestamp,
        		credits);
        
        if (Configuration.current().logErrors()) {
            boolean logData = false;
            // The warning records name, resource name, timestamp and credit count. It is saved for
            // the "Unregistered user" name or for zero credits and does not change the answer.
            if (name == null || name.equals("Unregistered user")) {
                logData = true;
            }
            if (credits.numberOfCredits() == 0) {
                logData = true;
            }
            if (logData) {
                Warning warning = new Warning("UserDataNotFound: " + name + ", "
                        + resource.getName() + ", " + timestamp + ", "
                        + credits.numberOfCredits());
                warning.save();
            }
        }
        return answer;
    }
    
    public static Message withData(String[] data) {
        return new MessageRequestUserData(data[1], data[2]);
    }
}
