/*
 * Gson target for the this-week answer; toList protects callers from a missing items array.
 */
package no.pridevik.bikbok.domain.ws;

import java.util.ArrayList;
import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItem;

/** Answer of the in-store-this-week call: {"items":[...]}. */
public class JsonNewArrivalsList {
	/**
	 * Null when the JSON has no items key.
	 */
	private List<NewArrivalsItem> items;

	/** @return the items, an empty list when the answer has none */
	public List<NewArrivalsItem> toList() {
		return items != null ? items : new ArrayList<NewArrivalsItem>();
	}
}
