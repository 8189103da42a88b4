/*
 * Exercises the data extraction endpoints against an in-memory H2 database, with mocked requests
 * whose session carries the enterprise. Each call is expected to answer HTTP 200 and report its
 * outcome in the body: "success", "failure", data, or an error JSON. The tests also check that
 * each merge replaces a keyed row rather than adding a duplicate.
 */
package ibase.webService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import ibase.utility.DBConnection;
import ibase.utility.UserInfoBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class DataExtractionServiceTest {

	private final DataExtractionService service = new DataExtractionService();

	/**
	 * Runs before any connection opens, so DBConnection uses a named in-memory database;
	 * DB_CLOSE_DELAY=-1 keeps it alive between the short-lived connections each call opens, so
	 * rows persist across the tests in this class.
	 */
	@BeforeClass
	public static void useMemoryDatabase() {
		System.setProperty("db.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	/**
	 * A null enterprise leaves USER_INFO unstubbed, so the mocked session returns null, as for a
	 * visitor who never signed in.
	 */
	private static HttpServletRequest request(String enterprise) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(request.getSession()).thenReturn(session);
		if (enterprise != null) {
			UserInfoBean userInfo = new UserInfoBean();
			userInfo.setEnterprise(enterprise);
			when(session.getAttribute("USER_INFO")).thenReturn(userInfo);
		}
		return request;
	}

	private static String body(Response response) {
		assertEquals(200, response.getStatus());
		return (String) response.getEntity();
	}

	private static void assertError(String body) {
		assertTrue(body, new JSONObject(body).has("error"));
	}

	@Test
	public void overviewModelIsSavedAndReadByDocType() throws Exception {
		String model = "{\"doc_type\":\"PO\",\"proc_mtd\":\"AI\",\"fields\":[\"qty\",\"rate\"]}";
		assertEquals("success", body(service.saveProcessData(model, request("E1"))));
		assertTrue(new JSONObject(model).similar(new JSONObject(body(service.getOverviewModel("PO", request("E1"))))));
		// Malformed JSON still returns 200, with an error body.
		assertError(body(service.saveProcessData("{doc_type", request("E1"))));
	}

	@Test
	public void traceLinkDataComesInStepOrder() throws Exception {
		// Step 2 goes in before step 1, so the check proves ordering by SEQ_NO and not by
		// insertion.
		DBConnection.update(null, "INSERT INTO DOC_PROC_TRAIL VALUES('P1', 'D1', 'AI', 2, 'DONE', 'lines read')");
		DBConnection.update(null, "INSERT INTO DOC_PROC_TRAIL VALUES('P1', 'D1', 'AI', 1, 'DONE', 'page read')");
		JSONArray trail = new JSONArray(body(service.getTraceLinkData("P1", "D1", "AI", request("E1"))));
		assertEquals(2, trail.length());
		assertEquals("page read", trail.getJSONObject(0).getString("REMARKS"));
		assertEquals("lines read", trail.getJSONObject(1).getString("REMARKS"));
		assertEquals("No data found.", body(service.getTraceLinkData("P1", "D9", "AI", request("E1"))));
	}

	@Test
	public void dictionaryAliasesAreWrittenAndReadPerEnterprise() throws Exception {
		String aliases = "{\"CUSTOMER\":{\"Acme Ltd\":\"C001\",\"ACME\":\"C001\"},\"ITEM\":{\"Bolt M8\":\"B8\"}}";
		assertEquals("success", body(service.updateDictionaryAlias(aliases, request("E1"))));
		assertTrue(new JSONObject(aliases).similar(new JSONObject(body(service.getProductIdentificationAlias(request("E1"))))));
		// Aliases are scoped per enterprise: E2 sees none of E1's rows.
		assertEquals("{}", body(service.getProductIdentificationAlias(request("E2"))));
		// Re-merging one phrase replaces its value and keeps the other CUSTOMER phrase, so the
		// entity still has 2 entries.
		assertEquals("success", body(service.updateDictionaryAlias("{\"CUSTOMER\":{\"Acme Ltd\":\"C002\"}}", request("E1"))));
		JSONObject read = new JSONObject(body(service.getProductIdentificationAlias(request("E1"))));
		assertEquals("C002", read.getJSONObject("CUSTOMER").getString("Acme Ltd"));
		assertEquals(2, read.getJSONObject("CUSTOMER").length());
	}

	@Test
	public void dictionaryAliasErrors() throws Exception {
		// With no user in the session, both reading and writing report an error.
		assertError(body(service.updateDictionaryAlias("{\"ITEM\":{\"Nut\":\"N1\"}}", request(null))));
		assertError(body(service.getProductIdentificationAlias(request(null))));
		// An empty alias object writes nothing and returns "failure" rather than an error.
		assertEquals("failure", body(service.updateDictionaryAlias("{}", request("E3"))));
		// "X" maps to a string, not an object, so the request fails; the empty read after it shows
		// the valid ITEM entry was not kept either.
		assertError(body(service.updateDictionaryAlias("{\"ITEM\":{\"Nut\":\"N1\"},\"X\":\"N1\"}", request("E3"))));
		assertEquals("{}", body(service.getProductIdentificationAlias(request("E3"))));
	}

	@Test
	public void itemCodeAndUnitConversionAreSetInPlace() throws Exception {
		String item = "{\"item_descr\":\"Hex bolt M8 zinc\",\"item_code\":\"%s\"}";
		assertEquals("success", body(service.updateItemCode(String.format(item, "B8"), request("E1"))));
		// The same description twice leaves one row holding the latest code, B9.
		assertEquals("success", body(service.updateItemCode(String.format(item, "B9"), request("E1"))));
		assertEquals("[{\"ITEM_CODE\":\"B9\"}]", DBConnection.query("SELECT ITEM_CODE FROM ITEM_LOOKUP").toString());
		String uom = "{\"item_code\":\"B8\",\"unit_from\":\"BOX\",\"unit_to\":\"NOS\",\"fact\":%d}";
		assertEquals("success", body(service.recalculateUOM(String.format(uom, 100), request("E1"))));
		// A second factor for the same item and units overwrites the first, leaving one row with
		// 50.
		assertEquals("success", body(service.recalculateUOM(String.format(uom, 50), request("E1"))));
		assertEquals(50, DBConnection.query("SELECT FACT FROM ITEM_UOM").getJSONObject(0).getInt("FACT"));
		assertEquals(1, DBConnection.query("SELECT FACT FROM ITEM_UOM").length());
		// A missing item_code yields an error body.
		assertError(body(service.recalculateUOM("{\"unit_from\":\"BOX\",\"unit_to\":\"NOS\",\"fact\":5}", request("E1"))));
	}
}
