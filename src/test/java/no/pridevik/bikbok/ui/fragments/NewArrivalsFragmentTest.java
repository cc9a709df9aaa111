/*
 * Opens TabbedScreen for Norway without switching tabs and checks the new-arrivals gallery. Items
 * are grouped six to a page with one radio button per page, and a cell shows its thumbnail and
 * formatted price. A tap on the cell starts the image-gallery screen at the tapped item.
 */
package no.pridevik.bikbok.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.ui.screens.NewArrivalsImageGalleryScreen;
import no.pridevik.bikbok.ui.screens.TabbedScreen;
import no.pridevik.bikbok.ui.widgets.RadioGallery;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewArrivalsFragmentTest extends AppTestCase {

	@Test
	public void showsTheWeeksItemsSixToAPageWithThumbnailAndPriceAndATapOpensTheGallery() throws Exception {
		Preferences.get().setCountry(AppCountry.NORWAY);
		Activity tabs = Robolectric.buildActivity(TabbedScreen.class).setup().get();
		AppHost.settle();

		RadioGallery<?> gallery = tabs.findViewById(R.id.radio_gallery);
		// Two pages of six mean the loaded items number between 7 and 12.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(2, ((RadioGroup) gallery.findViewById(R.id.gallery_radio_group)).getChildCount());

		// Item 108 (799 kr) is the second cell of the second page.
		gallery.setSelection(1);
		AppHost.settle();
		// Page 1 starts at item 6, so the second cell of its first row is item 7. That is the
		// position the tap must pass on.
		View cell = ((ViewGroup) gallery.getGallery().getSelectedView().findViewById(R.id.row1)).getChildAt(1);
		assertNotNull(((ImageView) cell.findViewById(R.id.new_arrivals_item_image)).getDrawable());
		// The price uses the Norway price format, filled with 799.0 as a double.
		assertEquals(tabs.getString(R.string.text_price_item_norway, 799.0),
				((TextView) cell.findViewById(R.id.new_arrivals_item_price)).getText().toString());

		AppHost.tap(cell);
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(NewArrivalsImageGalleryScreen.class.getName(), next.getComponent().getClassName());
		// The position travels as an int extra. The default of -1 makes a missing extra fail the
		// check.
		assertEquals(7, next.getIntExtra("extra_param_selected_position", -1));
	}
}
