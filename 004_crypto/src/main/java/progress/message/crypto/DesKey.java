package progress.message.crypto;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import progress.message.util.EAssertFailure;

/** A DES key: the first 8 bytes of the key material, parity checked when asked. */
final class DesKey {

	private final SecretKey m_key;

	DesKey(final byte[] key, final boolean checkParity) {
		try {
			// isParityAdjusted throws InvalidKeyException when fewer than 8 bytes follow offset 0.
			if (checkParity && !DESKeySpec.isParityAdjusted(key, 0))
				throw new EAssertFailure("DES key parity is not adjusted");
		} catch (final InvalidKeyException e) {
			throw new EAssertFailure(e.toString());
		}
		// Only bytes 0 to 7 are used; a shorter key throws IllegalArgumentException.
		m_key = new SecretKeySpec(key, 0, 8, "DES");
	}

	SecretKey getKey() {
		return m_key;
	}
}
