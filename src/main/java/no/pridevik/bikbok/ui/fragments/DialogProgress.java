/*
 * Wraps an indeterminate, cancelable progress spinner with a localized message in a
 * support-library dialog fragment, so callers can show and dismiss it through a fragment manager.
 */
package no.pridevik.bikbok.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import no.pridevik.bikbok.R;

public class DialogProgress extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());

		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.dialog_progress));

		return dialog;
	}

}
