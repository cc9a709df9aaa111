package no.pridevik.bikbok.ui.base;

import android.os.Bundle;

import com.google.android.maps.MapActivity;

/**
 * Map activity embedded by {@link FakeMapFragment}. Shows the layout passed in
 * {@link #EXTRA_LAYOUT_ID} and can delegate back presses to a custom action.
 */
public class FakeMapHolderActivity extends MapActivity 
{
	public static final String EXTRA_LAYOUT_ID = "extra_layout_id";
	
	private Runnable mBackButtonAction;
	
	@Override
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		// -1 means no layout was passed, and the activity then stays without content.
		int layoutId = getIntent().getIntExtra(EXTRA_LAYOUT_ID, -1);
		if (layoutId != -1)
		{
			setContentView(layoutId);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		if (mBackButtonAction != null)
		{
			// When an action is set, the default back handling is skipped entirely.
			mBackButtonAction.run();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() 
	{
		return false;
	}
	
	public void setBackButtonAction(Runnable action)
	{
		mBackButtonAction = action;
	}
}
