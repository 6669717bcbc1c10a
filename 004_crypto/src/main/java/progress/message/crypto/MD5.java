package progress.message.crypto;

/** MD5: a 16 byte digest. */
public final class MD5 extends MessageDigest {
	/**
	 * Throws CryptoError if the platform has no MD5 provider.
	 */
	public MD5() { super("MD5"); }
}
