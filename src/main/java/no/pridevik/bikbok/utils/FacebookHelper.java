/*
 * Lazily creates one process-wide Facebook client from the app id string resource. It uses that
 * client to open the SDK's feed dialog with the given post fields. isPosted reads the dialog's
 * result bundle and reports whether it carries a post id.
 */
package no.pridevik.bikbok.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;

import no.pridevik.bikbok.R;

public class FacebookHelper {
	
	private static Facebook sFacebook;
	
	public static Facebook getFacebook(Context context) {
		if (sFacebook == null) {
			sFacebook = new Facebook(context.getString(R.string.facebook_app_id));
		}
		
		return sFacebook;
	}
	
	public static void updateStatus(Context context, 
			Facebook.DialogListener listener, String name, String link, String caption, String description, String image) {
		Bundle params = new Bundle();
		
		params.putString("name", name);
		// Only the link is left out when null; name, caption, description and picture are put into
		// the bundle whatever their value.
		if (link != null) {
			params.putString("link", link);
		}
		
		params.putString("caption", caption);
		params.putString("description", description);
		
		params.putString("picture", image);
		
        getFacebook(context).dialog(context, "feed", params, listener);
	}

	public static boolean isPosted(Bundle values) {
		return values.getString("post_id") != null;
	}		
	
	
}
