/*
 * Checks MapUtils.getSpanRect. The expected arrays read as centre latitude, centre longitude,
 * latitude span and longitude span, in microdegrees, with each span padded by a factor of 1.2.
 */
package no.pridevik.bikbok.ui.map;

import static org.junit.Assert.assertArrayEquals;

import com.google.android.maps.GeoPoint;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MapUtilsTest {

	@Test
	public void spansTheSmallerWayRoundWithAFloorAndALimit() {
		// Longitudes 179 and -179 degrees are 2 degrees apart across the 180th meridian, centred
		// at -180. The padded spans are 10 * 1.2 = 12 for latitude and 2 * 1.2 = 2.4 for
		// longitude.
		assertArrayEquals(new int[] { 15000000, -180000000, 12000000, 2400000 }, MapUtils.getSpanRect(
				Arrays.asList(new GeoPoint(10000000, 179000000), new GeoPoint(20000000, -179000000)), -1, null));
		// A single point is its own centre, and the span falls back to the floor of 8000.
		assertArrayEquals(new int[] { 59000000, 10000000, 8000, 8000 },
				MapUtils.getSpanRect(Collections.singletonList(new GeoPoint(59000000, 10000000)), -1, null));
		// A limit of 2 around the point (2, 2) degrees keeps the two nearest points and drops the
		// one at (50, 50). The span from 0 to 2 padded to 2.4 is centred at 1.
		assertArrayEquals(new int[] { 1000000, 1000000, 2400000, 2400000 }, MapUtils.getSpanRect(Arrays.asList(
				new GeoPoint(0, 0), new GeoPoint(500000, 500000), new GeoPoint(50000000, 50000000)), 2,
				new GeoPoint(2000000, 2000000)));
	}
}
