/*
 * Stand-in for the Facebook Android SDK (com.facebook.android), written for this project.
 * An error answered by the service; it carries its message only. The stand-in Facebook never
 * raises it.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The SDK class also has a constructor taking an error type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
