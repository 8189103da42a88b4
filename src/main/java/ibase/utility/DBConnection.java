/*
 * Runs parameterised SQL on H2 through plain JDBC, opening a fresh connection per call unless
 * update is handed one; query returns rows as JSON.
 */
package ibase.utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBConnection {

	public static Connection getConnection() throws SQLException {
		// Setting the db.url system property replaces the default file database; the INIT script
		// runs on every new connection.
		return DriverManager.getConnection(System.getProperty("db.url",
				"jdbc:h2:./dataextraction;AUTO_SERVER=TRUE;INIT=RUNSCRIPT FROM 'classpath:schema.sql'"), "sa", "");
	}

	// Runs an insert, update or merge on conn, or on a connection of its own when conn is null.
	public static int update(Connection conn, String sql, Object... params) throws SQLException {
		// A given conn stays open for its caller; only a connection opened here is closed.
		Connection con = conn == null ? getConnection() : conn;
		try (PreparedStatement ps = prepare(con, sql, params)) {
			return ps.executeUpdate();
		} finally {
			if (conn == null) {
				con.close();
			}
		}
	}

	// Returns the rows as JSON objects keyed by column name.
	public static JSONArray query(String sql, Object... params) throws SQLException {
		try (Connection con = getConnection(); ResultSet rs = prepare(con, sql, params).executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			JSONArray rows = new JSONArray();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Keys are column labels as reported, e.g. ITEM_CODE; SQL NULL becomes JSON
					// null via wrap.
					row.put(meta.getColumnLabel(i), JSONObject.wrap(rs.getObject(i)));
				}
				rows.put(row);
			}
			return rows;
		}
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC placeholders count from 1, hence i + 1.
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
