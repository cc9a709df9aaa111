/*
 * Fragment base that builds its view once and returns that same view on every later onCreateView,
 * so view state survives the fragment leaving and returning to the screen. The first call runs
 * onCreateViewCached and then onCachedViewCreated. Later calls first detach the cached view from
 * its previous parent, because a view can have only one parent. isAttached follows onAttach and
 * onDetach.
 */
package no.pridevik.bikbok.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentCachedBase extends Fragment
{
	private boolean mCachedViewCreated;
	private View mRootView;
	private boolean mIsAttached;
	
	protected View onCreateViewCached(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}
	
	protected void onCachedViewCreated()
	{
		
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		
		mIsAttached = true;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		if (!mCachedViewCreated)
		{
			mRootView = onCreateViewCached(inflater, container, savedInstanceState);
			onCachedViewCreated();
			mCachedViewCreated = true;
		}
		else if (mRootView != null)
		{
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		
		return mRootView;
	}
	
	@Override
	public void onDetach() 
	{
		super.onDetach();
		
		mIsAttached = false;
	}
	
	public boolean isAttached()
	{
		return mIsAttached;
	}
}
