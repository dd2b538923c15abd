/*
 * Server entry point and shared helper. main starts a CommunicationServer on the configured
 * platform port, while current() gives one lazily created instance offering a time stamp and a
 * lookup of transaction end times.
 */
package velvoNia;

import fenveRio.DatabaseFactory;
import fenveRio.Resource;
import fenveRio.Storage;
import fenveRio.User;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import connection.CommunicationServer;

public class PlatformServer {

    public static void main(String[] args) throws IOException {
        new CommunicationServer(Configuration.current().platformServerPort()).run();
    }

    private static PlatformServer current;

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static PlatformServer current() {
        if(current == null) {
            current = new PlatformServer();
        }
        return current;
    }

    /**
     * Formats the current time in the default time zone as day-month-year, with slashes between
     * hours, minutes and seconds.
     */
    public String timestamp() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        String DATE_FORMAT = "dd-MM-yyyy HH/mm/ss";
        SimpleDateFormat dateformat = new SimpleDateFormat(DATE_FORMAT);
        dateformat.setTimeZone(TimeZone.getDefault());
        return dateformat.format(cal.getTime());
    }

    /**
     * Delegates the lookup to the storage returned by DatabaseFactory.getCurrent().
     */
    public Timestamp endTimeOfTransactionFor(Timestamp time, User user, Resource resource) {
        Storage storage = DatabaseFactory.getCurrent();
        Timestamp endTime = storage.getEndTimeOfTransactionFor(time, user, resource);
        return endTime;
    }
}
