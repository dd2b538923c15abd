package messages;

/*
 * Message used for requesting the credit information from the server
 */
public class MessageRequestUserGroupAndCreditInformation extends Message {
    private String loginname;

    public MessageRequestUserGroupAndCreditInformation(String loginname) {
        super();
        this.loginname = loginname;
    }

    @Override
    public String messageText() {
        // A ':' inside the login name would be read back as a field break.
        String text = "MessageRequestUserGroupAndCreditInformation:" + loginname;
        return text;
    }

    /**
     * Only data[1] is read, because the login name is the single field messageText writes.
     */
    public static Message withData(String[] data) {
        return new MessageRequestUserGroupAndCreditInformation(data[1]);
    }

    @Override
    public Message answer() {
        // the answer reads its text from the tables for the user who asks
        Message answer = new MessageAnswerUserGroupAndCreditInformation(loginname);
        return answer;
    }
}
