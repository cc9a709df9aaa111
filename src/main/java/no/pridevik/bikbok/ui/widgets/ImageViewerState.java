/*
 * Holds the pan and zoom of a drawable inside a view and turns them into the drawable's on-screen
 * rectangle. init reads the image and view sizes and starts at the zoom that fits the whole image,
 * centred. move and zoom change the offset and zoom and rebuild mBounds, which apply copies to the
 * drawable. keepInBounds pulls zoom back into range and edges back to the view, and interpolate
 * blends two states for animation. x and y are the image centre's offset from the view centre, so
 * mBounds must be refreshed after any change to them or to zoom.
 */
package no.pridevik.bikbok.ui.widgets;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

class ImageViewerState implements Cloneable {
	private static final float MAX_ZOOM = 2.0f;
	
	private RectF mBounds = new RectF();
	private float canvasW, canvasH;
	private float imageW, imageH;
	private float minZoom;
	private float x, y;
	private float zoom;
	
	public float getZoom() {
		return zoom;
	}

	public float getMinZoom() {
		return minZoom;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
	
	void init(final Drawable drawable, final View view) {
		if(null == drawable) {
			canvasW = canvasH = imageW = imageH = 0.0f;
		}
		else {
			imageW = drawable.getIntrinsicWidth();
			imageH = drawable.getIntrinsicHeight();
			canvasW = view.getMeasuredWidth();
			canvasH = view.getMeasuredHeight();
		}
		setMinZoom();
		zoom = minZoom;
		x = y = 0.0f;
		refreshBounds();
	}
	
	private void setMinZoom() {
		if(0.0f != canvasW && 0.0f != canvasH && 0.0f != imageW && 0.0f != imageH) {
			// The fit zoom follows the tighter axis: a 400x200 image in a 200x200 canvas gives
			// 400*200 > 200*200, so minZoom = 200/400 = 0.5.
			minZoom = imageW * canvasH > imageH * canvasW ? canvasW / imageW : canvasH / imageH;
		}
		else {
			// With any size still zero, such as no drawable or an unmeasured view, the zoom floor
			// falls back to 1.
			minZoom = 1.0f;
		}
	}

	private void refreshBounds() {
		final float viewW = imageW * zoom;
		final float viewH = imageH * zoom;
		// Centres the scaled image, then shifts it by the offset: a 200-wide image at zoom 2 in a
		// 300-wide canvas gives left = x - 50.
		final float left = this.x - (viewW - canvasW) / 2.0f;
		final float top = this.y - (viewH - canvasH) / 2.0f;
		mBounds.set(left, top, left + viewW, top + viewH);
	}
	
	void move(final float dX, final float dY) {
		x += dX;
		y += dY;
		refreshBounds();
	}
	
	void zoom(float factor, float posX, float posY) {
		// posX and posY become relative to the canvas centre, the same frame as x and y.
		posX -= canvasW / 2.0f;
		posY -= canvasH / 2.0f;
		final float validZoom = Math.max(minZoom, Math.min(zoom * factor, MAX_ZOOM));
		// The factor is recomputed from the clamped zoom so the point under posX, posY stays put:
		// zoom 1.5 with factor 2 clamps to 2, giving an effective factor of 1.333.
		factor = validZoom / zoom;
		zoom = validZoom;
		x = posX - (posX - x) * factor;
		y = posY - (posY - y) * factor;
		refreshBounds();
	}
	
	void keepInBounds() {
		final float zoom = Math.max(minZoom, Math.min(this.zoom, MAX_ZOOM));
		if(this.zoom != zoom) {
			this.zoom = zoom;
			refreshBounds();
		}
		final float width = mBounds.width();
		// A narrower image is centred; a wider one is shifted just enough that no gap shows at its
		// left or right edge.
		if(width <= canvasW) {
			x = 0.0f;
		}
		else {
			if(mBounds.left > 0.0f) {
				x -= mBounds.left;
			}
			else if(mBounds.right < canvasW) {
				x += canvasW - mBounds.right;
			}
		}
		final float height = mBounds.height();
		if(height <= canvasH) {
			y = 0.0f;
		}
		else {
			if(mBounds.top > 0.0f) {
				y -= mBounds.top;
			}
			else if(mBounds.bottom < canvasH) {
				y += canvasH - mBounds.bottom;
			}
		}
		refreshBounds();
	}
	
	void apply(final Drawable drawable) {
		drawable.setBounds((int)mBounds.left
				, (int)mBounds.top
				, (int)mBounds.right
				, (int)mBounds.bottom);
	}
	
	void setAvailableScrollDirections(final boolean[] scrollDirections) {
		// Slots are left, top, right, bottom; the 1-pixel slack keeps an edge that rounds to flush
		// from counting as scrollable.
		scrollDirections[0] = mBounds.left < -1;
		scrollDirections[1] = mBounds.top < -1;
		scrollDirections[2] = mBounds.right > canvasW + 1;
		scrollDirections[3] = mBounds.bottom > canvasH + 1;
	}
	
	/**
	 * Only zoom and offsets are blended; result keeps its own sizes, so it should be a copy of
	 * start or stop.
	 */
	static void interpolate(ImageViewerState result, float t, ImageViewerState start, ImageViewerState stop) {
		result.zoom = start.zoom + (stop.zoom - start.zoom) * t;
		result.x = start.x + (stop.x - start.x) * t;
		result.y = start.y + (stop.y - start.y) * t;
		
		result.refreshBounds();
	}
	
	@Override
	protected ImageViewerState clone() {
		// Built fresh so the copy owns its own RectF instead of sharing mBounds.
		ImageViewerState state = new ImageViewerState();
		state.canvasH = canvasH;
		state.canvasW = canvasW;
		state.imageH = imageH;
		state.imageW = imageW;
		state.minZoom = minZoom;
		state.x = x;
		state.y = y;
		state.zoom = zoom;
		state.refreshBounds();
		return state;
	}
}
