/*
 * Checks Notifier's sticky delivery and its unregistering. listen() registers, under a key, a
 * listener that records event ids. The main looper is idled so that any posted delivery has run
 * before an assertion.
 */
package no.pridevik.bikbok.logic.notifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class NotifierTest extends AppTestCase {

	@Test
	public void aStickyEventReachesALateListenerAndUnregisteringStopsDelivery() {
		// Sent with true before any listener exists, and the later registration still receives it.
		Notifier.notify(app(), NotifierEvents.SHOW_PROGRESS, true);
		List<Integer> late = listen("late");
		assertEquals(Arrays.asList(NotifierEvents.SHOW_PROGRESS), late);

		Notifier.unregister(app(), "late");
		Notifier.notify(app(), NotifierEvents.UPDATE_ITEMS_LIST, false);
		// Idling runs anything that was posted, so an unchanged list shows that nothing reached
		// the removed listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(NotifierEvents.SHOW_PROGRESS), late);
	}

	private static List<Integer> listen(String key) {
		final List<Integer> events = new ArrayList<Integer>();
		Notifier.register(app(), key, new Notifier.NotificationListener() {
			@Override
			public void onEvent(int eventId) {
				events.add(eventId);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return events;
	}
}
