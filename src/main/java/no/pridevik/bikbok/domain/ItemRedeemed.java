/*
 * Records one redemption as a row in items_redeemed. The synced flag starts false, so
 * DAO.listItemsForRedeeming returns the row until DAO.markRedeemedAsSynced sets the flag to true.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A redemption made on this device; synced once the web service has been told about it. */
@DatabaseTable(tableName = "items_redeemed")
public class ItemRedeemed extends ItemState {
	/**
	 * Column name shared with DAO's query for unsynced rows, so the annotation and the query
	 * cannot drift apart.
	 */
	public static final String FIELD_SYNCED = "synced";

	@DatabaseField(columnName = FIELD_SYNCED)
	private boolean synced;

	ItemRedeemed() {
		// for ORMLite
	}

	public ItemRedeemed(ItemType itemType, int itemId) {
		super(itemType, itemId);
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}
}
