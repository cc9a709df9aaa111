/*
 * Shows the stored new-arrival items in a radio gallery and opens a full-screen gallery activity
 * at the tapped position. refreshList reads the current items from the items manager and either
 * clears or refills the gallery; it runs when the view is built and can also be called from
 * outside. displayProgress swaps the gallery for a spinner only while there are no items to show,
 * so a filled gallery is never hidden by a later reload.
 */
package no.pridevik.bikbok.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.logic.items.ItemsManager;
import no.pridevik.bikbok.ui.adapters.NewArrivalsAdapter;
import no.pridevik.bikbok.ui.base.FragmentListBase;
import no.pridevik.bikbok.ui.base.ImageGalleryScreenBase;
import no.pridevik.bikbok.ui.screens.NewArrivalsImageGalleryScreen;
import no.pridevik.bikbok.ui.widgets.RadioGallery;
import no.pridevik.bikbok.utils.TypefaceUtils;

@SuppressWarnings("rawtypes")
public class NewArrivalsFragment extends FragmentListBase {

	private View mProgress;
	private RadioGallery<NewArrivalsAdapter.NewArrivalsItem6> mGallery;
	/**
	 * Last list read by refreshList; displayProgress checks it to decide whether the spinner may
	 * replace the gallery.
	 */
	private List<NewArrivalsItem> mItems;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateViewCached(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.new_arrivals_fragment, container, false);

		TypefaceUtils.setTypefaces((ViewGroup) root, container.getContext().getAssets());

		mProgress = root.findViewById(R.id.screen_progress);
		mGallery = (RadioGallery<NewArrivalsAdapter.NewArrivalsItem6>) root.findViewById(R.id.radio_gallery);

		NewArrivalsAdapter adapter = new NewArrivalsAdapter(container.getContext());
		adapter.setOnItemClicked(new NewArrivalsAdapter.OnItemClickedListener() {

			public void onItemClicked(NewArrivalsItem item, int pos) {

				Intent intent = new Intent(getActivity(), NewArrivalsImageGalleryScreen.class);
				// Only the tapped position is put in the intent; the items themselves are not.
				intent.putExtra(ImageGalleryScreenBase.EXTRA_SELECTED_POSITION, pos);

				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_hold);
			}
		});
		adapter.catchGalleryTouch(mGallery.getGallery());
		mGallery.setAdapter(adapter);

		// This needs mGallery to be assigned, so it must come after the lookup above.
		refreshList();

		return root;
	}

	@SuppressWarnings("unchecked")
	public void refreshList() {
		ItemsManager<NewArrivalsItem> manager = ItemsManager.getManager(NewArrivalsItem.class);
		mItems = manager.listItems();

		// Only a null result clears the gallery; an empty list still goes through setItems.
		if (mItems == null) {
			mGallery.clear();
		} else {
			// The domain items are converted into the adapter's own entry type before they reach
			// the gallery.
			mGallery.setItems(NewArrivalsAdapter.convertNewArrivalsItemsList(mItems));
		}
	}

	public void displayProgress(boolean show) {
		// With three items loaded, neither call changes anything. With none, show=true makes the
		// gallery invisible (it keeps its space) and the spinner visible, and show=false restores
		// the gallery and removes the spinner.
		if (mItems == null || mItems.isEmpty()) {
			mGallery.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

}
