/*
 * A zoomable, pannable image view that loads its bitmap through ImagesLoader and keeps the
 * drawable only through a soft reference. setImage registers a load listener and starts loading.
 * The result arrives through setImageDrawable, and initDrawable resets the ImageViewerState once
 * the view is measured. Gestures go to a GestureDetectorExtended listener that zooms, pans,
 * clicks, or hands flings and double taps to the inner AnimationEngine. That engine interpolates
 * between two cloned states on posted runnables. If a finished load's drawable has since been
 * collected, onDraw asks for the image again.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;

import no.pridevik.bikbok.logic.img.ImageSpecs;
import no.pridevik.bikbok.logic.img.ImagesLoader;
import no.pridevik.bikbok.logic.img.OnResourceLoadingListener;
import no.pridevik.bikbok.logic.img.ResourceSpecs;
import no.pridevik.bikbok.utils.GestureDetectorExtended;

public class ImageViewer extends ImageView {

   /**
    * Caps the shared strong-reference queue, so at most two recently drawn drawables across all
    * instances are held strongly.
    */
   private static final int MAX_STRONG_IMAGE_REFERENCES = 2;
   /**
    * In milliseconds. It sets both the length of each animation and the time over which fling
    * velocity becomes distance.
    */
   private static final int ANIMATION_DURATION = 500;

   /**
    * Keeps a few strong references to recently drawn drawables, so that
    * they are not collected while the views hold them only through soft
    * references.
    */
   private static Queue<Drawable> sStrongReferences = new LinkedList<>();

   private GestureDetector mGestureDetector;
   private ImageViewerState mState;
   private SoftReference<Drawable> mDrawableRef;
   /**
    * Four direction flags, refilled by mState at each ACTION_DOWN. onScrollEvent reads only
    * indexes 0 and 2.
    */
   private boolean[] mAvailableScrollDirections = new boolean[4];
   private OnClickListener mOnClickListener;

   /**
    * mIsSkipParentScroll tells the parent whether this gesture is panning the image.
    * mIsSkipParentScrollSet marks that a decision has been made in the current gesture.
    */
   private boolean mIsSkipParentScroll;
   private boolean mIsSkipParentScrollSet;
   /**
    * Set by the first onMeasure; until then setImageDrawable stores the drawable but does not
    * initialise the state.
    */
   private boolean mIsMeasured;

   private AnimationEngine mAnimationEngine;

   private boolean mIsImageLoaded;
   private ImageSpecs mImageSpecs;
   private boolean mIsLoadingImage;
   /**
    * Counts consecutive loads that finished with a null bitmap and resets on a successful load.
    * loadImage gives up once it exceeds 80.
    */
   private int mAttemptsToLoadImage;

   public ImageViewer(Context context) {
      super(context);
      init(context, null);
   }

   public ImageViewer(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context, attrs);
   }

   public ImageViewer(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context, attrs);
   }

   private void init(Context context, AttributeSet attrs) {
      setWillNotDraw(false);
      setWillNotCacheDrawing(true);
      mGestureDetector = new GestureDetectorExtended(context, mGesturesListener);
      mState = new ImageViewerState();

      mAnimationEngine = new AnimationEngine();

      // Touches reach onTouch through a listener instead of onTouchEvent.
      setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            return ImageViewer.this.onTouch(event);
         }
      });
   }

   @Override
   protected void onDraw(Canvas canvas) {
      Drawable drawable = getDrawable();

      if (drawable != null) {
         // The queue is static, so drawing in one viewer can push out the reference held for
         // another. The oldest entry is dropped first.
         if (sStrongReferences.size() >= MAX_STRONG_IMAGE_REFERENCES) {
            sStrongReferences.poll();
         }
         sStrongReferences.offer(drawable);
         // The current zoom and offset are applied to the drawable before each draw.
         mState.apply(drawable);
         drawable.draw(canvas);
      }

      // The load finished but the soft reference now yields nothing, so the image is requested
      // again.
      if (mIsImageLoaded && drawable == null) {
         loadImage();
      }
   }

   public boolean onTouch(MotionEvent event) {
      // A new gesture stops any running animation, snaps the state back into bounds, snapshots
      // which directions can still scroll and clears the parent-scroll decision.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
         mAnimationEngine.stopAnimation();
         mState.keepInBounds();
         invalidate();

         // Store current available scroll directions:
         mState.setAvailableScrollDirections(mAvailableScrollDirections);
         mIsSkipParentScroll = false;
         mIsSkipParentScrollSet = false;
      }

      return mGestureDetector.onTouchEvent(event);
   }

   public boolean isSkipParentScroll() {
      return mIsSkipParentScroll;
   }

   /**
    * The listener is kept here instead of being passed to the superclass, so it fires only from
    * confirmed single taps in the gesture listener.
    */
   @Override
   public void setOnClickListener(OnClickListener l) {
      mOnClickListener = l;
   }

   public void zoomToInitialState() {
      initDrawable();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      mIsMeasured = true;
      // After a load, each re-measure resets the zoom state for the new size.
      if (mIsImageLoaded) {
         initDrawable();
      }
   }

   public void setImage(ImageSpecs specs) {
      // Clearing the flag lets loadImage start this request even while an earlier one is still
      // pending.
      mIsLoadingImage = false;
      mImageSpecs = specs;
      specs.setOnResourceLoadingListener(new OnResourceLoadingListener<Bitmap>() {
         @Override
         public void onPrepare(ResourceSpecs<Bitmap> request) {}

         @Override
         public void onStart(ResourceSpecs<Bitmap> request) {}

         @Override
         public void onLoaded(ResourceSpecs<Bitmap> request, Bitmap res) {
            mIsLoadingImage = false;
            mIsImageLoaded = true;
            if (res == null) {
               mAttemptsToLoadImage++;
            } else {
               mAttemptsToLoadImage = 0;
            }
         }
      });
      specs.setMaxAttemptsToLoadImageOnOOE(0);
      loadImage();
   }

   private void loadImage() {
      // Allows only one load in flight and stops retrying once more than 80 consecutive loads
      // returned null.
      if (!mIsLoadingImage && mAttemptsToLoadImage <= 80) {
         mIsLoadingImage = true;
         ImagesLoader.get().loadImage(mImageSpecs);
      }
   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      // The superclass setter is not called. The drawable lives only in the soft reference, which
      // getDrawable and onDraw read.
      mIsLoadingImage = false;
      mDrawableRef = new SoftReference<>(drawable);
      if (mIsMeasured) {
         initDrawable();
      }
   }

   @Override
   public Drawable getDrawable() {
      // Returns null once the garbage collector has cleared the drawable, which onDraw treats as a
      // need to reload.
      return mDrawableRef == null ? null : mDrawableRef.get();
   }

   /**
    * Lets callers release the drawables the static queue keeps alive.
    */
   public static void removeStrongReferences() {
      sStrongReferences.clear();
   }

   private void initDrawable() {
      // Stop animations:
      mAnimationEngine.stopAnimation();
      // Init state:
      mState.init(getDrawable(), this);
      // initDrawable discards any zoom or pan and redraws from the state mState.init sets for the
      // current drawable and view.
      invalidate();
   }

   private GestureDetectorExtended.ExtendedOnGestureListener mGesturesListener = new GestureDetectorExtended.ExtendedOnGestureListener() {

      @Override
      public void onPinchToZoom(
         MotionEvent e1, MotionEvent e2, float delta, PointF oldFocusPoint, PointF newFocusPoint) {
         // Zoom:
         mState.zoom(delta, newFocusPoint.x, newFocusPoint.y);
         mState.keepInBounds();
         invalidate();
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
         if (mOnClickListener != null) {
            mOnClickListener.onClick(ImageViewer.this);
         }
         return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
         mAnimationEngine.startDoubleTapZoomAnimation(e.getX(), e.getY());
         return true;
      }

      @Override
      public boolean onScrollEvent(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
         // The detector's distances point opposite to the finger's motion, so negating them gives
         // the shift in the finger's direction.
         float dX = -distanceX;
         float dY = -distanceY;

         // Make decision about skipping scroll events of ScrollView:
         // [Note that the decision is made only once per "touch" gesture.]
         if (!mIsSkipParentScroll && mIsSkipParentScrollSet) {
            /* pass */
         } else {
            // Skip parent scroll if:
            // (1) there is left movement while we're in left bounds of the image
            mIsSkipParentScroll = mAvailableScrollDirections[0] && dX > 0
               // (2) there is right movement while we're in right bounds of the image
               || mAvailableScrollDirections[2] && dX < 0;
            // A false decision sticks for the rest of the gesture. A true one is re-evaluated on
            // each scroll event and can still turn false.
            mIsSkipParentScrollSet = true;
         }

         // The image pans only while the gesture is claimed; otherwise the movement is left to the
         // parent, which can check isSkipParentScroll.
         if (mIsSkipParentScroll) {
            // Make shift:
            mState.move(dX, dY);
            mState.keepInBounds();
            invalidate();
         }
         return true;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
         mAnimationEngine.startFlingAnimation(velocityX, velocityY);
         return true;
      }
   };

   private class AnimationEngine implements Runnable {

      private float mAnimState;
      private ImageViewerState mAnimStartState;
      private ImageViewerState mAnimStopState;
      private Interpolator mInterpolator = new DecelerateInterpolator(1);
      private boolean mIsAnimating;
      private long mAnimStartTime;

      public void startFlingAnimation(float velocityX, float velocityY) {
         // Velocity is in pixels per second, so over 500 ms a 2000 px/s fling covers 1000 px. The
         // target state is shifted by half of that, 500 px.
         float flingDistanceX = velocityX * ANIMATION_DURATION / 1000;
         float flingDistanceY = velocityY * ANIMATION_DURATION / 1000;
         // Build animation state:
         float dx = flingDistanceX / 2;
         float dy = flingDistanceY / 2;
         ImageViewerState start = mState.clone();
         ImageViewerState stop = mState.clone();
         stop.move(dx, dy);
         stop.keepInBounds();
         mAnimationEngine.startAnimation(start, stop);
      }

      public void startDoubleTapZoomAnimation(float x, float y) {
         // Evaluate target zoom:
         float targetZoom;
         // A double tap toggles between minimum and maximum zoom. Any zoom other than exactly the
         // minimum goes back to the minimum.
         if (mState.getZoom() == mState.getMinZoom()) {
            targetZoom = mState.getMaxZoom();
         } else {
            targetZoom = mState.getMinZoom();
         }
         // Ratio passed to zoom(). For example, zoom 0.5 with target 2 gives 4, centred on the tap
         // point.
         float deltaZoom = targetZoom / mState.getZoom();
         // Build animation state:
         ImageViewerState start = mState.clone();
         ImageViewerState stop = mState.clone();
         stop.zoom(deltaZoom, x, y);
         stop.keepInBounds();
         mAnimationEngine.startAnimation(start, stop);
      }

      public void startAnimation(ImageViewerState start, ImageViewerState stop) {
         // The start time anchors progress in run(). The first frame is posted 10 ms ahead, and
         // the flag is set before that runnable can execute on the UI thread.
         mAnimStartTime = System.currentTimeMillis();
         mAnimState = 0;
         mAnimStartState = start;
         mAnimStopState = stop;
         postDelayed(this, 10);
         mIsAnimating = true;
      }

      /**
       * Only clears the flag; a pending run then does nothing and does not post again.
       */
      public void stopAnimation() {
         mIsAnimating = false;
      }

      @Override
      public void run() {
         if (mIsAnimating) {
            // Elapsed time becomes a fraction of 500 ms, clamped to 0–1. For example, 250 ms gives
            // 0.5, which the decelerate interpolator with factor 1 maps to 1−(1−0.5)² = 0.75.
            mAnimState = (System.currentTimeMillis() - mAnimStartTime) / (float) ANIMATION_DURATION;
            mAnimState = Math.max(0, Math.min(mAnimState, 1));

            mAnimState = mInterpolator.getInterpolation(mAnimState);

            ImageViewerState.interpolate(mState, mAnimState, mAnimStartState, mAnimStopState);

            invalidate();

            // The next frame is posted only while progress lies strictly between 0 and 1. Reaching
            // 1 draws the stop state and ends the chain.
            if (mAnimState > 0 && mAnimState < 1) {
               postDelayed(this, 10);
            }
         }
      }
   }

}
