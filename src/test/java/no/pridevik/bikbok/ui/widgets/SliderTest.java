/*
 * Checks Slider, a layout that moves a content child in a set direction. With direction up and 400
 * pixels of content, it counts as almost opened at offsets up to the middle, 200. A touch on its
 * button halts a slide that open() started.
 */
package no.pridevik.bikbok.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SliderTest extends AppTestCase {

	@Test
	public void anUpSliderCountsAsOpenedOncePastTheMiddle() {
		// The attributes name the content child by id and set the direction; no button attribute
		// is given here.
		Slider slider = new Slider(app(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.slider_content, "@id/slider").addAttribute(R.attr.slider_direction, "up").build());
		View content = new View(app());
		content.setId(R.id.slider);
		slider.addView(content, new FrameLayout.LayoutParams(100, 400));
		// Called by hand, since this slider is never added to a window; measuring then gives it
		// 100 by 400.
		slider.onAttachedToWindow();
		slider.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		// Before any move the slider counts as closed.
		assertFalse(slider.isAlmostOpened());

		// With 400 pixels of travel the middle is 200: offset 199 counts as almost opened, 201
		// does not, and 0, fully open, does.
		slider.moveTo(0, 199);
		assertTrue(slider.isAlmostOpened());
		slider.moveTo(0, 201);
		assertFalse(slider.isAlmostOpened());
		slider.moveTo(0, 0);
		assertTrue(slider.isAlmostOpened());
	}

	@Test
	public void aFingerOnTheButtonStopsASlideStillRunning() throws Exception {
		// The slider becomes an activity's content so that it is attached and laid out like a real
		// view before open().
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Slider slider = new Slider(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.slider_button, "@id/store_finder_slider_button")
				.addAttribute(R.attr.slider_content, "@id/slider").addAttribute(R.attr.slider_direction, "up").build());
		View content = new View(activity);
		content.setId(R.id.slider);
		slider.addView(content, new FrameLayout.LayoutParams(100, 400));
		View button = new View(activity);
		button.setId(R.id.store_finder_slider_button);
		slider.addView(button, new FrameLayout.LayoutParams(100, 40));
		activity.setContentView(slider, new FrameLayout.LayoutParams(100, 400));
		// Runs the pending layout so the slider has its size before the slide starts.
		shadowOf(Looper.getMainLooper()).idle();

		slider.open();
		// Both a real 100 ms sleep and 20 ms of looper time pass, so the slide is under way; the
		// check below confirms its offset lies strictly between 0 and 400.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		long down = SystemClock.uptimeMillis();
		// A touch down at 5,5 on the button, stamped with the current uptime.
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		float held = slider.getYOffset();
		assertTrue(held > 0 && held < 400);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After another 100 ms of both kinds of time the offset has not moved, so the touch held
		// the slide where it was.
		assertEquals(held, slider.getYOffset(), 0);
	}
}
