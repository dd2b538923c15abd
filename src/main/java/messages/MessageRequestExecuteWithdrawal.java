/*
 * Sends a withdrawal of credit for a user on a host and, when it is answered, executes it as a
 * Withdrawal and returns the result with the new balance. Fields travel as colon-separated text,
 * with colons in the times swapped for slashes by messageText and swapped back by withData. An
 * open-ended withdrawal carries the literal end time "none".
 */
package messages;

import fenveRio.CreditOwner;
import fenveRio.Group;
import fenveRio.Resource;
import fenveRio.User;
import fenveRio.Withdrawal;

import java.sql.Timestamp;

public class MessageRequestExecuteWithdrawal extends
        MessageRequestExecuteTransaction {
    private String loginname;
    private String credit;
    private String group;
    /**
     * Set when the message object is built, not when it is answered. It is not part of
     * messageText, so a message rebuilt by withData on the receiving side gets the time of that
     * rebuild.
     */
    private Timestamp executionTime;
    
    public MessageRequestExecuteWithdrawal(String loginname, String hostname,
    		String startTime, String credit, String group) {
    	super();
        initialize(loginname, hostname, startTime, "none", credit, group);
    }

    public MessageRequestExecuteWithdrawal(String loginname, String hostname,
            String startTime, String endTime, String credit, String group) {
    	super();
        initialize(loginname, hostname, startTime, endTime, credit, group);
    }

    protected void initialize(String loginname, String hostname,
    		String startTime, String endTime, String credit, String group) {
    	super.initialize(hostname, startTime, endTime);
        this.loginname = loginname;
        this.credit = credit;
        this.group = group;
        this.executionTime = new Timestamp(System.currentTimeMillis());
    }

    @Override
    public String messageText() {
        String text = "MessageRequestExecuteWithdrawal:" + loginname + ":"
        		+ hostname + ":"
                + startTime.replace(':', '/') + ":" + endTime.replace(':', '/')
                + ":" + credit + ":" + group;
        return text;
    }

    @Override
    public Message answer() {
        User user = new User(loginname);
        Resource resource = new Resource(hostname);
        Timestamp startTime = Timestamp.valueOf(this.startTime);
        CreditOwner credit = new CreditOwner(this.credit);
        Group group = new Group(this.group);
        Withdrawal transaction;
        // The "none" case uses the Withdrawal constructor without end and execution time; any
        // other value must parse with Timestamp.valueOf.
        if (this.endTime.equals("none")) {
            transaction = new Withdrawal(user, resource, startTime, credit,
                    group);
        } else {
            Timestamp endTime = Timestamp.valueOf(this.endTime);
            transaction = new Withdrawal(user, resource, startTime, endTime,
                    executionTime,
                    credit,
                    group);
        }
        boolean result = transaction.execute();
        Message answer = new MessageAnswerExecuteWithdrawal(result,
                transaction.getNewBalance());
        return answer;
    }

    /**
     * data[1] to data[6] are login name, hostname, start time, end time, credit and group, the
     * order in which messageText writes them.
     */
    public static Message withData(String[] data) {
        return new MessageRequestExecuteWithdrawal(data[1], data[2],
                data[3].replace('/', ':'),
        		data[4].replace('/', ':'), data[5], data[6]);
    }
}
