/*
 * Base activity that opens an analytics session on each start and closes it on each stop, notifies
 * the Parse helper on every resume, and calls onResumeFromSleep when the activity resumes after a
 * pause. Because startActivity is routed through startActivityForResult, a returning child
 * activity delivers onActivityResult. That callback clears the pause flag before onResume runs, so
 * a return from a child does not count as waking from sleep.
 */
package no.pridevik.bikbok.ui.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.apphuset.parse.ParseHelper;
import com.flurry.android.FlurryAgent;

import no.pridevik.bikbok.utils.Constants;

public class ActivityBase extends FragmentActivity 
{
	private static final int DEFAULT_ACTIVITY_CODE = 12309;
	
	private boolean mIsAppResumedFromBackground;

    @Override
    protected void onResume() 
    {
        super.onResume();
        
        if (mIsAppResumedFromBackground)
        {
        	mIsAppResumedFromBackground = false;
        	onResumeFromSleep();
        }

        ParseHelper.onAppResumed();
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        
    	mIsAppResumedFromBackground = true;
    }
    
    @Override
	protected void onStart() 
    {
    	super.onStart();        
    	FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
	}

	@Override
	protected void onStop() 
	{
    	super.onStop();
    	FlurryAgent.onEndSession(this);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		mIsAppResumedFromBackground = false;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * If we need to take action on sleep (pause) and then switching back to normal mode,
     * override this event.
     * 
     * Note, this is called <b>after</b> onResume()! 
     */
    protected void onResumeFromSleep()
    {
    	
    }
    
    @Override
	public void startActivity(Intent intent) 
    {
		// The fixed request code means every child started this way comes back through
		// onActivityResult.
		startActivityForResult(intent, DEFAULT_ACTIVITY_CODE);
	}
}
