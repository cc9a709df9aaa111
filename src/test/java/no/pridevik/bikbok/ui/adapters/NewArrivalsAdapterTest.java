/*
 * Checks how NewArrivalsAdapter.convertNewArrivalsItemsList packs a flat item list into
 * NewArrivalsItem6 pages of six slots.
 */
package no.pridevik.bikbok.ui.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class NewArrivalsAdapterTest extends AppTestCase {

	@Test
	public void groupsItemsBySixWithEmptySlotsAtTheEnd() throws Exception {
		List<NewArrivalsItem> items = new ArrayList<NewArrivalsItem>();
		for (int i = 0; i < 14; i++) {
			items.add(new NewArrivalsItem());
		}
		// 14 items fill ceil(14 / 6) = 3 pages, holding items 0-5, 6-11 and 12-13.
		List<NewArrivalsAdapter.NewArrivalsItem6> pages = NewArrivalsAdapter.convertNewArrivalsItemsList(items);
		assertEquals(3, pages.size());
		// The slots are a private array named items, so they are read through reflection.
		Field slots = NewArrivalsAdapter.NewArrivalsItem6.class.getDeclaredField("items");
		slots.setAccessible(true);
		assertArrayEquals(items.subList(6, 12).toArray(), (Object[]) slots.get(pages.get(1)));
		// A short last page is padded with nulls to six slots rather than shortened.
		assertArrayEquals(new Object[] { items.get(12), items.get(13), null, null, null, null },
				(Object[]) slots.get(pages.get(2)));

		// An empty list yields no pages, not one empty page.
		assertTrue(NewArrivalsAdapter.convertNewArrivalsItemsList(Collections.<NewArrivalsItem> emptyList()).isEmpty());
	}
}
