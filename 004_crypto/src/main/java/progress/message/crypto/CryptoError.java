/*
 * Error subclass for crypto failures, with a helper that prints two resource-bundle messages to
 * standard output when a native library cannot be loaded.
 */
package progress.message.crypto;

import java.text.MessageFormat;

public class CryptoError
extends
	Error
{
	private static final String s_msg = prAccessor.getString("STR007");
	
	private CryptoError() { super("I thought this error was impossible to create!"); }
	CryptoError(final String msg) { super(msg); }
	protected static void logNativeLibraryLoadFailure(final Throwable cause)
	{
		System.out.println(s_msg);
		// The second message is formatted with the cause inserted as its first argument.
		System.out.println(
			MessageFormat.format(prAccessor.getString("STR008"),
				new Object[] { cause }));
    }
}
