/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * A position in microdegrees (degrees * 1E6). Does no range checks or wrapping.
 */
package com.google.android.maps;

public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint p = (GeoPoint) o;
		return p.mLatitudeE6 == mLatitudeE6 && p.mLongitudeE6 == mLongitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * mLatitudeE6 + mLongitudeE6;
	}
}
