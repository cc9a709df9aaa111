/*
 * Calls ItemsManager.loadAllItems against the shop server with a real DbHelper and reads the
 * loaded lists through getManager. The first test swaps the catalogue so that a fresh download can
 * be told apart from a list kept from before. The second takes the server down and up again to
 * check the database fallback and the sending of a stored redemption.
 */
package no.pridevik.bikbok.logic.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.domain.SpecialOffer;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.db.DAO;
import no.pridevik.bikbok.logic.db.DbHelper;

import org.junit.Test;

import shopstub.ShopServer;

public class ItemsManagerTest extends AppTestCase {

	@Test
	public void asksTheShopAgainOnlyAfterTheIntervalOrWhenForced() throws Exception {
		DbHelper db = OpenHelperManager.getHelper(app(), DbHelper.class);
		ItemsManager.loadAllItems(db, false);
		// Loaded from the shipped catalogue, the arrivals list holds 8 items.
		assertEquals(8, arrivals().size());

		File oneArrival = new File(Files.createTempDirectory("shop").toFile(), "catalogue.txt");
		// A catalogue of one arrival with id 109, so a list of size 1 can only have come from this
		// file.
		Files.write(oneArrival.toPath(),
				"arrival|id=109|title=Cap|price=1|priceEuro=1|colors=1|image=a.png|thumbnail=a.png\n".getBytes());
		AppHost.startShop(oneArrival);
		ItemsManager.loadAllItems(db, false);
		// An unforced load this soon after the last one keeps the earlier 8 items.
		assertEquals(8, arrivals().size());
		ItemsManager.loadAllItems(db, true);
		assertEquals(109, arrivals().get(0).getId());
		assertEquals(1, arrivals().size());
	}

	@Test
	public void offlineFallsBackToTheDatabaseKeepsRedemptionsPendingAndRetriesAtOnce() throws Exception {
		DbHelper db = OpenHelperManager.getHelper(app(), DbHelper.class);
		ItemsManager.loadAllItems(db, false);
		SpecialOffer offer = offers().get(0);
		// Marks the offer in the database. The listItemsForRedeeming check below shows it still
		// waiting while the server is down.
		DAO.getInstance().markSpecialOfferAsRedeemed(db, offer);

		AppHost.stopShop();
		// A forced load with no server fails on the network, yet the lists keep the database's 8
		// arrivals, with their colours, and the redeemed flag.
		ItemsManager.loadAllItems(db, true);
		assertTrue(ItemsManager.isNetworkFailed());
		assertEquals(8, arrivals().size());
		assertFalse(arrivals().get(0).getColorsValues().isEmpty());
		assertTrue(offers().get(0).isRedeemed());
		assertEquals(1, DAO.getInstance().listItemsForRedeeming(db).size());

		ShopServer shop = AppHost.startShop(AppHost.CATALOGUE);
		// An unforced load right after the failure still contacts the shop. It sends the stored
		// redemption exactly once and empties the pending list.
		ItemsManager.loadAllItems(db, false);
		assertFalse(ItemsManager.isNetworkFailed());
		assertEquals(1, shop.getRedemptionCount(offer.getId()));
		assertTrue(DAO.getInstance().listItemsForRedeeming(db).isEmpty());
	}

	private static List<NewArrivalsItem> arrivals() {
		return ItemsManager.getManager(NewArrivalsItem.class).listItems();
	}

	private static List<SpecialOffer> offers() {
		return ItemsManager.getManager(SpecialOffer.class).listItems();
	}
}
