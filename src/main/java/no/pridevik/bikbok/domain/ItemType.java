/*
 * Maps each item class to the type stored in state rows, and DAO calls getType with the class it
 * is given.
 */
package no.pridevik.bikbok.domain;

/** Kinds of items, one per item class. */
public enum ItemType {
	NEW_ARRIVALS, SPECIAL_OFFER;

	public static ItemType getType(Class<?> itemClass) {
		if (itemClass == NewArrivalsItem.class) {
			return NEW_ARRIVALS;
		}
		if (itemClass == SpecialOffer.class) {
			return SPECIAL_OFFER;
		}
		// Subclasses fail here too, because the checks compare classes exactly.
		throw new IllegalArgumentException("No item type for " + itemClass);
	}
}
