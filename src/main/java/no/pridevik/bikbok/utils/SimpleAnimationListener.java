/*
 * Implements all three AnimationListener callbacks as empty methods, so an anonymous subclass can
 * override onAnimationEnd alone and ignore start and repeat.
 */
package no.pridevik.bikbok.utils;

import android.view.animation.Animation;

/**
 * An animation listener with empty methods, so listeners override only what they need.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
