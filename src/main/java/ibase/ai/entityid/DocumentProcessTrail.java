/*
 * Reads the trail rows of one document for one process and method, sorted by SEQ_NO, into
 * responseData; a failure fills errorInfo with an error JSON string instead. Callers run
 * configureProcTrail first and then read both getters.
 */
package ibase.ai.entityid;

import ibase.utility.DBConnection;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;

import org.json.JSONArray;

public class DocumentProcessTrail {

	private String responseData = "";
	private String errorInfo = "";

	public void configureProcTrail(String docId, String procMethod, String processId, UserInfoBean userInfo) {
		try {
			JSONArray rows = DBConnection.query("SELECT * FROM DOC_PROC_TRAIL WHERE PROCESS_ID = ? AND DOC_ID = ?"
					+ " AND PROC_MTD = ? ORDER BY SEQ_NO", processId, docId, procMethod);
			// No rows gives "" rather than "[]".
			responseData = rows.isEmpty() ? "" : rows.toString();
		} catch (Exception e) {
			System.out.println("Exception in DocumentProcessTrail.configureProcTrail() [" + e.getMessage() + "]");
			errorInfo = new E12GenericUtility().createErrorString(e);
		}
	}

	public String getResponseData() {
		return responseData;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
