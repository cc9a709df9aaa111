/*
 * A JUnit base class for Robolectric tests of the app. Before each test it resets static state by
 * reflection, starts the shop server on the shipped catalogue and pauses AsyncTasks. After each
 * test it stops the server so port 80 is free for the next one. Subclasses get the application
 * context through app().
 */
package no.pridevik.bikbok.host;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import java.lang.reflect.Field;
import java.util.Map;

import no.pridevik.bikbok.logic.items.ItemsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app: each test starts with the app's static state as a new
 * process would have it (Robolectric keeps static fields from test to test), the stand-in shop
 * service up on its catalogue, and AsyncTasks waiting for {@link AppHost#settle()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startApp() throws Exception {
		// The reset comes first, so the shop server and the paused tasks start against fresh
		// static state.
		newProcess();
		AppHost.startShop(AppHost.CATALOGUE);
		AppHost.pauseTasks();
	}

	/** The app's static state as a new process has it; the database stays. */
	protected static void newProcess() throws Exception {
		((Map<?, ?>) staticField(ItemsManager.class, "sInstancesMap").get(null)).clear();
		// With the helper, its count and its closed flag back at their initial values, the next
		// getHelper call creates a helper instead of reusing one from an earlier test.
		staticField(OpenHelperManager.class, "helper").set(null, null);
		staticField(OpenHelperManager.class, "instanceCount").setInt(null, 0);
		staticField(OpenHelperManager.class, "wasClosed").setBoolean(null, false);
		// DAOs cached for the old helper's connection source are dropped as well.
		DaoManager.clearCache();
	}

	@After
	public void stopShop() {
		AppHost.stopShop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Field staticField(Class<?> clazz, String name) throws NoSuchFieldException {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
