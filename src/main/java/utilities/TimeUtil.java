package utilities;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

	/**
	 * @param timeString - the login time of the platform server, format dd-MM-yyyy HH/mm/ss
	 * @return the time as timestamp, null if it can't be parsed
	 */
	public static Timestamp timeStringAsTimestamp(String timeString) {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH/mm/ss");
		try {
			return new Timestamp(format.parse(timeString).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
