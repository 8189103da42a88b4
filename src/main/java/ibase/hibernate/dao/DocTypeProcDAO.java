/*
 * Keeps one overview model per document type as JSON text: saveOverviewData stores the whole
 * object under its doc_type, replacing any earlier model, and getDocTypeProcParams parses it back.
 */
package ibase.hibernate.dao;

import ibase.utility.DBConnection;
import ibase.utility.UserInfoBean;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocTypeProcDAO {

	public void saveOverviewData(UserInfoBean userInfo, JSONObject overview) throws SQLException {
		String docType = overview.getString("doc_type");
		System.out.println("DocTypeProcDAO saveOverviewData docType [" + docType + "]");
		DBConnection.update(null, "MERGE INTO DOCTYPE_PROC KEY(DOC_TYPE) VALUES(?, ?)", docType, overview.toString());
	}

	public JSONObject getDocTypeProcParams(UserInfoBean userInfo, String docType, String param1, String param2,
			String param3) throws SQLException {
		JSONArray rows = DBConnection.query("SELECT OVERVIEW_MODEL FROM DOCTYPE_PROC WHERE DOC_TYPE = ?", docType);
		// An unknown document type gives an empty object, not null.
		return rows.isEmpty() ? new JSONObject() : new JSONObject(rows.getJSONObject(0).getString("OVERVIEW_MODEL"));
	}
}
