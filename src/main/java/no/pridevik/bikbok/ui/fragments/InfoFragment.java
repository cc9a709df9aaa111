/*
 * Builds an info screen that shows the installed app version, lets the user switch push
 * notifications on or off, and opens an email composer for feedback to one of two addresses. The
 * version name is read once in onCreate, which the fragment lifecycle runs before the view is
 * built. It is then used both in the version label and in each feedback subject. A checkbox change
 * first stores the preference and then asks the application to apply the new state.
 */
package no.pridevik.bikbok.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.logic.BikBokApplication;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.ui.base.FragmentCachedBase;
import no.pridevik.bikbok.utils.Constants;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class InfoFragment extends FragmentCachedBase implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Version name of the installed package; it stays null if the lookup fails, and is still
	 * passed to the format strings.
	 */
	private String mAppVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			mAppVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateViewCached(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.info_fragment, container, false);

		TypefaceUtils.setTypefaces((ViewGroup) root, container.getContext().getAssets());

		// button listeners
		root.findViewById(R.id.button_feedback).setOnClickListener(this);
		root.findViewById(R.id.button_developer).setOnClickListener(this);

		// checkbox
		CheckBox pushCheckbox = (CheckBox) root.findViewById(R.id.notification_checkbox);
		// The listener is attached before the stored value is applied. If the stored value differs
		// from the layout's initial state, setChecked fires onCheckedChanged, which writes the
		// same value back and reapplies the push state.
		pushCheckbox.setOnCheckedChangeListener(this);
		pushCheckbox.setChecked(Preferences.get().isPushNotificationsEnabled());

		TextView bikbokInfo = (TextView) root.findViewById(R.id.bikbok_info_text);
		// Makes links inside this text respond to taps.
		bikbokInfo.setMovementMethod(LinkMovementMethod.getInstance());
		TextView appVersion = (TextView) root.findViewById(R.id.info_app_version);
		appVersion.setText(getString(R.string.text_info_app_version, mAppVersion));

		return root;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_feedback:
			// Both buttons share one subject, so the recipient is the only thing that changes
			// between them.
			startEmailActivity(getString(R.string.email_feedback_bikbok), createFeedbackTitle());

			break;

		case R.id.button_developer:
			startEmailActivity(getString(R.string.email_feedback_apphuset), createFeedbackTitle());

			break;
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.notification_checkbox:
			Preferences.get().setPushNotificationsEnabled(isChecked);
			BikBokApplication.applyPushNotificationsState();
			break;
		}
	}

	/**
	 * EXTRA_EMAIL takes an array of recipients. If no installed app handles the intent, the
	 * exception is only logged and the user sees nothing.
	 */
	private void startEmailActivity(String email, String subject) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType(Constants.MIME_TYPE_EMAIL);
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);

		try {
			getActivity().startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String createFeedbackTitle() {
		// The placeholders are filled in order: the version name, then the device model, then the
		// OS release string.
		return getString(R.string.text_feedback_subject, mAppVersion, Build.MODEL, Build.VERSION.RELEASE);
	}

}
