/*
 * Stores alias phrases per enterprise, each mapping a phrase within an entity to a resolved value,
 * and reads them back grouped by entity.
 */
package ibase.bis.utility;

import ibase.utility.DBConnection;
import ibase.utility.UserInfoBean;

import java.sql.Connection;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class BISDictionary {

	public int InsertOrUpdateBISDictionary(JSONObject bisObj, Connection conn, UserInfoBean userInfo)
			throws SQLException {
		// conn is not closed here, so the caller can run several merges on one connection; a
		// repeated user, entity and phrase replaces its row.
		return DBConnection.update(conn, "MERGE INTO BIS_DICTIONARY (USER_ID, BIS_ENTITY_ID, PHRASE, RES_VALUE,"
				+ " PHRASE_SCOPE, RES_TYPE) KEY(USER_ID, BIS_ENTITY_ID, PHRASE) VALUES(?, ?, ?, ?, ?, ?)",
				bisObj.getString("USER_ID"), bisObj.getString("BIS_ENTITY_ID"), bisObj.getString("PHRASE"),
				bisObj.getString("RES_VALUE"), bisObj.getString("PHRASE_SCOPE"), bisObj.getString("RES_TYPE"));
	}

	public JSONObject getProductIdentificationAlias(UserInfoBean userInfo) throws SQLException {
		JSONObject aliases = new JSONObject();
		JSONArray rows = DBConnection.query("SELECT BIS_ENTITY_ID, PHRASE, RES_VALUE FROM BIS_DICTIONARY"
				+ " WHERE USER_ID = ?", userInfo.getEnterprise());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String entity = row.getString("BIS_ENTITY_ID");
			// Example: rows (CUSTOMER, ACME, C001) and (CUSTOMER, Acme Ltd, C001) give
			// {"CUSTOMER":{"ACME":"C001","Acme Ltd":"C001"}}.
			aliases.put(entity, aliases.optJSONObject(entity, new JSONObject()).put(row.getString("PHRASE"),
					row.getString("RES_VALUE")));
		}
		return aliases;
	}
}
