/*
 * A Gallery paired with a RadioGroup of indicator buttons, inflated from a layout that must hold
 * views with ids gallery and gallery_radio_group, with gallery_layout and gallery_empty_text
 * optional. setAdapter must come before setItems, setSelection or clear, since they use the
 * adapter. setItems inflates one radio button per item and hands the list to the adapter.
 * Selections made in the gallery store the position, check the matching button and pass the item
 * to the OnItemFocused listener. When both optional views exist, the empty text replaces the
 * gallery layout for an empty list.
 */
package no.pridevik.bikbok.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.ui.adapters.ItemsAdapter;

public class RadioGallery<T> extends FrameLayout {
	/**
	 * Called with the adapter's item, the gallery child view and its position each time the
	 * gallery reports a selection.
	 */
	public interface OnItemFocused<T> {
		public abstract void onFocused(T item, View view, int position);
	}
	private Gallery mGallery;
	private ItemsAdapter<T> mGalleryAdapter;
	private View mGalleryLayout;
	private RadioGroup mGalleryRadioGroup;
	/**
	 * Set by showRadioGroup; while true, setItems leaves the group's visibility alone so it stays
	 * hidden.
	 */
	private boolean mIsHideRadioGroup;
	private TextView mTextEmpty;
	private LayoutInflater mLayoutInflater;
	/**
	 * Updated only by the gallery's selection callback, not by setSelection; setItems checks this
	 * position again after rebuilding the buttons.
	 */
	private int mCurrentPosition;
	private OnItemFocused<T> mOnItemFocusedListener;
	
	public RadioGallery(Context context) {
		super(context);
		init(context, null);
	}

	public RadioGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RadioGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		int layoutId = -1;
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioGallery);
			// The gallery_layout attribute holds the layout, and -1 means it is absent. The layout is
			// required, so every constructor throws without it.
			layoutId = a.getResourceId(R.styleable.RadioGallery_gallery_layout, -1);
			a.recycle();
		}
		
		if(layoutId == -1) {
			throw new IllegalArgumentException("You should provide layout for radio gallery.");
		}

		mLayoutInflater = LayoutInflater.from(getContext());
		// Inflating into this FrameLayout attaches the views, so findViewById below can find them.
		mLayoutInflater.inflate(layoutId, this);
		mGallery = findViewById(R.id.gallery);
		if(mGallery == null) {
			throw new IllegalArgumentException("No gallery with id 'gallery' was found.");				
		}
		
		mGalleryRadioGroup =  findViewById(R.id.gallery_radio_group);
		if(mGalleryRadioGroup == null) {
			throw new IllegalArgumentException("No radio group with id 'gallery_radio_group' was found.");				
		}
		
		mGalleryLayout = findViewById(R.id.gallery_layout);
		mTextEmpty = findViewById(R.id.gallery_empty_text);
		
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				mCurrentPosition = pos;
				setRadioPosition(pos);
				if(mOnItemFocusedListener != null) {
					mOnItemFocusedListener.onFocused(mGalleryAdapter.getItem(pos), view, pos);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public Gallery getGallery() {
		return mGallery;
	}
	
	public ItemsAdapter<T> getAdapter() {
		return mGalleryAdapter;
	}
	
	public void setAdapter(ItemsAdapter<T> adapter) {
		mGalleryAdapter = adapter;
		mGallery.setAdapter(mGalleryAdapter);
	}
	
	public void setEmptyText(int textResId) {
		if(mTextEmpty != null) {
			mTextEmpty.setText(textResId);
		}
	}
	
	public void setSelection(int pos) {
		// An empty adapter gives last = -1 and the call does nothing; otherwise pos is clamped, so
		// 7 with 5 items selects 4.
		int last = mGalleryAdapter.getCount() - 1;
		if(last != -1) {
			if(pos > last) {
				pos = last;
			}
			else if(pos < 0) {
				pos = 0;
			}
			mGallery.setSelection(pos);
			invalidate();
			setRadioPosition(pos);
		}
	}
	
	private void setRadioPosition(int position) {
		// Skips positions without a button, such as a stored position past the end of a shorter
		// new list.
		if(mGalleryRadioGroup.getChildCount() > position && position >= 0) {
			RadioButton galleryRadioBtn = (RadioButton)mGalleryRadioGroup.getChildAt(position);
			galleryRadioBtn.setChecked(true);
		}
	}
	
	public void showRadioGroup(boolean show) {
		mIsHideRadioGroup = !show;
		// GONE removes the group from layout entirely, unlike the INVISIBLE used by setItems.
		mGalleryRadioGroup.setVisibility(mIsHideRadioGroup ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Removes the buttons, empties the adapter and switches to the empty text.
	 */
	public void clear() {
		mGalleryRadioGroup.removeAllViews();
		mGalleryAdapter.setItemsList(null);
		mGalleryAdapter.notifyDataSetChanged();
		setEmptyVisibilities(true);
	}
	
	public void setItems(List<T> items) {
		mGalleryRadioGroup.removeAllViews();
		for(int i = 0; i < items.size(); i++) {
			mLayoutInflater.inflate(R.layout.gallery_radio_button, mGalleryRadioGroup);
		}
		if(!mIsHideRadioGroup) {
			// A single item gets no indicator; INVISIBLE keeps the group's space so the gallery
			// does not shift.
			mGalleryRadioGroup.setVisibility(items.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		}
		
		mGalleryAdapter.setItemsList(items);

		setRadioPosition(mCurrentPosition);
		setEmptyVisibilities(items.isEmpty());
		// The adapter is notified last, after the buttons and visibilities match the new list.
		mGalleryAdapter.notifyDataSetChanged();
	}
	
	private void setEmptyVisibilities(boolean isEmpty) {
		if(mGalleryLayout  != null && mTextEmpty != null) {
			mGalleryLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			mTextEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setOnItemFocusedListener(final OnItemFocused<T> onItemFocusedListener) {
		mOnItemFocusedListener = onItemFocusedListener;
	}
}
