/*
 * Base list adapter that holds a replaceable List and separates view creation from data binding.
 * getView calls createView only when no recycled view is passed, then always calls bindView with
 * the same item and index. setItemsList swaps the list and notifies observers, and fillPlainList
 * uses the same getView path to fill an ordinary ViewGroup.
 */
package no.pridevik.bikbok.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ItemsAdapter<T> extends BaseAdapter {

	protected final LayoutInflater layoutInflater;
	protected final WeakReference<Context> contextRef;

	private List<T> mItemsList;
	
	public ItemsAdapter(final Context context, List<T> itemList) {
		mItemsList = itemList;
		contextRef = new WeakReference<Context>(context);
		layoutInflater = LayoutInflater.from(context);
	}

    public void setItemsList(List<T> newItems) {
    	mItemsList = newItems;
    	notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		// A list that was never set counts as empty.
		return mItemsList == null ? 0 : mItemsList.size();
	}

	@Override
	public T getItem(final int position) {
		return mItemsList.get(position);
	}

	@Override
	public long getItemId(final int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, final View convertView, final ViewGroup parent) {
		// With three items and pos 5, the last item (index 2) is bound.
		if(pos >= getCount()) {
			//for lists which gets shorter afterwards.
			pos = getCount()-1;
		}
		
		final T item = mItemsList.get(pos);
		View view = convertView;
		if (convertView == null) {
			view = createView(item, pos, parent);
		}
		bindView(item, pos, view);
		return view;
	}
	
	public void fillPlainList(ViewGroup list) {
		int size = getCount();
		// Each view is built without a recycled view and appended in list order.
		for(int i = 0; i < size; i++) {
			View view = getView(i, null, list);
			list.addView(view);
		}
	}

	protected abstract View createView(T item, int pos, ViewGroup parent);
	
	protected abstract void bindView(final T item, int pos, final View view);
}
