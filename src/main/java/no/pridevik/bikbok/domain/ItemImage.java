/*
 * Adds two image URL columns to an item, and each subclass gets them as columns of its own table.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;

/** Item with a thumbnail and a large image, both given as URLs. */
public abstract class ItemImage extends Item {

	@DatabaseField
	private String thumbnail;

	@DatabaseField
	private String image;

	public String getThumbnail() {
		return thumbnail;
	}

	/** @return URL of the large image */
	public String getImage() {
		return image;
	}
}
