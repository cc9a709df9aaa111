package no.pridevik.bikbok.ui.base;

import no.pridevik.bikbok.logic.notifier.Notifier;
import no.pridevik.bikbok.logic.notifier.NotifierEvents;

/**
 * Base class for List fragments. Manages cached state and uses {@link Notifier} to check updates in data.
 * Registers with the Notifier once the cached view is created and unregisters in onDestroy().
 */
public abstract class FragmentListBase extends FragmentCachedBase
{
	/**
	 * Only the NotifierEvents values are handled; any other value is ignored.
	 */
	private Notifier.NotificationListener mNotificationsListener = new Notifier.NotificationListener()
	{
		@Override
		public void onEvent(int event) 
		{
			switch(event)
			{
			case NotifierEvents.SHOW_PROGRESS: // data fetch started
				displayProgress(true);
				break;
				
			case NotifierEvents.HIDE_PROGRESS: // data fetch stopped
				displayProgress(false);
				break;
				
			case NotifierEvents.UPDATE_ITEMS_LIST: // list changed
				refreshList();
				break;
			}
		}		
	};

	@Override
	protected void onCachedViewCreated() 
	{
		super.onCachedViewCreated();
		
		// toString() is the listener key, so register and unregister must run on the same
		// instance. This runs once, because onCachedViewCreated does.
		Notifier.register(getActivity(), toString(), mNotificationsListener);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// Uses the same toString() key that was registered in onCachedViewCreated.
		Notifier.unregister(getActivity(), toString());
	}
	
	/**
	 * @param  show    If TRUE, progress for loading list's items should be displayed
	 */
	public abstract void displayProgress(boolean show); 
	
	/**
	 * Refresh current list. Implementation of this method should call e.g. notifyDataSetChanged() on the adapter
	 */
	public abstract void refreshList();
}
