/*
 * A Robolectric shadow named by class name, because the class is not in the public SDK. Its one
 * static method always returns false, so every activity launch is treated as an ordinary one.
 */
package no.pridevik.bikbok.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: SDK 35's ActivityThread asks this class about every activity it launches, and under
 * Robolectric the real one fails; no activity here is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
