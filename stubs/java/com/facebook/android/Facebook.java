/*
 * Stand-in for the Facebook Android SDK (com.facebook.android), written for this project.
 * There is no sign-in and no network: dialog() answers at once, in the caller's thread. A "feed"
 * dialog keeps a copy of its parameters in memory (read back through getFeed()) and answers
 * onComplete with a "post_id" of the app id, "_" and a running number; any other action answers
 * onError. No dialog is shown and onCancel is never called.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Facebook {

	private final String mAppId;
	private final List<Bundle> mFeed = new ArrayList<Bundle>();

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * The SDK opens a web dialog and calls the listener once it closes; here the listener has
	 * already run when dialog() returns.
	 */
	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		if (!"feed".equals(action)) {
			listener.onError(new DialogError("Unsupported dialog: " + action, -1, null));
			return;
		}
		Bundle values = new Bundle();
		synchronized (mFeed) {
			mFeed.add(params == null ? new Bundle() : new Bundle(params));
			values.putString("post_id", mAppId + "_" + mFeed.size());
		}
		listener.onComplete(values);
	}

	/**
	 * The feed entries posted so far, oldest first.
	 */
	public List<Bundle> getFeed() {
		synchronized (mFeed) {
			return Collections.unmodifiableList(new ArrayList<Bundle>(mFeed));
		}
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
