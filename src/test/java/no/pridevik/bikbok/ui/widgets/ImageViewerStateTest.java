/*
 * Checks ImageViewerState's zoom and pan limits on a 400 by 200 image in a 200 by 200 view. Zoom
 * stays between the fit (0.5) and 2, and keepInBounds clamps the offsets after each move.
 */
package no.pridevik.bikbok.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.View.MeasureSpec;

import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class ImageViewerStateTest extends AppTestCase {

	@Test
	public void zoomStaysBetweenFitAndTwiceAndPanningKeepsTheImageInView() {
		ShapeDrawable image = new ShapeDrawable();
		image.setIntrinsicWidth(400);
		image.setIntrinsicHeight(200);
		View canvas = new View(app());
		canvas.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		ImageViewerState state = new ImageViewerState();
		state.init(image, canvas);
		// The image must fit a 200-wide view, and 200 / 400 gives a fit zoom of 0.5.
		assertEquals(0.5f, state.getZoom(), 0);

		state.zoom(2, 200, 100);
		assertEquals(1f, state.getZoom(), 0);
		assertEquals(-100f, state.getX(), 0);
		// A factor of 10 would take the zoom from 1 to 10, but it is capped at 2.
		state.zoom(10, 100, 100);
		assertEquals(2f, state.getZoom(), 0);
		assertEquals(-200f, state.getX(), 0);

		// At zoom 2 the image is 800 pixels wide, 600 more than the view, so keepInBounds holds x
		// within -300 to 300.
		state.move(900, 0);
		state.keepInBounds();
		assertEquals(300f, state.getX(), 0);
		state.move(-1000, 0);
		state.keepInBounds();
		assertEquals(-300f, state.getX(), 0);

		// A tiny factor stops at the fit zoom of 0.5. There the image is 200 by 100, no bigger
		// than the view, so keepInBounds brings both offsets to 0.
		state.zoom(0.01f, 100, 100);
		assertEquals(0.5f, state.getZoom(), 0);
		state.keepInBounds();
		assertEquals(0f, state.getX(), 0);
		assertEquals(0f, state.getY(), 0);
	}
}
