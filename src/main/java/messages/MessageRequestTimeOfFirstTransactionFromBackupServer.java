/*
 * Sends the same request as its parent, but to the backup server. send opens a CommunicationClient
 * on the configured backup host and port, sends the plain message text and parses the reply with
 * Message.fromString. answer is inherited unchanged.
 */
package messages;

import velvoNia.Configuration;

import connection.CommunicationClient;

import java.io.IOException;

/*
 * Message used for requesting the time of the first transaction
 * from the backup server
 */
public class MessageRequestTimeOfFirstTransactionFromBackupServer extends
        MessageRequestTimeOfFirstTransaction {
    public MessageRequestTimeOfFirstTransactionFromBackupServer(String loginname,
            String hostname,
            String loginTime) {
        super(loginname, hostname, loginTime);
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
