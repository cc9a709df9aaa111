/*
 * One row per viewed item; only the row's presence counts, since it adds no fields of its own.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.table.DatabaseTable;

/** Marks an item as viewed. */
@DatabaseTable(tableName = "items_viewed")
public class ItemViewed extends ItemState {

	ItemViewed() {
		// for ORMLite
	}

	public ItemViewed(ItemType itemType, int itemId) {
		super(itemType, itemId);
	}
}
