/*
 * Feeds parseColors an XML list of color elements and checks which ones become
 * NewArrivalsItemColor objects, with which id and RGB value.
 */
package no.pridevik.bikbok.logic.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItemColor;
import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class ColorsParserTest extends AppTestCase {

	@Test
	public void readsIdsAndRgbCodesAndSkipsColoursWithoutAValidId() throws Exception {
		// Of the four elements, the one with no id and the one with id x are dropped. Spaces after
		// the commas in a code are accepted.
		List<NewArrivalsItemColor> colors = ColorsParser.parseColors("<colors><color id=\"1\" code=\"204,0,0\"/>"
				+ "<color code=\"1,2,3\"/><color id=\"x\" code=\"1,2,3\"/><color id=\"12\" code=\"0, 128, 255\"/></colors>");
		assertEquals(2, colors.size());
		assertEquals(1, colors.get(0).getId());
		assertEquals(Color.rgb(204, 0, 0), colors.get(0).getColor());
		assertEquals(12, colors.get(1).getId());
		assertEquals(Color.rgb(0, 128, 255), colors.get(1).getColor());

		// An empty string gives an empty list, not an exception.
		assertTrue(ColorsParser.parseColors("").isEmpty());
	}
}
