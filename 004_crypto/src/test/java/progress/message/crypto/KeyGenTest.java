/*
 * Checks that KeyGen's key expansion is its PRF over the secret, the label "key expansion" and the
 * active nonce followed by the passive one, cut into digest key, session key and IV in that order.
 * It also checks that PRF output is repeatable, has the asked length and changes with the label
 * and the secret.
 */
package progress.message.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class KeyGenTest {

	private static final byte[] SECRET = "8 bytes!".getBytes();

	@Test
	public void keysAndIVAreTheParticularSlicesOfTheKeyExpansion() {
		KeyGen kg = new KeyGen();
		byte[] active = "active nonce".getBytes(), passive = "passive nonce".getBytes();
		kg.init(null, active, passive, SECRET);
		byte[] digestKey = kg.getDigestKey(), sessionKey = kg.getSessionKey(), iv = kg.getIV();
		assertEquals(8, digestKey.length);

		byte[] seed = new byte[active.length + passive.length];
		System.arraycopy(active, 0, seed, 0, active.length);
		System.arraycopy(passive, 0, seed, active.length, passive.length);
		// 24 bytes make three 8-byte slices: 0 to 8 is the digest key, 8 to 16 the session key, 16
		// to 24 the IV.
		byte[] block = new KeyGen().PRF(SECRET, "key expansion", seed, 24);
		assertArrayEquals(Arrays.copyOfRange(block, 0, 8), digestKey);
		assertArrayEquals(Arrays.copyOfRange(block, 8, 16), sessionKey);
		assertArrayEquals(Arrays.copyOfRange(block, 16, 24), iv);
		assertArrayEquals(iv, KeyGen.getIV(SECRET));
		assertFalse(Arrays.equals(iv, SECRET));
	}

	@Test
	public void prfDependsOnEveryInputAndGivesTheAskedLength() {
		KeyGen kg = new KeyGen();
		byte[] seed = "seed".getBytes();
		byte[] out = kg.PRF(SECRET, "label", seed, 45);
		assertEquals(45, out.length);
		assertArrayEquals(out, kg.PRF(SECRET, "label", seed, 45));
		// A shorter request gives the first bytes of a longer one, so 10 bytes equal the start of
		// the 45.
		assertArrayEquals(Arrays.copyOf(out, 10), kg.PRF(SECRET, "label", seed, 10));
		assertFalse(Arrays.equals(out, kg.PRF(SECRET, "other", seed, 45)));
		assertFalse(Arrays.equals(out, kg.PRF("9 bytes!!".getBytes(), "label", seed, 45)));
	}
}
