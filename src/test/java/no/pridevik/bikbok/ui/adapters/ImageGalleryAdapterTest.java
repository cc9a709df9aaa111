/*
 * Drives ImageGalleryAdapter through an ImageGallery to pin down its endless paging and its image
 * loading. The first case checks the position arithmetic on plain offers, with no view drawn. The
 * second loads the stored new-arrivals items, lays the gallery out in a live activity, and checks
 * the child views and the disk cache. In both cases the gallery and default position are set
 * before the list, and the selection is read only after the list arrives.
 */
package no.pridevik.bikbok.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Arrays;
import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.DbHelper;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.img.ImagesLoader;
import no.pridevik.bikbok.logic.items.ItemsManager;
import no.pridevik.bikbok.ui.widgets.ImageGallery;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageGalleryAdapterTest extends AppTestCase {

	@Test
	public void wrapsPositionsEndlesslyAndStartsMidwayAtTheDefaultItem() {
		ImageGallery gallery = new ImageGallery(app());
		ImageGalleryAdapter<SpecialOffer> adapter = new ImageGalleryAdapter<SpecialOffer>(app());
		gallery.setAdapter(adapter);
		adapter.setImageGalleryAndDefaultPosition(gallery, 2);
		// With no list yet the count is 0, not the endless size.
		assertEquals(0, adapter.getCount());

		List<SpecialOffer> offers = Arrays.asList(new SpecialOffer(), new SpecialOffer(), new SpecialOffer(),
				new SpecialOffer());
		adapter.setItemsList(offers);
		// Once items exist the count is Integer.MAX_VALUE, so positions do not run out while
		// scrolling.
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		int start = gallery.getSelectedItemPosition();
		// The start lies well past a quarter of that range, which leaves room to scroll back as
		// well as forward.
		assertTrue(start > Integer.MAX_VALUE / 4);
		// Positions map to list indices modulo the list size. The start holds index 2, the
		// default, and start + 5 gives (2 + 5) mod 4 = 3.
		assertSame(offers.get(2), adapter.getItem(start));
		assertSame(offers.get(3), adapter.getItem(start + 5));
		// getValidPosition turns a gallery position into a list index. Since start - 2 maps to 0,
		// start itself is 2 more than a multiple of 4.
		assertEquals(0, adapter.getValidPosition(start - 2));

		// A default of 5 lies past the end of four items, and the test requires index 0 here
		// rather than 5 mod 4 = 1.
		adapter.setImageGalleryAndDefaultPosition(gallery, 5);
		adapter.setItemsList(offers);
		assertEquals(0, adapter.getValidPosition(gallery.getSelectedItemPosition()));
	}

	@Test
	public void aSingleImageScrollsAndANewListShowsItsOwnImages() throws Exception {
		Preferences.get().setCountry(AppCountry.NORWAY);
		ItemsManager.loadAllItems(OpenHelperManager.getHelper(app(), DbHelper.class), false);
		List<NewArrivalsItem> items = ItemsManager.getManager(NewArrivalsItem.class).listItems();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageGallery gallery = new ImageGallery(activity);
		// The 400 by 400 layout gives the gallery a real width, so a scroll can bring a second
		// child into view.
		activity.setContentView(gallery, new ViewGroup.LayoutParams(400, 400));
		ImageGalleryAdapter<NewArrivalsItem> adapter = new ImageGalleryAdapter<NewArrivalsItem>(activity);
		gallery.setAdapter(adapter);
		adapter.setImageGalleryAndDefaultPosition(gallery, 0);

		// The image and, half a swipe on, the same image again beside it.
		adapter.setItemsList(items.subList(0, 1));
		shadowOf(Looper.getMainLooper()).idle();
		// A 200 px scroll is half the width. The one item must then appear in two distinct child
		// views, since an Android view can have only one parent.
		gallery.onScroll(null, null, 200, 0);
		assertEquals(2, gallery.getChildCount());
		assertNotSame(gallery.getChildAt(0), gallery.getChildAt(1));

		adapter.setItemsList(items.subList(1, 2));
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.settle();
		// After the list is replaced and the looper idles, the new item's image must have reached
		// the disk cache.
		assertTrue(ImagesLoader.get().getDiskCache().isExists(items.get(1).getImage()));
	}
}
