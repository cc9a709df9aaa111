/*
 * Holds a static null-or-empty check; a string of spaces counts as not empty.
 */
package no.pridevik.bikbok.utils;

public final class StringUtils {

	/**
	 * True for null or a string of length 0.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
