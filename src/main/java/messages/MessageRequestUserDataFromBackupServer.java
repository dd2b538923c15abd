/*
 * Sends the same user-data request as its parent, but to the backup server. send connects a
 * CommunicationClient to the configured backup host and port, sends the message text and turns the
 * reply into a Message with fromString, while answer stays inherited.
 */
package messages;

import velvoNia.Configuration;

import connection.CommunicationClient;

import java.io.IOException;

/*
 * Message used for requesting the user information (username, group, credit)
 * from the backup server
 */
public class MessageRequestUserDataFromBackupServer extends
        MessageRequestUserData {
    public MessageRequestUserDataFromBackupServer(String loginname,
            String hostname) {
        super(loginname, hostname);
    }

    @Override
    public Message send() throws IOException {
        String server = Configuration.current().platformServerBackupHost();
        int port = Configuration.current().platformServerBackupPort();
        CommunicationClient communication = new CommunicationClient(server,
                port);
        String answer = communication.send(messageText());
        return Message.fromString(answer);
    }
}
