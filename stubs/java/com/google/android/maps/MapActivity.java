/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * A plain Activity that asks its subclasses isRouteDisplayed(); it does nothing else (no map
 * service, no key check).
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
