/*
 * Adapts a list of stores for a list view, ordering them by distance from the current location and
 * showing each store's name, address, opening hours and distance. Both setItemsList and
 * setCurrentLocation rebuild a per-store distance map and re-sort the list in place. That map then
 * feeds the comparator, getStoreDistance and bindView. Until both a list and a location are set,
 * the map stays empty, the list keeps its given order and no distance is shown.
 */
package no.pridevik.bikbok.ui.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.Store;
import no.pridevik.bikbok.ui.map.LocationUtils;
import no.pridevik.bikbok.utils.PresentationUtils;
import no.pridevik.bikbok.utils.StringUtils;
import no.pridevik.bikbok.utils.TypefaceUtils;

public class StoresAdapter extends ItemsAdapter<Store>
{
	private List<Store> mStoresList;
	private Location mCurrentLocation;
	/**
	 * Keyed by Store, so lookups depend on Store's equals and hashCode; filled only while both a
	 * list and a location are known.
	 */
	private HashMap<Store, Integer> mDistancesMap = new HashMap<Store, Integer>();
	private StoresByDistanceComparator mComparator = new StoresByDistanceComparator();
	private AssetManager mAssets;
	
	public StoresAdapter(Context context)
	{
		super(context, null);
		
		mAssets = context.getAssets();
	}
	
	@Override
	public void setItemsList(List<Store> storesList) 
	{
		mStoresList = storesList;
		// Sorting runs before the list reaches the base adapter, so the adapter receives the items
		// already ordered.
		calculateDistancesAndSort();
		
		super.setItemsList(storesList);
	}
	
	public void setCurrentLocation(Location currentLocation)
	{
		mCurrentLocation = currentLocation;
		calculateDistancesAndSort();
		// A new location changes every distance, so the list is re-sorted and the visible rows are
		// rebound.
		notifyDataSetChanged();
	}
	
	private void calculateDistancesAndSort()
	{
		// Cleared first so no stale distance survives a null list or location; bindView then hides
		// the distance field.
		mDistancesMap.clear();
		if (mStoresList != null && mCurrentLocation != null)
		{
			// Calculate most recent distance information and sort 
			for (Store store : mStoresList)
			{
				int dist = LocationUtils.getDistance(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), store.getLatitude(), store.getLongitude());
				mDistancesMap.put(store, dist);
			}
			
			// Sorts the very list object given to setItemsList, so the caller sees the new order
			// too.
			Collections.sort(mStoresList, mComparator);
		}
	}
	
	/**
	 * @return    The nearest store, or null, if not found
	 */
	public Store getNearestStore()
	{
		// This is the nearest store only once a location has been set; before that it is just the
		// first store in the given order.
		return mStoresList != null && !mStoresList.isEmpty() ? mStoresList.get(0) : null;
	}

	/**
	 * @return    The distance for given store, 0 when it is not known
	 */
	public int getStoreDistance(Store store)
	{
		Integer distance = mDistancesMap.get(store);
		// A store standing at the current location also yields 0, so callers cannot tell that case
		// from an unknown distance.
		return distance == null ? 0 : distance;
	}
	
	@Override
	protected View createView(Store item, int position, ViewGroup parent) 
	{
		View view = layoutInflater.inflate(R.layout.store_list_item, parent, false);
		TypefaceUtils.setTypefaces((ViewGroup) view, mAssets);
		
		ViewHolder vh = new ViewHolder();
		vh.name = (TextView) view.findViewById(R.id.store_name);
		vh.address = (TextView) view.findViewById(R.id.store_address);
		vh.hours = (TextView) view.findViewById(R.id.store_hours);
		vh.distance = (TextView) view.findViewById(R.id.store_distance);
		
		// The holder is stored as the tag because bindView reads it back instead of searching for
		// the views again.
		view.setTag(vh);
		
		return view;
	}
	
	@Override
	protected void bindView(Store item, int position, View convertView) 
	{
		ViewHolder vh = (ViewHolder) convertView.getTag();

		vh.name.setText(item.getName());
		
		String address = item.getAddress();
		String hours = item.getHours(convertView.getContext());
		
		// An empty address hides its field so the row shows no blank line; hours below follow the
		// same rule.
		if (StringUtils.isEmpty(address))
		{
			vh.address.setVisibility(View.GONE);
		}
		else
		{
			vh.address.setVisibility(View.VISIBLE);
			vh.address.setText(address);
		}
		
		if (StringUtils.isEmpty(hours))
		{
			vh.hours.setVisibility(View.GONE);
		}
		else
		{
			vh.hours.setVisibility(View.VISIBLE);
			vh.hours.setText(hours);
		}
		
		// Only stores measured by the last calculateDistancesAndSort get a distance; all others
		// hide the field.
		if (mDistancesMap.containsKey(item))
		{
			vh.distance.setText(PresentationUtils.formatDistance(mDistancesMap.get(item)));
			vh.distance.setVisibility(View.VISIBLE);				
		}
		else
		{
			vh.distance.setVisibility(View.GONE);				
		}
	}
	
	static final class ViewHolder 
	{
        public TextView name;
        public TextView address;
        public TextView hours;
        public TextView distance;
    }

	// *** Inner classes *** //
	
	/**
	 * Sorts stores by their distance in mDistancesMap, used whenever distance information is updated
	 */
	private class StoresByDistanceComparator implements Comparator<Store>
	{
		@Override
		public int compare(Store lhs, Store rhs) 
		{
			Integer lhsDistance = mDistancesMap.get(lhs);
			Integer rhsDistance = mDistancesMap.get(rhs);
			
			// Orders stores by their mapped distance, ascending: a store at 300 sorts before one
			// at 1200.
			return lhs == null && rhs == null ? 0 : lhs == null ? 1 : rhs == null ? -1 : lhsDistance.compareTo(rhsDistance);
		}
	}
}
