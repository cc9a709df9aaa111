/*
 * Shows new arrivals as pages of six. convertNewArrivalsItemsList cuts the flat list into groups
 * of six, and each group becomes one cached view with two rows of three cells. bindView fills or
 * hides each cell and tags it with its group and slot. A tap is resolved in three steps: each
 * cell's touch listener records the touched cell, catchGalleryTouch feeds the gallery's events to
 * a GestureDetector, and its single-tap handler turns the recorded cell's tags back into an item
 * and a flat index for OnItemClickedListener.
 */
package no.pridevik.bikbok.ui.adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.img.ImagesLoader;
import no.pridevik.bikbok.utils.PresentationUtils;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class NewArrivalsAdapter extends CachingItemsAdapter<NewArrivalsAdapter.NewArrivalsItem6> {
	
	public static class NewArrivalsItem6 {
		private NewArrivalsItem[] items;
	}
	
	public static ArrayList<NewArrivalsItem6> convertNewArrivalsItemsList(List<NewArrivalsItem> items) {
		int size = items.size();
		// For example, 14 items give a capacity of 14 / 6 + 1 = 3 groups. The loop below produces
		// exactly 3, the last holding items 12 and 13 followed by four nulls.
		ArrayList<NewArrivalsItem6> converted = new ArrayList<NewArrivalsAdapter.NewArrivalsItem6>(size / 6 + 1);
		
		for(int i = 0; i < items.size(); i += 6) {
			NewArrivalsItem6 item = new NewArrivalsItem6();
			item.items = new NewArrivalsItem[6];
			for(int k = 0; k < 6; k++) {
				// Slots past the end stay null, and bindView hides those cells.
				if(i + k < size)
					item.items[k] = items.get(i + k);
			}
			converted.add(item);
		}
		return converted;
	}
	
	private OnItemClickedListener mOnItemClickedListener;
	private GestureDetector mGestureDetector;
	
	private AppCountry mCountry;
	
    public NewArrivalsAdapter(Context context) {
        super(context, true);
        // The country is read once here, so prices keep the country that was set when the adapter
        // was created.
        mCountry = Preferences.get().getCountry();
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }
    
    @Override protected View createCachedView(NewArrivalsItem6 item, int pos, ViewGroup parent) {
    	View view = layoutInflater.inflate(R.layout.new_arrivals_list_item_6, parent, false);
    	ViewGroup row1 = (ViewGroup) view.findViewById(R.id.row1);
    	ViewGroup row2 = (ViewGroup) view.findViewById(R.id.row2);
    	
    	ViewHolder6 holder6 = new ViewHolder6();
    	holder6.holders = new ViewHolder[6];
    	for(int k = 0; k < 6; k++) {
    		ViewGroup row = k < 3 ? row1 : row2;
    		
    		ViewHolder holder = new ViewHolder();
    		holder6.holders[k] = holder;
    		
    		holder.layout = layoutInflater.inflate(R.layout.new_arrivals_list_item, row, false);
    		holder.image = (ImageView) holder.layout.findViewById(R.id.new_arrivals_item_image);
    		holder.imageProgress = holder.layout.findViewById(R.id.new_arrivals_item_image_progress);
    		holder.price = (TextView) holder.layout.findViewById(R.id.new_arrivals_item_price);
        	holder.layout.setOnTouchListener(mLayoutTouchListener);
    		
    		
    		row.addView(holder.layout);
    	}
    	
    	TypefaceUtils.setTypefaces((ViewGroup) view, view.getContext().getAssets());
    	view.setTag(holder6);
    	return view;
    }
    
    @Override protected void bindView(NewArrivalsItem6 item, int pos, View view) {
    	ViewHolder6 holder6 = (ViewHolder6) view.getTag();
    	// The same group instance is already shown, so nothing is reloaded.
    	if(holder6.item6 == item) return;
    	holder6.item6 = item;
    	
    	for(int k = 0; k < 6; k++) {
    		ViewHolder holder = holder6.holders[k];
    		NewArrivalsItem newArrivalsItem = item.items[k];
    		if(newArrivalsItem == null) {
    			// INVISIBLE rather than GONE keeps the empty cell's space in its row.
    			holder.layout.setVisibility(View.INVISIBLE);
    			holder.image.setImageBitmap(null);
    			holder.price.setText(null);
    		} else {
    			holder.layout.setVisibility(View.VISIBLE);
    			ImagesLoader.get().loadImage(holder.image, holder.imageProgress, newArrivalsItem.getThumbnail());
        		holder.price.setText(PresentationUtils.formatPrice(view.getContext(), mCountry, newArrivalsItem));
        		// pos is the group index and k the slot; the tap handler reads both back.
        		holder.layout.setTag(TAG_ITEM_POS6, pos);
        		holder.layout.setTag(TAG_ITEM_POS, k);
    		}
    	}
    }
    
    public void setOnItemClicked(OnItemClickedListener l) {
    	mOnItemClickedListener = l;  	
    }
    
    public void catchGalleryTouch(final Gallery gallery) {
    	gallery.setOnTouchListener(new View.OnTouchListener() {
    		@Override public boolean onTouch(View v, MotionEvent event) {
    			// The detector must see ACTION_UP before mTouchedView is cleared, because
    			// onSingleTapUp fires on that event and needs the touched cell.
    			mGestureDetector.onTouchEvent(event);
    			if(event.getActionMasked() == MotionEvent.ACTION_UP) {
    				mTouchedView = null;
    			}
    			return v.onTouchEvent(event);
    		}
    	});
    }
    
    private static class ViewHolder6 {
    	NewArrivalsItem6 item6;
    	NewArrivalsAdapter.ViewHolder[] holders;
    }
    
    private static class ViewHolder {
    	View layout;
    	ImageView image;
    	View imageProgress;
    	TextView price;
    }
    
    /**
     * Two distinct keys let one cell carry both its group index and its slot.
     */
    private static final int TAG_ITEM_POS6 = -1;
    private static final int TAG_ITEM_POS = -2;
    		
    private View mTouchedView;
    private View.OnTouchListener mLayoutTouchListener = new View.OnTouchListener() {
		@Override public boolean onTouch(View v, MotionEvent event) {
			mTouchedView = v;
			// Returning false lets the event continue to the cell's own handling; the cell is only
			// remembered.
			return false;
		}
	};
    
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override public boolean onSingleTapUp(MotionEvent e) {
			if(mTouchedView != null) {
				Integer pos6 = (Integer) mTouchedView.getTag(TAG_ITEM_POS6);
				Integer pos = (Integer) mTouchedView.getTag(TAG_ITEM_POS);
				if(pos6 != null && pos != null) {
					if(mOnItemClickedListener != null) {
						// The flat index is group times six plus slot. Slot 4 of group 2 gives 16,
						// which is the item's index in the list passed to
						// convertNewArrivalsItemsList.
						mOnItemClickedListener.onItemClicked(getItem(pos6).items[pos], pos6 * 6 + pos);
					}
					// A tap on a tagged cell counts as handled even when no listener is set.
					return true;
				}
			}
			return false;
		}
	};
    
	public interface OnItemClickedListener {
    	public void onItemClicked(NewArrivalsItem item, int pos);
    }
}
