package no.pridevik.bikbok.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.ui.screens.SplashScreen;
import no.pridevik.bikbok.ui.widgets.MovableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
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

	private final File mScreens = new File("target/screens");
	private int mShots;

	@Test
	public void start() throws Exception {
		AppHost.startShop(AppHost.CATALOGUE);
		AppHost.pauseTasks();
		mScreens.mkdirs();

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		shoot(splash, "splash");

		Activity countries = next(splash);
		shoot(countries, "countries");
		tap(((ViewGroup) countries.findViewById(R.id.layout_countries_list)).getChildAt(0));

		ActivityController<? extends Activity> tabsController = start(countries);
		Activity tabs = tabsController.get();
		shoot(tabs, "new-arrivals");
		ViewGroup tabBar = tabs.findViewById(R.id.tab_bar);
		tap(tabBar.getChildAt(1));
		shoot(tabs, "special-offers");
		tap(find(tabs.getWindow().getDecorView(), R.id.special_offer_button_redeem));
		shoot(ShadowDialog.getLatestDialog(), "redeem-dialog");
		ShadowDialog.getLatestDialog().cancel();
		tap(tabBar.getChildAt(2));
		shoot(tabs, "info");
		tap(tabBar.getChildAt(0));
		tap(find(tabs.getWindow().getDecorView(), R.id.store_finder_slider_button));
		shoot(tabs, "store-finder");
		tap(find(tabs.getWindow().getDecorView(), R.id.button_stores_flip_icon));
		shoot(tabs, "store-map");
		tabs.onBackPressed();
		run();

		tap(find(tabs.getWindow().getDecorView(), R.id.new_arrivals_item_image));
		Activity gallery = next(tabs);
		shoot(gallery, "image-gallery");
		tap(gallery.findViewById(R.id.button_share));
		shoot(ShadowDialog.getLatestDialog(), "share-dialog");
		ShadowDialog.getLatestDialog().cancel();
		gallery.onBackPressed();

		// The vendor publishes a new version while the app is in the background.
		File newer = new File("target/catalogue-new-version.txt");
		Files.writeString(newer.toPath(), Files.readString(AppHost.CATALOGUE.toPath()) + "\nversion|isAvailable=true\n");
		AppHost.startShop(newer);
		tabsController.pause().resume();
		next(tabs);
		shoot(ShadowDialog.getLatestDialog(), "new-version");
		AppHost.stopShop();
	}

	/** Lets the app run for a second (the sliders animate on the wall clock). */
	private static void run() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			AppHost.settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(80);
		}
		AppHost.settle();
	}

	/** Lets the screen work, then starts the activity it handed over to. */
	private static Activity next(Activity screen) throws InterruptedException {
		return start(screen).get();
	}

	private static ActivityController<? extends Activity> start(Activity screen) throws InterruptedException {
		run();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		System.out.println("Started " + intent.getComponent().getShortClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent).setup();
		run();
		return controller;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A finger down and up on the middle of the view, where it is drawn, through its window. */
	private static void tap(View view) throws InterruptedException {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			x += v.getLeft() - ((View) v.getParent()).getScrollX();
			y += v.getTop() - ((View) v.getParent()).getScrollY();
			if (v.getParent() instanceof MovableView) {
				x += ((MovableView) v.getParent()).getXOffset();
				y += ((MovableView) v.getParent()).getYOffset();
			}
		}
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		run();
	}

	private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Like findViewById, but only among the views shown, and also inside the windows of embedded
	 * activities (the map).
	 */
	private static View find(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(mScreens, String.format("%02d-%s.png", ++mShots, name));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file);
	}
}
