/*
 * Checks where the splash screen leads: to country selection while no country is stored, and to
 * the tabbed screen once one is. By then the app is subscribed to exactly that country's push
 * channel.
 */
package no.pridevik.bikbok.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.apphuset.parse.ParseHelper;

import java.util.Collections;

import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTestCase {

	@Test
	public void opensCountrySelectionFirstAndTheTabsOnceACountryIsSaved() {
		assertEquals(CountrySelectionScreen.class.getName(), nextScreenAfterSplash());

		Preferences.get().setCountry(AppCountry.SWEDEN);
		// Clears every channel subscribed so far, so the set checked below holds only what the
		// second splash added.
		ParseHelper.unsubscribeAll(app());
		assertEquals(TabbedScreen.class.getName(), nextScreenAfterSplash());
		assertEquals(Collections.singleton("sweden"), ParseHelper.getSubscribedChannels());
	}

	/**
	 * Starts a splash screen, calls AppHost.settle(), and gives the class name of the activity it
	 * started; if it started none, the getComponent call throws a NullPointerException.
	 */
	private static String nextScreenAfterSplash() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AppHost.settle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next.getComponent().getClassName();
	}
}
