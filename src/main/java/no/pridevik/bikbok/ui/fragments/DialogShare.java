package no.pridevik.bikbok.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.ItemImage;
import no.pridevik.bikbok.ui.adapters.DialogIconedListAdapter;
import no.pridevik.bikbok.ui.base.ImageGalleryScreenBase;

public class DialogShare<T extends ItemImage> extends DialogFragment {

	private T mCurrentItem;

	public static <T extends ItemImage> DialogShare<T> createDialog(T currentItem) {

		DialogShare<T> dialog = new DialogShare<T>();
		// The item is set directly on the instance rather than through fragment arguments, so it
		// lasts only as long as this instance; a dialog that the system rebuilds shares the item
		// that its screen shows.
		dialog.mCurrentItem = currentItem;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String[] shareMethodNames = { getString(R.string.share_by_facebook), getString(R.string.share_by_email) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(new DialogIconedListAdapter(getActivity(), shareMethodNames, new int[] {
				R.drawable.share_facebook_icon, R.drawable.share_email_icon }), new DialogInterface.OnClickListener() {

			@SuppressWarnings("unchecked")
			public void onClick(DialogInterface dialog, int which) {

				// The host activity must be an ImageGalleryScreenBase for the same item type, or
				// this cast throws.
				ImageGalleryScreenBase<T> galleryScreen = (ImageGalleryScreenBase<T>) getActivity();
				if (mCurrentItem == null) {
					mCurrentItem = galleryScreen.getCurrentItem();
				}

				// which follows the order of shareMethodNames and the icon array: 0 is Facebook, 1
				// is email.
				switch (which) {
				case 0:
					galleryScreen.shareByFacebook(mCurrentItem);
					break;

				case 1:
					galleryScreen.shareByEmail(mCurrentItem);
					break;
				}
			}
		});

		builder.setNegativeButton(R.string.button_cancel, null);
		return builder.create();
	}

}
