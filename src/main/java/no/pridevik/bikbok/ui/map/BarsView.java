/*
 * Draws a row of five bars of rising height, painting white those up to the current level and the
 * rest black. Sizes come from dp constants scaled by screen density in init, and onMeasure reports
 * exactly the space the bars take.
 */
package no.pridevik.bikbok.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BarsView extends View {

	private int mLevel;
	private int barWidth;
	private int barHeight;
	private int dX;
	private int dY;
	private Rect rect = new Rect();
	private Paint paint;

	public static final int BAR_NUMBER = 5;

	private static final int BAR_WIDTH = 3;
	private static final int BAR_HEIGHT = BAR_WIDTH * BAR_NUMBER;
	private static final int BAR_DIST = 2;

	public BarsView(Context context) {
		super(context);
		init();
	}

	public BarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);

		float density = getContext().getResources().getDisplayMetrics().density;
		barWidth = (int) (BAR_WIDTH * density);
		dX = (int) (BAR_DIST * density);

		// BAR_HEIGHT / BAR_NUMBER is integer division, 15 / 5 = 3 dp per step; at density 1.5 dY
		// is (int) 4.5 = 4 and barHeight is 20 px.
		dY = (int) (BAR_HEIGHT / BAR_NUMBER * density);

		barHeight = dY * BAR_NUMBER;

		paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setLevel(int level) {
		// This does not invalidate, so a new level shows on the next redraw; a level of 0 leaves
		// all bars black and 5 or more fills them all.
		mLevel = level;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int l = 0;
		int r = 0;
		int t = 0;
		int b = 0;

		for (int i = 1; i <= BAR_NUMBER; i++) {
			// r carries the previous bar's right edge plus the gap, so bars run left to right, and
			// bar i rises dY * i from the shared bottom.
			l = r;
			r = l + barWidth;
			t = barHeight - dY * i;
			b = barHeight;

			paint.setColor((mLevel >= i) ? Color.WHITE : Color.BLACK);

			rect.set(l, t, r, b);
			canvas.drawRect(rect, paint);
			r += dX;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five bars and four gaps, so at density 1 the view is (3 + 2) * 5 - 2 = 23 px wide and 15
		// px tall.
		setMeasuredDimension((barWidth + dX) * BAR_NUMBER - dX, barHeight);
	}
}
