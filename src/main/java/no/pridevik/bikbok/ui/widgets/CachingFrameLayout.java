/*
 * A FrameLayout that draws its children through a ViewDrawingCache. dispatchDraw asks the cache
 * for a canvas, draws the children into it when one is returned, and then lets the cache draw onto
 * the real canvas. setCacheDrawing passes the on/off switch and this view to the cache.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import no.pridevik.bikbok.utils.ViewDrawingCache;

public class CachingFrameLayout extends FrameLayout {

   private ViewDrawingCache mDrawingCache = new ViewDrawingCache();

   public CachingFrameLayout(Context context) {
      super(context);
   }

   public CachingFrameLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CachingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected void dispatchDraw(Canvas canvas) {
      Canvas cachingCanvas = mDrawingCache.getCachingCanvas(canvas);
      // A null caching canvas skips drawing the children this frame, but drawCache is still called
      // with the real canvas.
      if (cachingCanvas != null) {
         super.dispatchDraw(cachingCanvas);
      }
      mDrawingCache.drawCache(canvas);
   }

   public void setCacheDrawing(boolean cache) {
      mDrawingCache.setCacheDrawingIfNotHA(cache, this);
   }

}
