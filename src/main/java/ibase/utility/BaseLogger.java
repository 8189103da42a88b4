/*
 * Prints a log line as the level in brackets followed by the message.
 */
package ibase.utility;

public class BaseLogger {

	public static void log(String level, UserInfoBean userInfo, String source, String message) {
		System.out.println("[" + level + "] " + message);
	}
}
