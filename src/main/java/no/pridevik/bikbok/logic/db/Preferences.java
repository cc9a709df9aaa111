/*
 * Keeps one process-wide instance that reads and writes two settings, a push-notification flag and
 * a chosen country, in a single private SharedPreferences file. create(Context) must run before
 * any get() call, or get() throws; each setter writes synchronously through commit().
 */
package no.pridevik.bikbok.logic.db;

import android.content.Context;
import android.content.SharedPreferences;

import no.pridevik.bikbok.logic.AppCountry;

public class Preferences {

	private static final String PREFERENCES_NAME = "bikbok.pridevik.no";

	private static final String PREFERENCE_PUSH_NOTIFICATIONS = "push_notifications";
	private static final String PREFERENCE_COUNTRY = "country";

	private static Preferences sInstance;

	/**
	 * No Context is passed here, so the instance cannot be built lazily; a missing create call
	 * shows up as a RuntimeException.
	 */
	public static Preferences get() {
		if (sInstance == null) {
			throw new RuntimeException(
					"Instance of preferences was not created with create(Context) method");
		}
		return sInstance;
	}

	/**
	 * Each call replaces any earlier instance.
	 */
	public static void create(Context appContext) {
		sInstance = new Preferences(appContext);
	}

	private Context mAppContext;

	private Preferences(Context appContext) {
		this.mAppContext = appContext;
	}

	private SharedPreferences prefs() {
		return mAppContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public void setPushNotificationsEnabled(boolean isEnabled) {
		prefs().edit().putBoolean(PREFERENCE_PUSH_NOTIFICATIONS, isEnabled)
				.commit();
	}

	public boolean isPushNotificationsEnabled() {
		// Defaults to true, so notifications count as enabled until a false value is stored.
		return prefs().getBoolean(PREFERENCE_PUSH_NOTIFICATIONS, true);
	}

	public void setCountry(AppCountry country) {
		prefs().edit().putString(PREFERENCE_COUNTRY, country.name()).commit();
	}

	/**
	 * The country is stored as the enum constant's name. A missing value maps to UNKNOWN, while a
	 * stored name that matches no constant makes valueOf throw IllegalArgumentException.
	 */
	public AppCountry getCountry() {
		String countryName = prefs().getString(PREFERENCE_COUNTRY, null);
		return countryName == null ? AppCountry.UNKNOWN : AppCountry
				.valueOf(countryName);
	}

	/**
	 * Also false when UNKNOWN itself was stored with setCountry.
	 */
	public boolean hasCountry() {
		return getCountry() != AppCountry.UNKNOWN;
	}
}
