/*
 * Gson target for the promotions answer; toList returns the offers or an empty list, never null.
 */
package no.pridevik.bikbok.domain.ws;

import java.util.ArrayList;
import java.util.List;

import no.pridevik.bikbok.domain.SpecialOffer;

/** Answer of the promotions call: {"items":[...]}. */
public class JsonSpecialOfferList {
	private List<SpecialOffer> items;

	/** @return the offers, an empty list when the answer has none */
	public List<SpecialOffer> toList() {
		return items != null ? items : new ArrayList<SpecialOffer>();
	}
}
