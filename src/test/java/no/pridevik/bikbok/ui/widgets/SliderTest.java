package no.pridevik.bikbok.ui.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SliderTest extends AppTestCase {

	@Test
	public void anUpSliderCountsAsOpenedOncePastTheMiddle() {
		Slider slider = new Slider(app(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.slider_content, "@id/slider").addAttribute(R.attr.slider_direction, "up").build());
		View content = new View(app());
		content.setId(R.id.slider);
		slider.addView(content, new FrameLayout.LayoutParams(100, 400));
		slider.onAttachedToWindow();
		slider.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		assertFalse(slider.isAlmostOpened());

		slider.moveTo(0, 199);
		assertTrue(slider.isAlmostOpened());
		slider.moveTo(0, 201);
		assertFalse(slider.isAlmostOpened());
		slider.moveTo(0, 0);
		assertTrue(slider.isAlmostOpened());
	}
}
