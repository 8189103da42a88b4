/*
 * A checked exception with only the default constructor, so no message or cause.
 */
package ibase.webitm.utility;

public class ITMException extends Exception {
}
