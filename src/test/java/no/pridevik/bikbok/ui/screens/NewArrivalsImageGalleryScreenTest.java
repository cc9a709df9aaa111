/*
 * Opens NewArrivalsImageGalleryScreen on a chosen item, after loading the stored items for Norway,
 * and checks the full-screen view. This covers the titles, price and colour swatches, the bars
 * toggled by a tap, endless swiping, double-tap zoom and the home button. It also covers sharing
 * by email and on Facebook from the share dialog, including after the screen is recreated with the
 * dialog open. start builds the screen through its lifecycle and returns the controller, open
 * returns just the activity, and the tap, swipe and share helpers each move the clock and settle
 * before returning.
 */
package no.pridevik.bikbok.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.domain.NewArrivalsItem;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.AppCountry;
import no.pridevik.bikbok.logic.db.DbHelper;
import no.pridevik.bikbok.logic.db.Preferences;
import no.pridevik.bikbok.logic.img.ImagesLoader;
import no.pridevik.bikbok.logic.items.ItemsManager;
import no.pridevik.bikbok.utils.FacebookHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewArrivalsImageGalleryScreenTest extends AppTestCase {

	/** A small screen (150x240 px), so that the 120x160 test image is drawn below the maximum zoom. */
	@Test
	@Config(qualifiers = "w200dp-h320dp-ldpi")
	public void showsTheItemWithItsColoursEndlesslyATapTogglesTheBarsADoubleTapZooms() throws Exception {
		// Position 7 is the last of the eight items, and the title counts from 1, so it reads 8 of
		// 8.
		NewArrivalsImageGalleryScreen screen = open(7);
		View top = screen.findViewById(R.id.topbar);
		View bottom = screen.findViewById(R.id.bottombar);
		assertEquals(screen.getString(R.string.title_image_gallery, 8, 8), text(top, R.id.title));
		assertEquals("Suede ankle boots", text(bottom, R.id.title));
		assertEquals(screen.getString(R.string.text_price_item_norway, 799.0), text(bottom, R.id.price));
		ViewGroup colors = screen.findViewById(R.id.colors_row1);
		assertEquals(2, colors.getChildCount());
		// Swatch colours are read from the background drawable's private fill colour.
		assertEquals(Color.rgb(0, 102, 204), fillColor(colors.getChildAt(0)));
		assertEquals(Color.rgb(255, 204, 0), fillColor(colors.getChildAt(1)));

		Gallery gallery = screen.findViewById(R.id.gallery);
		View viewer = gallery.getSelectedView().findViewById(R.id.image_viewer);
		// The selected page's viewer must already have its image set.
		assertNotNull(((ImageView) viewer).getDrawable());

		// A hiding bar keeps its end state; a shown bar's animation is cleared once it has played.
		tap(viewer, 400);
		// After the first tap hides the bars, both animations keep their end state.
		assertTrue(top.getAnimation().getFillAfter() && bottom.getAnimation().getFillAfter());
		tap(viewer, 400);
		// The second tap shows the bars again, and their animations are gone once played.
		assertNull(top.getAnimation());
		assertNull(bottom.getAnimation());

		// A swipe to the next from the last item shows the first.
		swipe(viewer, -viewer.getWidth() * 0.75f);
		// The swipe is three quarters of the viewer's width to the left.
		assertEquals(screen.getString(R.string.title_image_gallery, 1, 8), text(top, R.id.title));
		assertEquals("Wool coat", text(bottom, R.id.title));

		// A double tap zooms in, animated on the wall clock.
		viewer = gallery.getSelectedView().findViewById(R.id.image_viewer);
		Drawable image = ((ImageView) viewer).getDrawable();
		// The drawn width is taken before the double tap so it can be compared with the width
		// after it.
		int width = drawnWidth(viewer, image);
		tap(viewer, 100);
		// The second tap follows the first 100 ms later, making a double tap, and no idle follows
		// it.
		tap(viewer, 0);
		// Real time must pass because the zoom animation runs on the wall clock. The looper then
		// runs the frames that are due.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(drawnWidth(viewer, image) > width);

		screen.findViewById(R.id.button_home).performClick();
		// The home button finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sharesByEmailWithTheCachedImageAttached() throws Exception {
		// Item 1 is shown, and option 1 of the share dialog sends it by email.
		NewArrivalsImageGalleryScreen screen = open(1);
		NewArrivalsItem item = ItemsManager.getManager(NewArrivalsItem.class).listItems().get(1);
		share(screen, 1);

		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The message/rfc822 type aims the intent at mail apps.
		assertEquals("message/rfc822", mail.getType());
		assertEquals(screen.getString(R.string.share_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(
				item.getTitle() + ", " + screen.getString(R.string.text_price_item_norway, item.getPrice())));
		File cached = ImagesLoader.get().getDiskCache().get(item.getImage());
		assertNotNull(cached);
		// The attachment is the file that the image loader cached for the item's image.
		assertEquals(Uri.fromFile(cached), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sharesOnFacebookAndTellsItPosted() throws Exception {
		NewArrivalsImageGalleryScreen screen = open(1);
		NewArrivalsItem item = ItemsManager.getManager(NewArrivalsItem.class).listItems().get(1);
		int before = FacebookHelper.getFacebook(screen).getFeed().size();
		// Option 0 of the share dialog posts to Facebook.
		share(screen, 0);

		List<Bundle> feed = FacebookHelper.getFacebook(screen).getFeed();
		assertEquals(before + 1, feed.size());
		Bundle post = feed.get(before);
		assertEquals(screen.getString(R.string.share_title), post.getString("name"));
		assertEquals(item.getTitle(), post.getString("description"));
		// The post's picture is the item's thumbnail, not its full image.
		assertEquals(item.getThumbnail(), post.getString("picture"));
		assertEquals(screen.getString(R.string.facebook_share_link), post.getString("link"));
		// A toast confirms the post.
		assertEquals(screen.getString(R.string.text_facebook_posted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShareDialogRebuiltWithTheScreenSharesTheShownItem() throws Exception {
		ActivityController<NewArrivalsImageGalleryScreen> controller = start(1);
		NewArrivalsItem item = ItemsManager.getManager(NewArrivalsItem.class).listItems().get(1);
		controller.get().findViewById(R.id.button_share).performClick();
		AppHost.settle();
		// The screen is recreated while the share dialog is open. The dialog then picked must
		// share the item shown by the new screen.
		NewArrivalsImageGalleryScreen screen = controller.recreate().get();
		AppHost.settle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		AppHost.settle();

		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(item.getTitle()));
	}

	private static NewArrivalsImageGalleryScreen open(int position) throws Exception {
		// Returns just the activity from start.
		return start(position).get();
	}

	private static ActivityController<NewArrivalsImageGalleryScreen> start(int position) throws Exception {
		// Saves Norway and loads the stored items without forcing a refresh. It then builds the
		// screen with the position extra through setup and settles before returning the
		// controller.
		Preferences.get().setCountry(AppCountry.NORWAY);
		ItemsManager.loadAllItems(OpenHelperManager.getHelper(app(), DbHelper.class), false);
		Intent intent = new Intent(app(), NewArrivalsImageGalleryScreen.class)
				.putExtra("extra_param_selected_position", position);
		ActivityController<NewArrivalsImageGalleryScreen> controller = Robolectric.buildActivity(
				NewArrivalsImageGalleryScreen.class, intent).setup();
		AppHost.settle();
		return controller;
	}

	/**
	 * Opens the share dialog, picks option which, and settles after each step.
	 */
	private static void share(NewArrivalsImageGalleryScreen screen, int which) {
		screen.findViewById(R.id.button_share).performClick();
		AppHost.settle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
		AppHost.settle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Draws the viewer, as the next frame would, and gives the width it drew its image at. */
	private static int drawnWidth(View viewer, Drawable image) {
		// A 1 by 1 bitmap is enough, since only the drawable bounds set during drawing are read.
		viewer.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		return image.getBounds().width();
	}

	private static int fillColor(View swatch) throws Exception {
		// The field is looked up on the background drawable's own class, because mFillColor is
		// private to it.
		Field field = swatch.getBackground().getClass().getDeclaredField("mFillColor");
		field.setAccessible(true);
		return field.getInt(swatch.getBackground());
	}

	/** A finger down and up on the middle of the view; then idles the clock. */
	private static void tap(View view, long idleMillis) {
		// A dx of 0 makes the touch a tap in place.
		AppHost.touch(view, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMillis));
		AppHost.settle();
	}

	/**
	 * A swipe by dx; then lets the gallery scroll into place (its scroller reposts itself at once,
	 * so the clock must move between runs).
	 */
	private static void swipe(View view, float dx) {
		AppHost.touch(view, dx);
		// 40 steps of 20 ms each let about 800 ms of scrolling run, one task per step.
		for (int i = 0; i < 40; i++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		AppHost.settle();
	}
}
