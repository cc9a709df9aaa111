/*
 * An ImageView that can size itself to its image's aspect ratio and can mask its drawn content
 * with a pattern drawable. onMeasure corrects the measured width, height or both from the
 * drawable's intrinsic ratio. When a crop pattern is set, onDraw renders the normal image into an
 * offscreen bitmap and keeps it only where the pattern has alpha. The result is cached through a
 * soft reference. Size changes and new images recycle that bitmap, so the next draw builds a fresh
 * one.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import no.pridevik.bikbok.R;

public class ExtendedImageView extends ImageView {

   private boolean mIsAdjustWidth;
   private boolean mIsAdjustHeight;

   /**
    * The garbage collector may clear this under memory pressure; onDraw then rebuilds the masked
    * bitmap.
    */
   private SoftReference<Bitmap> mCroppedBitmapRef;

   private Paint mPaint;

   private Drawable mCropPatternDrawable;

   public ExtendedImageView(Context context) {
      super(context);
      init(context, null);
   }

   public ExtendedImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context, attrs);
   }

   public ExtendedImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context, attrs);
   }

   @SuppressWarnings("deprecation")
   private void init(Context context, AttributeSet attrs) {
      if (attrs != null) {
         TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ExtendedImageView
         );
         mCropPatternDrawable = typedArray.getDrawable(R.styleable.ExtendedImageView_cropPattern);
         mIsAdjustWidth = typedArray.getBoolean(R.styleable.ExtendedImageView_adjustWidth,
            false);
         mIsAdjustHeight = typedArray.getBoolean(R.styleable.ExtendedImageView_adjustHeight,
            false);
         typedArray.recycle();
      }

      // The view must draw itself even with no background, so that onDraw runs.
      setWillNotDraw(false);
      setWillNotCacheDrawing(true);
      mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // SRC_IN keeps the image only where the pattern already drawn on the target has alpha,
      // scaled by that alpha.
      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      Drawable drawable = getDrawable();
      if (drawable != null && (mIsAdjustWidth || mIsAdjustHeight)) {
         int imgW = drawable.getIntrinsicWidth();
         int imgH = drawable.getIntrinsicHeight();
         int w = getMeasuredWidth();
         int h = getMeasuredHeight();
         // Width follows the measured height. For example, height 200 with a 300×150 image gives
         // width 200·300/150 = 400. Integer division truncates the result.
         if (mIsAdjustWidth && !mIsAdjustHeight) {
            w = (h * imgW) / imgH;
         }
         if (!mIsAdjustWidth && mIsAdjustHeight) {
            h = (w * imgH) / imgW;
         }
         // With both flags set, the dimension that is too large for the image's ratio is shrunk.
         // For example, 400×400 with a 300×150 image has ratio 1 > 0.5, so the height becomes
         // 400·150/300 = 200, giving 400×200.
         if (mIsAdjustWidth && mIsAdjustHeight) {
            float origRatio = h / (float) w;
            float imgRatio = imgH / (float) imgW;
            if (origRatio > imgRatio) {
               h = (w * imgH) / imgW;
            } else {
               w = (h * imgW) / imgH;
            }
         }
         setMeasuredDimension(w, h);
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (mCropPatternDrawable == null) {
         super.onDraw(canvas);
      } else {
         Bitmap bitmap = mCroppedBitmapRef == null ? null : mCroppedBitmapRef.get();
         // The masked bitmap is rebuilt only when none is cached, an image is set and the view has
         // a non-zero measured size. Otherwise nothing is drawn.
         if (bitmap == null && getDrawable() != null
            && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            Rect bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            Bitmap originalBitmap = Bitmap.createBitmap(
               bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            // The superclass draws the image with its usual scaling into an offscreen bitmap of
            // the view's size.
            super.onDraw(new Canvas(originalBitmap));
            bitmap = Bitmap.createBitmap(
               bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            mCropPatternDrawable.setBounds(bounds);
            mCropPatternDrawable.draw(bitmapCanvas);
            // The pattern is drawn first as the destination, then the image is laid over it with
            // the SRC_IN paint to mask it.
            bitmapCanvas.drawBitmap(originalBitmap, 0, 0, mPaint);
            mCroppedBitmapRef = new SoftReference<>(bitmap);
         }
         if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
         }
      }
   }

   /**
    * Recycles the cached masked bitmap if the garbage collector has not already cleared it, and
    * drops the reference so onDraw rebuilds it.
    */
   private void cleanCroppedBitmap() {
      Bitmap bitmap = mCroppedBitmapRef == null ? null : mCroppedBitmapRef.get();
      if (bitmap != null) {
         bitmap.recycle();
      }
      mCroppedBitmapRef = null;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      // The masked bitmap has the old size.
      cleanCroppedBitmap();
      super.onSizeChanged(w, h, oldw, oldh);
   }

   /**
    * A new image makes the cached masked bitmap stale; both setters clear it before the superclass
    * swaps the image.
    */
   @Override
   public void setImageDrawable(Drawable drawable) {
      cleanCroppedBitmap();
      super.setImageDrawable(drawable);
   }

   @Override
   public void setImageResource(int resId) {
      cleanCroppedBitmap();
      super.setImageResource(resId);
   }

}
