/*
 * Shrinks a TextView's font in 2-pixel steps, from a maximum size toward a minimum, until the text
 * fits the size the parent first measured. init reads both sizes and the single-line flag from
 * styled attributes, and onMeasure runs the shrink loop. Single-line text is fitted against the
 * measured width and multi-line text against the measured height. setText resets the size to the
 * maximum, so each new text is fitted again from the top.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import no.pridevik.bikbok.R;

public class AutoTextView extends TextView {

   /**
    * Both sizes are in pixels, as getDimension returns them. Each is zero until init runs and is
    * then never left at zero.
    */
   private float mMinTextSize;
   private float mMaxTextSize;
   private boolean mIsSingleLine;

   public AutoTextView(Context context) {
      super(context);
      init(context, null);
   }

   public AutoTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context, attrs);
   }

   public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context, attrs);
   }

   private void init(Context context, AttributeSet attrs) {
      if (attrs != null) {
         TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.AutoTextView
         );
         mMinTextSize = typedArray.getDimension(R.styleable.AutoTextView_minTextSize, 0);
         mMaxTextSize = typedArray.getDimension(R.styleable.AutoTextView_maxTextSize, 0);
         mIsSingleLine = typedArray.getBoolean(R.styleable.AutoTextView_isSingleLine, false);
         typedArray.recycle();
      }

      // A missing or zero attribute falls back to the view's current text size, so with neither
      // attribute set the size never changes.
      if (mMaxTextSize == 0)
         mMaxTextSize = getTextSize();
      if (mMinTextSize == 0)
         mMinTextSize = getTextSize();

      setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
      setSingleLine(mIsSingleLine);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int width = getMeasuredWidth();
      int height = getMeasuredHeight();

      // The first super.onMeasure above fixed width and height as the target the text must fit
      // into.
      if (mIsSingleLine) {
         // Allowing up to twice the width lets overflowing text show up as a measured width larger
         // than the target.
         int widthSpec = MeasureSpec.makeMeasureSpec(width * 2, MeasureSpec.AT_MOST);
         int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
         int expandedWidth = Integer.MAX_VALUE;
         // The loop stops at the first size that fits. Because of the minus 2, it can end one step
         // below the minimum: with max 30 and min 20 it tries 30, 28, …, 20 and then 18.
         for (float actualTextSize = mMaxTextSize;
            actualTextSize >= mMinTextSize - 2 && expandedWidth > width;
            actualTextSize -= 2) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, actualTextSize);
            super.onMeasure(widthSpec, heightSpec);
            expandedWidth = getMeasuredWidth();
         }
         // Re-measuring with the original width pinned exactly keeps the view at the parent's
         // size, whatever width the loop's last trial produced.
         widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
         super.onMeasure(widthSpec, heightSpec);
      } else {
         int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
         // Here the width is fixed and up to twice the height is allowed, so extra wrapped lines
         // show as a taller measured height.
         int heightSpec = MeasureSpec.makeMeasureSpec(height * 2, MeasureSpec.AT_MOST);
         int expandedHeight = Integer.MAX_VALUE;
         for (float actualTextSize = mMaxTextSize;
            actualTextSize >= mMinTextSize - 2 && expandedHeight > height;
            actualTextSize -= 2) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, actualTextSize);
            super.onMeasure(widthSpec, heightSpec);
            expandedHeight = getMeasuredHeight();
         }
         heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
         super.onMeasure(widthSpec, heightSpec);
      }
   }

   @Override
   public void setText(CharSequence text, BufferType type) {
      // Every new text starts again from the max size, so a short text after a long one is not
      // left shrunk. TextView's constructor sets its text before init has read the max size.
      if (mMaxTextSize > 0)
         setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
      super.setText(text, type);
   }

}
