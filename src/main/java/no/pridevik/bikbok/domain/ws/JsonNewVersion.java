/*
 * Gson target; a missing key leaves isAvailable false.
 */
package no.pridevik.bikbok.domain.ws;

/** Answer of the vendor's version check: {"isAvailable":false}. */
public class JsonNewVersion {
	public boolean isAvailable;
}
