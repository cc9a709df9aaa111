/*
 * Gson target; a missing redeemed key reads as false.
 */
package no.pridevik.bikbok.domain.ws;

/** Answer of the promotions/redeemed call: {"redeemed":true}. */
public class JsonRedeemed {
	private boolean redeemed;

	public boolean isRedeemed() {
		return redeemed;
	}
}
