/*
 * Lists the stored special offers in a radio gallery with its radio buttons hidden, and lets the
 * user redeem an offer after confirming in a dialog. A confirmed redemption starts a background
 * task. The task marks the offer redeemed in the database, syncs redeemed items through the items
 * manager, and then has the gallery's adapter redraw, with a progress dialog shown meanwhile.
 * refreshList and displayProgress reload the list and show the spinner only when no items are
 * loaded.
 */
package no.pridevik.bikbok.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.logic.db.DAO;
import no.pridevik.bikbok.logic.items.ItemsManager;
import no.pridevik.bikbok.logic.tasks.ErrorHandlingTask;
import no.pridevik.bikbok.logic.ws.ProtocolException;
import no.pridevik.bikbok.ui.adapters.SpecialOffersAdapter;
import no.pridevik.bikbok.ui.base.FragmentListBase;
import no.pridevik.bikbok.ui.widgets.RadioGallery;
import no.pridevik.bikbok.utils.TypefaceUtils;

@SuppressWarnings("rawtypes")
public class SpecialOffersFragment extends FragmentListBase {

	private View mProgress;
	private RadioGallery<SpecialOffer> mGallery;
	private List<SpecialOffer> mItems;
	@SuppressLint("ValidFragment")
	private DialogRedeemOffer mRedeemDialog = new DialogRedeemOffer() {
		protected void onConfirmRedeeming(SpecialOffer offerItem) {
			// Inside this subclass, getActivity is the dialog's own activity.
			new RedeemOfferTask(SpecialOffersFragment.this, getActivity(), offerItem).exec();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateViewCached(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.special_offers_fragment, container, false);

		TypefaceUtils.setTypefaces((ViewGroup) root, container.getContext().getAssets());

		mProgress = root.findViewById(R.id.screen_progress);
		mGallery = (RadioGallery<SpecialOffer>) root.findViewById(R.id.radio_gallery);

		final SpecialOffersAdapter adapter = new SpecialOffersAdapter(container.getContext());
		adapter.setOnRedeemListener(new SpecialOffersAdapter.OnRedeemListener() {
			public void onRedeem(SpecialOffer offerItem) {
				// The tapped offer goes to the shared dialog and is handed back to
				// onConfirmRedeeming once the user confirms.
				mRedeemDialog.show(getFragmentManager(), offerItem);
			}
		});
		mGallery.setAdapter(adapter);
		mGallery.showRadioGroup(false);
		mGallery.setOnItemFocusedListener(new RadioGallery.OnItemFocused<SpecialOffer>() {
			public void onFocused(SpecialOffer item, View view, int pos) {
				// Keeps the adapter's notion of the selected offer in step with the gallery's
				// focused position.
				adapter.setCurrentlySelected(mGallery.getGallery(), pos);

			}
		});

		refreshList();

		return root;
	}

	@SuppressWarnings("unchecked")
	public void refreshList() {
		ItemsManager<SpecialOffer> manager = ItemsManager.getManager(SpecialOffer.class);
		mItems = manager.listItems();

		if (mItems == null) {
			mGallery.clear();
		} else {
			mGallery.setItems(mItems);
		}
	}

	public void displayProgress(boolean show) {
		if (mItems == null || mItems.isEmpty()) {
			mGallery.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The callbacks receive the fragment as a parameter that can be null, so each use of it is
	 * checked first.
	 */
	private static class RedeemOfferTask extends ErrorHandlingTask<SpecialOffersFragment> {

		private SpecialOffer mOffer;
		private DialogProgress mProgress;

		public RedeemOfferTask(SpecialOffersFragment fragment, Context context, SpecialOffer offer) {
			super(context, fragment, true);
			mOffer = offer;
			// Each task gets its own progress dialog, so tasks started one after another do not
			// share it.
			mProgress = new DialogProgress();
		}

		protected void onPreExecute(SpecialOffersFragment fragment) {
			super.onPreExecute(fragment);

			if (fragment != null) {
				mProgress.show(fragment.getFragmentManager(), null);
			}
		}

		protected void doBackgroundTask() throws IOException, ProtocolException, SQLException {
			// The offer is marked first and the redeemed items are synced afterwards, both through
			// this thread's database helper.
			DAO.getInstance().markSpecialOfferAsRedeemed(getDbHelperInThread(), mOffer);
			ItemsManager.syncRedeemedItems(getDbHelperInThread());

		}

		protected void onError(SpecialOffersFragment fragment) {
			// nothing to show here
		}

		@SuppressWarnings("unchecked")
		protected void onTaskEnded(SpecialOffersFragment fragment) {
			super.onTaskEnded(fragment);

			if (fragment != null) {
				// Only the adapter is told to redraw; the list is not reloaded through
				// refreshList.
				fragment.mGallery.getAdapter().notifyDataSetChanged();

				// The dialog has a fragment manager only while it is attached. If the fragment was
				// null at onPreExecute, the dialog was never shown, so dismiss is skipped.
				if (mProgress.getFragmentManager() != null) {
					mProgress.dismiss();
				}
			}
		}

	}
}
