/*
 * Stand-in for the message-broker client's general security exception (the client is not to be
 * had). It is an IOException, so the secure streams can pass it on from their stream methods.
 */
package progress.message.client;

import java.io.IOException;

public class ESecurityGeneralException extends IOException {
	private static final long serialVersionUID = 1L;

	public ESecurityGeneralException(String msg) {
		super(msg);
	}
}
