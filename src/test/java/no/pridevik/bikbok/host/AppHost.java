/*
 * Static helpers shared by the tests and the start. The shop server lives in one static field and
 * is replaced by startShop. After pauseTasks, AsyncTasks go to a PausedExecutorService, and settle
 * and run drain it together with the main looper. settle needs pauseTasks to have run first,
 * because sExecutor is null until then. tap builds MotionEvents by hand and ends with run(), so
 * the app has handled the tap before the caller checks anything; touch leaves that run() to its
 * caller.
 */
package no.pridevik.bikbok.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import no.pridevik.bikbok.ui.widgets.MovableView;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopstub.ShopServer;

/**
 * What the tests and the start share: the stand-in shop service on the app's port, AsyncTasks run
 * on demand, so that background work and its main-thread results happen in a known order, and a
 * user's taps.
 */
public final class AppHost {

	/** The catalogue shipped with the stand-in service. */
	public static final File CATALOGUE = new File("stubs/server/catalogue.txt");

	/**
	 * At most one server runs at a time. The field is null when none runs, and shop() then returns
	 * null.
	 */
	private static ShopServer sShop;
	private static PausedExecutorService sExecutor;

	private AppHost() {
	}

	/** (Re)starts the shop service on port 80, the app's port, with the given catalogue. */
	public static ShopServer startShop(File catalogue) throws IOException {
		// Stopping first frees port 80 before the new server binds it, so the server can be
		// restarted with a different catalogue.
		stopShop();
		sShop = new ShopServer(80, catalogue);
		sShop.start();
		return sShop;
	}

	/** The running shop service, to read what it recorded. */
	public static ShopServer shop() {
		return sShop;
	}

	/** Takes the shop service down, as when the phone is offline. */
	public static void stopShop() {
		if (sShop != null) {
			sShop.stop();
			sShop = null;
		}
	}

	/** From now on AsyncTasks wait for {@link #settle()}. */
	public static void pauseTasks() {
		// Every call makes a new executor. Tasks still queued on the previous one are no longer
		// run by settle.
		sExecutor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(sExecutor);
	}

	/** Runs the waiting AsyncTasks and the main looper until neither has anything left. */
	public static void settle() {
		// Loops because each side can feed the other: a task posts its result to the looper, and
		// looper messages can queue new tasks. The loop ends only after a pass that ran nothing
		// and leaves nothing queued.
		int ran;
		do {
			ran = sExecutor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (ran > 0 || sExecutor.hasQueuedTasks());
	}

	/** Lets the app run for a second (the sliders animate on the wall clock). */
	public static void run() throws InterruptedException {
		// Ten rounds of 100 ms of looper time and 80 ms of real sleep. The looper steps fire
		// delayed messages that fall due within them, and the sleep lets animations timed on the
		// wall clock move on.
		for (int i = 0; i < 10; i++) {
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(80);
		}
		settle();
	}

	/**
	 * Like findViewById, but also inside the windows of embedded activities (the store finder's
	 * map), which findViewById does not enter.
	 */
	public static View find(View view, int id) {
		// Searches depth-first with children in index order, and returns the first view with the
		// id, or null.
		if (view.getId() == id) {
			return view;
		}
		// The instanceof test in the loop condition makes a plain view skip the loop and go
		// straight to null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger down and up on the middle of the view; then the app runs for a second. */
	public static void tap(View view) throws InterruptedException {
		touch(view, 0);
		run();
	}

	/** A finger down and up at x, y in the view's own coordinates; then the app runs for a second. */
	public static void tap(View view, float x, float y) throws InterruptedException {
		// Both events share the down time, and the up comes 50 ms later, well short of a long
		// press. The coordinates go to this view directly, with no window offset added.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		run();
	}

	/**
	 * A finger down on the middle of the view, where it is drawn, through its window; moved
	 * sideways by dx and held still there (no fling), then up.
	 */
	public static void touch(View view, float dx) {
		// Starts at the view's centre and, walking up to the root, adds each view's left and top
		// minus its parent's scroll. The result is a position in window coordinates.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			x += v.getLeft() - ((View) v.getParent()).getScrollX();
			y += v.getTop() - ((View) v.getParent()).getScrollY();
			// Besides the layout position, a MovableView parent's own offsets are added, so the
			// finger lands where the child is drawn.
			if (v.getParent() instanceof MovableView) {
				x += ((MovableView) v.getParent()).getXOffset();
				y += ((MovableView) v.getParent()).getYOffset();
			}
		}
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two moves to the same point, 800 ms apart, leave no velocity by the time the finger
		// lifts, so the gesture ends as a drag with no fling.
		if (dx != 0) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		}
		// The up comes 50 ms after the down for a plain tap, or 1000 ms after it, at the moved
		// position, for a drag.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + (dx == 0 ? 50 : 1000), MotionEvent.ACTION_UP, x + dx, y, 0));
	}
}
