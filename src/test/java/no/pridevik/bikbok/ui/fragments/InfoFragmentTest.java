/*
 * Opens TabbedScreen for Norway, switches to the info tab and checks the tab's content and
 * actions. These are the version line, the linked info text, the push checkbox (which writes both
 * the preference and the channel subscription), and the two feedback buttons, each of which starts
 * a mail intent. mTabs is set in the test body and read by the helpers, so the helpers work only
 * after the screen is built.
 */
package no.pridevik.bikbok.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.apphuset.parse.ParseHelper;

import java.time.Duration;
import java.util.Set;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.ui.screens.TabbedScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoFragmentTest extends AppTestCase {

	private TabbedScreen mTabs;

	@Test
	public void showsVersionLinksPushSettingAndFeedback() {
		Preferences.get().setCountry(AppCountry.NORWAY);
		mTabs = Robolectric.buildActivity(TabbedScreen.class).setup().get();
		AppHost.settle();
		((ViewGroup) mTabs.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
		// The third child of the tab bar is the info tab. The looper is idled for a second so the
		// tab switch completes before any view is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(mTabs.getString(R.string.text_info_app_version, "1.0"), text(R.id.info_app_version));
		TextView info = mTabs.findViewById(R.id.bikbok_info_text);
		// LinkMovementMethod is what lets the URL spans in the info text respond to taps.
		assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);
		// Spans are collected over the whole text, from 0 to its length, and only the first one is
		// checked.
		URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
		assertEquals("http://www.example.com/", links[0].getURL());

		CheckBox push = mTabs.findViewById(R.id.notification_checkbox);
		// Push starts enabled, so the first click turns it off and the second turns it back on.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(Preferences.get().isPushNotificationsEnabled());
		// With push off no channel is subscribed. With push back on, the only channel is the saved
		// country's name in lower case.
		assertEquals(Set.of(), ParseHelper.getSubscribedChannels());
		push.performClick();
		assertTrue(Preferences.get().isPushNotificationsEnabled());
		assertEquals(Set.of("norway"), ParseHelper.getSubscribedChannels());

		// The expected subject is built from the same format string with the app version, the
		// device model and the OS release.
		String subject = mTabs.getString(R.string.text_feedback_subject, "1.0", Build.MODEL, Build.VERSION.RELEASE);
		assertFeedbackMail(R.id.button_feedback, R.string.email_feedback_bikbok, subject);
		assertFeedbackMail(R.id.button_developer, R.string.email_feedback_apphuset, subject);
	}

	/**
	 * Clicks a feedback button and checks that the next started activity is a send intent with
	 * exactly one recipient, the given address string, and the given subject.
	 * getNextStartedActivity removes the intent from the queue, so consecutive calls check
	 * consecutive clicks.
	 */
	private void assertFeedbackMail(int button, int address, String subject) {
		mTabs.findViewById(button).performClick();
		Intent mail = shadowOf(mTabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { mTabs.getString(address) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private String text(int id) {
		return ((TextView) mTabs.findViewById(id)).getText().toString();
	}
}
