/*
 * Caches a view's drawing in an offscreen bitmap while caching is on. getCachingCanvas hands out a
 * bitmap-backed canvas once, then null on later calls, and drawCache paints the stored bitmap onto
 * the real canvas. Turning caching off clears the bitmap and drops the strong references. The
 * bitmap and canvas are also held through soft references, so the memory can be reclaimed between
 * uses.
 */
package no.pridevik.bikbok.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;

import java.lang.ref.SoftReference;

public class ViewDrawingCache {

	private boolean mIsCacheDrawing;
	private boolean mIsCached;
	
	private Bitmap mCachedDrawing;
	private SoftReference<Bitmap> mCachedDrawingRef;
	
	private Canvas mCachedCanvas;
	private SoftReference<Canvas> mCachedCanvasRef;
	
	public Canvas getCachingCanvas(Canvas canvas) {
		if (mIsCacheDrawing) {
			try {
				
				// The strong fields are refreshed from the soft references. If either object was
				// collected, both are recreated at the current canvas size.
				mCachedDrawing = mCachedDrawingRef == null ? null : mCachedDrawingRef.get();
				mCachedCanvas = mCachedCanvasRef == null ? null : mCachedCanvasRef.get();
				
				if (mCachedDrawing == null 
						|| mCachedCanvas == null) {
					
					mCachedDrawing = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
					mCachedCanvas = new Canvas(mCachedDrawing);
					mCachedDrawingRef = new SoftReference<Bitmap>(mCachedDrawing);
					mCachedCanvasRef = new SoftReference<Canvas>(mCachedCanvas);
				}
				
				// The first call after caching starts returns the offscreen canvas to draw into.
				// Later calls return null, so the caller skips drawing and relies on drawCache.
				if (!mIsCached) {
					mIsCached = true;
					return mCachedCanvas;
					
				} else {
					return null;
				}
				
			} catch (OutOfMemoryError e) {
				// If the bitmap cannot be allocated, caching is switched off and drawing goes
				// straight to the given canvas.
				mIsCacheDrawing = false;
				return canvas;
			}
		} else if (mIsCached) {
			// When caching was turned off after a bitmap was filled, the bitmap is cleared to
			// transparent and the strong references are dropped, so the next caching pass redraws.
			mCachedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			mCachedCanvas = null;
			mCachedDrawing = null;
			mIsCached = false;
			return canvas;
		}
		
		return canvas;
	}
	
	public void drawCache(Canvas canvas) {
		if (mIsCacheDrawing) {
			canvas.drawBitmap(mCachedDrawing, 0, 0, null);
		}
	}
	
	public void setCacheDrawing(boolean cache) {		
		mIsCacheDrawing = cache;
	}
	
	public void setCacheDrawingIfNotHA(boolean cache, View view) {
		// Caching is forced off on hardware-accelerated views; otherwise the requested value is
		// used.
		mIsCacheDrawing = AndroidSupportHelper.isHardwareAccelerated(view) ? false : cache;
	}
	
	public boolean isCacheDrawing() {
		return mIsCacheDrawing;
	}

	
}
