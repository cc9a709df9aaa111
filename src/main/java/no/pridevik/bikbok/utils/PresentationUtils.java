/*
 * Formats values for display: distances in metres or kilometres, and item prices using the price
 * field and string resource chosen by the base country.
 */
package no.pridevik.bikbok.utils;

import android.content.Context;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.ItemWithPrice;
import no.pridevik.bikbok.logic.AppCountry;

public class PresentationUtils {

	public static String formatDistance(int distance) {
		// Below 10000 the value is shown in metres, e.g. 9999 gives "9999m". From 10000 it is
		// truncated to whole kilometres, so 12500 gives "12km".
		if (distance < 10000) {
			return distance + "m";
			
		} else {
			int km = (int) (distance / 1000f);
			return km + "km";
		}
		
	}
	
	public static String formatPrice(Context context, AppCountry baseCountry, ItemWithPrice item) {
		String priceText;
		switch (baseCountry) {
		case SWEDEN:
			priceText = context.getString(R.string.text_price_item_sweden, item.getPrice());
			break;
			
		case AUSTRIA:
		case FINLAND:
			priceText = context.getString(R.string.text_price_item_euro, item.getPriceEuro());
			break;
							
		// Every country other than Sweden, Austria and Finland uses the Norwegian string with
		// getPrice.
		default:
			priceText = context.getString(R.string.text_price_item_norway, item.getPrice());
			break;
		}
		
		return priceText;
	}
}
