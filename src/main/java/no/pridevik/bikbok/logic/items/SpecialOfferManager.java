/*
 * Supplies special offers to ItemsManager's refresh cycle, keeping only web service offers whose
 * country matches the one in preferences or is unknown. It also fills in the base class's
 * redemption hooks: redeemed flags from the database are set on the cached list, and each pending
 * redemption is sent to the web service by offer id.
 */
package no.pridevik.bikbok.logic.items;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.DAO;
import no.pridevik.bikbok.logic.db.DbHelper;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.ws.ProtocolException;
import no.pridevik.bikbok.logic.ws.WebServiceHelper;

class SpecialOfferManager extends ItemsManager<SpecialOffer>
{
	@Override
	protected Class<SpecialOffer> getItemClass()
	{
		return SpecialOffer.class;
	}

	@Override
	protected List<SpecialOffer> listFromWS(DbHelper dbHelper) throws IOException, ProtocolException
	{
		List<SpecialOffer> items = WebServiceHelper.getInstance().listSpecialOffers();
		
		// process country-based filtering
		if (items != null)
		{
			AppCountry appCountry = Preferences.get().getCountry();
			List<SpecialOffer> filteredItems = new	 ArrayList<SpecialOffer>();
			for (SpecialOffer item : items)
			{
				AppCountry c = item.getCountry();
				// An offer tagged UNKNOWN is kept whatever the app country is; an offer tagged
				// with any other country is dropped.
				if (c == appCountry || c == AppCountry.UNKNOWN)
				{
					filteredItems.add(item);
				}
			}
			items = filteredItems;
		}
		
		return items;
	}
	
	//methods for marking offers as redeemed
	@Override
	protected void setRedeemedState(DbHelper dbHelper, List<SpecialOffer> items) throws SQLException
	{
		DAO.getInstance().setRedeemedState(dbHelper, items);
	}
	

	@Override
	protected void syncRedeemedState(int itemId) throws IOException, ProtocolException
	{
		WebServiceHelper.getInstance().redeemSpecialOffer(itemId);
	}
}
