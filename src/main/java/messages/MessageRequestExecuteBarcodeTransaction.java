/*
 * Sends a barcode transaction as colon-separated text and, when it is answered, records it through
 * the current storage. messageText and withData mirror each other: colons in the times become
 * slashes on the way out and are turned back on the way in, so a colon only separates fields.
 */
package messages;

import fenveRio.DatabaseFactory;
import fenveRio.Storage;

import java.sql.Timestamp;
import java.util.Calendar;

/*
 * Message used for logging use of the MineNo internal software
 */
public class MessageRequestExecuteBarcodeTransaction extends
        MessageRequestExecuteTransaction {
    private String barcode;

    public MessageRequestExecuteBarcodeTransaction(String barcode,
            String hostname,
            String startTime, String endTime) {
        super();
        initialize(barcode, hostname, startTime, endTime);
    }

    private void initialize(String barcode, String hostname, String startTime,
            String endTime) {
        super.initialize(hostname, startTime, endTime);
        this.barcode = barcode;
    }

    @Override
    public String messageText() {
        String text = "MessageRequestExecuteBarcodeTransaction:" + barcode + ":"
                + hostname + ":" + startTime.replace(':', '/') + ":"
                + endTime.replace(':', '/');
        return text;
    }

    /**
     * Expects data[0] to hold the message name, then barcode, hostname, start time and end time in
     * that order, as written by messageText.
     */
    public static Message withData(String[] data) {
        return new MessageRequestExecuteBarcodeTransaction(data[1], data[2],
                data[3].replace('/', ':'), data[4].replace('/', ':'));
    }

    @Override
    public Message answer() {
        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form, so the slashes must already be
        // turned back into colons, or it throws IllegalArgumentException.
        Timestamp startTime = Timestamp.valueOf(this.startTime);
        Timestamp endTime = Timestamp.valueOf(this.endTime);
        Timestamp executionTime = new Timestamp(Calendar.getInstance()
                .getTime()
                .getTime());
        Storage db = DatabaseFactory.getCurrent();
        boolean result = db.writeBarcodeTransaction(hostname, barcode,
                executionTime, startTime, endTime);
        Message answer = new MessageAnswerExecuteBarcodeTransaction(result);
        return answer;
    }
}
