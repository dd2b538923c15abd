/*
 * Asks the server when the transaction for a user and host that began at or after a given login
 * time ended. answer converts the login time string with TimeUtil, asks the current PlatformServer
 * for the end time and wraps it in an answer message.
 */
package messages;

import velvoNia.PlatformServer;

import fenveRio.Resource;
import fenveRio.User;

import java.sql.Timestamp;

import utilities.TimeUtil;

/*
 * Message used for requesting the end time of the transaction
 * for a user and host since a given login time
 */
public class MessageRequestTimeOfFirstTransaction extends Message {
    private String loginname;
    private String hostname;
    private String loginTime;
    
    public MessageRequestTimeOfFirstTransaction(String loginname,
            String hostname, String loginTime) {
        super();
        this.loginname = loginname;
        this.hostname = hostname;
        this.loginTime = loginTime;
    }
    
    @Override
    public String messageText() {
        String text = "MessageRequestTimeOfFirstTransaction:" + loginname + ":"
                + hostname + ":" + loginTime;
        return text;
    }
    
    @Override
    public Message answer() {
        Timestamp time = TimeUtil.timeStringAsTimestamp(loginTime);
        PlatformServer server = PlatformServer.current();
        Timestamp endTime = server
                .endTimeOfTransactionFor(time,
                        new User(loginname),
                        new Resource(hostname));
        // When the server finds no transaction, the login time itself is returned, so the answer
        // never carries null.
        if (endTime == null) {
            endTime = time;
        }
        Message answer = new MessageAnswerTimeOfFirstTransaction(endTime);
        return answer;
    }
    
    /**
     * Fields 1 to 3 are login name, hostname and login time.
     */
    public static Message withData(String[] data) {
        return new MessageRequestTimeOfFirstTransaction(data[1], data[2],
                data[3]);
    }
}
