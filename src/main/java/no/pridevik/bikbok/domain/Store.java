/*
 * A store row seeded by DbHelper from assets/stores.csv and placed on the map through MapItem's
 * coordinates. Its opening hours are four free-text strings, one per day group. getHours formats
 * each through a string resource and substitutes the closed text for empty hours. The id is
 * generated by the database and has no relation to the service's item ids.
 */
package no.pridevik.bikbok.domain;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.ui.map.MapItem;
import no.pridevik.bikbok.utils.StringUtils;

/** A store; the table is filled from assets/stores.csv. Empty hours mean closed that day. */
@DatabaseTable(tableName = "stores")
public class Store implements MapItem {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String address;

	@DatabaseField
	private double latitude;

	@DatabaseField
	private double longitude;

	@DatabaseField
	private String hoursWeekdays;

	@DatabaseField
	private String hoursThursday;

	@DatabaseField
	private String hoursSaturday;

	@DatabaseField
	private String hoursSunday;

	Store() {
		// for ORMLite
	}

	/**
	 * DbHelper.fillStores passes the text fields already trimmed; the id is left for the database
	 * to assign.
	 */
	public Store(String name, String address, double latitude, double longitude,
			String hoursWeekdays, String hoursThursday, String hoursSaturday, String hoursSunday) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.hoursWeekdays = hoursWeekdays;
		this.hoursThursday = hoursThursday;
		this.hoursSaturday = hoursSaturday;
		this.hoursSunday = hoursSunday;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	/** @return opening hours, one line per day group */
	public String getHours(Context context) {
		// The day-group order is fixed as weekdays, Thursday, Saturday, Sunday, joined by newlines
		// with no trailing newline.
		return formatHours(context, R.string.text_store_hours_weekdays, hoursWeekdays) + "\n"
				+ formatHours(context, R.string.text_store_hours_thursday, hoursThursday) + "\n"
				+ formatHours(context, R.string.text_store_hours_saturday, hoursSaturday) + "\n"
				+ formatHours(context, R.string.text_store_hours_sunday, hoursSunday);
	}

	/**
	 * The day resource takes the hours as its format argument, e.g. hours "10-20" are inserted as
	 * they are, while empty hours insert the closed text.
	 */
	private static String formatHours(Context context, int dayResId, String hours) {
		return context.getString(dayResId, StringUtils.isEmpty(hours) ? context
				.getString(R.string.text_store_hours_closed) : hours);
	}
}
