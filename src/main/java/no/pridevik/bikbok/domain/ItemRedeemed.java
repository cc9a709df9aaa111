package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A redemption made on this device; synced once the web service has been told about it. Kept
 * apart from the item rows, which are replaced on every reload.
 */
@DatabaseTable(tableName = "items_redeemed")
public class ItemRedeemed {
	public static final String FIELD_ITEM_TYPE = "itemType";
	public static final String FIELD_SYNCED = "synced";

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = FIELD_ITEM_TYPE)
	private ItemType itemType;

	@DatabaseField
	private int itemId;

	@DatabaseField(columnName = FIELD_SYNCED)
	private boolean synced;

	ItemRedeemed() {
		// for ORMLite
	}

	public ItemRedeemed(ItemType itemType, int itemId) {
		this.itemType = itemType;
		this.itemId = itemId;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public int getItemId() {
		return itemId;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}
}
