/*
 * Stand-in for the Facebook Android SDK (com.facebook.android), written for this project.
 * An error of a dialog; it carries its message only (the error code and the failing URL are
 * taken and dropped).
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	/**
	 * The SDK class keeps both, for getErrorCode() and getFailingUrl().
	 */
	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
