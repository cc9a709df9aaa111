/*
 * Builds on ItemsAdapter by optionally remembering the view built for each item, so a repeated
 * createView call for the same item returns the earlier view instead of inflating again.
 * Subclasses supply views through createCachedView. Every notifyDataSetChanged empties the cache
 * first, including the one that setItemsList issues, so views are rebuilt for the new data.
 */
package no.pridevik.bikbok.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import no.pridevik.bikbok.utils.SoftHashMap;

public abstract class CachingItemsAdapter<T> extends ItemsAdapter<T> {
	
	private SoftHashMap<T, View> mViewCache = new SoftHashMap<T, View>();
	private boolean mIsCacheEnabled;
	
    public CachingItemsAdapter(Context context, boolean enableViewCaching) {
        super(context, null);
        mIsCacheEnabled = enableViewCaching;
    }
	
	@Override
	public void notifyDataSetChanged() {
		if(mIsCacheEnabled) {
			mViewCache.clear();
		}
		super.notifyDataSetChanged();
	}
	
    @Override protected final View createView(T item, int pos, ViewGroup parent) {
    	if(mIsCacheEnabled) {
	    	View v = mViewCache.get(item);
	        if (v != null) return v;
	    	
	        v = createCachedView(item, pos, parent);
	        mViewCache.put(item, v);
	        return v;
    	} else {
            // With caching off, every call builds a fresh view through the subclass.
            return createCachedView(item, pos, parent);    		
    	}
    }
    
    protected abstract View createCachedView(T item, int pos, ViewGroup parent);
}
