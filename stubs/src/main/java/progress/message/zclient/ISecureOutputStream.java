/*
 * Stand-in for the message-broker client's secure output stream interface (the client is not to
 * be had).
 */
package progress.message.zclient;

import java.io.OutputStream;

public interface ISecureOutputStream {

	OutputStream getOutputStream();

	void setMessageKey(byte[] key);

	void useSessionKey();
}
