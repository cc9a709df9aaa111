/*
 * An offer row read from the promotions JSON and stored in special_offers. The redeemed flag is
 * local state. DAO.setRedeemedState recomputes it after a load, and DAO.markSpecialOfferAsRedeemed
 * sets it and writes the row.
 */
package no.pridevik.bikbok.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import no.pridevik.bikbok.logic.AppCountry;

/** An offer of the day, valid in one country or (without a country) in all of them. */
@DatabaseTable(tableName = "special_offers")
public class SpecialOffer extends ItemImage {

	@DatabaseField
	private String title;

	@DatabaseField
	private String description;

	@DatabaseField
	private boolean sold;

	/** local state, set by the DAO; not in the JSON */
	@DatabaseField
	private boolean redeemed;

	/** AppCountry name; kept as text so that an unknown name reads as UNKNOWN */
	@DatabaseField
	private String country;

	public SpecialOffer() {
		// for ORMLite and Gson
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSold() {
		return sold;
	}

	public boolean isRedeemed() {
		return redeemed;
	}

	public void setRedeemed(boolean redeemed) {
		this.redeemed = redeemed;
	}

	/** @return the offer's country, UNKNOWN when missing or not one of AppCountry */
	public AppCountry getCountry() {
		// Matches names exactly and case-sensitively, so "NORWAY" gives NORWAY, while "norway" or
		// a name missing from the enum gives UNKNOWN.
		if (country != null) {
			for (AppCountry c : AppCountry.values()) {
				if (c.name().equals(country)) {
					return c;
				}
			}
		}
		return AppCountry.UNKNOWN;
	}
}
