/*
 * Holds one parsed colour element and turns it into a NewArrivalsItemColor row. The code string is
 * split on commas into up to three decimal components, which are passed to Color.rgb.
 */
package no.pridevik.bikbok.domain.ws;

import android.graphics.Color;

import no.pridevik.bikbok.domain.NewArrivalsItemColor;
import no.pridevik.bikbok.utils.StringConvertor;

/** A color element of colors.xml: id and code "R,G,B" (decimal). */
public class XmlColor {
	/** stays -1 when the element has no valid id */
	private int mId = -1;
	private String mColor;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setColor(String color) {
		mColor = color;
	}

	/** Missing or unreadable components count as 0. */
	public NewArrivalsItemColor toColor(StringConvertor c) {
		// E.g. "255, 0,12" splits into three parts; each part is trimmed later, so the spaces do
		// no harm.
		String[] rgb = mColor != null ? mColor.split(",") : new String[0];
		return new NewArrivalsItemColor(mId, Color.rgb(component(c, rgb, 0),
				component(c, rgb, 1), component(c, rgb, 2)));
	}

	private static int component(StringConvertor c, String[] rgb, int index) {
		// An index past the split length gives 0, so "200" becomes rgb(200,0,0); the 0 passed to
		// getInt is the fallback for unreadable text.
		return index < rgb.length ? c.getInt(rgb[index].trim(), 0) : 0;
	}
}
