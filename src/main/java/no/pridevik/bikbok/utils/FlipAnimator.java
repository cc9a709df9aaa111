/*
 * Swaps two views with a two-stage flip. The first view rotates out with acceleration over 200 ms.
 * When that ends it is hidden, the second view is shown, and the second view rotates in with
 * deceleration over another 200 ms.
 */
package no.pridevik.bikbok.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public final class FlipAnimator {
	private View mView;
	private View mNextView;
	
	public FlipAnimator(View view, View nextView) {
		mView = view;
		mNextView = nextView;
	}

	public void flip(final boolean clockwise) {
		// The next view is hidden up front, so only the outgoing view is visible during the first
		// half of the flip.
		mNextView.setVisibility(View.GONE);

		FlipAnimation rotation = new FlipAnimation(true, clockwise);
		rotation.setDuration(200);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The visibility swap happens only once the first animation has ended, so the two
				// views never show together.
				mView.setVisibility(View.GONE);
				mNextView.setVisibility(View.VISIBLE);

				FlipAnimation rotationNext = new FlipAnimation(false, clockwise);
				rotationNext.setDuration(200);
				rotationNext.setInterpolator(new DecelerateInterpolator());
				mNextView.startAnimation(rotationNext);
			}
		});

		mView.startAnimation(rotation);
	}
}
