/*
 * Holds the crypto package's message texts as key and text pairs served through ProgressResources;
 * the tests expect the {0} slot to be filled with the offending value, so mode 3 gives "Invalid
 * DES operation mode 3: ...".
 */
package progress.message.crypto;

import progress.message.resources.ProgressResources;

/** The messages of the crypto package, looked up by prAccessor. */
public class prBundle extends ProgressResources {

	/**
	 * DESTest and MessageProtectionTest compare thrown and printed messages with these texts word
	 * for word, so editing a text breaks them.
	 */
	private static final Object[][] s_contents = {
		{ "STR007", "The native crypto library could not be loaded; the Java implementation is used." },
		{ "STR008", "Cause of the native library load failure: {0}" },
		{ "STR010", "Invalid DES operation mode {0}: expected 1 (encrypt) or 2 (decrypt)." },
		{ "STR011", "Invalid MD5 hash length {0}: expected 16 bytes." },
		{ "STR012", "Invalid SHA hash length {0}: expected 20 bytes." },
		{ "STR034", "Invalid message protection operation mode {0}: expected 1 (encrypt) or 2 (decrypt)." },
		{ "STR036", "Unsupported session key size: expected 0, 40 or 56 bits." },
	};

	protected Object[][] getContents() {
		return s_contents;
	}
}
