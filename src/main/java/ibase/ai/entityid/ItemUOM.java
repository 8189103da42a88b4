/*
 * Saves the factor between two units of an item; the MERGE keyed on item code and both units
 * overwrites an existing factor, and a missing key in uom throws.
 */
package ibase.ai.entityid;

import ibase.utility.DBConnection;
import ibase.utility.UserInfoBean;

import java.sql.SQLException;

import org.json.JSONObject;

public class ItemUOM {

	public int updateOrInsertUOM(UserInfoBean userInfo, JSONObject uom) throws SQLException {
		return DBConnection.update(null, "MERGE INTO ITEM_UOM KEY(ITEM_CODE, UNIT_FROM, UNIT_TO) VALUES(?, ?, ?, ?)",
				uom.getString("item_code"), uom.getString("unit_from"), uom.getString("unit_to"), uom.getDouble("fact"));
	}
}
