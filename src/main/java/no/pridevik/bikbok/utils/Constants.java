/*
 * Shared string constants: the log tag, the analytics key, event and parameter names, and the MIME
 * type used when sending email.
 */
package no.pridevik.bikbok.utils;

public class Constants {

	public static final String TAG = "BikBok";
	public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

	
	public static final String MIME_TYPE_EMAIL = "message/rfc822";

	public static final String FLURRY_EVENT_OFFER_REDEEMED = "SPECIAL_OFFER_REDEEMED";
	public static final String FLURRY_PARAM_OFFER_ID = "SPECIAL_OFFER_ID";	
}
