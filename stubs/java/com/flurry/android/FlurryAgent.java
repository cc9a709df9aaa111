/*
 * Stand-in for the Flurry analytics library (com.flurry.android), written for this project.
 * Sends nothing anywhere: it counts open sessions (each start adds one, each end takes one
 * away) and keeps every logged event in memory, readable through getOpenSessionCount() and
 * getLoggedEvents(). The API key is ignored.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	private static int sOpenSessions;
	private static final List<Event> sEvents = new ArrayList<Event>();

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sOpenSessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (sOpenSessions > 0) {
			sOpenSessions--;
		}
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		sEvents.add(new Event(eventId, parameters));
	}

	public static synchronized int getOpenSessionCount() {
		return sOpenSessions;
	}

	/**
	 * The events logged so far, oldest first.
	 */
	public static synchronized List<Event> getLoggedEvents() {
		return Collections.unmodifiableList(new ArrayList<Event>(sEvents));
	}

	/**
	 * A logged event: its name and a copy of its parameters (null when logged without).
	 */
	public static final class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params == null ? null
					: Collections.unmodifiableMap(new HashMap<String, String>(params));
		}
	}
}
