/*
 * Sets up the process-wide preferences and image loader once, and keeps the application instance
 * so that static code can reach a context. applyPushNotificationsState depends on onCreate having
 * run, because it uses both that instance and Preferences.get.
 */
package no.pridevik.bikbok.logic;

import android.app.Application;

import com.apphuset.parse.ParseHelper;

import java.util.Locale;

import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.img.ImagesLoader;

/**
 * The application: creates the preferences and the images loader before any activity starts.
 */
public class BikBokApplication extends Application {

	/**
	 * The running application, the context for the push subscription.
	 */
	private static BikBokApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		Preferences.create(this);
		ImagesLoader.create(this);
	}

	/**
	 * Subscribes the device to the saved country's push channel when notifications are enabled
	 * and a country is saved; otherwise it stays unsubscribed from every channel.
	 */
	public static void applyPushNotificationsState() {
		Preferences prefs = Preferences.get();

		// Unsubscribing first means that a country change or disabled notifications leaves no old
		// channel subscribed.
		ParseHelper.unsubscribeAll(sInstance);
		if (prefs.isPushNotificationsEnabled() && prefs.hasCountry()) {
			// The channel is the lower-cased country, e.g. NORWAY gives norway; Locale.US keeps
			// this independent of the device language.
			ParseHelper.subscribe(sInstance, prefs.getCountry().name().toLowerCase(Locale.US));
		}
	}
}
