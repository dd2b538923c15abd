/*
 * Minimal request for checking the client-server connection: it carries the text "ping" and is
 * answered with a ping answer, with no data read or stored.
 */
package messages;

import java.io.Serializable;

/*
 * Message used for testing if the connection between client and server works
 */
public class MessageRequestPing extends Message implements Serializable {
    private static final long serialVersionUID = -8886497094450752341L;

    public MessageRequestPing() {
        super();
        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();
        text = "ping";
    }

    @Override
    public Message answer() {

        return new MessageAnswerPing();
    }

    @Override
    public String messageText() {
        return "MessageRequestPing";
    }

    /**
     * Ignores the data, since the message has no fields.
     */
    public static Message withData(String[] data) {
        return new MessageRequestPing();
    }
}
