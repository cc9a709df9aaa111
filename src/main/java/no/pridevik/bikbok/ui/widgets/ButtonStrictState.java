/*
 * Makes a button show its pressed, focused or other drawable states only while a finger is on it.
 * onTouchEvent sets mIsTouching on down and clears it on up or cancel, then forces a drawable
 * state refresh. At every other time onCreateDrawableState reports an empty state set.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class ButtonStrictState extends Button {

   private boolean mIsTouching;

   public ButtonStrictState(Context context) {
      super(context);
   }

   public ButtonStrictState(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ButtonStrictState(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // The superclass handles the event first, so click handling and the returned result are
      // unchanged.
      boolean result = super.onTouchEvent(event);
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            mIsTouching = true;
            refreshDrawableState();
            invalidate();
            requestLayout();
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            mIsTouching = false;
            refreshDrawableState();
            invalidate();
            requestLayout();
            break;
      }
      return result;
   }

   @Override
   protected int[] onCreateDrawableState(int extraSpace) {
      if (mIsTouching) {
         return super.onCreateDrawableState(extraSpace);
      } else {
         // Outside a touch the button reports no states at all, so its drawable shows its default
         // look even when focused or selected.
         return EMPTY_STATE_SET;
      }
   }
}
