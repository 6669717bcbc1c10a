/*
 * Holds an MD5 digest as a MessageHash, taken either from an MD5 object's digest or from raw bytes
 * that must be exactly 16 long.
 */
package progress.message.crypto;

import java.text.MessageFormat;

public final class HashMD5
	extends MessageHash
{
	public HashMD5(final MD5 md5) { super(md5.digest()); }
	public HashMD5(final byte[] bytes) { super(checkHash(bytes)); }

	public String toString() { return "MD5:" + super.toString(); }

	/**
	 * Any other length throws RuntimeException with the length in the message.
	 */
	private static final byte[] checkHash(final byte[] bytes)
	{
		if (bytes.length != 16)
		{
			final String msg = prAccessor.getString("STR011");
			final String len = Integer.toString(bytes.length);
			final Object[] oa = new Object[] { len };
			throw new RuntimeException(MessageFormat.format(msg, oa));
		}
		return (bytes);
	}
}
