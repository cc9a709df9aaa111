/*
 * Feeds an ImageGallery an endless, wrapping list of item images. getCount reports
 * Integer.MAX_VALUE, and getItem, getItemId and getView fold each gallery position back to a real
 * index with a modulo. setImageGalleryAndDefaultPosition must be called before a non-empty
 * setItemsList, which selects a position near the middle that maps to the default item. Views are
 * kept per real index in a small LRU cache rather than taken from convertView. The image a gesture
 * began on receives the gallery's touch events first and decides whether the gallery scrolls.
 */
package no.pridevik.bikbok.ui.adapters;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.ItemImage;
import no.pridevik.bikbok.logic.img.ImageSpecs;
import no.pridevik.bikbok.ui.widgets.ImageGallery;
import no.pridevik.bikbok.ui.widgets.ImageViewer;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class ImageGalleryAdapter<T extends ItemImage> extends ItemsAdapter<T> {

	private ImageGallery mImageGallery;
	private int mDefaultPos;
	private OnItemClickListener mOnItemClickListener;
	
	/**
	 * Holds up to 5 views, keyed by real item index. Because getView ignores convertView, each
	 * index keeps its own view while it stays cached and is not shown at another position.
	 */
	private LruCache<Integer, View> mViewCache = new LruCache<Integer, View>(5);
	private ImageViewer mTouchedImage;
	
	public ImageGalleryAdapter(Context context) {
		super(context, null);
	}

	public void setImageGalleryAndDefaultPosition(ImageGallery imageGallery, int defaultPosition) {
		mImageGallery = imageGallery;
		mDefaultPos = defaultPosition;
	}
	
	/**
	 * Each gallery touch event is first handed to the image recorded by mImageTouchListener, and
	 * its isSkipParentScroll result tells the gallery whether to scroll. The record is dropped on
	 * ACTION_UP so the next gesture starts fresh, and the event always reaches the gallery's own
	 * handling.
	 */
	public void catchGalleryTouchEvents(final ImageGallery gallery) {
		gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if(mTouchedImage != null) {
					mTouchedImage.onTouch(event);
					gallery.setSkipScroll(mTouchedImage.isSkipParentScroll());
					if(event.getActionMasked() == MotionEvent.ACTION_UP) {
						mTouchedImage = null;
					}
				}
				return gallery.onTouchEvent(event);
			}
		});
	}
	
	@Override
	public void setItemsList(List<T> itemsList) {
		// Cached views show the old list's images.
		mViewCache.evictAll();
		super.setItemsList(itemsList);
		
		int size = super.getCount();
		final int pos;
		// A default position past the end falls back to the first item.
		if(mDefaultPos < size) {
			pos = mDefaultPos;
		} else {
			pos = 0;
		}
		
		if(size != 0) {
			// start in the middle of the virtual endless list, aligned to the first item
			int initPos = Integer.MAX_VALUE / 2;
			// Subtracting the remainder lands on a multiple of size, so adding pos selects that
			// item. With size 4, initPos 1073741823 leaves remainder 3, and the selection
			// 1073741820 + pos maps back to index pos.
			final int nSkip = (initPos % size);
			mImageGallery.setSelection(initPos - nSkip + pos);
		}
	}
	
	@Override
	public int getCount() {
		// An empty list stays empty; any items make the list effectively endless.
		return super.getCount() == 0 ? 0 : Integer.MAX_VALUE;
	}
	
	public int getValidCount() {
		return super.getCount();
	}
	
	public int getValidPosition(int pos) {
		int size = super.getCount();
		return size == 0 ? 0 : pos % size;
	}
	
	@Override public T getItem(int position) {
		return super.getItem(getValidPosition(position));
	}
	
	@Override public long getItemId(int position) {
		return super.getItemId(getValidPosition(position));
	}
	
	@Override public View getView(int position, View convertView, ViewGroup parent) {
		// The real index and a null convertView are passed on, so ItemsAdapter always calls
		// createView, which decides reuse from the cache.
		return super.getView(getValidPosition(position), null, parent);
	}
	
	@Override
	protected View createView(T item, int pos, ViewGroup parent) {
		View view = mViewCache.get(pos);
		// With one or two images several gallery positions show the same index at once, and a
		// view that is still shown can't be given again.
		if(view == null || view.getParent() != null) {
			view = layoutInflater.inflate(R.layout.image_gallery_list_item, parent, false);
			mViewCache.put(pos, view);
			
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageViewer) view.findViewById(R.id.image_viewer);
			holder.image.setOnTouchListener(mImageTouchListener);
			holder.image.setOnClickListener(mImageClickListener);
			holder.progress = view.findViewById(R.id.image_progress);
			view.setTag(holder);
			
			TypefaceUtils.setTypefaces((ViewGroup) view, view.getContext().getAssets());
		}
		return view;
	}

	@Override
	protected void bindView(T item, int pos, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// A view still bound to the same index keeps its image, so rebinding doesn't start another
		// load. The index is also stored on the image for the click listener to read.
		if(holder.pos != pos) {
			holder.pos = pos;
			holder.image.setTag(pos);
			ImageSpecs specs = ImageSpecs.getImageSpecs(item.getImage())
					.setImageView(holder.image)
					.setProgressView(holder.progress)
					.setDisplayImageWhileProgress(true)
					.setAllowDegradeQualityOnLowMemory(true);
			
			holder.image.setImage(specs);
		}
	}
	
	private View.OnTouchListener mImageTouchListener = new View.OnTouchListener() {
		@Override public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event to the image's own handling; only the gesture's
			// target is recorded.
			mTouchedImage = (ImageViewer) v;
			return false;
		}
	};
	
	private View.OnClickListener mImageClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			if(mOnItemClickListener != null && pos != null) {
				mOnItemClickListener.onItemClick(getValidPosition(pos));
			}
		}
	};
	
    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }
    
    public static interface OnItemClickListener {
        void onItemClick(int pos);
    }
	
	private static class ViewHolder {
		ImageViewer image;
		View progress;
		/**
		 * -1 matches no index, so the first bind of a new view always loads its image.
		 */
		int pos = -1;
	}
}
