package no.pridevik.bikbok.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.ui.widgets.ImageGallery;

import org.junit.Test;

public class ImageGalleryAdapterTest extends AppTestCase {

	@Test
	public void wrapsPositionsEndlesslyAndStartsMidwayAtTheDefaultItem() {
		ImageGallery gallery = new ImageGallery(app());
		ImageGalleryAdapter<SpecialOffer> adapter = new ImageGalleryAdapter<SpecialOffer>(app());
		gallery.setAdapter(adapter);
		adapter.setImageGalleryAndDefaultPosition(gallery, 2);
		assertEquals(0, adapter.getCount());

		List<SpecialOffer> offers = Arrays.asList(new SpecialOffer(), new SpecialOffer(), new SpecialOffer(),
				new SpecialOffer());
		adapter.setItemsList(offers);
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		int start = gallery.getSelectedItemPosition();
		assertTrue(start > Integer.MAX_VALUE / 4);
		assertSame(offers.get(2), adapter.getItem(start));
		assertSame(offers.get(3), adapter.getItem(start + 5));
		assertEquals(0, adapter.getValidPosition(start - 2));

		adapter.setImageGalleryAndDefaultPosition(gallery, 5);
		adapter.setItemsList(offers);
		assertEquals(0, adapter.getValidPosition(gallery.getSelectedItemPosition()));
	}
}
