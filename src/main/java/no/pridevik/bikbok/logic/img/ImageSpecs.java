/*
 * Builder-style description of one image load, passed to ImagesLoader.loadImage. Setters return
 * this so calls can be chained. The loader reads the package-private getters here and, through
 * ResourceSpecs, the URL and loading state.
 */
package no.pridevik.bikbok.logic.img;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * What to load and where to show it. The views are held weakly, so a pending load keeps no view
 * alive.
 */
public class ImageSpecs extends ResourceSpecs<Bitmap> {

	/**
	 * ImagesLoader.decode allows this many retries after the first failed decode, and each retry
	 * halves the dimensions.
	 */
	private static final int DEFAULT_MAX_ATTEMPTS_ON_OOE = 3;

	private WeakReference<ImageView> mImageViewRef;
	private WeakReference<View> mProgressViewRef;
	/**
	 * Defaults to false, so the view is cleared during a load unless this is set.
	 */
	private boolean mIsDisplayImageWhileProgress;
	/**
	 * Defaults to false, so a decode that runs out of memory fails at once.
	 */
	private boolean mIsAllowDegradeQualityOnLowMemory;
	private int mMaxAttemptsToLoadImageOnOOE = DEFAULT_MAX_ATTEMPTS_ON_OOE;

	public static ImageSpecs getImageSpecs(String url) {
		return new ImageSpecs(url);
	}

	/**
	 * Private, so instances come only from getImageSpecs.
	 */
	private ImageSpecs(String url) {
		super(url);
	}

	public ImageSpecs setImageView(ImageView imageView) {
		mImageViewRef = new WeakReference<ImageView>(imageView);
		return this;
	}

	public ImageSpecs setProgressView(View progressView) {
		mProgressViewRef = new WeakReference<View>(progressView);
		return this;
	}

	/**
	 * When false, the view is cleared while the image loads.
	 */
	public ImageSpecs setDisplayImageWhileProgress(boolean isDisplay) {
		mIsDisplayImageWhileProgress = isDisplay;
		return this;
	}

	/**
	 * When true, an image that runs out of memory is decoded again at half the size.
	 */
	public ImageSpecs setAllowDegradeQualityOnLowMemory(boolean isAllow) {
		mIsAllowDegradeQualityOnLowMemory = isAllow;
		return this;
	}

	/**
	 * How many times a decode that ran out of memory is retried at a lower quality.
	 */
	public ImageSpecs setMaxAttemptsToLoadImageOnOOE(int maxAttempts) {
		mMaxAttemptsToLoadImageOnOOE = maxAttempts;
		return this;
	}

	ImageView getImageView() {
		// Null when the view was never set or has been collected, and ImagesLoader then skips the
		// view work.
		return mImageViewRef == null ? null : mImageViewRef.get();
	}

	View getProgressView() {
		// Null in the same cases, and the progress view is then left alone.
		return mProgressViewRef == null ? null : mProgressViewRef.get();
	}

	boolean isDisplayImageWhileProgress() {
		return mIsDisplayImageWhileProgress;
	}

	boolean isAllowDegradeQualityOnLowMemory() {
		return mIsAllowDegradeQualityOnLowMemory;
	}

	int getMaxAttemptsToLoadImageOnOOE() {
		return mMaxAttemptsToLoadImageOnOOE;
	}
}
