/*
 * A this-week item that Gson reads from the service JSON and ORMLite stores in new_arrivals_items.
 * Its colours arrive as ids, and DAO.loadNewArrivalsItemsColors resolves them to colour rows
 * through setColors. After that, getColorsValues returns their ARGB values. Before that, for items
 * fresh from JSON or from the table, the colour list is empty.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/** An item in store this week. */
@DatabaseTable(tableName = "new_arrivals_items")
public class NewArrivalsItem extends ItemImage implements ItemWithPrice {

	@DatabaseField
	private String title;

	@DatabaseField
	private double price;

	@DatabaseField
	private double priceEuro;

	/** ids of the item's colours, as the web service gives them */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private int[] colors;

	/** colours looked up by DAO.loadNewArrivalsItemsColors; neither in JSON nor in the table */
	private transient List<NewArrivalsItemColor> mColorsList;

	public NewArrivalsItem() {
		// for ORMLite and Gson
	}

	public String getTitle() {
		return title;
	}

	@Override
	public double getPrice() {
		return price;
	}

	@Override
	public double getPriceEuro() {
		return priceEuro;
	}

	/** @return ids of the item's colours, never null */
	public int[] getColorIds() {
		// A missing array, absent from the JSON or a null column, reads as empty, so callers can
		// loop without a null check.
		return colors != null ? colors : new int[0];
	}

	public void setColors(List<NewArrivalsItemColor> colors) {
		// Replaces the looked-up colours only; the stored colour ids are not changed.
		mColorsList = colors;
	}

	/** @return ARGB values of the item's colours; empty until the colours are loaded */
	public List<Integer> getColorsValues() {
		// Builds a new list on each call, in the order of the colour ids with unknown ids already
		// dropped, e.g. ids [3,9] with only 3 known give one value.
		List<Integer> values = new ArrayList<Integer>();
		if (mColorsList != null) {
			for (NewArrivalsItemColor c : mColorsList) {
				values.add(c.getColor());
			}
		}
		return values;
	}
}
