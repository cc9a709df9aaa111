/*
 * Pins down LocationUtils.isBetterLocation(candidate, current) against one current fix from gps at
 * 100000 ms with 50 m accuracy.
 */
package no.pridevik.bikbok.ui.map;

import static no.pridevik.bikbok.ui.map.LocationUtils.isBetterLocation;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class LocationUtilsTest extends AppTestCase {

	@Test
	public void prefersMuchNewerThenMoreAccurateThenNewerFromTheSameProvider() {
		Location best = fix("gps", 100000, 50);
		// A null candidate never wins, and any candidate beats a null current fix.
		assertFalse(isBetterLocation(null, best));
		assertTrue(isBetterLocation(best, null));
		// A fix 60001 ms newer wins despite 5000 m accuracy, and one 60001 ms older loses despite
		// 1 m accuracy.
		assertTrue(isBetterLocation(fix("network", 160001, 5000), best));
		assertFalse(isBetterLocation(fix("gps", 39999, 1), best));
		// Within that minute, an older but more accurate fix wins, while an older and less
		// accurate one loses.
		assertTrue(isBetterLocation(fix("network", 90000, 10), best));
		assertFalse(isBetterLocation(fix("gps", 90000, 60), best));
		// A newer fix from the same provider wins if it is at most 200 m less accurate: 250 - 50 =
		// 200 passes and 251 fails.
		assertTrue(isBetterLocation(fix("gps", 110000, 250), best));
		assertFalse(isBetterLocation(fix("gps", 110000, 251), best));
		// A newer, less accurate fix from another provider loses.
		assertFalse(isBetterLocation(fix("network", 110000, 60), best));
	}

	private static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}
}
