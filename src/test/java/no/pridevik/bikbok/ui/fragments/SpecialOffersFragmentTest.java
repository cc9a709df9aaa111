/*
 * Opens TabbedScreen for Norway on the special-offers tab and checks the offer pages, the redeem
 * dialog and the redemption itself. An online redemption reaches the stub shop at once. An offline
 * one is queued in the database and sent on the next forced load. The redemption is also logged as
 * an analytics event. Further cases cover the redeem button's pressed state and auto-sized text.
 * openOffersTab must run first, since it sets mTabs and mGallery, which select, askToRedeem and
 * the assertions all read. Every UI step is followed by idle so that posted work finishes.
 */
package no.pridevik.bikbok.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.ItemRedeemed;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.DAO;
import no.pridevik.bikbok.logic.db.DbHelper;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.items.ItemsManager;
import no.pridevik.bikbok.ui.screens.TabbedScreen;
import no.pridevik.bikbok.ui.widgets.AutoTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopstub.ShopServer;

public class SpecialOffersFragmentTest extends AppTestCase {

	private TabbedScreen mTabs;
	private Gallery mGallery;

	@Test
	public void showsTodaysOffersOfTheSavedCountryOrOfNone() {
		openOffersTab();
		// Expected values in gallery order. Descriptions are checked only as prefixes.
		String[] titles = { "20% off all knitwear", "Half price on boots", "15% off for members" };
		String[] descriptions = { "Show this offer at the till", "All ankle boots", "Members get" };
		assertEquals(3, mGallery.getCount());
		for (int i = 0; i < 3; i++) {
			View page = select(i);
			assertEquals(titles[i], text(page, R.id.special_offer_title));
			assertTrue(text(page, R.id.special_offer_description).startsWith(descriptions[i]));
			// Only the second offer shows the sold badge.
			assertEquals(i == 1 ? View.VISIBLE : View.GONE, page.findViewById(R.id.special_offer_badge_sold).getVisibility());
			// Nothing is redeemed yet, so every page has the green background, a visible redeem
			// button and the not-redeemed comment.
			assertLook(page, R.drawable.special_offer_background_green, View.VISIBLE);
		}
	}

	@Test
	public void redeemsAnOfferAndSendsItToTheShop() throws Exception {
		ShopServer shop = AppHost.shop();
		// The event count is taken before the screen opens. For the count to rise by exactly one,
		// opening the tab must log no event of its own.
		int events = FlurryAgent.getLoggedEvents().size();
		openOffersTab();
		AlertDialog dialog = askToRedeem();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals(mTabs.getString(R.string.dialog_redeem_title), shadow.getTitle().toString());
		assertEquals(mTabs.getString(R.string.dialog_redeem_text), shadow.getMessage().toString());
		assertEquals(mTabs.getString(R.string.button_yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(mTabs.getString(R.string.button_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Confirming with the positive button performs the redemption.
		confirm(dialog);

		// The redeemed first page turns red, hides its redeem button and shows the redeemed
		// comment.
		assertLook(select(0), R.drawable.special_offer_background_red, View.INVISIBLE);
		// Online, the shop receives 201 for the first offer at once, and nothing stays queued in
		// the database.
		assertEquals(List.of(201), shop.getRedemptions());
		assertEquals(List.of(), pendingRedemptions());
		List<FlurryAgent.Event> logged = FlurryAgent.getLoggedEvents();
		assertEquals(events + 1, logged.size());
		assertEquals("SPECIAL_OFFER_REDEEMED", logged.get(events).name);
		// The offer id is logged as a string parameter.
		assertEquals("201", logged.get(events).params.get("SPECIAL_OFFER_ID"));
	}

	@Test
	public void redeemsOfflineAndSendsTheRedemptionOnTheNextLoad() throws Exception {
		openOffersTab();
		// With the shop stopped, the redemption is still recorded locally and the page is shown as
		// redeemed.
		AppHost.stopShop();
		confirm(askToRedeem());
		assertLook(select(0), R.drawable.special_offer_background_red, View.INVISIBLE);
		// The failed send leaves 201 queued for redeeming in the database.
		assertEquals(List.of(201), pendingRedemptions());

		// Back online: the next forced load sends the pending redemption first.
		ShopServer shop = AppHost.startShop(AppHost.CATALOGUE);
		// The helper is fetched before the load and released after it, keeping OpenHelperManager's
		// use count balanced.
		DbHelper db = OpenHelperManager.getHelper(app(), DbHelper.class);
		ItemsManager.loadAllItems(db, true);
		OpenHelperManager.releaseHelper();
		assertEquals(List.of(201), shop.getRedemptions());
		// After the send the queue is empty.
		assertEquals(List.of(), pendingRedemptions());
		// What TabbedScreen's load tells the fragment when it ends (Notifier event 3).
		((SpecialOffersFragment) mTabs.getSupportFragmentManager().findFragmentById(R.id.tab_content)).refreshList();
		// After the refresh the first offer is still shown as redeemed.
		assertLook(select(0), R.drawable.special_offer_background_red, View.INVISIBLE);
	}

	@Test
	public void theRedeemButtonShowsItsStateOnlyWhileTouched() {
		openOffersTab();
		View redeem = select(0).findViewById(R.id.special_offer_button_redeem);
		long down = SystemClock.uptimeMillis();
		// A finger goes down on the redeem button at (5, 5) in its own coordinates.
		redeem.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// 200 ms of idling passes before the pressed state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(Arrays.stream(redeem.getDrawableState()).anyMatch(state -> state == android.R.attr.state_pressed));
		// The gallery takes over the touch, as when the finger swipes on.
		redeem.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		// After the cancel the button reports no drawable states at all, so no pressed look
		// lingers.
		assertEquals(0, redeem.getDrawableState().length);
	}

	@Test
	public void autoSizedTextKeepsASizeWithoutSizesGiven() {
		// Built in code with no attribute set, the view must still give its text a size above
		// zero.
		AutoTextView inCode = new AutoTextView(app());
		inCode.setText("Half price on boots");
		assertTrue(inCode.getTextSize() > 0);
		// With only isSingleLine given and no sizes, the text size must also stay positive.
		AutoTextView withoutSizes = new AutoTextView(app(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.isSingleLine, "true").build());
		withoutSizes.setText("Half price on boots");
		assertTrue(withoutSizes.getTextSize() > 0);
	}

	/**
	 * Saves Norway before the screen is built, builds it, clicks the second tab-bar child to show
	 * the offers, and keeps the offers gallery for the other helpers.
	 */
	private void openOffersTab() {
		Preferences.get().setCountry(AppCountry.NORWAY);
		mTabs = Robolectric.buildActivity(TabbedScreen.class).setup().get();
		AppHost.settle();
		((ViewGroup) mTabs.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
		idle();
		mGallery = mTabs.findViewById(R.id.gallery);
	}

	/**
	 * Selects a gallery position, lets the gallery lay out, and returns the page view that is now
	 * selected.
	 */
	private View select(int position) {
		mGallery.setSelection(position);
		idle();
		return mGallery.getSelectedView();
	}

	/**
	 * Clicks redeem on the first offer and returns the latest dialog, cast to AlertDialog.
	 */
	private AlertDialog askToRedeem() {
		select(0).findViewById(R.id.special_offer_button_redeem).performClick();
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Checks a page's background drawable resource, the redeem button's visibility and the comment
	 * text. The comment must be the redeemed text exactly when the background is the red one.
	 */
	private static void assertLook(View page, int background, int redeemVisibility) {
		View layout = page.findViewById(R.id.special_offer_layout);
		assertEquals(background, shadowOf(layout.getBackground()).getCreatedFromResId());
		assertEquals(redeemVisibility, page.findViewById(R.id.special_offer_button_redeem).getVisibility());
		boolean redeemed = background == R.drawable.special_offer_background_red;
		assertEquals(page.getContext().getString(redeemed ? R.string.text_special_coupon_redeemed
				: R.string.text_special_coupon_not_redeemed), text(page, R.id.special_offer_comment));
	}

	/**
	 * Lists the offer ids still queued for redeeming in the database. The helper is got before the
	 * query and released after it.
	 */
	private static List<Integer> pendingRedemptions() throws Exception {
		DbHelper db = OpenHelperManager.getHelper(app(), DbHelper.class);
		List<Integer> ids = new ArrayList<Integer>();
		for (ItemRedeemed redeemed : DAO.getInstance().listItemsForRedeeming(db)) {
			ids.add(redeemed.getItemId());
		}
		OpenHelperManager.releaseHelper();
		return ids;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Advances the main looper by one second and then settles, so posted and timed UI work
	 * finishes before the next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.settle();
	}
}
