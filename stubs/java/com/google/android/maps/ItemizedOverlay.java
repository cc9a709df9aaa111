/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * An overlay of items that share one marker drawable: populate() asks the subclass for its items,
 * draw() draws the marker at each item's point (in index order, shadow ignored), and a tap whose
 * pixel lies inside an item's marker bounds (shifted to its point) goes to onTap(index), the item
 * drawn last first. No focus handling, no per-item markers, no sorting by latitude.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private List<Item> mItems = new ArrayList<Item>();
	private final Point mPoint = new Point();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds so that the drawable's bottom centre is at 0,0.
	 */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads size() items through createItem and keeps them.
	 */
	protected final void populate() {
		int size = size();
		List<Item> items = new ArrayList<Item>(size);
		for (int i = 0; i < size; i++) {
			items.add(createItem(i));
		}
		mItems = items;
	}

	/**
	 * @return true when the tap was taken
	 */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (mDefaultMarker == null) {
			return;
		}
		// The SDK draws a slanted shadow of each marker when shadow is true and orders items by
		// latitude; this loop ignores shadow and keeps index order.
		for (Item item : mItems) {
			mapView.getProjection().toPixels(item.getPoint(), mPoint);
			canvas.save();
			canvas.translate(mPoint.x, mPoint.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (mDefaultMarker == null) {
			return false;
		}
		mapView.getProjection().toPixels(p, mPoint);
		int tapX = mPoint.x;
		int tapY = mPoint.y;
		Rect bounds = mDefaultMarker.getBounds();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(mItems.get(i).getPoint(), mPoint);
			if (bounds.contains(tapX - mPoint.x, tapY - mPoint.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
