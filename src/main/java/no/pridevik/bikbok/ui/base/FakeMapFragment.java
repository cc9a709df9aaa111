/*
 * Fragment base that either inflates a layout directly or runs FakeMapHolderActivity inside a
 * LocalActivityManager and shows it through a single-tab TabHost. Every lifecycle callback from
 * onCreate to onDestroy is forwarded to that manager. Its state is saved under KEY_STATE_BUNDLE
 * and handed back to it in onCreate. Subclasses build their content with createContentView and
 * then reach it through getMainView.
 */
package no.pridevik.bikbok.ui.base;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Fragment that can host a map. When {@link #isMapFragment()} returns true, the content
 * is shown inside a {@link FakeMapHolderActivity} embedded through fake tabs and a
 * {@link LocalActivityManager}; otherwise the layout is inflated directly.
 */
public class FakeMapFragment extends Fragment 
{
	private static final String KEY_STATE_BUNDLE = "localActivityManagerState";
	private LocalActivityManager mLocalActivityManager;
	private View mMainView;
	
	/**
	 * Subclasses return true to get the embedded activity. The answer must stay the same for the
	 * fragment's whole life, since onCreate creates the manager only when it is true and later
	 * callbacks use the manager whenever it is true.
	 */
	protected boolean isMapFragment()
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		
		if (isMapFragment())
		{
			// Single mode is on, so only one embedded activity at a time is active.
			mLocalActivityManager = new LocalActivityManager(getActivity(), true);
			mLocalActivityManager.dispatchCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_STATE_BUNDLE));
		}
	}

	protected View createContentView(int layoutId, ViewGroup container, LayoutInflater inflater)
	{
		View root = null;
		if (isMapFragment())
		{
			// Must run after onCreate, because setup below needs the manager created there.
			TabHost tabHost = createFakeTabsLayout(container.getContext());
			
			Intent mapIntent = new Intent(getActivity(), FakeMapHolderActivity.class);
			mapIntent.putExtra(FakeMapHolderActivity.EXTRA_LAYOUT_ID, layoutId);
			
			// setup finds the tabs and tabcontent children by their android ids, which
			// createFakeTabsLayout assigns.
			tabHost.setup(mLocalActivityManager);
			// Adding the only tab starts the holder activity through the manager, which is why
			// getCurrentActivity can be read right after.
			tabHost.addTab(tabHost.newTabSpec("map").setIndicator("map").setContent(mapIntent));
			
			// Main view is the embedded activity's decor view
			mMainView = mLocalActivityManager.getCurrentActivity().getWindow().getDecorView();
			
			((FakeMapHolderActivity)mLocalActivityManager.getCurrentActivity()).setBackButtonAction(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Back presses inside the embedded activity go to the hosting activity; they
					// are dropped once the fragment is detached and getActivity returns null.
					Activity a = getActivity();
					if (a != null)
					{
						a.onBackPressed();
					}
				}				
			});
			
			root = tabHost;
		}
		else
		{
			// Inflated without a parent; the caller of createContentView attaches the returned
			// view.
			root = inflater.inflate(layoutId, null, false);
			mMainView = root;
		}
		
		return root;
	}
	
	private TabHost createFakeTabsLayout(Context context)
	{
		TabHost fakeTabHost = new TabHost(context, null);
		fakeTabHost.setId(android.R.id.tabhost);
		fakeTabHost.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		FrameLayout fakeFrameLayout = new FrameLayout(context);
		fakeFrameLayout.setId(android.R.id.tabcontent);		
		fakeTabHost.addView(fakeFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TabWidget fakeTabsWidget = new TabWidget(context);
		fakeTabsWidget.setId(android.R.id.tabs);
		// The zero-size tab strip satisfies TabHost's need for a tabs widget while keeping any tab
		// indicator out of sight.
		fakeFrameLayout.addView(fakeTabsWidget, new ViewGroup.LayoutParams(0, 0));
		
		return fakeTabHost;
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		if (isMapFragment())
		{
			outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		if (isMapFragment())
		{
			mLocalActivityManager.dispatchResume();
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		if (isMapFragment())
		{
			// Passing whether the host is finishing lets the manager finish the embedded activity
			// along with it; dispatchDestroy below does the same.
			mLocalActivityManager.dispatchPause(getActivity().isFinishing());
		}
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		
		if (isMapFragment())
		{
			mLocalActivityManager.dispatchStop();
		}
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		
		// Note, we don't null the mLocalActivityManager since we might want to
		// reuse the Fragment with another View and Activity!
		mMainView = null;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if (isMapFragment())
		{
			mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
		}
	}
	
	protected View getMainView()
	{
		return mMainView;
	}
}
