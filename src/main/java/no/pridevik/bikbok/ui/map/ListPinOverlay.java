/*
 * Turns a list of map items into pins on an ItemizedOverlay and can zoom the map to fit the first
 * items around a given point. setItemsList copies the list into a snapshot and calls populate,
 * which reads the pins through size and createItem. createItem records each item's GeoPoint so
 * that zoomToSpan can find it later. Taps are mapped from the pin index back to the item and
 * handed to the subclass's onTap.
 */
package no.pridevik.bikbok.ui.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListPinOverlay<T extends MapItem> extends
		ItemizedOverlay<OverlayItem> {

	private List<T> mItemsList;
	/**
	 * The overlay indexes this snapshot, so later changes to the caller's list do not shift pin
	 * indices, while mItemsList still gives zoomToSpan its order.
	 */
	private List<T> mItemsSnapshot;
	private Map<T, GeoPoint> mPointsMap;
	private MapView mMapView;

	public ListPinOverlay(MapView mapView, Drawable defaultMarker) {
		super(defaultMarker);
		mMapView = mapView;
		// Starts empty, so populate runs with a size of 0 before any items are set.
		setItemsList(null);
	}

	public void setItemsList(List<T> itemsList) {
		mItemsList = itemsList;
		mItemsSnapshot = itemsList == null ? new ArrayList<T>()
				: new ArrayList<T>(itemsList);
		// A fresh map drops the points of the previous list, and populate refills it through
		// createItem.
		mPointsMap = new HashMap<T, GeoPoint>();
		populate();
		mMapView.invalidate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		// Items are HashMap keys, so the equals and hashCode of T decide which items share one
		// entry.
		T item = mItemsSnapshot.get(i);

		GeoPoint geoPoint = LocationUtils.createGeoPoint(item.getLatitude(),
				item.getLongitude());

		mPointsMap.put(item, geoPoint);

		return new OverlayItem(geoPoint, null, null);
	}

	@Override
	protected boolean onTap(int index) {
		return onTap(mItemsSnapshot.get(index));
	}

	protected abstract boolean onTap(T item);

	@Override
	public int size() {
		// Reads the snapshot that createItem and onTap index.
		return mItemsSnapshot == null ? 0 : mItemsSnapshot.size();
	}

	public void zoomToSpan(int n, GeoPoint locationPoint) {
		if (mItemsList != null) {

			// Uses at most n items, in list order, looked up in the point map that populate
			// filled; items added to the list since then have no pin and are left out.
			int size = Math.min(n, mItemsList.size());
			List<GeoPoint> points = new ArrayList<GeoPoint>(size);
			for (int i = 0; i < size; i++) {
				GeoPoint point = mPointsMap.get(mItemsList.get(i));
				if (point != null) {
					points.add(point);
				}
			}

			// The span holds the centre latitude and longitude, then the latitude and longitude
			// spans, as read below.
			int[] span = MapUtils.getSpanRect(points, n, locationPoint);

			mMapView.getController().zoomToSpan(span[2], span[3]);
			mMapView.getController().animateTo(
					new GeoPoint(span[0], span[1]));
		}
	}

}
