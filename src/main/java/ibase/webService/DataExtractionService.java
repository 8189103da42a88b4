/*
 * Exposes POST endpoints under /DataExtractionService that each read the session's USER_INFO bean,
 * pass the request body or form fields to a data-layer helper, and turn the outcome into a plain
 * string reply. Every endpoint answers with HTTP 200, so a caller must tell results apart by the
 * body. The body is "success" or "failure", a serialized JSON object, a trace message, or the text
 * that createErrorString builds from a caught exception. Only updateDictionaryAlias opens its own
 * connection and runs its own transaction; the other endpoints leave persistence to the helpers
 * they call. Each request builds fresh helper objects, and the only field is the utility used for
 * error replies.
 */
package ibase.webService;

import ibase.ai.entityid.DocumentProcessTrail;
import ibase.ai.entityid.ItemLookUp;
import ibase.ai.entityid.ItemUOM;
import ibase.bis.utility.BISDictionary;
import ibase.hibernate.dao.DocTypeProcDAO;
import ibase.utility.BaseLogger;
import ibase.utility.DBConnection;
import ibase.utility.E12GenericUtility;
import ibase.utility.UserInfoBean;
import ibase.webitm.utility.ITMException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Path("/DataExtractionService")
public class DataExtractionService extends RestAPIService {
	
	/**
	 * Used by every catch block in this class to turn a caught exception into the reply body.
	 */
	E12GenericUtility e12genericUtility = new E12GenericUtility();

	@POST
	@Path("/saveProcessData")
	@Produces(MediaType.APPLICATION_JSON)
	public Response saveProcessData(String overViewModel, @Context HttpServletRequest request) throws ITMException {
		String result = "";
		try {
			System.out.println("DataExtractionService saveProcessData overViewModel ["+overViewModel+"]");
			// The raw request body must be a JSON object. A malformed body throws inside the try
			// and becomes an error string, not an HTTP error status.
			JSONObject overViewObj = new JSONObject(overViewModel);
			// getSession() creates a session when none exists, so a request with no logged-in user
			// gets a null userInfo and passes it on to the DAO.
			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			DocTypeProcDAO docTypeProcDAO = new DocTypeProcDAO();
			docTypeProcDAO.saveOverviewData(userInfo, overViewObj);
			// "success" means only that saveOverviewData returned without throwing.
			result = "success";
		} catch (Exception e) {
			System.out.println("Exception in DataExtractionService.saveProcessData() ["+e.getMessage()+"]");
			result = e12genericUtility.createErrorString(e);
		}
		return Response.status(200).entity(result).build();
	}

	/**
	 * @return trace link response
	 */
	@POST
	@Path("/getTraceLinkData")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getTraceLinkData(@FormParam("processId") String processId, @FormParam("docId") String docId,
			@FormParam("proc_mtd") String procMethod, @Context HttpServletRequest request) throws ITMException {
		String result = "";
		try {
			System.out.println("DataExtractionService getTraceLinkData processId [" + processId + "] docId [" + docId
					+ "] procMethod [" + procMethod + "]");
			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			DocumentProcessTrail docProcTrail = new DocumentProcessTrail();
			// The trail must be configured before either getter is read, because the response data
			// and the error info both come from this call.
			docProcTrail.configureProcTrail(docId, procMethod, processId, userInfo);
			result = docProcTrail.getResponseData();
			
			// Falls back in order, first to the trail's error info and then to a fixed message,
			// whenever checkNull of the current value is an empty string.
			if("".equalsIgnoreCase(checkNull(result))) {
				result = docProcTrail.getErrorInfo();
			}
			
			if("".equalsIgnoreCase(checkNull(result))) {
				result = "No data found.";
			}
		} catch (Exception e) {
			System.out.println("Exception DataExtractionService.getTraceLinkData [" + e.getMessage() + "]");
			result = e12genericUtility.createErrorString(e);
		}
		return Response.status(200).entity(result).build();
	}

	@POST
	@Path("/getOverviewModel")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getOverviewModel(@FormParam("doc_type") String docType, @Context HttpServletRequest request)
			throws ITMException {
		String result = "";
		try {
			System.out.println("DataExtractionService getOverviewModel docType===> [" + docType + "]");
			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			DocTypeProcDAO docTypeProcDAO = new DocTypeProcDAO();
			// Only the document type varies here; the three trailing arguments are always empty
			// strings. If the DAO returned null, toString would throw, and that
			// NullPointerException would become an error string.
			JSONObject overviewModel = docTypeProcDAO.getDocTypeProcParams(userInfo, docType, "", "", "");
			result = overviewModel.toString();
		} catch (Exception e) {
			System.out.println("Exception DataExtractionService.getOverviewModel() [" + e.getMessage() + "]");
			result = e12genericUtility.createErrorString(e);
		}
		return Response.status(200).entity(result).build();
	}

	/**
	 * @return result
	 * @throws ITMException
	 */
	@POST
	@Path("/updateDictionaryAlias")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateDictionaryAlias(@FormParam("jsonObject") String jsonObject,
			@Context HttpServletRequest request) throws ITMException, JSONException, SQLException {
		String result = "";
		Connection conn = null;
		try {
			int count = 0;
			int phrases = 0;
			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			BaseLogger.log("3", userInfo, null,
					"DataExtractionService updateDictionaryAlias jsonObject===> [" + jsonObject + "]");
			BISDictionary bisDictionary = new BISDictionary();
			JSONObject aliasObject = new JSONObject(jsonObject);
			conn = DBConnection.getConnection();
			// Auto-commit is off so that every dictionary row written in the loops below becomes
			// visible together at the single commit.
			conn.setAutoCommit(false);

			// Expected shape is {bisEntityId: {phrase: value, ...}, ...}, and one dictionary row
			// is written per phrase, all in one transaction.
			Iterator<String> itr = aliasObject.keys();
			while (itr.hasNext()) {
				String bisEntityID = itr.next();
				// optJSONObject returns null when the value is not a JSON object, and the keys()
				// call below then throws. Rows written by earlier iterations are then rolled back,
				// and the reply becomes an error string.
				JSONObject bisObject = aliasObject.optJSONObject(bisEntityID);
				Iterator<String> iterator = bisObject.keys();

				while (iterator.hasNext()) {
					String phrase = iterator.next();
					String resValue = bisObject.optString(phrase);
					JSONObject bisObj = new JSONObject();
					bisObj.put("PHRASE", phrase);
					bisObj.put("RES_VALUE", resValue);
					// Each row is stored with phrase scope "E" and resource type "D", and it is
					// keyed by the entity ID and the session's enterprise value.
					bisObj.put("PHRASE_SCOPE", "E");
					bisObj.put("RES_TYPE", "D");
					bisObj.put("USER_ID", userInfo.getEnterprise());
					bisObj.put("BIS_ENTITY_ID", bisEntityID);

					// The reply is "success" only when every phrase wrote its row. An empty object
					// writes nothing and yields "failure".
					count += bisDictionary.InsertOrUpdateBISDictionary(bisObj, conn, userInfo);
					phrases++;
					BaseLogger.log("3", userInfo, null, "Inside updateDictionaryAlias count===> [" + count + "]");
				}
			}
			// The commit runs even when some inserts reported nothing, so rows that did succeed
			// are kept while the reply says "failure". For example, three phrases whose calls
			// return 1, 1 and 0 give count 2 and phrases 3: two rows are committed and the reply
			// is "failure".
			conn.commit();

			// The equality test assumes each successful call returns exactly 1. Calls returning 2,
			// 0 and 1 also sum to 3 for three phrases, and that would read as success.
			if (count > 0 && count == phrases) {
				result = "success";
			} else {
				result = "failure";
			}

		} catch (Exception e) {
			System.out.println("Exception DataExtractionService.updateDictionaryAlias() [" + e.getMessage() + "]");
			result = e12genericUtility.createErrorString(e);
		} finally {
			// Closing without a commit rolls back the rows of a failed request.
			if (conn != null) {
				// An SQLException thrown by close escapes the method, which is why the method
				// declares it, instead of being turned into an error string.
				conn.close();
			}
		}
		return Response.status(200).entity(result).build();
	}

	/**
	 * @return result
	 * @throws ITMException
	 */
	@POST
	@Path("/recalculateUOM")
	@Produces(MediaType.APPLICATION_JSON)
	public Response recalculateUOM(@FormParam("jsonObject") String jsonObject, @Context HttpServletRequest request)
			throws ITMException, JSONException {
		String result = "";
		try {
			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			BaseLogger.log("3", userInfo, null,
					"DataExtractionService recalculateUOM jsonObject===> [" + jsonObject + "]");

			ItemUOM itemUOM = new ItemUOM();
			// An unparsable jsonObject form field throws here and is reported as an error string.
			// A missing field is handled the same way, since constructing a JSONObject from a null
			// string fails.
			JSONObject jsonObj = new JSONObject(jsonObject);

			// Any positive count is treated as success; zero or a negative value gives "failure".
			// The shape of the JSON and the meaning of the count are defined by ItemUOM.
			int count = itemUOM.updateOrInsertUOM(userInfo, jsonObj);

			if (count > 0) {
				result = "success";
			} else {
				result = "failure";
			}
		} catch (Exception e) {
			System.out.println("Exception DataExtractionService.recalculateUOM() [" + e.getMessage() + "]");
			result = e12genericUtility.createErrorString(e);
		}
		return Response.status(200).entity(result).build();
	}

	/**
	 * @return result
	 * @throws ITMException
	 */
	@POST
	@Path("/updateItemCode")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateItemCode(@FormParam("jsonObject") String jsonObject, @Context HttpServletRequest request)
			throws ITMException, JSONException {
		String result = "";
		try {
			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			BaseLogger.log("3", userInfo, null,
					"DataExtractionService updateItemCode jsonObject===> [" + jsonObject + "]");
			ItemLookUp itemLookUp = new ItemLookUp();
			JSONObject jsonObj = new JSONObject(jsonObject);
			// Follows the same rule as recalculateUOM: the reply is "success" only when
			// updateItemCode reports a count above zero.
			int count = itemLookUp.updateItemCode(userInfo, jsonObj);
			if (count > 0) {
				result = "success";
			} else {
				result = "failure";
			}
		} catch (Exception e) {
			System.out.println("Exception DataExtractionService.updateItemCode() [" + e.getMessage() + "]");
			result = e12genericUtility.createErrorString(e);
		}
		return Response.status(200).entity(result).build();
	}

	/**
	 * @return json alias response
	 * @throws ITMException
	 */
	@POST
	@Path("/getProductIdentificationAlias")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getProductIdentificationAlias(@Context HttpServletRequest request)
			throws ITMException, JSONException {
		String result = "";
		try {

			UserInfoBean userInfo = (UserInfoBean) request.getSession().getAttribute("USER_INFO");
			BISDictionary bisDictionary = new BISDictionary();

			// This endpoint takes no request parameters, so the aliases returned depend only on
			// the session's user bean. The whole JSON object is serialized as the reply.
			JSONObject jsonData = bisDictionary.getProductIdentificationAlias(userInfo);
			result = jsonData.toString();
		} catch (Exception e) {
			System.out.println("Exception DataExtractionService.getProductIdentificationAlias() [" + e.getMessage() + "]");
			result = e12genericUtility.createErrorString(e);
		}
		return Response.status(200).entity(result).build();
	}

}
