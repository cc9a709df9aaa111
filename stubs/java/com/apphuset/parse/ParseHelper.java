/*
 * Stand-in for the push-notification helper library, written for this project.
 * No push service: it keeps the subscribed channels and the number of app resumes in memory,
 * readable through getSubscribedChannels() and getResumeCount(). The contexts are not used.
 */
package com.apphuset.parse;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ParseHelper {

	private static final Set<String> sChannels = new LinkedHashSet<String>();
	private static int sResumeCount;

	private ParseHelper() {
	}

	public static synchronized void onAppResumed() {
		sResumeCount++;
	}

	public static synchronized void subscribe(Context context, String channel) {
		sChannels.add(channel);
	}

	public static synchronized void unsubscribeAll(Context context) {
		sChannels.clear();
	}

	/**
	 * A copy of the subscribed channels, in the order they were subscribed.
	 */
	public static synchronized Set<String> getSubscribedChannels() {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(sChannels));
	}

	public static synchronized int getResumeCount() {
		return sResumeCount;
	}
}
