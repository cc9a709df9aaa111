/*
 * A colour row keyed by the ids that NewArrivalsItem lists. DbHelper seeds the table at creation
 * with createOrUpdate, so for a repeated id the last value wins.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A colour an item comes in; the table is filled from assets/colors.xml. */
@DatabaseTable(tableName = "item_colors")
public class NewArrivalsItemColor {

	@DatabaseField(id = true)
	private int id;

	/** ARGB colour value */
	@DatabaseField
	private int color;

	NewArrivalsItemColor() {
		// for ORMLite
	}

	public NewArrivalsItemColor(int id, int color) {
		this.id = id;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public int getColor() {
		return color;
	}
}
