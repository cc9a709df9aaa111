/*
 * Base overlay that shows one popup view above the map position of a MapItem; subclasses build the
 * view, fill it for each item and handle clicks on it. The constructor wraps the popup in a hidden
 * frame added to the MapView with bottom-centre gravity, so setting the layout point anchors the
 * popup's bottom edge at the item. A map tap outside the visible popup hides it, while showPopup
 * records the item, reveals the popup and pans to it.
 */
package no.pridevik.bikbok.ui.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public abstract class PopupOverlay<T extends MapItem> extends Overlay {
	protected MapView mMapView;
	private View mPopup;
	private FrameLayout mPopupFrame;
	private MapView.LayoutParams mParams;
	private T mCurrentItem;

	public T getCurrentItem() {
		return mCurrentItem;
	}

	public PopupOverlay(MapView mapView) {
		mMapView = mapView;
		// createPopup runs inside this constructor, before any subclass fields are initialised, so
		// implementations must not rely on them.
		mPopup = createPopup(LayoutInflater.from(mapView.getContext()));

		mPopupFrame = new FrameLayout(mapView.getContext());
		mPopupFrame.addView(mPopup);
		mPopupFrame.setVisibility(View.GONE);

		mParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.CENTER_HORIZONTAL | MapView.LayoutParams.BOTTOM);
		mapView.addView(mPopupFrame, mParams);

		mPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPopupClick(mCurrentItem);
			}
		});
	}

	@Override
	public final boolean onTap(GeoPoint tapPoint, MapView mapView) {
		if (mPopupFrame.getVisibility() == View.VISIBLE) {
			// see if we are tapping the popup as well, in that case don't hide
			Point p = new Point();
			mapView.getProjection().toPixels(tapPoint, p);

			Rect viewRect = new Rect();
			mapView.getGlobalVisibleRect(viewRect);
			// The projection gives pixels relative to the map, so the map's screen offset is added
			// before comparing with the popup's screen rectangle.
			p.offset(viewRect.left, viewRect.top);

			mPopup.getGlobalVisibleRect(viewRect);
			if (viewRect.contains(p.x, p.y)) {
				return true;
			}
			mPopupFrame.setVisibility(View.GONE);
		}
		// Returning false marks the tap unhandled, even when it closed the popup.
		return false;
	}

	private void showPopup(T item, GeoPoint point, int paddingBottom) {
		mCurrentItem = item;

		initPopup(item, mPopup);

		mParams.point = point;
		// Bottom padding lifts the popup that many pixels above the anchor point.
		mPopupFrame.setPadding(0, 0, 0, paddingBottom);
		mPopupFrame.setVisibility(View.VISIBLE);

		mMapView.getController().animateTo(point);
	}

	public final void showPopup(T item, int paddingBottom) {
		showPopup(item, toPoint(item), paddingBottom);
	}

	public final void showPopup(T item) {
		showPopup(item, 0);
	}

	public final void showPopup(T item, View bottomView) {
		Point p = new Point();
		GeoPoint point = toPoint(item);
		mMapView.getProjection().toPixels(point, p);

		Rect viewRect = new Rect();
		mMapView.getGlobalVisibleRect(viewRect);
		p.offset(viewRect.left, viewRect.top);

		bottomView.getGlobalVisibleRect(viewRect);
		// Example: an item at screen y 500 and a bottomView top at 460 give padding 40, so the
		// popup's bottom sits at the view's top edge.
		int paddingBottom = p.y - viewRect.top;

		showPopup(item, point, paddingBottom);
	}

	public void hidePopup() {
		mPopupFrame.setVisibility(View.GONE);
		mCurrentItem = null;
	}

	protected final GeoPoint toPoint(MapItem mapItem) {
		return LocationUtils.createGeoPoint(mapItem.getLatitude(), mapItem.getLongitude());
	}

	protected abstract View createPopup(LayoutInflater inflater);

	protected abstract void onPopupClick(T item);

	protected abstract void initPopup(T item, View popupView);

}
