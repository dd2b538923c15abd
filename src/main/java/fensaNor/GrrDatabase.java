/*
 * Points the admin database at the GRR booking database and reads its reservations for a time
 * window. The connection string is built once from Configuration and cached in the inherited
 * connectionString field; getReservationsFor returns an open result set of mrbs_entry rows
 * starting within the window's bounds, ordered by start time.
 */
package fensaNor;

import velvoNia.Configuration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class GrrDatabase extends AdminDatabase {

	/*
	 * Return a connection string for the GRR instance.
	 * @see fenveRio.Database#connectionString()
	 */
	@Override
	public String connectionString() {
		Configuration config = Configuration.current();
		if (connectionString == null) {
			connectionString =  config.databaseDriver() + ":" + config.databaseSystem() + "://" 
					+ config.databaseHost() + "/" + "grr"
					+ "?user=" + config.databaseUser();
		}
		return connectionString;
	}
	
	public ResultSet getReservationsFor(ReservationTable table) throws SQLException {
		ResultSet resultSet = executeQuery(getReservationsForQueryString(table.getFrom(), table.getTo()));
		return resultSet;
	}

	private String getReservationsForQueryString(Timestamp from, Timestamp to) {
		// from and to are converted from Java milliseconds to whole seconds, so 90500 ms becomes
		// 90.
		String query = "select start_time, end_time, room_id, create_by, type, beneficiaire from "
				+ "mrbs_entry where start_time>='" + from.getTime() / 1000 + "' and start_time<='" + to.getTime() / 1000 + "' order by start_time";
		return query;
	}
}
