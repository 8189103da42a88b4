/*
 * Stores the item code for an item description; the MERGE keyed on ITEM_DESCR replaces the code of
 * a known description, so each description holds one code.
 */
package ibase.ai.entityid;

import ibase.utility.DBConnection;
import ibase.utility.UserInfoBean;

import java.sql.SQLException;

import org.json.JSONObject;

public class ItemLookUp {

	public int updateItemCode(UserInfoBean userInfo, JSONObject item) throws SQLException {
		return DBConnection.update(null, "MERGE INTO ITEM_LOOKUP KEY(ITEM_DESCR) VALUES(?, ?)",
				item.getString("item_descr"), item.getString("item_code"));
	}
}
