/*
 * Builds CountrySelectionScreen and checks each country button in order: its name, its flag, and
 * that clicking it saves that country, leaves exactly one push channel subscribed and starts
 * TabbedScreen.
 */
package no.pridevik.bikbok.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apphuset.parse.ParseHelper;

import java.util.Collections;
import java.util.Locale;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CountrySelectionScreenTest extends AppTestCase {

	@Test
	public void listsTheCountriesAndATapSavesOneSubscribesAndOpensTheTabs() {
		// The three arrays are parallel and indexed by button position.
		String[] names = { "Norway", "Sweden", "Finland", "Austria" };
		int[] flags = { R.drawable.flag_norway, R.drawable.flag_sweden, R.drawable.flag_finland, R.drawable.flag_austria };
		AppCountry[] countries = { AppCountry.NORWAY, AppCountry.SWEDEN, AppCountry.FINLAND, AppCountry.AUSTRIA };

		Activity screen = Robolectric.buildActivity(CountrySelectionScreen.class).setup().get();
		ViewGroup list = screen.findViewById(R.id.layout_countries_list);
		assertEquals(names.length, list.getChildCount());
		for (int i = 0; i < names.length; i++) {
			ViewGroup button = (ViewGroup) list.getChildAt(i);
			assertEquals(names[i], ((TextView) button.findViewById(R.id.text_country_button)).getText().toString());
			ImageView flag = button.findViewById(R.id.image_country_button);
			// The flag is matched by the drawable resource it was created from.
			assertEquals(flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());

			// Every button is clicked on the same screen, so each click must replace the previous
			// country and channel rather than add to them.
			button.performClick();
			assertEquals(countries[i], Preferences.get().getCountry());
			// The channel is lower-cased with Locale.ROOT, so it does not depend on the device
			// locale.
			assertEquals(Collections.singleton(names[i].toLowerCase(Locale.ROOT)), ParseHelper.getSubscribedChannels());
			// Each click must have started its own intent, which getNextStartedActivity removes
			// from the queue.
			assertEquals(TabbedScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
