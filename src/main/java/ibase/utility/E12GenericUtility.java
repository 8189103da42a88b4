/*
 * Wraps an exception's text as a JSON object under the key "error".
 */
package ibase.utility;

import org.json.JSONObject;

public class E12GenericUtility {

	public String createErrorString(Exception e) {
		return new JSONObject().put("error", e.toString()).toString();
	}
}
