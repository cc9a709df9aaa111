/*
 * Checks that applyPushNotificationsState makes the subscribed channels follow the saved
 * preferences. The channel set is read back after three states: no country saved, a country saved,
 * and notifications turned off.
 */
package no.pridevik.bikbok.logic;

import static org.junit.Assert.assertEquals;

import com.apphuset.parse.ParseHelper;

import java.util.Collections;

import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.db.Preferences;

import org.junit.Test;

public class BikBokApplicationTest extends AppTestCase {

	@Test
	public void subscribesToTheSavedCountryOnlyWhileNotificationsAreEnabled() {
		// A channel left from before: without a saved country the device is unsubscribed.
		ParseHelper.subscribe(app(), "sweden");
		BikBokApplication.applyPushNotificationsState();
		assertEquals(Collections.emptySet(), ParseHelper.getSubscribedChannels());

		// The country FINLAND maps to the channel finland. This step passes only if notifications
		// start out enabled, since the test turns them off only afterwards.
		Preferences.get().setCountry(AppCountry.FINLAND);
		BikBokApplication.applyPushNotificationsState();
		assertEquals(Collections.singleton("finland"), ParseHelper.getSubscribedChannels());

		Preferences.get().setPushNotificationsEnabled(false);
		BikBokApplication.applyPushNotificationsState();
		assertEquals(Collections.emptySet(), ParseHelper.getSubscribedChannels());
	}
}
