/*
 * Normalises input: null becomes "" and other strings are trimmed, so " PO " gives "PO".
 */
package ibase.webService;

public class RestAPIService {

	public String checkNull(String value) {
		return value == null ? "" : value.trim();
	}
}
