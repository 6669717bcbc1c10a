/*
 * Holds a SHA digest as a MessageHash, taken either from a SHA object's digest or from raw bytes
 * that must be exactly 20 long.
 */
package progress.message.crypto;

import java.text.MessageFormat;

public final class HashSHA
	extends MessageHash
{
	public HashSHA(final SHA sha) { super(sha.digest()); }
	public HashSHA(final byte[] bytes) { super(checkHash(bytes)); }

	public String toString() { return "SHA:" + super.toString(); }

	/**
	 * Any other length throws RuntimeException with the length in the message.
	 */
	private static final byte[] checkHash(final byte[] bytes)
	{
		if (bytes.length != 20)
		{
			final String msg = prAccessor.getString("STR012");
			final String len = Integer.toString(bytes.length);
			final Object[] oa = new Object[] { len };
			throw new RuntimeException(MessageFormat.format(msg, oa));
		}
		return (bytes);
	}
}
