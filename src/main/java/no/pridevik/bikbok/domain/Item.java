/*
 * Gives every item the id that ORMLite treats as its primary key, so a table holds one row per id.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;

/** Base of all items loaded from the web service; the id is the one the service gives. */
public abstract class Item {

	@DatabaseField(id = true)
	private int id;

	public int getId() {
		return id;
	}
}
