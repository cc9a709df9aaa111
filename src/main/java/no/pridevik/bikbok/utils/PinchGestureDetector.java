/*
 * Recognizes two-finger pinches from raw MotionEvents and reports incremental scale to the
 * listener's onPinchToZoom. A second pointer going down starts a gesture if the fingers are at
 * least 10 apart, recording the start event, distance and midpoint. Each later move whose distance
 * changed by more than 0.8 since the last report passes the ratio to that report, along with the
 * start and current midpoints. Lifting a pointer ends the gesture. The returned boolean tells
 * GestureDetectorExtended whether the event belonged to a pinch.
 */
package no.pridevik.bikbok.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

class PinchGestureDetector {

	private static final float MIN_DIST_CHANGE = 0.8f;
	private static final float MIN_POINTERS_DIST = 10;
	private GestureDetectorExtended.ExtendedOnGestureListener mListener;
	
	private MotionEvent mStartEvent; 
	private float mPreviousDist;
	private float mStartDist;
	private float mPreviousScale;
	private boolean mIsStarted;
	private boolean mIsTwoPointers;
	
	private PointF mMidPointStart = new PointF();
	private PointF mMidPointCurrent = new PointF();
	
	public PinchGestureDetector(GestureDetectorExtended.ExtendedOnGestureListener listener) {
		mListener = listener;
	}
	
	public boolean onTouch(MotionEvent event) {
		
		boolean isHandled = true;
		// Masking drops the pointer index bits, so a pointer-down or pointer-up for any finger
		// matches its case.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			mIsTwoPointers = true;
			mIsStarted = onStart(event);
			isHandled = mIsStarted;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Don't do anything if pointer is less than 2
			if (!mIsTwoPointers) {
				isHandled = false;
				break;
			}
			
			// If the start failed because the fingers were too close, each move retries it, so a
			// pinch begins once they spread past the minimum.
			if (!mIsStarted) {
				mIsStarted = onStart(event);	
			}
			
			if (mIsStarted) {
				mIsStarted = onMove(event);
			}
			
			isHandled = mIsStarted;
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			// Pointer-up resets the state but leaves isHandled true, so that event still counts as
			// part of the pinch.
			mIsStarted = false;
			mIsTwoPointers = false;
			break;
			
		default:
			isHandled = false;
			break;
		}	
		return isHandled;
	}
	
	private boolean onStart(MotionEvent event) {
		boolean isStarted;
		float dist = getPointersDistance(event);
		
		// Interrupt gesture if the distance is too small
		if (dist < MIN_POINTERS_DIST) {
			isStarted = false;
		
		} else {
			// The event is copied with obtain because the caller may reuse the original. The copy
			// is handed to the listener as the gesture's start.
			mStartEvent = MotionEvent.obtain(event);
			mPreviousDist = dist;
			mStartDist = dist;
			mPreviousScale = 1;
			setMiddlePoint(mMidPointStart, event);
			isStarted = true;
		}
		return isStarted;
	}
	
	private boolean onMove(MotionEvent event) {
		boolean isContinue;
		float dist = getPointersDistance(event);
		if (dist < MIN_POINTERS_DIST) {
			isContinue = false;
		} else {
			// Pointers distance can be changed for a little amount
			// for the next call (it results in jitter). Require a bigger change
			// in order to invoke listener
			if (Math.abs(dist - mPreviousDist) > MIN_DIST_CHANGE) {
				// scaleChange is relative to the start distance, and scaleDiff to the last
				// reported scale. For example, with start 100, a last report at 120 (scale 1.2)
				// and now 150, scaleChange is 1.5 and scaleDiff is 1.25.
				float scaleChange = dist / mStartDist;
				float scaleDiff = scaleChange / mPreviousScale;

				mPreviousScale = scaleChange;
				mPreviousDist = dist;
				setMiddlePoint(mMidPointCurrent, event);
				mListener.onPinchToZoom(mStartEvent, event, scaleDiff, mMidPointStart, mMidPointCurrent);
				
			}
			isContinue = true;
		}
		return isContinue;
	}
	
	
	private static float getPointersDistance(MotionEvent event) {
		// Only pointer indexes 0 and 1 are measured; any further fingers are ignored.
		float dX = event.getX(0) - event.getX(1);
		float dY = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dX * dX + dY * dY);
	}
	
	private static void setMiddlePoint(PointF point, MotionEvent event) {
		float centerX = event.getX(0) + event.getX(1);
		float centerY = event.getY(0) + event.getY(1);
		point.set(centerX / 2, centerY / 2);
	}
	
}
