/*
 * A stateless singleton: every method takes the DbHelper to use and asks it for the ORMLite Dao of
 * each class. Item tables are reloaded by deleteRows followed by insertRows. The viewed and
 * redeemed tables are read through listItemIds, which returns the item ids of one type as a set.
 * That set drives the counting, the de-duplication and the flag setting. markAsViewed and
 * markSpecialOfferAsRedeemed are synchronized, so through this instance two callers cannot both
 * find an id missing and insert it twice.
 */
package no.pridevik.bikbok.logic.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import no.pridevik.bikbok.domain.Item;
import no.pridevik.bikbok.domain.ItemRedeemed;
import no.pridevik.bikbok.domain.ItemState;
import no.pridevik.bikbok.domain.ItemType;
import no.pridevik.bikbok.domain.ItemViewed;
import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.domain.NewArrivalsItemColor;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.domain.Store;

/**
 * Database access for items, stores and the local item state. The viewed and redeemed state is
 * kept in tables of its own, so it survives the replacing of the item rows on every reload.
 */
public class DAO {

	private static final DAO sInstance = new DAO();

	public static DAO getInstance() {
		return sInstance;
	}

	private DAO() {
	}

	public <T extends Item> List<T> listAll(DbHelper dbHelper, Class<T> itemClass)
			throws SQLException {
		Dao<T, Integer> dao = dbHelper.getDao(itemClass);
		// The returned items have no colours loaded; pass them to loadNewArrivalsItemsColors for
		// that.
		return dao.queryForAll();
	}

	public <T extends Item> void deleteRows(DbHelper dbHelper, Class<T> itemClass)
			throws SQLException {
		Dao<T, Integer> dao = dbHelper.getDao(itemClass);
		// A delete builder with no where clause removes every row of the item table, and the state
		// tables stay as they are.
		dao.deleteBuilder().delete();
	}

	public <T extends Item> void insertRows(DbHelper dbHelper, Class<T> itemClass,
			List<T> items) throws SQLException {
		Dao<T, Integer> dao = dbHelper.getDao(itemClass);
		for (T item : items) {
			// create inserts, and an id already present would throw, so on a reload deleteRows
			// must run first.
			dao.create(item);
		}
	}

	/** @return how many of the given items were never marked as viewed */
	public <T extends Item> int countNotViewed(DbHelper dbHelper, List<T> items,
			Class<T> itemClass) throws SQLException {
		// One query fetches all viewed ids of the type, and the rest are set lookups, e.g. items
		// 1,2,3 with viewed {2,7} count 2.
		Set<Integer> viewed = listItemIds(dbHelper, ItemViewed.class, ItemType.getType(itemClass));
		int count = 0;
		for (T item : items) {
			if (!viewed.contains(item.getId())) {
				count++;
			}
		}
		return count;
	}

	public synchronized <T extends Item> void markAsViewed(DbHelper dbHelper,
			List<T> items, Class<T> itemClass) throws SQLException {
		ItemType type = ItemType.getType(itemClass);
		Set<Integer> viewed = listItemIds(dbHelper, ItemViewed.class, type);
		Dao<ItemViewed, Integer> dao = dbHelper.getDao(ItemViewed.class);
		for (T item : items) {
			// add returns false for ids already viewed or repeated in the list, so each id gets at
			// most one row, e.g. items [5,5,6] with nothing viewed insert two rows.
			if (viewed.add(item.getId())) {
				dao.create(new ItemViewed(type, item.getId()));
			}
		}
	}

	/** @return redemptions not yet sent to the web service */
	public List<ItemRedeemed> listItemsForRedeeming(DbHelper dbHelper) throws SQLException {
		Dao<ItemRedeemed, Integer> dao = dbHelper.getDao(ItemRedeemed.class);
		// SelectArg binds the value as a query parameter instead of placing it in the SQL text.
		return dao.queryBuilder().where()
				.eq(ItemRedeemed.FIELD_SYNCED, new SelectArg(false)).query();
	}

	public void markRedeemedAsSynced(DbHelper dbHelper, ItemRedeemed itemRedeemed)
			throws SQLException {
		Dao<ItemRedeemed, Integer> dao = dbHelper.getDao(ItemRedeemed.class);
		// The flag is set on the passed object before update, so the caller's copy matches the
		// row.
		itemRedeemed.setSynced(true);
		dao.update(itemRedeemed);
	}

	/**
	 * Marks the offer as redeemed (in memory and in its row, if it has one) and records an
	 * unsynced redemption, once per offer.
	 */
	public synchronized void markSpecialOfferAsRedeemed(DbHelper dbHelper, SpecialOffer offer)
			throws SQLException {
		offer.setRedeemed(true);
		Dao<SpecialOffer, Integer> offers = dbHelper.getDao(SpecialOffer.class);
		// update matches by id and writes every column from the in-memory offer.
		offers.update(offer);
		Set<Integer> redeemed = listItemIds(dbHelper, ItemRedeemed.class, ItemType.SPECIAL_OFFER);
		// Later redemptions of the same offer leave the first record alone, whether or not it has
		// been synced.
		if (!redeemed.contains(offer.getId())) {
			Dao<ItemRedeemed, Integer> dao = dbHelper.getDao(ItemRedeemed.class);
			dao.create(new ItemRedeemed(ItemType.SPECIAL_OFFER, offer.getId()));
		}
	}

	/** Sets each offer's redeemed flag from the recorded redemptions, synced or not. */
	public void setRedeemedState(DbHelper dbHelper, List<SpecialOffer> items)
			throws SQLException {
		// Offers with no record get false, so a stale true flag is cleared as well.
		Set<Integer> redeemed = listItemIds(dbHelper, ItemRedeemed.class, ItemType.SPECIAL_OFFER);
		for (SpecialOffer offer : items) {
			offer.setRedeemed(redeemed.contains(offer.getId()));
		}
	}

	/** Fills each item's colours from its colour ids; unknown ids are skipped. */
	public void loadNewArrivalsItemsColors(List<NewArrivalsItem> items, DbHelper dbHelper)
			throws SQLException {
		Dao<NewArrivalsItemColor, Integer> dao = dbHelper.getDao(NewArrivalsItemColor.class);
		Map<Integer, NewArrivalsItemColor> colors = new HashMap<Integer, NewArrivalsItemColor>();
		// All colours are read once into a map, so each lookup happens in memory however many
		// items there are.
		for (NewArrivalsItemColor color : dao.queryForAll()) {
			colors.put(color.getId(), color);
		}
		for (NewArrivalsItem item : items) {
			List<NewArrivalsItemColor> itemColors = new ArrayList<NewArrivalsItemColor>();
			for (int colorId : item.getColorIds()) {
				NewArrivalsItemColor color = colors.get(colorId);
				if (color != null) {
					itemColors.add(color);
				}
			}
			// Each item gets a new list, which is empty when none of its ids is known.
			item.setColors(itemColors);
		}
	}

	/** @return all stores, in a list the caller may sort */
	public List<Store> listStores(DbHelper dbHelper) throws SQLException {
		Dao<Store, Integer> dao = dbHelper.getDao(Store.class);
		// Copied into an ArrayList, so sorting never touches the list the Dao returned.
		return new ArrayList<Store>(dao.queryForAll());
	}

	/** @return ids of the items of the type that have a row in the given state table */
	private <S extends ItemState> Set<Integer> listItemIds(DbHelper dbHelper, Class<S> stateClass,
			ItemType type) throws SQLException {
		Dao<S, Integer> dao = dbHelper.getDao(stateClass);
		Set<Integer> ids = new HashSet<Integer>();
		// Filters by type only, because the same numeric id under the other type is a different
		// item.
		for (S state : dao.queryBuilder().where()
				.eq(ItemState.FIELD_ITEM_TYPE, new SelectArg(type)).query()) {
			ids.add(state.getItemId());
		}
		return ids;
	}
}
