/*
 * Checks PresentationUtils' text for distances and for prices in each country. Distances show as
 * metres below 10 000 and as whole kilometres from there on; prices use either the local price or
 * the euro price, laid out per country.
 */
package no.pridevik.bikbok.utils;

import static org.junit.Assert.assertEquals;

import no.pridevik.bikbok.domain.ItemWithPrice;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;

import org.junit.Test;

public class PresentationUtilsTest extends AppTestCase {

	@Test
	public void showsMetresBelowTenKilometresAndWholeKilometresAbove() {
		assertEquals("9999m", PresentationUtils.formatDistance(9999));
		assertEquals("10km", PresentationUtils.formatDistance(10000));
		// 12 999 metres shows as 12km, so the kilometres are cut down rather than rounded.
		assertEquals("12km", PresentationUtils.formatDistance(12999));
	}

	@Test
	public void formatsThePriceOfTheCountry() {
		// A fixed item with 899 as its local price and 99.95 as its euro price.
		ItemWithPrice item = new ItemWithPrice() {
			public double getPrice() {
				return 899;
			}

			public double getPriceEuro() {
				return 99.95;
			}
		};
		// Sweden puts kr after the local price; Finland and Austria show the euro price; Norway
		// and an unknown country put kr before the price and ,- after it.
		assertEquals("899 kr", PresentationUtils.formatPrice(app(), AppCountry.SWEDEN, item));
		assertEquals("€99.95", PresentationUtils.formatPrice(app(), AppCountry.FINLAND, item));
		assertEquals("€99.95", PresentationUtils.formatPrice(app(), AppCountry.AUSTRIA, item));
		assertEquals("kr 899,-", PresentationUtils.formatPrice(app(), AppCountry.NORWAY, item));
		assertEquals("kr 899,-", PresentationUtils.formatPrice(app(), AppCountry.UNKNOWN, item));
	}
}
