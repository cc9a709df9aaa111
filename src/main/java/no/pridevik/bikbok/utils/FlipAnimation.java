/*
 * Rotates its view about the Y axis with a Camera, moving linearly between two angles fixed in the
 * constructor. initialize must run before applyTransformation, because it creates the Camera and
 * sets the pivot. Each frame builds a rotation matrix and shifts it so that the pivot is the
 * view's centre.
 */
package no.pridevik.bikbok.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A quarter turn of the view around its vertical centre line, in 3-D. The first half turns the
 * current view out, from 0 to 90 degrees; the second half turns the next view in, from -90 to 0.
 * Counter-clockwise mirrors the angles.
 */
public class FlipAnimation extends Animation {

	private float mFromDegrees;
	private float mToDegrees;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;

	public FlipAnimation(boolean isFirstHalf, boolean clockwise) {
		float direction = clockwise ? 1 : -1;
		// Counter-clockwise sets direction to -1. So a clockwise second half runs from -90 to 0,
		// and a counter-clockwise first half runs from 0 to -90.
		mFromDegrees = isFirstHalf ? 0 : -90 * direction;
		mToDegrees = isFirstHalf ? 90 * direction : 0;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2f;
		mCenterY = height / 2f;
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Halfway through a 0-to-90 turn, with interpolatedTime 0.5, this gives 45 degrees. Any
		// easing comes from the animation's interpolator.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;

		Matrix matrix = t.getMatrix();
		// save and restore leave the Camera unrotated after each frame, so the rotations do not
		// add up from one frame to the next.
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Rotate around the centre instead of the top left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
