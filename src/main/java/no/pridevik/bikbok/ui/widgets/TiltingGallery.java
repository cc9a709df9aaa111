/*
 * A gallery that tilts each child around a bottom corner, by an angle proportional to the child's
 * offset from the gallery's horizontal center, and damps touch input. Static transformations are
 * enabled in every constructor, so the framework asks getChildStaticTransformation for each child
 * on every draw. Scroll and fling are forwarded to SmoothGallery at half the horizontal rate, with
 * the vertical part zeroed.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

public class TiltingGallery extends SmoothGallery {
	
    private int mMaxRotationAngle = 5;
    

    public TiltingGallery(Context context) {
        super(context);
        init();
    }
    

    public TiltingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    

    public TiltingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    

    private void init() {
    	// Without this flag the framework never calls getChildStaticTransformation, and no child
    	// would tilt.
    	setStaticTransformationsEnabled(true);
	}


	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}


	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}	
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Halved horizontal scrolling, no vertical scrolling
		return super.onScroll(e1, e2, distanceX / 2, 0);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Halved horizontal fling, no vertical fling
		return super.onFling(e1, e2, velocityX / 2, 0);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// The angle is offset over child width times the maximum. For example, a 500 px gallery
		// without padding has its center at 250. A 100 px child at left 300 has its center at 350,
		// giving (350-250)/100*5 = 5 degrees.
		int galleryCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + (child.getWidth() / 2);
		int maxAngle = mMaxRotationAngle;
		float rotationAngle = (float) (childCenter - galleryCenter)
				/ child.getWidth() * maxAngle;
		
		// The angle is clamped to plus or minus mMaxRotationAngle, so children far from the center
		// tilt no further than the maximum.
		if (rotationAngle > maxAngle)
		{
			rotationAngle = maxAngle;
		} else if (rotationAngle < -maxAngle)
		{
			rotationAngle = -maxAngle; 
		}

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		
		final Matrix matrix = t.getMatrix();
		// A positive angle pivots on the child's bottom-left corner and a negative one on its
		// bottom-right, so each child swings about its outer lower edge.
		matrix.postRotate(rotationAngle, rotationAngle > 0 ? 0 : child.getWidth(), child.getHeight());
		
		child.invalidate();

		return true;
	}

}
