/*
 * Extends GestureDetector with pinch-to-zoom. Each touch event goes first to a
 * PinchGestureDetector that shares the same listener, then to the standard detector. While a pinch
 * is recognized and enabled, the listener's flag swallows its next onScroll, so a pinch does not
 * also scroll. Subclasses override onScrollEvent and onPinchToZoom, because onScroll is final.
 */
package no.pridevik.bikbok.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDetectorExtended extends GestureDetector {

	private PinchGestureDetector mPinchGesture;
	private ExtendedOnGestureListener mListener;
	private boolean isPinchToZoomEnabled = true;
	
	
	public GestureDetectorExtended(Context context, ExtendedOnGestureListener listener) {
		super(context, listener);	
		mListener = listener;
		mPinchGesture = new PinchGestureDetector(listener);
	}
	
	public boolean isPinchToZoomEnabled() {
		return isPinchToZoomEnabled;
	}

	public void setPinchToZoomEnabled(boolean isPinchToZoomEnabled) {
		this.isPinchToZoomEnabled = isPinchToZoomEnabled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mPinchGesture.onTouch runs on every event, before the enabled check, so its pointer
		// tracking stays current. The flag only affects the scroll skip and the returned value.
		boolean isPinch = mPinchGesture.onTouch(ev) && isPinchToZoomEnabled;
		if (isPinch) {
			mListener.mIsSkipNextScroll = true;
		}
		
		return super.onTouchEvent(ev) | isPinch;
	}
	

	public static class ExtendedOnGestureListener extends SimpleOnGestureListener {
		private boolean mIsSkipNextScroll;
		
		public void onPinchToZoom(MotionEvent start, MotionEvent move, 
				float scaleChange, PointF centerStart, PointF centerCurrent) { 
			
		}
		
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Each set flag skips one scroll. Because the flag is set again on every pinch-handled
			// event, scrolls stay suppressed throughout a pinch.
			if (mIsSkipNextScroll) {
				mIsSkipNextScroll = false;				
				return false;
			}
			
			return onScrollEvent(e1, e2, distanceX, distanceY);
		}
		
		public boolean onScrollEvent(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
	}
}
