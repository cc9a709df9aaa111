package no.pridevik.bikbok.ui.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

/**
 * Keeps the best location seen from all enabled providers, and tells the listener only when a
 * better one arrives.
 */
public class LocationUpdater {

	private LocationManager mLocationManager;
	private LocationUpdateListener mUpdateListener;
	private Location mCurrentLocation;
	private LocationListener mListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// do nothing
		}

		@Override
		public void onProviderEnabled(String provider) {
			// do nothing
		}

		@Override
		public void onProviderDisabled(String provider) {
			// do nothing
		}

		@Override
		public void onLocationChanged(Location newLocation) {
			// Fixes that are not better are dropped without notifying the listener.
			if (LocationUtils.isBetterLocation(newLocation, mCurrentLocation)) {
				mCurrentLocation = newLocation;
				notifyCurrentLocation();
			}
		}
	};

	public LocationUpdater(Context context, LocationUpdateListener updateListener) {
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		mUpdateListener = updateListener;
	}

	/**
	 * Register updates of current location
	 * 
	 * @return - true if location listener is registered
	 */
	public boolean register() {
		
		// Replays the cached location, so the listener gets a position right away on a second
		// register.
		if (mCurrentLocation != null) {
			notifyCurrentLocation();
		}
		
		List<String> providers = mLocationManager.getProviders(true);

		// No enabled providers means nothing is registered and the method returns false.
		if (providers.isEmpty()) {
			return false;
		}

		for (String provider : providers) {
			
			Location location = mLocationManager
					.getLastKnownLocation(provider);
			
			if (LocationUtils.isBetterLocation(location, mCurrentLocation)) {
				mCurrentLocation = location;
				notifyCurrentLocation();
			}
			
			// Updates come at most every 10000 ms with no minimum distance. All providers share
			// mListener.
			mLocationManager.requestLocationUpdates(provider,
					10 * 1000 /* 10 sec */, 0, mListener);
		}

		return true;
	}

	/**
	 * Unregister updates of current location
	 */
	public void unregister() {
		// A single call stops every provider, because all of them were registered with the same
		// listener.
		mLocationManager.removeUpdates(mListener);
	}

	/**
	 * Receives last known current location.
	 * If register() is not applied, will not check for location updates.
	 * 
	 * @return - last known location
	 */
	public Location getLastKnownLocation() {
		return mCurrentLocation;
	}
	
	private void notifyCurrentLocation() {
		if (mUpdateListener != null) {
			mUpdateListener.onUpdateLocation(mCurrentLocation);
		}
	}

	/**
	 * Receiver of Locations updates
	 */
	public interface LocationUpdateListener {
		public void onUpdateLocation(Location location);
	}
}
