/*
 * Lists labels, each shown with an icon. The constructor checks the two parallel arrays, and
 * getView puts the label and icon of the same index into one TextView row, reusing a recycled row
 * when one is passed in. Item ids equal positions.
 */
package no.pridevik.bikbok.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import no.pridevik.bikbok.R;

public class DialogIconedListAdapter extends BaseAdapter {

	private final String[] labels;
	private final int[] imageIDs;
	private final LayoutInflater layoutInflater;

	public DialogIconedListAdapter(final Context context, final String[] labels, final int[] imageIDs) {
		if (context == null || labels == null || imageIDs == null)
			throw new NullPointerException();
		// The arrays are parallel: label i goes with icon i, so unequal lengths are refused up
		// front.
		if (labels.length != imageIDs.length)
			throw new IllegalArgumentException();
		this.labels = labels;
		this.imageIDs = imageIDs;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(final int position) {
		return labels[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parentViewGroup) {
		final View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = layoutInflater.inflate(R.layout.dialog_iconed_list_item, parentViewGroup, false);
		}

		// The row layout's root must itself be a TextView. The icon is drawn at its left edge, and
		// 0 leaves the other sides empty.
		final TextView viewTextView = (TextView) view;
		viewTextView.setText(labels[position]);
		viewTextView.setCompoundDrawablesWithIntrinsicBounds(imageIDs[position], 0, 0, 0);
		
		return view;
	}

}
