/*
 * An ImageView that starts its background animation when attached to a window. If no background
 * was set, the drawable resource progress_grey becomes the background. Any AnimationDrawable
 * background is then started before the superclass attach runs.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import no.pridevik.bikbok.R;

public class CircleProgress extends ImageView {
   public CircleProgress(Context context) {
      super(context);
   }

   public CircleProgress(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected void onAttachedToWindow() {
      Drawable back = getBackground();
      if (back == null) {
         setBackgroundResource(R.drawable.progress_grey);
         back = getBackground();
      }
      // A background that is not an AnimationDrawable is left as it is and not animated.
      if (back instanceof AnimationDrawable) {
         AnimationDrawable anim = (AnimationDrawable)back;
         anim.start();
      }
      super.onAttachedToWindow();
   }

}
