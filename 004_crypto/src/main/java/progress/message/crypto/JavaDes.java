/*
 * Implements DES modes on top of javax.crypto. Two ECB ciphers without padding, one per direction,
 * are set up once from the key, and ecb_encrypt runs exactly one 8-byte block through either of
 * them. cbc_encrypt chains whole blocks starting from a copy of the IV. cfb64_encrypt and
 * ofb64_encrypt handle any number of bytes, updating the caller's ivec and keeping the byte
 * position within it in num[0], so one stream can be split across several calls.
 */
package progress.message.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import progress.message.util.EAssertFailure;

/**
 * DES in Java: ECB on single 8-byte blocks through javax.crypto, and CBC, CFB64 and OFB64 built
 * on it.
 */
final class JavaDes implements DesCrypt {

	private final Cipher m_encrypt;
	private final Cipher m_decrypt;

	JavaDes(final DesKey key) {
		try {
			m_encrypt = Cipher.getInstance("DES/ECB/NoPadding");
			m_encrypt.init(Cipher.ENCRYPT_MODE, key.getKey());
			m_decrypt = Cipher.getInstance("DES/ECB/NoPadding");
			m_decrypt.init(Cipher.DECRYPT_MODE, key.getKey());
		} catch (final GeneralSecurityException e) {
			throw new CryptoError(e.toString());
		}
	}

	public void ecb_encrypt(byte in[], int in_start, byte out[], int out_start, boolean encrypt) {
		try {
			(encrypt ? m_encrypt : m_decrypt).doFinal(in, in_start, 8, out, out_start);
		} catch (final GeneralSecurityException e) {
			throw new EAssertFailure(e.toString());
		}
	}

	public void cbc_encrypt(byte in[], int in_start, int length, byte out[], int out_start,
			byte initialIVec[], boolean encrypt) {
		// Only whole 8-byte blocks are accepted; a length of 20, for example, fails with remBytes
		// = 4.
		if (length % 8 != 0)
			throw new EAssertFailure("remBytes = " + length % 8);
		// Works on a copy, so the caller's IV is left unchanged.
		final byte[] chain = initialIVec.clone();
		final byte[] block = new byte[8];
		for (int pos = 0; pos < length; pos += 8) {
			if (encrypt) {
				for (int i = 0; i < 8; i++)
					block[i] = (byte) (in[in_start + pos + i] ^ chain[i]);
				ecb_encrypt(block, 0, out, out_start + pos, true);
				System.arraycopy(out, out_start + pos, chain, 0, 8);
			} else {
				// The ciphertext block is saved before decrypting, so in and out may be the same
				// array; it then becomes the next chain value.
				System.arraycopy(in, in_start + pos, block, 0, 8);
				ecb_encrypt(block, 0, out, out_start + pos, false);
				for (int i = 0; i < 8; i++)
					out[out_start + pos + i] ^= chain[i];
				System.arraycopy(block, 0, chain, 0, 8);
			}
		}
	}

	public void cfb64_encrypt(byte in[], int in_start, int length, byte out[], int out_start,
			byte ivec[], int[] num, boolean encrypt) {
		int n = num[0];
		for (int i = 0; i < length; i++) {
			// When the position returns to 0, ivec is encrypted in place to give the next 8
			// keystream bytes.
			if (n == 0)
				ecb_encrypt(ivec, 0, ivec, 0, true);
			final byte c = in[in_start + i];
			out[out_start + i] = (byte) (c ^ ivec[n]);
			// The feedback is always the ciphertext byte: the output when encrypting and the input
			// when decrypting.
			ivec[n] = encrypt ? out[out_start + i] : c;
			n = (n + 1) & 7;
		}
		num[0] = n;
	}

	public void ofb64_encrypt(byte in[], int in_start, int length, byte out[], int out_start,
			byte ivec[], int[] num) {
		int n = num[0];
		for (int i = 0; i < length; i++) {
			if (n == 0)
				ecb_encrypt(ivec, 0, ivec, 0, true);
			out[out_start + i] = (byte) (in[in_start + i] ^ ivec[n]);
			n = (n + 1) & 7;
		}
		num[0] = n;
	}
}
