/*
 * Sums the training-session rows, whose columns are resource, start time, duration, reference
 * hours and price. Each total walks every row and reads one column.
 */
package fensaNor;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;

import syvoNex.Table;

public class TrainingSessionsTable extends Table {
	private static final long serialVersionUID = -4569987351439255192L;

	/**
	 * constructor
	 */
	public TrainingSessionsTable() {
		this.initialize();
		this.headers = new String[] {
				"resource", "start time", "duration", "reference hours", "price"};
	}

	public double totalReferenceHours() {
		double result = 0.0;
		Iterator<String[]> it = this.rows.iterator();
		while (it.hasNext()) {
			// Column 3 must hold a plain decimal; a value that does not parse throws
			// NumberFormatException.
			result += Double.parseDouble(it.next()[3]);
		}
		return result;
	}
	
	public double totalDuration() {
		double result = 0;
		Iterator<String[]> it = this.rows.iterator();
		while (it.hasNext()) {
			String durationString = it.next()[2];
			String[] parts = durationString.split(":");
			// Column 2 is read as hours:minutes; "1:30" adds 90 minutes. The sum is divided by 60,
			// so it returns 1.5 hours.
			result += Double.parseDouble(parts[0]) * 60 + Double.parseDouble(parts[1]);
		}
		return result / 60;
	}

	public double totalPrice() {
		double result = 0.0;
		Iterator<String[]> it = this.rows.iterator();
		while (it.hasNext()) {
			String priceString = it.next()[4];
			try {
				// Prices are parsed with the default locale's currency format. A price that does
				// not parse is printed and left out of the sum.
				result += NumberFormat.getCurrencyInstance().
						parse(priceString).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
