/*
 * A FrameLayout that draws its children shifted by an offset held within bounds given to
 * setBounds. dispatchDraw translates the canvas and routes the children through ViewDrawingCache,
 * drawing into a caching canvas when one is returned and then painting the cache. Touch events are
 * shifted back by the offset taken at touch-down, and child invalidation rectangles are shifted
 * forward so the correct screen area repaints. Subclasses such as Slider drive it through move and
 * moveTo.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import no.pridevik.bikbok.utils.ViewDrawingCache;

public class MovableView extends FrameLayout {
	private ViewDrawingCache mDrawingCache = new ViewDrawingCache();
	private float mDownX;
	private float mDownY;
	private float mMaxX;
	private float mMaxY;
	private float mMinX;
	private float mMinY;
	private float mX;
	private float mY;
	
	public MovableView(Context context) {
		super(context);
		init();
	}

	public MovableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MovableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Clears the no-draw flag a ViewGroup starts with, so the view takes part in normal
		// drawing.
		setWillNotDraw(false);
	}
	
	/**
	 * Arguments run minX, maxX, minY, maxY, not as x/y pairs; the current offset is not clamped to
	 * the new range until the next move.
	 */
	public void setBounds(final float minX, final float maxX, final float minY, final float maxY) {
		mMinX = minX;
		mMaxX = maxX;
		mMinY = minY;
		mMaxY = maxY;
	}
	
	public void move(final float dX, final float dY) {
		moveTo(mX + dX, mY + dY);
	}
	
	public void moveTo(final float x, final float y) {
		mX = x;
		mY = y;
		// Each axis is clamped separately: with bounds 0..300 on both axes, moveTo(350, -5) ends
		// at (300, 0).
		if (mX < mMinX) {
			mX = mMinX;
		} else if (mX > mMaxX) {
			mX = mMaxX;
		}
		if (mY < mMinY) {
			mY = mMinY;
		} else if (mY > mMaxY) {
			mY = mMaxY;
		}
		
		invalidate();
	}
	
	public float getXOffset() {
		return mX;
	}

	public float getYOffset() {
		return mY;
	}
	
	public float getMinXOffset() {
		return mMinX;
	}

	public float getMaxXOffset() {
		return mMaxX;
	}

	public float getMinYOffset() {
		return mMinY;
	}

	public float getMaxYOffset() {
		return mMaxY;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Translating first means the cached and the live drawing both carry the offset.
		canvas.translate(mX, mY);
		final Canvas cachingCanvas = mDrawingCache.getCachingCanvas(canvas);
		if(null != cachingCanvas) {
			super.dispatchDraw(cachingCanvas);
		}
		mDrawingCache.drawCache(canvas);
	}
	
	public void setCacheDrawing(final boolean isCacheDrawing) {
		mDrawingCache.setCacheDrawingIfNotHA(isCacheDrawing, this);
 	}
	
	public boolean isCacheDrawing() {
		return mDrawingCache.isCacheDrawing();
	}
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// Offset is fixed at touch-down so a gesture stays consistent while the view moves
		if(MotionEvent.ACTION_DOWN == event.getActionMasked()) {
			mDownX = mX;
			mDownY = mY;
		}
		// Children receive coordinates in their own unshifted frame; the shift is undone
		// afterwards because the caller still holds the same event.
		event.offsetLocation(-mDownX, -mDownY);
		final boolean retVal = super.dispatchTouchEvent(event);
		event.offsetLocation(mDownX, mDownY);
		return retVal;
	}
	
	@Override
	public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
		// Children report dirty areas unshifted; adding the offset, truncated to int, marks where
		// they actually appear.
		dirty.left = (int) (dirty.left + mX);
		dirty.top = (int) (dirty.top + mY);
		dirty.right = (int) (dirty.right + mX);
		dirty.bottom = (int) (dirty.bottom + mY);
		return super.invalidateChildInParent(location, dirty);
	}
}
