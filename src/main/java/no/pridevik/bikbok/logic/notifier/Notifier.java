/*
 * Broadcasts small integer events inside the app's own package and delivers them to registered
 * listeners. notify builds an intent whose action is a fixed prefix plus the package name and puts
 * the event id in an extra. Every listener registered through register matches that action with an
 * IntentFilter and receives the id in onEvent. Listeners are kept in a static map by string key so
 * unregister can find the same receiver again. Sticky intents are remembered by event id so
 * removeSticky can withdraw them later.
 */
package no.pridevik.bikbok.logic.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import java.util.HashMap;

public class Notifier {

	// Notifier events
	private static final String ACTION_NOTIFIER_PREFIX = "action_notifier_";

	/**
	 * Extra key for event id in the bundle.
	 */
	private static final String EXTRA_EVENT_ID = "extra_event_id";

	// Listeners
	private static final HashMap<String, NotificationListener> sListenersMap = new HashMap<String, NotificationListener>();
	/**
	 * Keyed by event id, and holds only the latest sticky intent for each id, because put replaces
	 * any earlier entry.
	 */
	private static final SparseArray<Intent> sStickyIntents = new SparseArray<Intent>();

	/**
	 * Receiver of the Notifier events.
	 * 
	 */
	public static abstract class NotificationListener extends BroadcastReceiver {
		@Override
		public final void onReceive(Context c, final Intent intent) {
			// Broadcasts without the event id extra are ignored, so onEvent never receives the 0
			// fallback for a missing extra.
			if (intent.hasExtra(EXTRA_EVENT_ID)) {
				onEvent(intent.getIntExtra(EXTRA_EVENT_ID, 0));
			}
		}

		public abstract void onEvent(int eventId);
	}

	/**
	 * Registers a listener for the Notifier events.
	 * 
	 * @param context
	 *            context to be used to register a broadcast receiver.
	 * @param key
	 *            string key mapped to the listener.
	 * @param listener
	 *            listener to be called on the Notifier event.
	 */
	public static void register(final Context context, String key,
			NotificationListener listener) {
		// If the key is already in the map, the new listener is neither stored nor registered, so
		// a key must be unregistered before it is reused with a different listener.
		if (!sListenersMap.containsKey(key)) {
			sListenersMap.put(key, listener);
			// This action must match the one built in notify, and both use the same prefix plus
			// package name.
			String action = ACTION_NOTIFIER_PREFIX + context.getPackageName();
			context.registerReceiver(listener, new IntentFilter(action));
		}
	}

	/**
	 * Unregisters the listeners.
	 * 
	 * @param context
	 *            context to be used to unregister a broadcast receiver.
	 * @param key
	 *            string key used to register the listener.
	 */
	public static void unregister(final Context context, String key) {
		// An unknown key yields null and nothing is unregistered, so a second unregister for the
		// same key does nothing.
		NotificationListener listener = sListenersMap.remove(key);
		if (listener != null) {
			context.unregisterReceiver(listener);
		}
	}

	/**
	 * Sends the broadcast about Notifier event.
	 * 
	 * @param context
	 *            context to be used to send the intent.
	 * @param eventId
	 *            one of {@linkplain NotifierEvents}.
	 * @param isSticky
	 *            should be true if the last Notifier event should be saved by
	 *            system and delivered to newly created listeners.
	 */
	public static void notify(Context context, int eventId, boolean isSticky) {
		String action = ACTION_NOTIFIER_PREFIX + context.getPackageName();
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		if (isSticky) {
			context.sendStickyBroadcast(intent);
			// Stored so that removeSticky can pass this same intent back to removeStickyBroadcast.
			sStickyIntents.put(eventId, intent);
		} else {
			context.sendBroadcast(intent);
		}
	}

	public static void removeSticky(Context context, int eventId) {
		Intent i = sStickyIntents.get(eventId);
		if (i != null) {
			context.removeStickyBroadcast(i);
		}
		// Runs even when no intent was stored for the id, so the entry is cleared whether or not a
		// broadcast was removed.
		sStickyIntents.delete(eventId);
	}

}
