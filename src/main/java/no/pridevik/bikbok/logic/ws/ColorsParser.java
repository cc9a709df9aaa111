/*
 * Turns an XML string into a list of color objects. parse walks the document with a pull parser
 * and builds an XmlColor from the id and code attributes of every element named color, ignoring
 * case. parseColors converts each parsed item with one shared StringConvertor through toColor.
 */
package no.pridevik.bikbok.logic.ws;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItemColor;
import no.pridevik.bikbok.domain.ws.XmlColor;
import no.pridevik.bikbok.utils.StringConvertor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ColorsParser {

	/**
	 * Parses the xml contains colors into the list of
	 * {@linkplain NewArrivalsItemColor} objects.
	 * 
	 * @param xml
	 *            string contains XML.
	 * @return parsed list of {@linkplain NewArrivalsItemColor} objects.
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static List<NewArrivalsItemColor> parseColors(String xml)
			throws XmlPullParserException, IOException {
		ArrayList<NewArrivalsItemColor> colors = new ArrayList<NewArrivalsItemColor>();
		StringConvertor c = new StringConvertor();
		for (XmlColor xc : parse(xml)) {
			colors.add(xc.toColor(c));
		}
		return colors;
	}

	/**
	 * Parses the xml contains colors into the list of {@linkplain XmlColor}
	 * objects.
	 * 
	 * @param xml
	 *            string contains XML.
	 * @return parsed list of {@linkplain XmlColor} objects.
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static List<XmlColor> parse(String xml)
			throws XmlPullParserException, IOException {
		ArrayList<XmlColor> items = new ArrayList<XmlColor>();
		// Null or empty input returns an empty list without creating a parser.
		if (xml == null || xml.equals("")) {
			return items;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		StringConvertor c = new StringConvertor();
		XmlColor item;
		int event = parser.getEventType();
		// Each pass advances by exactly one event, skipping everything that is not a start tag.
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event != XmlPullParser.START_TAG) {
				event = parser.next();
				continue;
			}
			String name = parser.getName();
			// parse the color
			if (name == null || !name.equalsIgnoreCase("color")) {
				event = parser.next();
				continue;
			}
			item = new XmlColor();
			// Attributes other than id and code are ignored, and if an attribute is repeated the
			// last value wins.
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				String attr = parser.getAttributeName(i);
				String val = parser.getAttributeValue(i);
				if (attr.equalsIgnoreCase("id")) {
					item.setId(c.getInt(val, -1));
					continue;
				}
				if (attr.equalsIgnoreCase("code")) {
					item.setColor(val);
					continue;
				}
			}
			// Colors whose id is -1, the fallback value given to getInt, are left out of the list.
			if (item.getId() != -1) {
				items.add(item);
			}
			event = parser.next();
		}
		return items;
	}
}
