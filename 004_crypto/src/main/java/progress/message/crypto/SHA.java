package progress.message.crypto;

/** SHA-1: a 20 byte digest. */
public final class SHA extends MessageDigest {
	/**
	 * HashSHA accepts only 20 byte digests, the length SHA-1 gives.
	 */
	public SHA() { super("SHA-1"); }
}
