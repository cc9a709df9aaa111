/*
 * Lets callers read both prices without knowing the item class.
 */
package no.pridevik.bikbok.domain;

/** Item with a price in the local currency and in euro. */
public interface ItemWithPrice {
	double getPrice();

	double getPriceEuro();
}
