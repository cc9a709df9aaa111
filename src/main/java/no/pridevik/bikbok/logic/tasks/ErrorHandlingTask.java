/*
 * Runs a subclass's doBackgroundTask on a worker thread and turns any failure into a short toast.
 * doInBackground records the kind of failure in flags. onPostExecute then calls onError or
 * onSuccess on the UI thread, followed by onTaskEnded. Context and parent are held through weak
 * references, so every callback may receive a null parent. When useDb is set, a DbHelper is
 * acquired in the constructor and released once, after the task ends or is cancelled.
 */
package no.pridevik.bikbok.logic.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

import no.pridevik.bikbok.R;
import no.pridevik.bikbok.logic.db.DbHelper;
import no.pridevik.bikbok.logic.ws.ProtocolException;
import no.pridevik.bikbok.utils.AndroidSupportHelper;

/**
 * Base task that handles errors for async task. If the task ends up with error
 * it will show a respective message.
 * 
 * @param <P>
 *            parent object, held weakly and passed to the callbacks.
 */
public abstract class ErrorHandlingTask<P> extends
		AsyncTask<Void, Void, Void> {

	// Class constants
	private static final String TAG = "ErrorHandlingTask";

	/**
	 * Runs on the worker thread; anything it throws is caught and recorded in doInBackground
	 * rather than propagated.
	 */
	protected abstract void doBackgroundTask() throws IOException,
			ProtocolException, SQLException;

	// Links
	private WeakReference<Context> mContextRef;
	private WeakReference<P> mParentRef;
	private DbHelper mDbHelper;

	// State of the task
	private boolean mIsError;
	private boolean mIsNoInternetError;
	private boolean mIsProtocolError;
	private boolean mIsSqlError;
	/**
	 * Stays -1 unless a ProtocolException supplies a status, and -1 means no code is appended to
	 * the server error toast.
	 */
	private int mStatusCode = -1;

	public ErrorHandlingTask(Context context, P parent, boolean useDb) {
		mContextRef = new WeakReference<Context>(context);
		// A null context gets no DbHelper, so getDbHelperInThread returns null even when useDb is
		// true.
		if (useDb && context != null) {
			mDbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
		}
		mParentRef = new WeakReference<P>(parent);
	}

	public ErrorHandlingTask<P> exec() {
		return AndroidSupportHelper.executeInParallel(this);
	}

	protected void onSuccess(P parent) {
	}

	protected void onError(P parent) {
		Context c = mContextRef.get();
		if (c == null) {
			return;
		}
		// Flags are checked in priority order: protocol error first, then missing internet, then
		// generic. For example, status 500 shows the server response message followed by ": 500".
		if (mIsProtocolError) {
			Toast.makeText(
					c,
					c.getString(R.string.error_server_response)
							+ (mStatusCode == -1 ? ""
									: ": " + mStatusCode),
					Toast.LENGTH_SHORT).show();
		} else if (mIsNoInternetError) {
			Toast.makeText(c, R.string.error_no_internet, Toast.LENGTH_SHORT)
					.show();
		} else if (mIsError || mIsSqlError) {
			Toast.makeText(c, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		onPreExecute(getParent());
	}

	protected void onPreExecute(P parent) {
	}

	@Override
	protected final Void doInBackground(Void... params) {
		try {
			doBackgroundTask();
		} catch (ProtocolException e) {
			Log.e(TAG, "ProtocolException", e);
			mIsProtocolError = true;
			mStatusCode = e.getStatus();
		} catch (IOException e) {
			Log.e(TAG, "IOException", e);
			mIsNoInternetError = true;
		} catch (SQLException e) {
			Log.e(TAG, "SQLException", e);
			mIsSqlError = true;
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			mIsError = true;
		} catch (Error e) {
			Log.e(TAG, "ERROR", e);
			mIsError = true;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		// If any error flag is set, the task is routed to onError instead of onSuccess.
		if (mIsProtocolError || mIsNoInternetError || mIsError || mIsSqlError) {
			onError(getParent());
		} else {
			onSuccess(getParent());
		}
		// onTaskEnded runs after either outcome and before the db helper is released.
		onTaskEnded(getParent());
		releaseDbHelper();
	}

	@Override
	protected void onCancelled() {
		// Cancellation skips onSuccess and onError, but still calls onTaskEnded and releases the
		// db helper.
		onTaskEnded(getParent());
		releaseDbHelper();
		super.onCancelled();
	}

	protected void onTaskEnded(P parent) {
	}

	protected Context getContext() {
		return mContextRef.get();
	}

	protected P getParent() {
		return mParentRef.get();
	}

	/**
	 * Gets the instance of {@link DbHelper} in the child thread.
	 * <p>
	 * It is released automatically when the task ends or is cancelled.
	 * </p>
	 * <p>
	 * Make sure you used <code>useDb</code> flag when creating this task.
	 * </p>
	 * 
	 * @return opened db or null if it wasn't specified on task creation.
	 */
	protected DbHelper getDbHelperInThread() {
		return mDbHelper;
	}

	/**
	 * Nulling the field means a second call releases nothing, so the helper is released only once.
	 */
	private void releaseDbHelper() {
		if (mDbHelper != null) {
			OpenHelperManager.releaseHelper();
			mDbHelper = null;
		}
	}
}
