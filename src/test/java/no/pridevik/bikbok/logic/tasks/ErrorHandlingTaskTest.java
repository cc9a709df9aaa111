/*
 * Runs an ErrorHandlingTask subclass whose background step throws a chosen exception, then
 * compares the latest toast with the expected string resource. run() starts the task and settles
 * the paused executor, so the background step and the main-thread callback have both finished
 * before the check.
 */
package no.pridevik.bikbok.logic.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.SQLException;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.host.AppHost;
import no.pridevik.bikbok.host.AppTestCase;
import no.pridevik.bikbok.logic.ws.ProtocolException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ErrorHandlingTaskTest extends AppTestCase {

	@Test
	public void showsTheToastOfTheFailureOrCallsOnSuccess() {
		String server = app().getString(R.string.error_server_response);
		// A ProtocolException with status 500 gets the status appended after a colon. One without
		// a status shows the message alone.
		assertEquals(server + ": 500", toastAfter(new ProtocolException(500)));
		assertEquals(server, toastAfter(new ProtocolException()));
		// A network failure has its own message, while SQL and unchecked exceptions both fall back
		// to the generic error text.
		assertEquals(app().getString(R.string.error_no_internet), toastAfter(new IOException()));
		assertEquals(app().getString(R.string.error), toastAfter(new SQLException()));
		assertEquals(app().getString(R.string.error), toastAfter(new IllegalStateException()));

		assertTrue(run(null).mSucceeded);
		// Five failures showed five toasts and the success showed none, so the count stays at 5.
		assertEquals(5, ShadowToast.shownToastCount());
	}

	private static String toastAfter(Exception failure) {
		assertFalse(run(failure).mSucceeded);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Task run(Exception failure) {
		Task task = new Task(failure);
		task.exec();
		AppHost.settle();
		return task;
	}

	private static class Task extends ErrorHandlingTask<Object> {
		private final Exception mFailure;
		boolean mSucceeded;

		Task(Exception failure) {
			super(app(), "parent", false);
			mFailure = failure;
		}

		@Override
		protected void doBackgroundTask() throws IOException, SQLException {
			if (mFailure instanceof IOException) {
				throw (IOException) mFailure;
			}
			if (mFailure instanceof SQLException) {
				throw (SQLException) mFailure;
			}
			if (mFailure != null) {
				// Any other exception is rethrown as unchecked. The test passes only
				// RuntimeExceptions here, so the cast holds.
				throw (RuntimeException) mFailure;
			}
		}

		@Override
		protected void onSuccess(Object parent) {
			mSucceeded = true;
		}
	}
}
