/*
 * Shows a slide-out panel of stores that flips between a list side and a map side, fills both from
 * a background database load, and ranks stores by the device's location. onCreateView wires the
 * slider, the list adapter and the map overlays, then starts LoadStoresTask. The store list and
 * the location arrive in either order, and each sets its flag before calling zoomToMyLocation,
 * which zooms only once both are in. Location updates run only while the fragment is resumed and
 * the slider is off its closed position, as decided in toggleMyLocationUpdates from the lifecycle
 * and slide callbacks. The saved bundle carries the open state of the slider and its button across
 * recreation.
 */
package no.pridevik.bikbok.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.sql.SQLException;
import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.Store;
import no.pridevik.bikbok.logic.db.DAO;
import no.pridevik.bikbok.logic.tasks.ErrorHandlingTask;
import no.pridevik.bikbok.ui.adapters.StoresAdapter;
import no.pridevik.bikbok.ui.base.FakeMapFragment;
import no.pridevik.bikbok.ui.map.ListPinOverlay;
import no.pridevik.bikbok.ui.map.MyLocationOverlay;
import no.pridevik.bikbok.ui.map.PopupOverlay;
import no.pridevik.bikbok.ui.widgets.Slider;
import no.pridevik.bikbok.utils.FlipAnimator;
import no.pridevik.bikbok.utils.PresentationUtils;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class StoreFinderFragment extends FakeMapFragment {

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreateView.
	 */
	private final static String STATE_OPENED = "store_finder_opened";
	private final static String STATE_BUTTON_VISIBLE = "store_finder_button_visible";
	private MapView mMapView;
	private StoreListOverlay mStoreListOverlay;
	private StorePopupOverlay mPopupOverlay;
	private StoresAdapter mStoresAdapter;
	private MyLocationOverlay mMyLocationOverlay;

	private Slider mSlider;
	/**
	 * Set by the slide listener to true whenever the slide percent is not zero, and used to gate
	 * location updates.
	 */
	private boolean mIsSliderOpened;
	private Slider mSliderButton;

	private TextView mNearestStoreName;
	private TextView mNearestStoreAddress;
	private TextView mNearestStoreDistance;

	private View mStoresListSide;
	private View mStoresMapSide;
	private View mSliderBackground;

	private OnBackgroundCacheListener mOnBackgroundCacheListener;

	private boolean mIsResumed;
	/**
	 * True between an enableMyLocation call and its matching disable, so toggleMyLocationUpdates
	 * never calls either one twice in a row.
	 */
	private boolean mIsLocationsEnabled;

	/**
	 * Both load flags must be true before zoomToMyLocation acts, while mIsLocationShownOnce stops
	 * later automatic updates from zooming again after the first zoom.
	 */
	private boolean mIsLocationLoaded;
	private boolean mIsStoresLoaded;
	private boolean mIsLocationShownOnce;

	@Override
	protected boolean isMapFragment() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = createContentView(R.layout.store_finder_slider_fragment,
				container, inflater);

		// Order matters: initList and initMap look up views inside mSlider, which initSlider
		// assigns, and the task's result goes into the adapter and overlay that those methods
		// create.
		initSlider(container.getContext());
		initList(container.getContext());
		initMap();
		new LoadStoresTask(this, getActivity()).exec();

        // The saved states are applied both as each slider's start state and through open or
        // close, so each slider ends in its saved position.
        if (savedInstanceState != null) {
            boolean isOpened = savedInstanceState.getBoolean(STATE_OPENED);
            boolean isShowSliderButton = savedInstanceState.getBoolean(STATE_BUTTON_VISIBLE);
            mSlider.setStartOpened(isOpened);
            if (isOpened) {
                mSlider.open();
            } else {
                mSlider.close();
            }
            mSliderButton.setStartOpened(isShowSliderButton);
            if (isShowSliderButton) {
                mSliderButton.open();
            } else {
                mSliderButton.close();
            }
        }

		return mainView;
	}

	private void initSlider(Context context) {
		mSlider = (Slider) getMainView().findViewById(R.id.slider);
		mSliderButton = (Slider) getMainView().findViewById(
				R.id.store_finder_slider);

		TypefaceUtils.setTypefaces(mSlider, mSlider.getContext().getAssets());

		mSliderBackground = getMainView().findViewById(R.id.slider_background);

		mSlider.findViewById(R.id.button_stores_flip_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The icon shows the side the next tap will flip to: the list icon while
						// the map is showing, and the map icon while the list is showing.
						if (mStoresListSide.getVisibility() == View.VISIBLE) {
							v.setBackgroundResource(R.drawable.ic_store_list);
							new FlipAnimator(mStoresListSide, mStoresMapSide)
									.flip(false);
						} else {
							v.setBackgroundResource(R.drawable.ic_store_map);
							new FlipAnimator(mStoresMapSide, mStoresListSide)
									.flip(true);
						}
					}
				});
		mSlider.setOnSlideListener(mOnSlideListener);
	}

	private void initList(Context context) {
		mNearestStoreName = (TextView) mSlider
				.findViewById(R.id.nearest_store_name);
		mNearestStoreAddress = (TextView) mSlider
				.findViewById(R.id.nearest_store_address);
		mNearestStoreDistance = (TextView) mSlider
				.findViewById(R.id.nearest_store_distance);

		mStoresListSide = mSlider.findViewById(R.id.stores_list_side);
		ListView listView = (ListView) mSlider.findViewById(R.id.stores_list);
		mStoresAdapter = new StoresAdapter(context);
		listView.setAdapter(mStoresAdapter);
	}

	private void initMap() {

		mStoresMapSide = mSlider.findViewById(R.id.stores_map_side);
		mMapView = (MapView) mSlider.findViewById(R.id.mapview);
		mMyLocationOverlay = new MyLocationOverlay(mMapView, mMapView
				.getContext()) {
			@Override
			public void onUpdateLocation(Location location) {
				super.onUpdateLocation(location);

				// The adapter ranks stores against this location, and a nearest store exists only
				// once stores are loaded, hence the null check.
				mStoresAdapter.setCurrentLocation(location);
				Store nearestStore = mStoresAdapter.getNearestStore();
				if (nearestStore != null) {
					setNearestStore(nearestStore, mStoresAdapter
							.getStoreDistance(nearestStore));
				}

				mIsLocationLoaded = true;
				// Passing true marks this as an automatic zoom, which is ignored once the location
				// has been shown; the location button passes false and zooms again whenever both
				// loads are done.
				zoomToMyLocation(true);
			}
		};

		// Overlays are drawn in list order, so the popup, added last, is drawn above the store
		// pins and the location marker.
		mMapView.getOverlays().add(mMyLocationOverlay);

		mStoreListOverlay = new StoreListOverlay();
		mMapView.getOverlays().add(mStoreListOverlay);
		mPopupOverlay = new StorePopupOverlay(mMapView);
		mMapView.getOverlays().add(mPopupOverlay);

		mSlider.findViewById(R.id.button_location).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zoomToMyLocation(false);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsResumed = true;
		toggleMyLocationUpdates();
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsResumed = false;
		toggleMyLocationUpdates();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_OPENED, isOpened());
		outState.putBoolean(STATE_BUTTON_VISIBLE,
				mSliderButton==null?true:mSliderButton.isAlmostOpened());
	}

	public boolean isOpened() {
		// Reports closed while the view has not been created.
		return mSlider != null ? mSlider.isAlmostOpened() : false;
	}

	public void closeSlider() {
		if (mSlider != null) {
			mSlider.close();
		}
	}

	public void showSliderButton(boolean isShow) {
		if (mSliderButton != null) {
			if (isShow) {
				mSliderButton.open();
			} else {
				mSliderButton.close();
			}
		}

		if (mSlider != null) {
			mSlider.setCacheDrawing(false);
		}
	}

	public void setOnBackgroundCacheListener(OnBackgroundCacheListener listener) {
		mOnBackgroundCacheListener = listener;
	}

	/**
	 * Enables updates only when the fragment is both resumed and opened, and disables them in
	 * every other case, and the flag makes repeated calls no-ops.
	 */
	private void toggleMyLocationUpdates() {
		if (mIsResumed && mIsSliderOpened) {
			if (!mIsLocationsEnabled) {
				mIsLocationsEnabled = true;
				mMyLocationOverlay.enableMyLocation();
			}
		} else {
			if (mIsLocationsEnabled) {
				mIsLocationsEnabled = false;
				mMyLocationOverlay.disableMyLocation();
			}
		}
	}

	private void zoomToMyLocation(boolean isFirstLoad) {
		// For example, an automatic call (isFirstLoad true) after the location was already shown
		// does nothing, while a button tap (false) always passes this test.
		if (!(isFirstLoad && mIsLocationShownOnce)) {
			if (mIsStoresLoaded && mIsLocationLoaded) {
				mIsLocationShownOnce = true;
				// Fits the first ten stores of the list together with the current position.
				mStoreListOverlay.zoomToSpan(
						10, mMyLocationOverlay.getCurrentPoint());
			}
		}
	}

	private void setNearestStore(Store store, int distance) {
		if (store != null) {
			mNearestStoreName.setText(store.getName());
			mNearestStoreAddress.setText(store.getAddress());
			mNearestStoreDistance.setText(PresentationUtils
					.formatDistance(distance));
		}
	}

	private Slider.OnSlideListener mOnSlideListener = new Slider.OnSlideListener() {

		@Override
		public void onSlide(float percent) {
			// The backdrop darkens with the slide: percent 0.5 gives alpha (int) 127.5 = 127, 1
			// gives 255, and 0 is fully transparent.
			int color = Color.argb((int) (255 * percent), 0, 0, 0);
			mSliderBackground.setBackgroundColor(color);

			mIsSliderOpened = percent != 0;
			// The backdrop takes clicks only while the slider is off its closed position.
			mSliderBackground.setClickable(mIsSliderOpened);

			if (mOnBackgroundCacheListener != null) {
				mOnBackgroundCacheListener.onCacheBackground(mIsSliderOpened);
			}
			toggleMyLocationUpdates();
		}
	};

	/**
	 * Map pins for the loaded stores, where tapping a pin opens the popup for that store.
	 */
	private class StoreListOverlay extends ListPinOverlay<Store> {

		private int mPinHeight;

		public StoreListOverlay() {
			// boundCenterBottom anchors the bottom centre of the pin image on the store's
			// coordinates.
			super(mMapView, boundCenterBottom(getResources().getDrawable(
					R.drawable.map_pin)));
			mPinHeight = getResources().getDrawable(R.drawable.map_pin)
					.getIntrinsicHeight();
		}

		@Override
		protected boolean onTap(Store store) {
			mPopupOverlay.showPopup(store, mPinHeight);
			// Returning true marks the tap as handled.
			return true;
		}
	}

	/**
	 * Popup for one store, with its layout built in createPopup and refilled for each store in
	 * initPopup.
	 */
	private class StorePopupOverlay extends PopupOverlay<Store> {

		public StorePopupOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected View createPopup(LayoutInflater inflater) {
			View popup = inflater.inflate(R.layout.map_popup_widget, null);

			PopupViewHolder viewHolder = new PopupViewHolder();
			viewHolder.name = (TextView) popup
					.findViewById(R.id.popup_store_name);
			viewHolder.address = (TextView) popup
					.findViewById(R.id.popup_store_address);
			viewHolder.hours = (TextView) popup
					.findViewById(R.id.popup_store_hours);

			// Keeping the holder as the tag lets initPopup reach the text views without searching
			// the layout again.
			popup.setTag(viewHolder);

			return popup;
		}

		@Override
		protected void initPopup(Store store, View popup) {
			PopupViewHolder viewHolder = (PopupViewHolder) popup.getTag();
			viewHolder.name.setText(store.getName());
			viewHolder.address.setText(store.getAddress());
			viewHolder.hours.setText(store.getHours(getActivity()));
		}

		@Override
		protected void onPopupClick(Store store) {
			// Nothing
		}
	}

	private static class PopupViewHolder {
		public TextView name;
		public TextView hours;
		public TextView address;
	}

	/**
	 * Static, so it keeps no hidden reference to the fragment and reaches it only as the target
	 * passed to onSuccess.
	 */
	private static class LoadStoresTask extends
			ErrorHandlingTask<StoreFinderFragment> {

		private List<Store> mStores;

		public LoadStoresTask(StoreFinderFragment target, Context context) {
			super(context, target, true);
		}

		@Override
		protected void doBackgroundTask() throws SQLException {
			// Only fetches the list here and touches no views, since the fragment is updated in
			// onSuccess.
			mStores = DAO.getInstance().listStores(getDbHelperInThread());
		}

		@Override
		protected void onSuccess(StoreFinderFragment target) {
			super.onSuccess(target);
			// The target can be null, so it is checked before its views are touched.
			if (target != null) {
				// The overlay and the adapter get the same list, and the overlay keeps its own
				// copy as a snapshot.
				target.mStoreListOverlay.setItemsList(mStores);
				target.mStoresAdapter.setItemsList(mStores);
				target.mIsStoresLoaded = true;
				// Whichever of the store load and the first location update finishes second
				// triggers the first zoom.
				target.zoomToMyLocation(true);
			}
		}
	}

	/**
	 * Called on each slide step with whether the dark backdrop is showing.
	 */
	public interface OnBackgroundCacheListener {
		public void onCacheBackground(boolean isShowBackground);
	}
}
