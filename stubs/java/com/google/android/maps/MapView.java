/*
 * Stand-in for the Google Maps v1 library (com.google.android.maps), written for this project.
 * A map surface without tiles or a map service: a light background with a grid on the tile
 * borders, a Web-Mercator projection from its centre and zoom (default 60N 10E, zoom 5), its
 * overlays drawn in order over it (once per frame, shadow false) and its children laid out at
 * their points. A tap (touch down and up without moving past the touch slop) goes to the overlays,
 * the last added first, until one takes it. It does not pan, fling or pinch, and never shows its
 * zoom buttons.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	static final int TILE_SIZE = 256;

	private GeoPoint mCenter = new GeoPoint(60000000, 10000000);
	private int mZoom = 5;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapController mController;
	private Projection mProjection;
	private ZoomButtonsController mZoomButtonsController;
	private Paint mGridPaint;
	private Point mPoint = new Point();
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsTapping;

	/**
	 * The key is ignored; the SDK's MapView needs a valid one to load its tiles.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		mController = new MapController(this);
		mProjection = new Projection(this);
		mGridPaint = new Paint();
		mGridPaint.setColor(Color.rgb(0xD8, 0xD8, 0xD0));
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	/**
	 * Kept for the callers; the stand-in never shows zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (mZoomButtonsController == null) {
			mZoomButtonsController = new HiddenZoomButtonsController(this);
		}
		return mZoomButtonsController;
	}

	void moveTo(GeoPoint center, int zoom) {
		mCenter = center;
		mZoom = zoom;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xF0, 0xE8));
		double world = Projection.worldSize(mZoom);
		long centerX = (long) Projection.worldX(mCenter.getLongitudeE6(), world);
		long centerY = (long) Projection.worldY(mCenter.getLatitudeE6(), world);
		int width = getWidth();
		int height = getHeight();
		for (long x = Math.floorMod(width / 2 - centerX, TILE_SIZE); x < width; x += TILE_SIZE) {
			canvas.drawLine(x, 0, x, height, mGridPaint);
		}
		for (long y = Math.floorMod(height / 2 - centerY, TILE_SIZE); y < height; y += TILE_SIZE) {
			canvas.drawLine(0, y, width, y, mGridPaint);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The SDK calls each overlay's draw twice per frame, first with shadow true; here it is
		// called once, with false.
		for (int i = 0; i < mOverlays.size(); i++) {
			mOverlays.get(i).draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean near = Math.abs(event.getX() - mDownX) <= mTouchSlop
				&& Math.abs(event.getY() - mDownY) <= mTouchSlop;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mIsTapping = true;
			break;
		case MotionEvent.ACTION_MOVE:
			mIsTapping &= near;
			break;
		case MotionEvent.ACTION_UP:
			if (mIsTapping && near) {
				onTap((int) event.getX(), (int) event.getY());
			}
			mIsTapping = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsTapping = false;
			break;
		}
		return true;
	}

	private void onTap(int x, int y) {
		GeoPoint point = mProjection.fromPixels(x, y);
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (mOverlays.get(i).onTap(point, this)) {
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int x = 0;
			int y = 0;
			if (params.point != null) {
				mProjection.toPixels(params.point, mPoint);
				x = mPoint.x;
				y = mPoint.y;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontal == LayoutParams.CENTER_HORIZONTAL) {
				x -= width / 2;
			} else if (horizontal == LayoutParams.RIGHT) {
				x -= width;
			}
			int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (vertical == LayoutParams.CENTER_VERTICAL) {
				y -= height / 2;
			} else if (vertical == LayoutParams.BOTTOM) {
				y -= height;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				LayoutParams.TOP | LayoutParams.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP | LayoutParams.LEFT);
	}

	/**
	 * Zoom buttons that are never shown. Its container is a plain frame of its own, because the
	 * framework's container is not built under every host (Robolectric's stand-in constructor
	 * builds none).
	 */
	private static class HiddenZoomButtonsController extends ZoomButtonsController {
		private final ViewGroup mContainer;

		HiddenZoomButtonsController(View ownerView) {
			super(ownerView);
			mContainer = new FrameLayout(ownerView.getContext());
		}

		@Override
		public ViewGroup getContainer() {
			return mContainer;
		}
	}

	/**
	 * Places a child with the given alignment at the pixel of its point (the view's top left
	 * corner when the point is null).
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int LEFT = Gravity.LEFT;
		public static final int RIGHT = Gravity.RIGHT;
		public static final int CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
		public static final int TOP = Gravity.TOP;
		public static final int BOTTOM = Gravity.BOTTOM;
		public static final int CENTER_VERTICAL = Gravity.CENTER_VERTICAL;

		public GeoPoint point;
		public int alignment;

		/**
		 * The SDK class also has a constructor taking pixel x and y for MODE_VIEW placement; here
		 * children can only be placed at a map point.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
