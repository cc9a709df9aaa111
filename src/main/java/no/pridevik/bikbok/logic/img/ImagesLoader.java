/*
 * Loads images by URL into views through three levels: an LruCache of bitmaps, the disk cache,
 * then an HTTP download saved to disk. loadImage runs on the main thread and answers memory hits
 * at once; otherwise it starts a LoadImageTask. That task's background step reads or downloads the
 * file and decodes it. Its onPostExecute drops any result whose specs, URL or view mapping have
 * moved on, and otherwise caches and shows the bitmap. create must run before get.
 */
package no.pridevik.bikbok.logic.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import no.pridevik.bikbok.utils.AndroidSupportHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads images by URL: from the memory cache, else from the disk cache, else over HTTP into the
 * disk cache. Files are read, fetched and decoded in AsyncTasks; the views are only touched on the
 * main thread.
 */
public class ImagesLoader {

	/**
	 * Byte limits handed to DiskUrlCache: 10 MiB and 5 MiB.
	 */
	private static final int MAX_EXTERNAL_DISK_USAGE = 10 * 1024 * 1024;
	private static final int MAX_INTERNAL_DISK_USAGE = 5 * 1024 * 1024;

	private static ImagesLoader sInstance;

	/**
	 * Throws until create(Context) has run.
	 */
	public static ImagesLoader get() {
		if (sInstance == null) {
			throw new RuntimeException(
					"Instance of images loader was not created with create(Context) method");
		}
		return sInstance;
	}

	public static void create(Context context) {
		// Keeps the application context, so the loader never holds on to an activity.
		sInstance = new ImagesLoader(context.getApplicationContext());
	}

	private DiskUrlCache mDiskCache;
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * The specs each view was last given, so that a late result for a view's earlier specs is
	 * dropped. Used on the main thread only.
	 */
	private Map<ImageView, ImageSpecs> mViewSpecs = new WeakHashMap<ImageView, ImageSpecs>();

	private ImagesLoader(Context appContext) {
		mDiskCache = new DiskUrlCache(appContext, MAX_EXTERNAL_DISK_USAGE, MAX_INTERNAL_DISK_USAGE);
		// An eighth of the heap, counted in bytes of bitmap pixels.
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The size counts pixel-row bytes, e.g. a 100x100 ARGB_8888 bitmap is 400*100 =
				// 40000 bytes; the least recently used bitmaps are evicted once the total passes
				// maxSize.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public DiskUrlCache getDiskCache() {
		return mDiskCache;
	}

	/**
	 * Loads the URL into the view, hiding the progress view once done. A view reused for another
	 * URL keeps its specs with the new URL, so the old URL's result is dropped.
	 */
	public void loadImage(ImageView imageView, View progressView, String url) {
		// On reuse only the URL changes, so other settings of the earlier specs, such as the
		// degrade flag, carry over.
		ImageSpecs specs = mViewSpecs.get(imageView);
		if (specs == null) {
			specs = ImageSpecs.getImageSpecs(url).setImageView(imageView);
		} else {
			specs.setUrl(url);
		}
		loadImage(specs.setProgressView(progressView));
	}

	/**
	 * Call on the main thread. A memory cache hit is shown at once; otherwise the progress view
	 * shows until the background load ends.
	 */
	public void loadImage(ImageSpecs specs) {
		ImageView imageView = specs.getImageView();
		if (imageView != null) {
			// Recorded before any early return, so even a cache hit or a null URL becomes the
			// view's current specs.
			mViewSpecs.put(imageView, specs);
		}
		specs.startLoading();

		String url = specs.getLoadingUrl();
		if (url == null) {
			// Having no URL counts as a failure: the progress view is hidden and onLoaded gets
			// null.
			showImage(specs, null);
			return;
		}
		// Specs that skip the memory cache always go to disk or the network.
		Bitmap bitmap = specs.isSkipInMemoryCaching() ? null : mMemoryCache.get(url);
		if (bitmap != null) {
			showImage(specs, bitmap);
			return;
		}

		specs.onPrepare();
		View progressView = specs.getProgressView();
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
		// Clearing stops a recycled view from showing its old image while the new one loads.
		if (imageView != null && !specs.isDisplayImageWhileProgress()) {
			imageView.setImageDrawable(null);
		}
		// The task's onPreExecute and onPostExecute run on the main thread, and only
		// doInBackground runs off it.
		AndroidSupportHelper.executeInParallel(new LoadImageTask(specs, url));
	}

	/**
	 * Shows the bitmap, hides the progress view and tells the specs; a null bitmap is a failure.
	 */
	private void showImage(ImageSpecs specs, Bitmap bitmap) {
		ImageView imageView = specs.getImageView();
		// A failed load leaves the view's drawable as it is, which is the cleared view when
		// display-while-progress is false.
		if (imageView != null && bitmap != null) {
			imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		}
		View progressView = specs.getProgressView();
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		specs.onLoaded(bitmap);
	}

	/**
	 * Fetches the URL into the disk cache. Returns the cached file, or null on failure.
	 */
	private File download(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int status = response.getStatusLine().getStatusCode();
			// Only 2xx answers are saved, e.g. 200; a 304 or 404 gives null. A saved file is read
			// back through the cache.
			if (status / 100 == 2 && mDiskCache.save(url, response)) {
				return mDiskCache.get(url);
			}
			return null;
		} finally {
			// Each call uses its own client, which is shut down in every case so its connections
			// are released.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * On OutOfMemoryError, decodes again with the sample size doubled when the specs allow it.
	 */
	private Bitmap decode(File file, ImageSpecs specs) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sample size 1 decodes at full size, and each doubling quarters the pixel count.
		options.inSampleSize = 1;
		for (int attempt = 0;; attempt++) {
			try {
				return BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e) {
				// With the default of 3, attempts 0 to 2 retry at sample sizes 2, 4 and 8, and a
				// failure at attempt 3 returns null, so there are at most four decodes.
				if (!specs.isAllowDegradeQualityOnLowMemory()
						|| attempt >= specs.getMaxAttemptsToLoadImageOnOOE()) {
					return null;
				}
				options.inSampleSize *= 2;
			}
		}
	}

	private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageSpecs mSpecs;
		private String mUrl;

		public LoadImageTask(ImageSpecs specs, String url) {
			mSpecs = specs;
			mUrl = url;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background step starts.
			mSpecs.onStart();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// A cached file skips the network entirely.
				File file = mDiskCache.get(mUrl);
				if (file == null) {
					file = download(mUrl);
				}
				// decodeFile returns null for data it cannot decode, which also ends as a failure.
				return file == null ? null : decode(file, mSpecs);
			} catch (Exception e) {
				// Offline, or a bad URL: the load fails.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A newer load of these specs, or newer specs for the view, owns the views now.
			ImageView imageView = mSpecs.getImageView();
			// A dropped result is neither cached nor shown, and the progress view is left for the
			// newer load.
			if (mSpecs.isOutdated() || !mUrl.equals(mSpecs.getLoadingUrl())
					|| imageView != null && mViewSpecs.get(imageView) != mSpecs) {
				return;
			}
			if (bitmap != null && !mSpecs.isSkipInMemoryCaching()) {
				// Caching only after the checks means only results that reach their view enter the
				// memory cache.
				mMemoryCache.put(mUrl, bitmap);
			}
			showImage(mSpecs, bitmap);
		}
	}
}
