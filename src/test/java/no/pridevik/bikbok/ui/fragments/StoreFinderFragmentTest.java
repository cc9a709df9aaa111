/*
 * Exercises the store finder with the phone's location set. Opening the slider starts location
 * updates, and the list shows stores nearest first, along with the nearest one's name, address and
 * distance. Flipping shows a map with a pin per store, the location button zooms out until the
 * phone and the ten nearest stores are visible, and tapping a pin opens a popup. Closing the
 * screen stops the updates. openTabs fills the fields (the fragment root, its map and the
 * location-manager shadow), and find, text, shown and assertSides all read them.
 */
package no.pridevik.bikbok.ui.fragments;

import static no.pridevik.bikbok.host.AppHost.run;
import static no.pridevik.bikbok.host.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.Store;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.ui.adapters.StoresAdapter;
import no.pridevik.bikbok.ui.map.ListPinOverlay;
import no.pridevik.bikbok.ui.screens.TabbedScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

public class StoreFinderFragmentTest extends AppTestCase {

	/**
	 * A single Location is reused. openTabs sets its coordinates and time, and the distances in
	 * the test are measured from it.
	 */
	private final Location mHere = new Location(LocationManager.GPS_PROVIDER);
	private View mRoot;
	private MapView mMap;
	private ShadowLocationManager mLocations;

	@Test
	public void findsTheNearestStoresOnTheListAndTheMap() throws Exception {
		TabbedScreen tabs = openTabs();
		AppHost.settle();

		// Location updates run only while the slider is open.
		assertTrue(mLocations.getRequestLocationUpdateListeners().isEmpty());
		openSlider();
		assertFalse(mLocations.getRequestLocationUpdateListeners().isEmpty());

		// The list is read once the slider is open, and it holds all 14 stores.
		ListAdapter stores = ((ListView) find(R.id.stores_list)).getAdapter();
		assertEquals(14, stores.getCount());
		float last = 0;
		// Each store must be no nearer than the one before it, so the list is sorted by distance
		// from mHere, with ties allowed.
		for (int i = 0; i < stores.getCount(); i++) {
			float distance = mHere.distanceTo(location((Store) stores.getItem(i)));
			assertTrue(distance >= last);
			last = distance;
		}
		Store nearest = (Store) stores.getItem(0);
		assertEquals("Bergen, Torgallmenningen", text(R.id.nearest_store_name));
		assertEquals("Torgallmenningen 8, 5014 Bergen", text(R.id.nearest_store_address));
		// The distance is shown in whole kilometres with a km suffix.
		assertEquals("44km", text(R.id.nearest_store_distance));

		// The flip button toggles between the list side and the map side, and run() lets the flip
		// finish.
		find(R.id.button_stores_flip_icon).performClick();
		run();
		assertSides(View.GONE, View.VISIBLE);
		// Every ListPinOverlay on the map must hold all 14 stores.
		for (Overlay overlay : mMap.getOverlays()) {
			if (overlay instanceof ListPinOverlay) {
				assertEquals(14, ((ListPinOverlay<?>) overlay).size());
			}
		}

		// Starting at zoom 15 centred on the phone, the location button must change the zoom so
		// that the phone and the first ten listed stores all project inside the map.
		mMap.getController().setCenter(point(mHere));
		mMap.getController().setZoom(15);
		find(R.id.button_location).performClick();
		assertNotEquals(15, mMap.getZoomLevel());
		assertTrue(shown(point(mHere)));
		for (int i = 0; i < 10; i++) {
			assertTrue(shown(point(location((Store) stores.getItem(i)))));
		}

		mMap.getController().setCenter(point(location(nearest)));
		mMap.getController().setZoom(12);
		// With the nearest store centred at zoom 12, a tap 5 px above the centre must open that
		// store's popup, whose container becomes visible.
		tap(mMap, mMap.getWidth() / 2, mMap.getHeight() / 2 - 5);
		assertEquals(View.VISIBLE, ((View) find(R.id.layout).getParent()).getVisibility());
		assertEquals(nearest.getName(), text(R.id.popup_store_name));
		assertEquals(nearest.getAddress(), text(R.id.popup_store_address));
		// The opening hours are shown one rule per line.
		assertEquals("Weekdays: 10-20\nThursday: 10-21\nSaturday: 10-18\nSunday: closed", text(R.id.popup_store_hours));

		find(R.id.button_stores_flip_icon).performClick();
		run();
		assertSides(View.VISIBLE, View.GONE);

		// Leaving with back must remove every location listener.
		tabs.onBackPressed();
		run();
		assertTrue(mLocations.getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void pinsAndDistancesHoldBeforeAListOrALocationAndAfterTheListGrows() {
		// The overlay is built with a null second argument and no list, so the calls below run
		// before any data. onTap is overridden to do nothing.
		ListPinOverlay<Store> pins = new ListPinOverlay<Store>(new MapView(app(), "key"), null) {
			@Override
			protected boolean onTap(Store item) {
				return false;
			}
		};
		// zoomToSpan on an empty overlay must return without failing.
		pins.zoomToSpan(10, null);

		List<Store> stores = new ArrayList<Store>(List.of(store("Bergen", 60.39, 5.32), store("Oslo", 59.91, 10.75)));
		pins.setItemsList(stores);
		// Growing the caller's list after setItemsList must leave the overlay's size at 2.
		stores.add(store("Trondheim", 63.43, 10.39));
		assertEquals(2, pins.size());
		// zoomToSpan must also work once items are present.
		pins.zoomToSpan(10, null);

		StoresAdapter adapter = new StoresAdapter(app());
		adapter.setItemsList(stores);
		// With no location known, the adapter gives a distance of 0.
		assertEquals(0, adapter.getStoreDistance(stores.get(0)));
	}

	private static Store store(String name, double latitude, double longitude) {
		return new Store(name, "", latitude, longitude, null, null, null, null);
	}

	/** The tabs, and the phone's location at sea off Bergen. */
	private TabbedScreen openTabs() {
		// The country is saved before the screen is built. The location manager is taken from the
		// map's context, and its shadow gets GPS enabled and mHere as the last known fix,
		// timestamped now.
		Preferences.get().setCountry(AppCountry.NORWAY);
		TabbedScreen tabs = Robolectric.buildActivity(TabbedScreen.class).setup().get();
		mRoot = tabs.getSupportFragmentManager().findFragmentById(R.id.store_finder_content).getView();
		mMap = (MapView) find(R.id.mapview);
		mLocations = shadowOf((LocationManager) mMap.getContext().getSystemService(Context.LOCATION_SERVICE));
		mHere.setLatitude(60.0);
		mHere.setLongitude(5.5);
		mHere.setTime(System.currentTimeMillis());
		mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		mLocations.setLastKnownLocation(LocationManager.GPS_PROVIDER, mHere);
		return tabs;
	}

	private void openSlider() throws InterruptedException {
		// Taps the slider button at (5, 5) inside it.
		tap(find(R.id.store_finder_slider_button), 5, 5);
	}

	private void assertSides(int list, int map) {
		assertEquals(list, find(R.id.stores_list_side).getVisibility());
		assertEquals(map, find(R.id.stores_map_side).getVisibility());
	}

	/**
	 * Projects a point to map pixels and checks that it lies inside the map's bounds, with the
	 * right and bottom edges excluded.
	 */
	private boolean shown(GeoPoint point) {
		Point pixel = mMap.getProjection().toPixels(point, null);
		return pixel.x >= 0 && pixel.y >= 0 && pixel.x < mMap.getWidth() && pixel.y < mMap.getHeight();
	}

	private static Location location(Store store) {
		Location location = new Location("");
		location.setLatitude(store.getLatitude());
		location.setLongitude(store.getLongitude());
		return location;
	}

	private static GeoPoint point(Location location) {
		// Converts degrees to the integer microdegrees that GeoPoint takes, truncating: 60.0
		// becomes 60000000 and 5.5 becomes 5500000.
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private View find(int id) {
		// Ids are looked up from the fragment's root view through AppHost.find.
		return AppHost.find(mRoot, id);
	}
}
