/*
 * Wraps two framework calls that exist only from Honeycomb on, choosing at runtime between them
 * and a fallback for older versions.
 */
package no.pridevik.bikbok.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

public class AndroidSupportHelper {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings({ "unchecked" })
	public static <P1, P2, P3, T extends AsyncTask<P1, P2, P3>> T executeInParallel(T task) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Parallel execution is available only on Honeycomb and upper versions
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (P1[]) null);
		} else {
			task.execute((P1[])null);
		}
		return task;
	
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isHardwareAccelerated(View view)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			return view.isHardwareAccelerated();
		} 
		
		// Below Honeycomb the View method does not exist, so false is reported.
		return false;
	}	
}
