/*
 * Logs an analytics event, reading the varargs as alternating key and value pairs.
 */
package no.pridevik.bikbok.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {

	public static void logFlurry(String event, String... params) {
		Map<String, String> paramsMap = null;
		if (params != null) {
			paramsMap = new HashMap<String, String>();
			// Integer division drops an odd trailing element; five params give two pairs. A
			// zero-length array yields an empty map, which is still passed to the map overload.
			int count = params.length / 2;

			for (int i = 0; i < count; i++) {
				paramsMap.put(params[i * 2], String.valueOf(params[i * 2 + 1]));
			}
		}

		if (paramsMap == null) {
			FlurryAgent.logEvent(event);
		} else {
			FlurryAgent.logEvent(event, paramsMap);
		}
	}
}
