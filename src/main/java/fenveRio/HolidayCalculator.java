/*
 * Decides whether a "dd.MM.yyyy" date string is a working day, a weekend day, a holiday or a
 * bridge day, and whether a time string falls at night. Fixed holidays are kept as "dd.MM" keys,
 * which the storage from DatabaseFactory receives this calculator to load when it is built. Easter
 * Monday and Ascension Day are computed from the year on each call. Dates become Calendar objects
 * to find the weekday and the neighbouring days, and are turned back into text with a zero-padding
 * formatter. current() shares one instance that it creates lazily.
 */
package fenveRio;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class HolidayCalculator {

	/**
	 * Created on the first call to current() and reused afterwards.
	 */
	private static HolidayCalculator current;
	/**
	 * Holds "dd.MM" keys, so a fixed holiday matches in every year.
	 */
	private Set<String> holidays;
	
	public HolidayCalculator(){
		holidays = new HashSet<String>();
		load();
	}
	
	public static HolidayCalculator current(){
		if (current == null){
			current = new HolidayCalculator();
		}
		return current;
	}
	
	public boolean isHoliday(String date){
		String[] dateArray = date.split("\\.");
		// Keeps only day and month, so the key for "24.12.yyyy" is "24.12"; stored keys must use
		// the same padding as the input.
		String dayMonth = dateArray[0]+"."+dateArray[1];
		boolean result = getHolidays().contains(dayMonth);
		// Floating holidays compare the whole string with zero-padded output, so the input needs a
		// two-digit day and month to match.
		result = result || isFloatingHoliday(date);
		return result;
	}

	public boolean isFloatingHoliday(String date){
		boolean result = false;
		String[] dateArray = date.split("\\.");
		String year = dateArray[2];
		result = result || date.equals(easterMonday(year));
		result = result || date.equals(ascensionDay(year));
		return result;
		
	}
	
	public boolean isWeekend(String date){
		boolean result = false;
		Calendar c1 = getCalendarForDate(date);
		if (c1.get(Calendar.DAY_OF_WEEK)== Calendar.SATURDAY || 
				c1.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY )
			result = true;
		return result;
			
	}

	/**
	 * Calendar.getInstance starts at the present moment, so the time of day is kept and only the
	 * date fields change; Calendar months count from zero, hence the minus one.
	 */
	private Calendar getCalendarForDate(String date) {
		// reverse-engineer Calendar Object from String-Date
		int intYear = Integer.valueOf(date.split("\\.")[2]);
		int intMonth = Integer.valueOf(date.split("\\.")[1]);
		int intDay = Integer.valueOf(date.split("\\.")[0]);
		Calendar c1 = Calendar.getInstance(); 
		c1.set(Calendar.DAY_OF_MONTH, intDay); 
		c1.set(Calendar.MONTH, intMonth-1); 
		c1.set(Calendar.YEAR, intYear); 
		return c1;
	}
	
	public String ascensionDay(String year){
		// is "Christi Himmelfahrt"
		String easterMonday = easterMonday(year);
		Calendar c1 = getCalendarForDate(easterMonday);
		// Easter Monday plus 38 days is the fortieth day when Easter Sunday counts as the first,
		// which is the Thursday of Ascension.
		c1.add(Calendar.DAY_OF_MONTH, 38);
		String result = getFormattedDateFromCalendar(c1);
		return result;
	}

	private String getFormattedDateFromCalendar(Calendar c1) {
		SimpleDateFormat dateFormatter = getDateFormatter();
		String result = dateFormatter.format(c1.getTime());
		return result;
	}

	private SimpleDateFormat getDateFormatter() {
		final String DATE_FORMAT = "dd.MM.yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf;
	}
	
	public String easterMonday(String year){
		// calculates the easter day from year and returns easter monday 
		// using Gauss formula
		int numericYear=Integer.valueOf(year);
	    int a = numericYear % 19;
	    int b = numericYear / 100;
	    int c = numericYear % 100;
	    int d = b / 4;
	    int e = b % 4;
	    int f = (b + 8) / 25;
	    int g = (b - f + 1) / 3;
	    int h = (19 * a + b - d - g + 15) % 30;
	    int i = c / 4;
	    int k = c % 4;
	    int L = (32 + 2 * e + 2 * i - h - k) % 7;
	    int m = (a + 11 * h + 22 * L) / 451;
	    // The month comes out as 3 or 4, for March or April.
	    int month = (h + L - 7 * m + 114) / 31;
	    // The remainder is a zero-based day of the month; the first increment makes it the day of
	    // Easter Sunday and the second moves on to Monday.
	    int day =  (h + L - 7 * m + 114) % 31;
	    day++;
	    day++;
	    String result = day+"."+month+"."+year;
	    // lenient parsing rolls a day past the end of March over into April
	    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		try {
			// Parsing and formatting again also pads day and month to two digits, which matches
			// the form the other methods compare against.
			result =formatter.format(formatter.parse(result));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return result;

	}

	public boolean isNight(String time){
		int hour = Integer.valueOf(time.split(":")[0]);
		// Night runs from 20:00 up to but not including 08:00, so "07:59" is night and "08:00" is
		// not.
		boolean result = (hour >= 20 || hour < 8);
		return result;
	}

	public boolean isBridgeDay(String date){
		//dependent on weekday
		Calendar c1 = getCalendarForDate(date);
		// The Calendar changes in place, so after stepping one day forward it steps two days back
		// to reach the day before.
		c1.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = getFormattedDateFromCalendar(c1);
		c1.add(Calendar.DAY_OF_MONTH,-2);
		String yesterday = getFormattedDateFromCalendar(c1);
		
		// condition: date is a workingDay, yesterday and tomorrow are no working days
		boolean result = true;
		result = result && isWorkingDay(date);
		result = result && !isWorkingDay(yesterday);
		result = result && !isWorkingDay(tomorrow);
		return result;
	}
	
	/**
	 * A date is a working day when it is neither a weekend day nor a fixed or floating holiday.
	 */
	public boolean isWorkingDay(String date){
		boolean result = true;
		result = result && !isWeekend(date);
		result = result && !isHoliday(date);
		return result;
	}

	public boolean isWorkingDay(Timestamp date){
		return isWorkingDay(timestampToDateString(date));
	}
	
	private Set<String> getHolidays() {
		if (holidays == null){
			load();
		}
		return holidays;
	}
	
	public void add(String day){
		holidays.add(day);
	}

	/**
	 * Hands this calculator to the storage's loadHolidays and returns its success flag; the set is
	 * not cleared first, so a second load adds to it and duplicates collapse in the HashSet.
	 */
	public boolean load(){
		Storage storage = DatabaseFactory.getCurrent();
		boolean result = storage.loadHolidays(this);
		return result;	
	}
	
	public String timestampToDateString(Timestamp dateTime){
		// format: "2018-10-19 00:00:00.0"

		String[] parts = dateTime.toString().split(" ");
		String[] dateParts = parts[0].split("-");
		// Reorders the year-month-day text of Timestamp.toString into day.month.year.
		String dateString = dateParts[2]+"."+dateParts[1]+"."+dateParts[0];
		return dateString;
	}
	public String timestampToJavaDateString(Timestamp dateTime){
		// format: "2018-10-19 00:00:00.0"

		String[] parts = dateTime.toString().split(" ");
		String[] dateParts = parts[0].split("-");
		String dateString = dateParts[0]+"-"+dateParts[1]+"-"+dateParts[2];
		return dateString;
	}
	
	public String timestampToTimeString(Timestamp dateTime){
		// format: "2018-10-19 00:00:00.0"

		String[] parts = dateTime.toString().split(" ");
		// Drops the fractional seconds after the dot, leaving hh:mm:ss.
		String time = parts[1].split("\\.")[0];
		return time;
	}
	
}
