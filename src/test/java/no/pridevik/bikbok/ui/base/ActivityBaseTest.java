/*
 * Checks that an activity built on the base class opens an analytics session while it is started
 * and reports each resume to the push helper. It does this by comparing static counters before and
 * after driving CountrySelectionScreen through its lifecycle.
 */
package no.pridevik.bikbok.ui.base;

import static org.junit.Assert.assertEquals;

import com.apphuset.parse.ParseHelper;
import com.flurry.android.FlurryAgent;

import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.ui.screens.CountrySelectionScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivityBaseTest extends AppTestCase {

	@Test
	public void runsAnAnalyticsSessionFromStartToStop() {
		// Counts are compared with their value at the start rather than with zero.
		int before = FlurryAgent.getOpenSessionCount();
		ActivityController<CountrySelectionScreen> screen = Robolectric.buildActivity(CountrySelectionScreen.class).create().start();
		assertEquals(before + 1, FlurryAgent.getOpenSessionCount());

		screen.resume().pause().stop();
		// After stop the open-session count is back where it began.
		assertEquals(before, FlurryAgent.getOpenSessionCount());
	}

	@Test
	public void tellsThePushHelperOfEveryResume() {
		int before = ParseHelper.getResumeCount();
		// setup runs create, start and resume, so one resume is counted.
		ActivityController<CountrySelectionScreen> screen = Robolectric.buildActivity(CountrySelectionScreen.class).setup();
		assertEquals(before + 1, ParseHelper.getResumeCount());

		screen.pause().resume();
		// A pause followed by a resume counts again, so every resume is reported, not just the
		// first.
		assertEquals(before + 2, ParseHelper.getResumeCount());
	}
}
