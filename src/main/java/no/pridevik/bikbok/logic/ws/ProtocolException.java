/*
 * IOException subtype carrying an HTTP status, or -1 when the failure has no status, such as an
 * empty or unparsable response.
 */
package no.pridevik.bikbok.logic.ws;

import java.io.IOException;

/**
 * Exception class describes errors in the protocol, e.g. server error, mistaken
 * response etc.
 * 
 */
public class ProtocolException extends IOException {
	private static final long serialVersionUID = 1L;

	private final int mStatus;

	public ProtocolException() {
		mStatus = -1;
	}

	public ProtocolException(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	@Override
	public String getMessage() {
		return mStatus == -1 ? "Error in the transport protocol"
				: "Server returned wrong status code: " + mStatus;
	}
}
