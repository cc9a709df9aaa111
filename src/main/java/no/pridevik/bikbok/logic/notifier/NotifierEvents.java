/*
 * Event ids passed to Notifier.notify and received by NotificationListener.onEvent.
 */
package no.pridevik.bikbok.logic.notifier;

public class NotifierEvents {
	public static final int SHOW_PROGRESS = 1;
	public static final int HIDE_PROGRESS = 2;
	public static final int UPDATE_ITEMS_LIST = 3;
}
