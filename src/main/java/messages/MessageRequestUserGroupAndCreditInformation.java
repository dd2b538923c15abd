package messages;

/*
 * Message used for requesting the credit information from the server
 */
public class MessageRequestUserGroupAndCreditInformation extends Message {

    @Override
    public String messageText() {
        String text = "MessageRequestUserGroupAndCreditInformation";
        return text;
    }

    public static Message withData(String[] data) {
        return new MessageRequestUserGroupAndCreditInformation();
    }

    @Override
    public Message answer() {
        Message answer = new MessageAnswerUserGroupAndCreditInformation();
        return Message.fromString(answer.messageText());
    }
}
