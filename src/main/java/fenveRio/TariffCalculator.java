package fenveRio;

import velvoNia.Configuration;

import java.sql.Timestamp;
import java.util.Calendar;

import utilities.Util;

public class TariffCalculator {
	/**
	 * Created lazily on first call to current().
	 */
	private static TariffCalculator current;

	public static TariffCalculator current(){
		if (TariffCalculator.current == null) {
			TariffCalculator.current = new TariffCalculator();
		}
		return TariffCalculator.current;
	}

	/**
	 * @param resource
	 * @param startTime
	 * @return the amount to be deducted from the credit for the specified time
	 *         interval taking into account the happy hour
	 */
	public double creditAmountFor(Resource resource, Timestamp startTime) {
		// The end is the start plus the configured transaction interval, in minutes.
		Timestamp endTime = Util.current().addMinutesToTimestamp(startTime, Configuration.current().transactionIntervall());
		double amount = creditAmountFor(resource, startTime, endTime);
		return amount;
	}

	/**
	 * @param resource
	 * @param startTime
	 * @param endTime
	 * @return - the amount to be deducted from the credit for the specified time
	 * interval taking into account the happy hour
	 */
	public double creditAmountFor(Resource resource, Timestamp startTime, Timestamp endTime) {
		// Reloads the resource so that the tariff and category reflect storage before pricing.
		resource.load();
		ResourceCategory category = resource.getCategory();
		// Continued categories are charged at the full rate, with no happy hour reduction.
		if (category.isContinued()) {
			return creditAmountWithoutReduction(resource, startTime, endTime);
		}
		double factor = resource.getTariff();
		long allSeconds = this.secondsBetween(startTime, endTime);
		long happySeconds = this.happySecondsBetween(startTime, endTime);
		long unhappySeconds = allSeconds - happySeconds;
		double happyHours = (double) happySeconds / 3600;
		double unhappyHours = (double) unhappySeconds / 3600;
		// The amount is hours divided by the tariff, and happy hours are further divided by the
		// happy hour factor. Example: tariff 2, factor 2, 1 happy and 1 normal hour gives 1/4 +
		// 1/2 = 0.75. A tariff of 0 yields Infinity or NaN rather than an exception.
		double amount = happyHours / (Configuration.current().happyHourFactor() * factor) + unhappyHours / factor;
		return amount;
	}

	public double creditAmountWithoutReduction(Resource resource, Timestamp startTime, Timestamp endTime) {
		double factor = resource.getTariff();
		long allSeconds = this.secondsBetween(startTime, endTime);
		double allHours = (double) allSeconds / 3600;
		// Example: 90 minutes at tariff 3 gives 1.5 / 3 = 0.5.
		double amount =  allHours / factor;
		return amount;
	}

	/**
	 * @param start
	 * @param end
	 * @return the number of seconds in the given time interval that happen
	 *         during happy hour
	 */
	public long happySecondsBetween(Timestamp start, Timestamp end) {
		HolidayCalculator calc = HolidayCalculator.current();
		// Within one day, non-working days and bridge days count entirely as happy time. On other
		// days only the night part counts.
		if (calc.timestampToDateString(start).equals(calc.timestampToDateString(end))){
			if (calc.isWorkingDay(calc.timestampToDateString(start)) && !calc.isBridgeDay(calc.timestampToDateString(start))) {
				return this.secondsOfNighttimeBetween(calc.timestampToTimeString(start), calc.timestampToTimeString(end));
			}else{
				return this.secondsBetween(start, end);
			}
		}else{
			long result = 0;
			Timestamp start1 = start;
			// Splits at 23:59:59 of the start day. The +1 adds the final second up to midnight as
			// happy. The remainder starts at 00:00:00, and later days are split again by
			// recursion.
			Timestamp end1 = java.sql.Timestamp.valueOf(calc.timestampToJavaDateString(start) + " 23:59:59");
			result = this.happySecondsBetween(start1, end1) + 1;
			// the next day, whose happy seconds up to the end are counted the same way
			Timestamp start2 = new Timestamp(end1.getTime() + 1000);
			Timestamp end2 = end;
			result += this.happySecondsBetween(start2, end2);
			return result;
		}
	}

	/**
	 * @param start
	 * @param end
	 * @return the number of seconds in the given time interval that happen - no
	 *         regard to happy hour
	 */
	public long secondsBetween(Timestamp start, Timestamp end) {
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(start);
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(end);
		long absoluteMillisecondsStart = startDate.getTimeInMillis();
		long absoluteMillisecondsEnd = endDate.getTimeInMillis();
		// Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
		long seconds = Math.round((absoluteMillisecondsEnd - absoluteMillisecondsStart) / 1000.0);
		return seconds;
	}

	/**
	 * @param startTimeString - format hh:mm:ss
	 * @param endTimeString - format hh:mm:ss (> start)
	 * @return the number of seconds in the given time interval
	 */
	public long secondsBetween(String startTimeString, String endTimeString) {
		// Both times are parsed on the same date and zone, so the offset cancels. A string
		// rejected by Timestamp.valueOf throws IllegalArgumentException.
		return Math.round((this.timeStringToMillis(endTimeString) - this.timeStringToMillis(startTimeString)) / 1000.0);
	}

	/**
	 * @param start - format hh:mm:ss
	 * @param end - format hh:mm:ss (> start)
	 * @return the number of seconds between start and end time that are not in the range defined by day and night
	 */
	public long secondsOfNighttimeBetween(String start, String end) {
		long total = this.secondsBetween(start, end);
		long day = this.secondsOfDaytimeBetween(start, end);
		return total - day;
	}

	/**
	 * @param dateTime
	 * @return the milliseconds representing the timestamp given
	 */
	public long millisecondValueOf(Timestamp dateTime) {
		Calendar date = Calendar.getInstance();
		date.setTime(dateTime);
		return date.getTimeInMillis();
	}

	/**
	 * @param timeString
	 * @return the milliseconds representing the time given
	 */
	public long timeStringToMillis(String timeString) {
		// Timestamp.valueOf requires hh:mm:ss with optional fractional seconds.
		String timestampString = "1970-01-01 " + timeString;
		Timestamp timestamp = java.sql.Timestamp.valueOf(timestampString);
		return this.millisecondValueOf(timestamp);
	}

	/**
	 * @param start - format hh:mm:ss
	 * @param end - format hh:mm:ss (> start)
	 * @return the number of seconds between start and end time that are in the range defined by day and night
	 */
	public long secondsOfDaytimeBetween(String start, String end) {
		long startMillis = this.timeStringToMillis(start);
		long endMillis = this.timeStringToMillis(end);
		long startOfDayMillis = this.timeStringToMillis(Configuration.current().startOfDay());
		long endOfDayMillis = this.timeStringToMillis(Configuration.current().startOfNight());
		// No overlap with the configured day window gives 0. Otherwise the interval is clipped to
		// the window. Example: day 08:00–18:00 and interval 17:00–20:00 give 3600.
		if (endMillis < startOfDayMillis || startMillis > endOfDayMillis){
			return 0;
		}else{
			long realStart = Math.max(startMillis, startOfDayMillis);
			long realEnd = Math.min(endMillis, endOfDayMillis);
			long result = Math.round((realEnd - realStart) / 1000.0);
			return result;
		}
	}

	/**
	 * reads from DB the current price that a public user has to pay per hour
	 */
	public double priceOfHourForPublic() {
		double result = DatabaseFactory.getCurrent().priceOfHourFor("public");
		return result;	
	}

	/**
	 * reads from DB the current price that a private user has to pay per hour
	 */
	public double priceOfHourForPrivate() {
		double result = DatabaseFactory.getCurrent().priceOfHourFor("private");
		return result;
	}

}
