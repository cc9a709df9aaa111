/*
 * Base of the state rows, each of which names an item by its type and its service id. Each row has
 * its own generated key, so it does not depend on the item rows. DAO filters the rows by the
 * FIELD_ITEM_TYPE column.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * Local state of an item, kept apart from the item rows, which are replaced on every reload, so
 * the state survives.
 */
public abstract class ItemState {
	public static final String FIELD_ITEM_TYPE = "itemType";

	/**
	 * Generated, because the same itemId can occur under both item types.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = FIELD_ITEM_TYPE)
	private ItemType itemType;

	@DatabaseField
	private int itemId;

	ItemState() {
		// for ORMLite
	}

	ItemState(ItemType itemType, int itemId) {
		this.itemType = itemType;
		this.itemId = itemId;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public int getItemId() {
		return itemId;
	}
}
