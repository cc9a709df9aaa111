/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * Moves and zooms a MapView. There is no animation: animateTo sets the centre at once (and posts
 * its Runnable on the view); zoom levels run from 1 to 21.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		// The SDK pans to the point in an animation; here the centre jumps at once, just as
		// setCenter does.
		setCenter(point);
	}

	/**
	 * Sets the centre at once, then runs the Runnable from the view's message queue.
	 */
	public void animateTo(GeoPoint point, Runnable runnable) {
		setCenter(point);
		if (runnable != null) {
			mMapView.post(runnable);
		}
	}

	public void setCenter(GeoPoint point) {
		mMapView.moveTo(point, mMapView.getZoomLevel());
	}

	/**
	 * @return the new zoom level, clamped to 1..21
	 */
	public int setZoom(int zoomLevel) {
		zoomLevel = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mMapView.moveTo(mMapView.getMapCenter(), zoomLevel);
		return zoomLevel;
	}

	/**
	 * @return false when already at the largest zoom
	 */
	public boolean zoomIn() {
		int zoom = mMapView.getZoomLevel();
		return setZoom(zoom + 1) != zoom;
	}

	/**
	 * Picks the largest zoom at which the spans (microdegrees) fit the view's size. The latitude
	 * span is measured around the current centre. A view that has no size yet keeps its zoom.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mMapView.getWidth();
		int height = mMapView.getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		int centerLat = mMapView.getMapCenter().getLatitudeE6();
		int zoom = MapView.MAX_ZOOM;
		for (; zoom > MapView.MIN_ZOOM; zoom--) {
			double world = Projection.worldSize(zoom);
			double lonPixels = Math.abs(lonSpanE6) / 360E6 * world;
			double latPixels = Math.abs(Projection.worldY(centerLat - latSpanE6 / 2, world)
					- Projection.worldY(centerLat + latSpanE6 / 2, world));
			if (lonPixels <= width && latPixels <= height) {
				break;
			}
		}
		setZoom(zoom);
	}
}
