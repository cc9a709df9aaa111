/*
 * Checks the screen that offers a newer app version. The tabbed screen starts it only when the
 * catalogue served through AppHost carries a version line marked available. Its positive dialog
 * button opens the app's store page and finishes the screen.
 */
package no.pridevik.bikbok.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewVersionScreenTest extends AppTestCase {

	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@Test
	public void theTabsOpenItOnlyWhenTheVendorHasANewVersion() throws Exception {
		// With the stock catalogue the tabs start no other activity at all, so null comes back.
		assertNull(nextScreenOfTabs());

		File catalogue = mTemp.newFile();
		// A temporary copy of the stock catalogue with one extra version line appended, so
		// AppHost.CATALOGUE itself is never changed for other tests.
		Files.writeString(catalogue.toPath(), Files.readString(AppHost.CATALOGUE.toPath()) + "\nversion|isAvailable=true\n");
		AppHost.startShop(catalogue);
		assertEquals(NewVersionScreen.class.getName(), nextScreenOfTabs().getComponent().getClassName());
	}

	@Test
	public void updateOpensTheStorePageAndCloses() {
		Activity screen = Robolectric.buildActivity(NewVersionScreen.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper, so the started intent and the
		// finishing state are in place before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=no.pridevik.bikbok", intent.getDataString());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Builds a fresh tabbed screen through its whole start-up, calls AppHost.settle(), and returns
	 * the first activity it started, or null when it started none.
	 */
	private static Intent nextScreenOfTabs() {
		Activity tabs = Robolectric.buildActivity(TabbedScreen.class).setup().get();
		AppHost.settle();
		return shadowOf(tabs).getNextStartedActivity();
	}
}
