/*
 * Supplies a position in degrees that PopupOverlay converts to a GeoPoint.
 */
package no.pridevik.bikbok.ui.map;

public interface MapItem {
	double getLatitude();

	double getLongitude();
}
