/*
 * Converts Android locations and degree pairs into map GeoPoints, measures distances in whole
 * meters, and picks the best last-known fix across enabled providers. getLastKnownLocation passes
 * each provider's cached fix through isBetterLocation, which ranks fixes first by age, then by
 * accuracy radius and provider. showDirectionActivity hands a route between two coordinates to
 * whatever activity handles a maps web URL.
 */
package no.pridevik.bikbok.ui.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class LocationUtils {
	public static GeoPoint createGeoPoint(Location loc) {
		return createGeoPoint(loc.getLatitude(), loc.getLongitude());
	}

	public static GeoPoint createGeoPoint(double latitude, double longitude) {
		// Scales degrees to integer microdegrees, truncating toward zero, so 59.9127 becomes
		// 59912700.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	public static int getDistance(double lat1, double long1, double lat2, double long2) {
		float[] result = new float[1];
		Location.distanceBetween(lat1, long1, lat2, long2, result);
		// distanceBetween writes the distance in meters into result[0]; the cast drops the
		// fraction.
		return (int) result[0];
	}

	/**
	 * @return the last known best location
	 */
	public static Location getLastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		List<String> providers = locationManager.getProviders(true);
		Location bestLocation = null;
		// A provider with no cached fix yields null, which isBetterLocation rejects, so the method
		// returns null when no enabled provider has a fix.
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (isBetterLocation(l, bestLocation)) {
				bestLocation = l;
			}
		}
		return bestLocation;
	}

	/**
	 * Age window in milliseconds: one minute.
	 */
	private static final int EXPIRATION_BOUNDARY = 1000*60;
	
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (location == null) {
			return false;
		}

		if (currentBestLocation == null) {
			return true;
		}

		boolean sufficientlyNewer = location.getTime() - currentBestLocation.getTime() > EXPIRATION_BOUNDARY;
		boolean sufficientlyOlder = location.getTime() - currentBestLocation.getTime() < -EXPIRATION_BOUNDARY;
		boolean newer = location.getTime() - currentBestLocation.getTime() > 0;

		if (sufficientlyNewer) {
			return true;
		}
		else if (sufficientlyOlder) {
			return false;
		}
		// Accuracy is a radius, so a negative difference means the candidate is tighter; the int
		// cast truncates, so a gap under one meter counts as equal.
		int accuracyDiff = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());

		boolean moreAccurate = accuracyDiff < 0;
		boolean sufficientlyLessAccurate = accuracyDiff > 200;
		boolean sameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		if (moreAccurate) {
			return true;
		}
		else if (newer && !sufficientlyLessAccurate && sameProvider) {
			// Example: a fix 30 s newer from the same provider, with 50 m against 20 m, differs by
			// 30, not over 200, so it still replaces the older one.
			return true;
		}
		return false;
	}
	
	private static boolean isSameProvider(String provider1, String provider2) {
		return provider1 == null ? provider2 == null : provider1.equals(provider2);
	}
	
	public static void showDirectionActivity(Context context, double fromLat, double fromLngt, double toLat, double toLngt) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://maps.google.com/maps?");
		sb.append("saddr=");
		sb.append(fromLat);
		sb.append(",");
		sb.append(fromLngt);
		sb.append("&daddr=");
		sb.append(toLat);
		sb.append(",");
		sb.append(toLngt);
		String uriString = sb.toString();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)));
	}
}
