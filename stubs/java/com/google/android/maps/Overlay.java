/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * Something drawn over a MapView: by default it draws nothing and takes no taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * The stand-in MapView calls this once per frame with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * @return true when the tap was taken, so the overlays below do not see it
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
