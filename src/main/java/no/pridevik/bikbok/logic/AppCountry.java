/*
 * SpecialOffer.getCountry matches these names as text, so a renamed constant would read back as
 * UNKNOWN.
 */
package no.pridevik.bikbok.logic;

/**
 * Countries the app serves. Stored by name() in the preferences; UNKNOWN means no country chosen
 * (for an offer: valid in every country).
 */
public enum AppCountry {
	UNKNOWN, NORWAY, SWEDEN, FINLAND, AUSTRIA
}
