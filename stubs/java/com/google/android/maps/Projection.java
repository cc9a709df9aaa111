/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * Web-Mercator projection of a MapView: 256 px tiles, a world of 256 * 2^zoom pixels, the view's
 * centre pixel showing the map centre. It reads the view's current centre, zoom and size on every
 * call. Latitudes are clamped to the Mercator limit (about 85.05 degrees); longitudes wrap to the
 * copy of the world nearest the centre.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private static final double MAX_LATITUDE = 85.05112878;
	private static final double EQUATOR_METERS = 40075016.686;

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Fills out (or a new point when out is null) with the pixel of p, relative to the view.
	 */
	public Point toPixels(GeoPoint p, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mMapView.getMapCenter();
		double world = worldSize(mMapView.getZoomLevel());
		double dx = worldX(p.getLongitudeE6(), world) - worldX(center.getLongitudeE6(), world);
		if (dx > world / 2) {
			dx -= world;
		} else if (dx < -world / 2) {
			dx += world;
		}
		double dy = worldY(p.getLatitudeE6(), world) - worldY(center.getLatitudeE6(), world);
		out.set((int) Math.round(mMapView.getWidth() / 2.0 + dx),
				(int) Math.round(mMapView.getHeight() / 2.0 + dy));
		return out;
	}

	/**
	 * The point shown at pixel (x, y) of the view.
	 */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mMapView.getMapCenter();
		double world = worldSize(mMapView.getZoomLevel());
		double wx = worldX(center.getLongitudeE6(), world) + x - mMapView.getWidth() / 2.0;
		double wy = worldY(center.getLatitudeE6(), world) + y - mMapView.getHeight() / 2.0;
		double lon = wx / world * 360 - 180;
		lon = lon - 360 * Math.floor((lon + 180) / 360);
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/**
	 * Pixels that the given distance covers at the equator at the current zoom.
	 */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters * worldSize(mMapView.getZoomLevel()) / EQUATOR_METERS);
	}

	static double worldSize(int zoom) {
		return (double) MapView.TILE_SIZE * (1L << zoom);
	}

	static double worldX(int longitudeE6, double world) {
		return (longitudeE6 / 1E6 + 180) / 360 * world;
	}

	static double worldY(int latitudeE6, double world) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}
}
