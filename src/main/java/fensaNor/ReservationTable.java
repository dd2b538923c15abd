/*
 * Fetches the reservations that fall within a from/to window. GrrDatabase.getReservationsFor reads
 * the window, and each result row becomes a Reservation.
 */
package fensaNor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class ReservationTable {
	private Timestamp from;
	private Timestamp to;

	 public ReservationTable (Timestamp from, Timestamp to) {
		 this.from = from;
		 this.to = to;
	 }
	 
	 public Timestamp getFrom() {
		return from;
	}

	public Timestamp getTo() {
		return to;
	}
	 
	 public ArrayList<Reservation> getReservations() throws SQLException {
		ArrayList<Reservation> reservations = new ArrayList<Reservation> ();
		GrrDatabase db = new GrrDatabase();
		// A failure in connect() propagates before the try block, so disconnect is not called in
		// that case.
		db.connect();
		try {
			ResultSet resultSet = db.getReservationsFor(this);
			Reservation reservation = null;
			while (resultSet.next()) {
				// The database stores times in epoch seconds, so they are multiplied by 1000 to
				// give Timestamp milliseconds.
				Timestamp start = new Timestamp(1000L * resultSet.getLong("start_time"));
				Timestamp end = new Timestamp(1000L * resultSet.getLong("end_time"));
				String user = resultSet.getString("beneficiaire");
				String madeBy = resultSet.getString("create_by");
				String type = resultSet.getString("type");
				int roomId = resultSet.getInt("room_id");
				reservation = new Reservation(start, end, roomId, user);
				// The type code goes through setTypeFromCode, so unknown letters become
				// Type.other.
				reservation.setTypeFromCode(type);
				reservation.setMadeBy(madeBy);
				reservations.add(reservation);
			}
		} finally {
			// The connection is closed even when reading the rows throws.
			db.disconnect();
		}
		return reservations;
	}
}
