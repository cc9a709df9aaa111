package no.pridevik.bikbok.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopstub.ShopServer;

/**
 * What the tests and the start share: the stand-in shop service on the app's port, and AsyncTasks
 * run on demand, so that background work and its main-thread results happen in a known order.
 */
public final class AppHost {

	/** The catalogue shipped with the stand-in service. */
	public static final File CATALOGUE = new File("stubs/server/catalogue.txt");

	private static ShopServer sShop;
	private static PausedExecutorService sExecutor;

	private AppHost() {
	}

	/** (Re)starts the shop service on port 80, the app's port, with the given catalogue. */
	public static ShopServer startShop(File catalogue) throws IOException {
		stopShop();
		sShop = new ShopServer(80, catalogue);
		sShop.start();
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
		sExecutor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(sExecutor);
	}

	/** Runs the waiting AsyncTasks and the main looper until neither has anything left. */
	public static void settle() {
		int ran;
		do {
			ran = sExecutor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (ran > 0 || sExecutor.hasQueuedTasks());
	}
}
