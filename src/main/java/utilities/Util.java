package utilities;

import java.sql.Timestamp;

public class Util {
	private static Util current;

	public static Util current() {
		if (current == null)
			current = new Util();
		return current;
	}

	/**
	 * @return the timestamp the given number of minutes later, milliseconds included
	 */
	public Timestamp addMinutesToTimestamp(Timestamp timestamp, int minutes) {
		Timestamp result = new Timestamp(timestamp.getTime() + minutes * 60000L);
		return result;
	}

	/**
	 * @return part in percent of whole, 0 if whole is 0
	 */
	public double percentOf(double part, double whole) {
		if (whole == 0)
			return 0;
		return 100 * part / whole;
	}

	/**
	 * @param hours
	 * @return the hours as <days>d-<hours>h-<minutes>m
	 */
	public String formatCredit(double hours) {
		long minutes = Math.round(Math.abs(hours) * 60);
		String sign = "";
		if (hours < 0 && minutes > 0)
			sign = "-";
		return sign + minutes / (24 * 60) + "d-" + (minutes / 60) % 24 + "h-" + minutes % 60 + "m";
	}
}
