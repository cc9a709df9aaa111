/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * One item of an ItemizedOverlay: only its point is kept (title and snippet are not shown
 * anywhere, and there are no per-item markers).
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint mPoint;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
