package progress.message.crypto;

import java.security.DigestException;
import java.security.NoSuchAlgorithmException;

import progress.message.util.EAssertFailure;

/**
 * A message digest fed through add; each digest call finishes one message and leaves the digest
 * ready for the next.
 */
public abstract class MessageDigest {

	private final java.security.MessageDigest m_md;

	protected MessageDigest(final String algorithm) {
		try {
			m_md = java.security.MessageDigest.getInstance(algorithm);
		} catch (final NoSuchAlgorithmException e) {
			throw new CryptoError(e.toString());
		}
	}

	public final void add(final byte[] input) {
		m_md.update(input);
	}

	public final void add(final byte[] input, final int offset, final int length) {
		m_md.update(input, offset, length);
	}

	public final byte[] digest() {
		// Finishing also resets the digest for the next message.
		return m_md.digest();
	}

	// writes the digest into buf at offset; length must hold the whole digest
	public final int digest(final byte[] buf, final int offset, final int length) {
		try {
			// Returns the byte count written; too small a length throws DigestException, rethrown
			// as EAssertFailure.
			return m_md.digest(buf, offset, length);
		} catch (final DigestException e) {
			throw new EAssertFailure(e.toString());
		}
	}

	/**
	 * Input already added to md and not yet digested is part of this hash.
	 */
	public static byte[] hash(final byte[] input, final MessageDigest md) {
		md.add(input);
		return md.digest();
	}
}
