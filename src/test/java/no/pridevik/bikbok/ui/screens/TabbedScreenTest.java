/*
 * Checks the tabbed main screen against the catalogue served through AppHost. It covers the
 * new-item counters on the new-arrivals and special-offers tabs, how a pause and resume hides the
 * counter of a tab already shown, and retrying a failed load on a tab change. It also checks
 * stored items when the service is down and the store-finder sliders under the back key. Every
 * test stores Norway first, and each helper calls AppHost.run() before anything is checked.
 */
package no.pridevik.bikbok.ui.screens;

import static no.pridevik.bikbok.host.AppHost.find;
import static no.pridevik.bikbok.host.AppHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.ui.fragments.NewArrivalsFragment;
import no.pridevik.bikbok.ui.fragments.SpecialOffersFragment;
import no.pridevik.bikbok.ui.widgets.RadioGallery;
import no.pridevik.bikbok.ui.widgets.Slider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabbedScreenTest extends AppTestCase {

	/**
	 * Kept so a test can drive the lifecycle of the screen it opened last, for instance pause and
	 * resume in reload or destroy before a new process.
	 */
	private ActivityController<TabbedScreen> mController;
	private TabbedScreen mTabs;

	@Before
	public void saveCountry() {
		// Runs before each test and before any screen is built, so every screen starts with Norway
		// stored.
		Preferences.get().setCountry(AppCountry.NORWAY);
	}

	@Test
	public void countsNewItemsAndMarksTheShownTabViewed() throws Exception {
		open();
		// The stock catalogue gives 8 new arrivals and 3 special offers; new arrivals is the tab
		// shown first.
		assertCounters("8", "3");
		assertTrue(shownFragment() instanceof NewArrivalsFragment);

		// After a reload the counter of the tab already shown, new arrivals, is hidden, while
		// special offers still shows 3.
		reload();
		assertCounters(null, "3");

		selectTab(1);
		assertTrue(shownFragment() instanceof SpecialOffersFragment);
		// Once special offers has been shown, a reload hides its counter as well, so both are
		// hidden.
		reload();
		assertCounters(null, null);
	}

	@Test
	public void retriesAFailedLoadOnATabChange() throws Exception {
		// With the shop stopped the first load fails and both counters stay hidden.
		AppHost.stopShop();
		open();
		assertCounters(null, null);

		// Restarting the shop changes nothing by itself; the counters come back only after the tab
		// change retries the load.
		AppHost.startShop(AppHost.CATALOGUE);
		selectTab(1);
		assertCounters("8", "3");
	}

	@Test
	public void showsTheStoredItemsInTheShownTabWhenTheServiceIsDown() throws Exception {
		open();
		// Ends the first screen's life completely and starts a new process, so the second open,
		// with the shop down, has only what the first load left behind.
		mController.pause().stop().destroy();
		newProcess();
		AppHost.stopShop();

		open();
		// On the second open, new arrivals is hidden and special offers still shows 3. The gallery
		// of the shown tab holds 2 items.
		assertCounters(null, "3");
		assertEquals(2, ((RadioGallery<?>) mTabs.findViewById(R.id.radio_gallery)).getAdapter().getCount());
	}

	@Test
	public void infoTabHidesTheStoreFinderButtonAndBackClosesTheStoreFinderFirst() throws Exception {
		open();
		// The button slider of the store finder. It stays open on the item tabs and closes on the
		// info tab at index 2.
		Slider button = (Slider) find(mTabs.getWindow().getDecorView(), R.id.store_finder_slider);
		selectTab(2);
		assertFalse(button.isAlmostOpened());
		selectTab(0);
		assertTrue(button.isAlmostOpened());

		// R.id.slider is the store-finder panel itself, not its button slider.
		Slider storeFinder = (Slider) find(mTabs.getWindow().getDecorView(), R.id.slider);
		storeFinder.open();
		run();
		assertTrue(storeFinder.isAlmostOpened());
		// The first back only closes the open store finder and leaves the screen running; only the
		// second back finishes the screen.
		mTabs.onBackPressed();
		run();
		assertFalse(storeFinder.isAlmostOpened());
		assertFalse(mTabs.isFinishing());
		mTabs.onBackPressed();
		assertTrue(mTabs.isFinishing());
	}

	/**
	 * setup() takes the screen through create, start and resume. The controller is kept for later
	 * lifecycle steps and the activity for view lookups.
	 */
	private void open() throws InterruptedException {
		mController = Robolectric.buildActivity(TabbedScreen.class).setup();
		mTabs = mController.get();
		run();
	}

	/** Back from the background: the screen loads the items again. */
	private void reload() throws InterruptedException {
		// Pause and resume of the same instance, without destroying it.
		mController.pause().resume();
		run();
	}

	/**
	 * Tabs are the tab bar's children in order: 0 new arrivals, 1 special offers, 2 info.
	 */
	private void selectTab(int index) throws InterruptedException {
		((ViewGroup) mTabs.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
		run();
	}

	private Object shownFragment() {
		return mTabs.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/** The counters' texts, null for a hidden counter. */
	private void assertCounters(String newArrivals, String specialOffers) {
		assertEquals(newArrivals, counter(R.id.tab_bar_count_new_arrivals));
		assertEquals(specialOffers, counter(R.id.tab_bar_count_special_offers));
	}

	private String counter(int id) {
		TextView view = mTabs.findViewById(id);
		// Any visibility but VISIBLE, INVISIBLE included, reads as hidden (null).
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
