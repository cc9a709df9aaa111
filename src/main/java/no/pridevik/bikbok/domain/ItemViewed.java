package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Marks an item as viewed. Kept apart from the item rows, which are replaced on every reload, so
 * the viewed state survives.
 */
@DatabaseTable(tableName = "items_viewed")
public class ItemViewed {
	public static final String FIELD_ITEM_TYPE = "itemType";

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = FIELD_ITEM_TYPE)
	private ItemType itemType;

	@DatabaseField
	private int itemId;

	ItemViewed() {
		// for ORMLite
	}

	public ItemViewed(ItemType itemType, int itemId) {
		this.itemType = itemType;
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}
}
