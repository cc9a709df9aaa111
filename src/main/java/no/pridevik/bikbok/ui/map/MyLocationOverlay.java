/*
 * Draws the device's position on a MapView as a centred marker inside a circle sized to the fix's
 * accuracy, and can pan and zoom the map to it. The overlay passes itself as listener to a
 * LocationUpdater, which enableMyLocation registers and disableMyLocation unregisters.
 * onUpdateLocation stores the fix and its GeoPoint and invalidates the map so draw repaints.
 * Drawing, tap handling and gotoMyLocation do nothing until a first fix has arrived.
 */
package no.pridevik.bikbok.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import no.pridevik.bikbok.R;

public class MyLocationOverlay extends Overlay implements LocationUpdater.LocationUpdateListener {
	private Drawable mMarker;
	private int mHeight;
	private int mWidth;
	private Location mCurrentLocation;
	private GeoPoint mCurrentPoint;
	/**
	 * Scratch point that onTap and draw overwrite with each projected position.
	 */
	private Point mPoint = new Point();
	private MapView mMapView;
	private LocationUpdater mLocationUpdater;
	private Paint circlePainter;

	public MyLocationOverlay(MapView mapView, Drawable marker, Context context) {
		mMarker = marker;
		mHeight = marker.getIntrinsicHeight();
		mWidth = marker.getIntrinsicWidth();
		mLocationUpdater = new LocationUpdater(context, this);
		circlePainter = new Paint();
		circlePainter.setAntiAlias(true);
		circlePainter.setStrokeWidth(2);
		mMapView = mapView;
	}

	public MyLocationOverlay(MapView mapView, Context context) {
		this(mapView, context.getResources().getDrawable(R.drawable.map_current_position_icon), context);
	}

	public void enableMyLocation() {
		mLocationUpdater.register();
	}

	public void disableMyLocation() {
		mLocationUpdater.unregister();
	}

	public void gotoMyLocation() {
		gotoMyLocation(-1);
	}

	/**
	 * A minZoomLevel of -1 only pans; otherwise, after the pan, it zooms in one level at a time,
	 * so going from 12 to 15 takes three zoomIn calls. It never zooms out.
	 */
	public void gotoMyLocation(final int minZoomLevel) {
		if (mCurrentPoint != null) {
			final MapController controller = mMapView.getController();
			controller.animateTo(mCurrentPoint, new Runnable() {
				@Override
				public void run() {
					int currZoomLevel = mMapView.getZoomLevel();
					if (minZoomLevel != -1 && currZoomLevel != minZoomLevel && currZoomLevel < minZoomLevel) {
						for (int i = currZoomLevel + 1; i <= minZoomLevel; i++) {
							controller.zoomIn();
						}
					}
				}
			});
		}
	}

	public Location getCurrentLocation() {
		return mCurrentLocation;
	}

	public GeoPoint getCurrentPoint() {
		return mCurrentPoint;
	}

	@Override
	public void onUpdateLocation(Location location) {
		mCurrentLocation = location;
		mCurrentPoint = LocationUtils.createGeoPoint(location);
		mMapView.invalidate();
	}

	@Override
	public boolean onTap(GeoPoint tapPoint, MapView mapView) {
		if (mCurrentPoint != null) {
			mapView.getProjection().toPixels(tapPoint, mPoint);
			int x1 = mPoint.x;
			int y1 = mPoint.y;

			mapView.getProjection().toPixels(mCurrentPoint, mPoint);
			int x2 = mPoint.x;
			int y2 = mPoint.y;
			// The hit box is the marker's size centred on the current point, so a tap counts when
			// it is within half the width and half the height.
			if (Math.abs(x1 - x2) < mWidth / 2 && Math.abs(y1 - y2) < mHeight / 2) {
				onMyLocationTap();
				return true;
			}
		}
		return false;
	}

	protected void onMyLocationTap() {
		gotoMyLocation();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (mCurrentLocation != null && mCurrentPoint != null) {
			mapView.getProjection().toPixels(mCurrentPoint, mPoint);
			int x = mPoint.x;
			int y = mPoint.y;

			int radius = toRadius(mapView, mCurrentLocation);
			circlePainter.setColor(0xFF6666FF);
			circlePainter.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(x, y, radius, circlePainter);
			// The same circle is drawn twice: an opaque stroke for the edge, then a mostly
			// transparent fill of the same colour.
			circlePainter.setColor(0x186666FF);
			circlePainter.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x, y, radius, circlePainter);

			mMarker.setBounds(x - mWidth / 2, y - mHeight / 2, x + mWidth / 2, y + mHeight / 2);
			mMarker.draw(canvas);
		}
	}

	/**
	 * metersToEquatorPixels measures at the equator; dividing by cos(latitude) enlarges the radius
	 * to match the projection's stretch, so at 60° the radius doubles.
	 */
	public int toRadius(MapView mapView, Location loc) {
		return (int) (mapView.getProjection().metersToEquatorPixels(loc.getAccuracy()) / Math.cos(Math.toRadians(loc
				.getLatitude())));
	}
}
