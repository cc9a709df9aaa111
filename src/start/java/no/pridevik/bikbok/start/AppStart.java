/*
 * Drives one long scripted session in a fixed order. Each step taps or presses back, lets the app
 * run, and shoots the current window or the latest dialog. next() follows the intent a screen
 * started and builds the next activity. The shot counter numbers the files in the order they are
 * taken, so the file names sort in session order. The shop service and the paused AsyncTasks are
 * set up before the first activity is built, so that activity's background work waits for run().
 */
package no.pridevik.bikbok.start;

import static no.pridevik.bikbok.host.AppHost.find;
import static no.pridevik.bikbok.host.AppHost.run;
import static no.pridevik.bikbok.host.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.ui.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android would, with Robolectric as its host: the manifest's application,
 * then the launcher activity, with the stand-in shop service running on its catalogue. It then goes
 * through the app as a user would, starts each screen the app hands over to, and writes a PNG of
 * every screen and dialog it reaches to target/screens/. Run by "mvn -B -Pstart test"; it is not
 * one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

	/**
	 * A path relative to the working directory. start() creates it, and a later run overwrites
	 * files that have the same numbers.
	 */
	private final File mScreens = new File("target/screens");
	/**
	 * Incremented before use, so the first file is numbered 01. Two-digit padding keeps the names
	 * in sorted order up to 99 shots.
	 */
	private int mShots;

	@Test
	public void start() throws Exception {
		AppHost.startShop(AppHost.CATALOGUE);
		AppHost.pauseTasks();
		mScreens.mkdirs();

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// window has a size before the first shot.
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		shoot(splash, "splash");

		// next() runs the splash screen's work and then builds whichever activity that screen
		// started.
		Activity countries = next(splash).get();
		shoot(countries, "countries");
		// This taps the first row of the country list, and the next() call that follows expects
		// the tap to have started another activity.
		tap(((ViewGroup) countries.findViewById(R.id.layout_countries_list)).getChildAt(0));

		// The controller is kept so that the tabs activity can be paused and resumed near the end.
		ActivityController<? extends Activity> tabsController = next(countries);
		Activity tabs = tabsController.get();
		View window = tabs.getWindow().getDecorView();
		shoot(tabs, "new-arrivals");
		ViewGroup tabBar = tabs.findViewById(R.id.tab_bar);
		tap(tabBar.getChildAt(1));
		shoot(tabs, "special-offers");
		tap(find(window, R.id.special_offer_button_redeem));
		// getLatestDialog returns the dialog shown most recently, so the redeem tap is expected to
		// have shown an AlertDialog.
		AlertDialog redeem = (AlertDialog) ShadowDialog.getLatestDialog();
		shoot(redeem, "redeem-dialog");
		// After the redemption is confirmed, run() lets the background request and its result
		// finish before the next shot is taken.
		redeem.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run();
		shoot(tabs, "offer-redeemed");
		// Prints what the shop server recorded, which shows whether the redemption reached it.
		System.out.println("Redemptions the shop recorded: " + AppHost.shop().getRedemptions());
		tap(tabBar.getChildAt(2));
		shoot(tabs, "info");
		tap(tabBar.getChildAt(0));
		tap(find(window, R.id.store_finder_slider_button));
		shoot(tabs, "store-finder");
		tap(find(window, R.id.button_stores_flip_icon));
		shoot(tabs, "store-map");
		// A tap on Bergen's pin opens its popup.
		MapView map = (MapView) find(window, R.id.mapview);
		// Centre and zoom are fixed so that the pin's position on screen is known before the tap
		// just above the map's middle.
		map.getController().setCenter(new GeoPoint(60392900, 5324100));
		map.getController().setZoom(12);
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
		shoot(tabs, "store-popup");
		// The run() after back lets the app finish handling it before the gallery tap.
		tabs.onBackPressed();
		run();

		tap(find(window, R.id.new_arrivals_item_image));
		// Tapping the item image is expected to start the gallery activity, which next() then
		// builds.
		Activity gallery = next(tabs).get();
		shoot(gallery, "image-gallery");
		tap(gallery.findViewById(R.id.button_share));
		shoot(ShadowDialog.getLatestDialog(), "share-dialog");
		// Cancelling the dialog means it no longer shows when back leaves the gallery.
		ShadowDialog.getLatestDialog().cancel();
		gallery.onBackPressed();

		// The vendor publishes a new version while the app is in the background.
		File newer = new File("target/catalogue-new-version.txt");
		// The new catalogue is the shipped one plus one extra line, and it is written under
		// target/ so the shipped file stays unchanged.
		Files.writeString(newer.toPath(), Files.readString(AppHost.CATALOGUE.toPath()) + "\nversion|isAvailable=true\n");
		// startShop stops the running server first, then serves the new file on the same port.
		AppHost.startShop(newer);
		// Pausing and then resuming plays the app's return from the background. The shot that
		// follows takes whatever dialog was shown last.
		tabsController.pause().resume();
		next(tabs);
		shoot(ShadowDialog.getLatestDialog(), "new-version");
		// Stopping the server releases port 80 when the session ends.
		AppHost.stopShop();
	}

	/** Lets the screen work, then starts the activity it handed over to. */
	private static ActivityController<? extends Activity> next(Activity screen) throws Exception {
		// run() comes first so that tasks which start the activity when they finish have already
		// done so.
		run();
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// followed only once.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		System.out.println("Started " + intent.getComponent().getShortClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
		// The second run() lets the new activity's own start-up work finish before its first shot.
		run();
		return controller;
	}

	private void shoot(Activity screen, String name) throws Exception {
		shoot(screen.getWindow().getDecorView(), name);
	}

	private void shoot(Dialog dialog, String name) throws Exception {
		shoot(dialog.getWindow().getDecorView(), name);
	}

	private void shoot(View root, String name) throws Exception {
		// The window is never drawn by the host, so finished animations would be drawn at a stale
		// time (a dimmed screen): draw at the clock's time.
		Object attachInfo = field(View.class, "mAttachInfo").get(root);
		field(attachInfo.getClass(), "mDrawingTime").setLong(attachInfo, SystemClock.uptimeMillis());
		// The bitmap takes the view's laid-out size; a width or height of 0 would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The counter goes up before the name is formatted: the seventh shot, named info, becomes
		// 07-info.png.
		File file = new File(mScreens, String.format("%02d-%s.png", ++mShots, name));
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file);
	}

	/**
	 * setAccessible lets shoot read and write the private fields of View and of its attach info.
	 */
	private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
