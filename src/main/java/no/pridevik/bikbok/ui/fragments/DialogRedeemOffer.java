/*
 * Confirmation dialog for redeeming an offer, where subclasses decide what confirming does. The
 * caller must use show(manager, offer), which stores the offer before the dialog is built. The yes
 * button passes that same offer to onConfirmRedeeming, and cancel only closes the dialog.
 */
package no.pridevik.bikbok.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.SpecialOffer;

/**
 * Asks the user to confirm redeeming an offer.
 */
public abstract class DialogRedeemOffer extends DialogFragment {

	private static final String TAG = "dialog_redeem_offer";

	/**
	 * Set only by show(manager, offer); the inherited show(manager, tag) leaves it null.
	 */
	private SpecialOffer mOffer;

	/**
	 * Called from the yes button's click, while the dialog is still attached to its activity.
	 */
	protected abstract void onConfirmRedeeming(SpecialOffer offer);

	public void show(FragmentManager manager, SpecialOffer offer) {
		// Kept on the instance, like DialogShare's item.
		mOffer = offer;
		// Shown under a fixed tag, so the manager can find the dialog by that tag.
		show(manager, TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_redeem_title);
		builder.setMessage(R.string.dialog_redeem_text);
		builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onConfirmRedeeming(mOffer);
			}
		});
		// A null listener means cancel only dismisses the dialog.
		builder.setNegativeButton(R.string.button_cancel, null);
		return builder.create();
	}
}
