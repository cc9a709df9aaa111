/*
 * Supplies new-arrival items to ItemsManager's refresh cycle, either from the web service or, when
 * that fails, from the local database, and loads colour data from the database onto the list in
 * both cases.
 */
package no.pridevik.bikbok.logic.items;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.logic.db.DAO;
import no.pridevik.bikbok.logic.db.DbHelper;
import no.pridevik.bikbok.logic.ws.ProtocolException;
import no.pridevik.bikbok.logic.ws.WebServiceHelper;

class NewArrivalsManager extends ItemsManager<NewArrivalsItem>
{
	@Override
	protected Class<NewArrivalsItem> getItemClass()
	{
		return NewArrivalsItem.class;
	}

	@Override
	protected List<NewArrivalsItem> listFromWS(DbHelper dbHelper) throws IOException, ProtocolException, SQLException
	{
		List<NewArrivalsItem> items = WebServiceHelper.getInstance().listNewArrivalsItems();
		// Both loaders end with this colour step, so a list from either source has colour data
		// before the base class caches it.
		DAO.getInstance().loadNewArrivalsItemsColors(items, dbHelper);
		return items;
	}
	
	@Override
	protected List<NewArrivalsItem> listFromDB(DbHelper dbHelper) throws SQLException
	{
		List<NewArrivalsItem> items = DAO.getInstance().listAll(dbHelper, NewArrivalsItem.class);
		DAO.getInstance().loadNewArrivalsItemsColors(items, dbHelper);
		return items;
	}
}
