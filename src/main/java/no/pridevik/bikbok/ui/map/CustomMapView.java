/*
 * A MapView that tells a listener when its visible area has changed noticeably, either after a
 * change of zoom level or after the centre has moved more than 50 pixels. Zoom changes are
 * reported through ZoomHandler 400 ms after they are seen in dispatchDraw, while pans are reported
 * right away, and both reach the same listener. It can also save and restore one centre and zoom
 * pair, and write its visible corners as latitude and longitude in microdegrees.
 */
package no.pridevik.bikbok.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class CustomMapView extends MapView {

	private static final long ZOOM_ANIMATION_DELAY = 400;
	private Point newPoint = new Point();
	private Point oldPoint = new Point();
	private GeoPoint center;
	private GeoPoint topPoint;
	private GeoPoint bottomPoint;
	private GeoPoint mLastCenterPoint;
	private int mLastZoomLevel;
	private OnBordersChangedListener mOnBordersChangedListener;
	private Rect rect = new Rect();
	private ZoomHandler mZoomHandler;
	private GeoPoint mStateCenterPoint;
	private int mStateZoomLevel;

	public CustomMapView(Context context, String apiKey) {
		super(context, apiKey);
		init();
	}

	public CustomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBuiltInZoomControls(true);

		float density = getContext().getResources().getDisplayMetrics().density;
		// Lifts the built-in zoom buttons 12 dp above the bottom edge.
		getZoomButtonsController().getContainer().setPadding(0, 0, 0,
				(int) (12 * density));

		// These values are the baselines for the change checks in dispatchDraw.
		mLastCenterPoint = getMapCenter();
		mLastZoomLevel = getZoomLevel();

		mZoomHandler = new ZoomHandler();
	}

	public void saveState() {
		mStateCenterPoint = getMapCenter();
		mStateZoomLevel = getZoomLevel();
	}

	/**
	 * Returns false and leaves the map unchanged when saveState has never been called.
	 */
	public boolean restoreState() {
		boolean result = false;
		if (mStateCenterPoint != null) {
			getController().setCenter(mStateCenterPoint);
			getController().setZoom(mStateZoomLevel);
			result = true;
		}
		return result;
	}

	public void setOnBordersChangedListener(
			OnBordersChangedListener onBordersChangedListener) {
		mOnBordersChangedListener = onBordersChangedListener;
		// The handler keeps its own reference, so the listener must be set through this method for
		// the delayed zoom notice to reach it.
		mZoomHandler.setOnBordersChangedListener(mOnBordersChangedListener);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOnBordersChangedListener != null) {
			// A zoom change is noticed while drawing and reported 400 ms later through the
			// handler, not at once.
			if (getZoomLevel() != mLastZoomLevel) {
				mLastZoomLevel = getZoomLevel();
				mZoomHandler.sendEmptyMessageDelayed(0, ZOOM_ANIMATION_DELAY);
			} else {
				center = getMapCenter();
				getProjection().toPixels(center, newPoint);
				// The old centre is projected at the current zoom, so both points are compared in
				// current screen pixels; a 60 px pan fires and moves the baseline, while 20 px
				// pans fire only once their sum passes 50.
				getProjection().toPixels(mLastCenterPoint, oldPoint);

				if (Math.abs(oldPoint.x - newPoint.x) > 50
						|| Math.abs(oldPoint.y - newPoint.y) > 50) {
					mLastCenterPoint = center;
					
					mOnBordersChangedListener.onBordersChanged();
				}
			}
		}
	}

	/**
	 * Copy view borders in geo coordinates to result array
	 * @param result - buffer for four integers (0=top,1=left,2=bottom,3=right)
	 */
	public void getGeoBorders(int[] result) {
		if (result != null && result.length >= 4) {
			// The top-left pixel (0, 0) and the bottom-right pixel (width, height) are converted,
			// and a result shorter than four is left untouched.
			getGlobalVisibleRect(rect);
			topPoint = getProjection().fromPixels(0, 0);
			bottomPoint = getProjection()
					.fromPixels(rect.width(), rect.height());
			result[0] = topPoint.getLatitudeE6();
			result[1] = topPoint.getLongitudeE6();
			result[2] = bottomPoint.getLatitudeE6();
			result[3] = bottomPoint.getLongitudeE6();
		}
	}

	public interface OnBordersChangedListener {
		void onBordersChanged();
	}

	/**
	 * Posts to the looper of the thread that created it, which is where the delayed zoom notice is
	 * delivered.
	 */
	private static class ZoomHandler extends Handler {
		private OnBordersChangedListener mOnBordersChangedListener;

		private void setOnBordersChangedListener(
				OnBordersChangedListener onBordersChangedListener) {
			mOnBordersChangedListener = onBordersChangedListener;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mOnBordersChangedListener != null) {
				mOnBordersChangedListener.onBordersChanged();
			}
		}
	}
}
