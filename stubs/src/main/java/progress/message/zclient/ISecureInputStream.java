/*
 * Stand-in for the message-broker client's secure input stream interface (the client is not to be
 * had).
 */
package progress.message.zclient;

import java.io.InputStream;

public interface ISecureInputStream {

	InputStream getInputStream();

	void setMessageKey(byte[] key);

	void useSessionKey();

	void bytesExpected(int bytesExpected);
}
