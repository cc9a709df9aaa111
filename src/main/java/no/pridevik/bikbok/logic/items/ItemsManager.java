package no.pridevik.bikbok.logic.items;

import android.util.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import no.pridevik.bikbok.domain.Item;
import no.pridevik.bikbok.domain.ItemRedeemed;
import no.pridevik.bikbok.domain.ItemType;
import no.pridevik.bikbok.logic.db.DAO;
import no.pridevik.bikbok.logic.db.DbHelper;
import no.pridevik.bikbok.logic.ws.ProtocolException;
import no.pridevik.bikbok.utils.Constants;
import no.pridevik.bikbok.utils.FlurryUtils;

/** Base class for managing items */
public abstract class ItemsManager<T extends Item>
{
	/**
	 * One manager per ItemType, created lazily by getManager and reused afterwards, so cached
	 * items and status fields persist between calls.
	 */
	private static HashMap<ItemType, ItemsManager<?>> sInstancesMap = new HashMap<ItemType, ItemsManager<?>>();

	/**
	 * Specifies minimum interval between repeating calls to the web service in
	 * milliseconds
	 */
	private static final long UPDATE_INTERVAL_MINIMUM = 2 * 60 * 1000;

	/** copy of the list in memory */
	private List<T> mCachedItems;

	private long mLastUpdated;
	private boolean mIsNetworkError;
	private int mCountNewItems;

	protected ItemsManager()
	{
	}

	/** Returns class of managed items */
	protected abstract Class<T> getItemClass();

	/** Loads the list of objects from the remote service */
	protected abstract List<T> listFromWS(DbHelper dbHelper) throws IOException, ProtocolException, SQLException;

	protected List<T> listFromDB(DbHelper dbHelper) throws SQLException
	{
		return DAO.getInstance().listAll(dbHelper, getItemClass());
	}

	protected void deleteFromDB(DbHelper dbHelper) throws SQLException
	{
		DAO.getInstance().deleteRows(dbHelper, getItemClass());
	}

	protected void saveToDB(DbHelper dbHelper, List<T> items) throws SQLException
	{
		DAO.getInstance().insertRows(dbHelper, getItemClass(), items);
	}

	protected void replaceInDB(DbHelper dbHelper, List<T> items) throws SQLException
	{
		deleteFromDB(dbHelper);
		saveToDB(dbHelper, items);
	}

	// methods for marking items as redeemed
	protected void setRedeemedState(DbHelper dbHelper, List<T> items) throws SQLException
	{
		// overridden by subclasses;
		// default implementation does nothing
	}

	protected void syncRedeemedState(int itemId) throws IOException, ProtocolException
	{
		// overridden by subclasses;
		// default implementation does nothing
	}

	protected synchronized void loadAndSaveItems(DbHelper dbHelper) throws SQLException
	{
		long currentTime = System.currentTimeMillis();
		// Reload only when nothing is cached or more than 120000 ms (2 minutes) have passed since
		// the last successful web service load.
		if (this.mCachedItems == null || currentTime - mLastUpdated > UPDATE_INTERVAL_MINIMUM)
		{
			// Cleared first so that a failure below always ends with the list read from the
			// database.
			this.mCachedItems = null;
			try
			{
				// Pending redemptions are pushed before fetching, so the fresh list reflects them;
				// a failure here also falls back to the database.
				ItemsManager.syncRedeemedItems(dbHelper);
				this.mCachedItems = listFromWS(dbHelper);
				this.replaceInDB(dbHelper, mCachedItems);

				// Only set on success, so a failed attempt is retried on the next call instead of
				// waiting out the interval.
				mLastUpdated = currentTime;
				mIsNetworkError = false;
			}
			// catch exception and retrieve items from DB
			catch (Exception ex)
			{
				// Any failure, including a database error from replaceInDB, is reported as a
				// network error; SQLException from listFromDB itself propagates.
				mIsNetworkError = true;
				Log.e(Constants.TAG, String.valueOf(ex.getMessage()));
				this.mCachedItems = listFromDB(dbHelper);
			}
		}

		// Runs on every call, even when the cache was still fresh.
		if (mCachedItems != null && !mCachedItems.isEmpty())
		{
			this.setRedeemedState(dbHelper, mCachedItems);
			mCountNewItems = DAO.getInstance().countNotViewed(dbHelper, mCachedItems, getItemClass());
		}
		else
		{
			mCountNewItems = 0;
		}
	}

	/** Marks all processed items as viewed */
	public void markItemsAsViewed(DbHelper dbHelper) throws SQLException
	{
		if (mCachedItems != null && !mCachedItems.isEmpty())
		{
			DAO.getInstance().markAsViewed(dbHelper, mCachedItems, getItemClass());
		}
		// Reset even when nothing is cached.
		mCountNewItems = 0;
	}

	/** Returns items being managed */
	public List<T> listItems()
	{
		return mCachedItems;
	}

	/** Returns true if there was network failure when loading items */
	public boolean isNetworkError()
	{
		return mIsNetworkError;
	}

	/** Returns number of new items */
	public int countNewItems()
	{
		return mCountNewItems;
	}

	// ///////////////////// static functionality ///////////////////

	@SuppressWarnings("unchecked")
	private static <M extends Item> ItemsManager<M> getManager(ItemType itemType)
	{
		// check if there is registed item manager
		ItemsManager<M> result = (ItemsManager<M>) sInstancesMap.get(itemType);

		// otherwise we have to create new instance
		if (result == null)
		{
			// The unchecked cast relies on M being the item class of the given type.
			switch (itemType)
			{
			case NEW_ARRIVALS:
				result = (ItemsManager<M>) new NewArrivalsManager();
				break;

			case SPECIAL_OFFER:
				result = (ItemsManager<M>) new SpecialOfferManager();
				break;
			}
			sInstancesMap.put(itemType, result);
		}

		return result;
	}

	public static <M extends Item> ItemsManager<M> getManager(Class<M> itemClass)
	{
		return getManager(ItemType.getType(itemClass));
	}

	public static void loadAllItems(DbHelper dbHelper, boolean forceUpdate) throws SQLException
	{
		// prepare managers and network status
		for (ItemType itemType : ItemType.values())
		{
			// Cleared for every type first; a manager whose cache is still fresh keeps false
			// because loadAndSaveItems leaves the flag alone.
			getManager(itemType).mIsNetworkError = false;
		}

		// load all items and update network status
		for (ItemType itemType : ItemType.values())
		{
			ItemsManager<?> manager = getManager(itemType);
			if (forceUpdate)
			{
				// With 0, the elapsed time always exceeds the interval, so the web service is
				// called.
				manager.mLastUpdated = 0; // reset last update time to force sync
											// with server
			}
			manager.loadAndSaveItems(dbHelper);
		}
	}

	/**
	 * True if the last load of any item type fell back to the database.
	 */
	public static boolean isNetworkFailed()
	{
		boolean result = false;

		for (ItemType itemType : ItemType.values())
		{
			if (getManager(itemType).isNetworkError())
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Go through all redeemed items that are not synced to server, and sync
	 * them.
	 */
	public static void syncRedeemedItems(DbHelper dbHelper) throws SQLException, IOException, ProtocolException
	{
		List<ItemRedeemed> pendingItems = DAO.getInstance().listItemsForRedeeming(dbHelper);
		for (ItemRedeemed itemRedeemed : pendingItems)
		{
			ItemsManager<?> manager = ItemsManager.getManager(itemRedeemed.getItemType());
			// The local row is marked synced only after the server call returns; if it throws,
			// this and later items stay pending for the next sync.
			manager.syncRedeemedState(itemRedeemed.getItemId());
			DAO.getInstance().markRedeemedAsSynced(dbHelper, itemRedeemed);

			// analytics
			if (itemRedeemed.getItemType() == ItemType.SPECIAL_OFFER)
			{
				FlurryUtils.logFlurry(Constants.FLURRY_EVENT_OFFER_REDEEMED, Constants.FLURRY_PARAM_OFFER_ID, String.valueOf(itemRedeemed.getItemId()));
			}
		}
	}
}
