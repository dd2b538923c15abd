/*
 * Timer task that, on each run, sends the logged-in client's withdrawal request to the server and
 * copies the server's answer back into the client.
 */
package velvoNia;

import java.sql.Timestamp;
import java.util.TimerTask;

import messages.Message;
import messages.MessageRequestExecuteWithdrawal;

public class SendWithdrawalTask extends TimerTask {

    private PlatformClient client;

    public SendWithdrawalTask(PlatformClient client) {
        this.client = client;
    }

    @Override public void run() {
        client.logMethodEntered("SendWithdrawalTask>>run");
        // Blocks until the client is logged in, so the request carries a real login name and
        // selection.
        client.waitForLogin();
        String group = client.getSelectedGroup();
        // With no group chosen, the request falls back to the group "user".
        if (group == null || group.equals("")) {
            group = "user";
        }
        // Flushes transactions held locally before this withdrawal is requested.
        client.sendTransactionsFromLocalStore();
        MessageRequestExecuteWithdrawal withdrawalRequest = new MessageRequestExecuteWithdrawal(client.getLoginname(),
                client.getHostname(), new Timestamp(scheduledExecutionTime()).toString(), client.getSelectedCredit(),
                group);
        Message answer = withdrawalRequest.send();
        answer.transferValues(client);
        client.logDebugMessage("Answer from server " + answer.getClass().getName());
        client.logMethodLeft("SendWithdrawalTask>>run", "void");
    }
}
