/*
 * Tests DES block encryption against a known answer, the padding rule, the mode and length checks,
 * and the CBC, CFB and OFB chained modes of JavaDes. It also covers DESString through
 * PBEToolTest's helper, the MD5 and SHA digests and the hash objects built from them, and the two
 * messages printed when the native library fails to load. The expected failure messages are
 * prBundle's texts with the value filled in.
 */
package progress.message.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

import progress.message.util.EAssertFailure;

public class DESTest {

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/**
	 * Runs a single init and doFinal over the whole input, with mode 1 to encrypt or 2 to decrypt;
	 * the output is as long as the input, so the input must be whole 8-byte blocks.
	 */
	private static byte[] des(int mode, byte[] key, byte[] in) {
		DES des = new DES();
		des.init(mode, key);
		byte[] out = new byte[in.length];
		des.doFinal(in, 0, in.length, out, 0);
		return out;
	}

	@Test
	public void knownAnswerEncryptsAndDecrypts() {
		byte[] key = hex("133457799BBCDFF1");
		// The two clear blocks are identical and so are the two cipher blocks, so each block is
		// encrypted on its own with no chaining.
		byte[] cipher = des(1, key, hex("0123456789ABCDEF0123456789ABCDEF"));
		assertArrayEquals(hex("85E813540F0AB40585E813540F0AB405"), cipher);
		assertArrayEquals(hex("0123456789ABCDEF0123456789ABCDEF"), des(2, key, cipher));
	}

	@Test
	public void computePadCompletesTheBlock() {
		// The pad is the count of bytes that brings a length up to a multiple of 8: 1 needs 7,
		// while 0 and 16 need none.
		assertEquals(0, DES.computePad(0));
		assertEquals(7, DES.computePad(1));
		assertEquals(0, DES.computePad(16));
	}

	@Test
	public void badModeAndPartialBlockFail() {
		try {
			new DES().init(3, new byte[8]);
			fail();
		} catch (EAssertFailure e) {
			assertEquals("Invalid DES operation mode 3: expected 1 (encrypt) or 2 (decrypt).", e.getMessage());
		}
		try {
			// 11 bytes are one 8-byte block plus 3, and that leftover count is what the failure
			// message reports.
			des(1, new byte[8], new byte[11]);
			fail();
		} catch (EAssertFailure e) {
			assertEquals("remBytes = 3", e.getMessage());
		}
	}

	@Test
	public void chainedModesRoundTrip() {
		JavaDes des = new JavaDes(new DesKey(hex("133457799BBCDFF1"), false));
		byte[] clear = "sixteen bytes!!!".getBytes();
		byte[] iv = hex("0011223344556677");
		byte[] cipher = new byte[16], back = new byte[16];

		// In CBC the first cipher block is the ECB encryption of the first clear block XORed with
		// the IV, which the next lines check.
		des.cbc_encrypt(clear, 0, 16, cipher, 0, iv, true);
		byte[] first = new byte[8];
		des.ecb_encrypt(xor(clear, iv), 0, first, 0, true);
		assertArrayEquals(first, Arrays.copyOf(cipher, 8));
		des.cbc_encrypt(cipher, 0, 16, back, 0, iv, false);
		assertArrayEquals(clear, back);

		// Each CFB and OFB call gets its own copy of the IV and a zero offset, so the decrypting
		// call starts from the same state as the encrypting one whatever the first call did to
		// them.
		des.cfb64_encrypt(clear, 0, 16, cipher, 0, iv.clone(), new int[1], true);
		des.cfb64_encrypt(cipher, 0, 16, back, 0, iv.clone(), new int[1], false);
		assertArrayEquals(clear, back);
		assertFalse(Arrays.equals(clear, cipher));

		// OFB XORs the same key stream in both directions, so running it twice gives back the
		// clear text.
		des.ofb64_encrypt(clear, 0, 16, cipher, 0, iv.clone(), new int[1]);
		des.ofb64_encrypt(cipher, 0, 16, back, 0, iv.clone(), new int[1]);
		assertArrayEquals(clear, back);
	}

	/**
	 * Only the first 8 bytes are XORed, one DES block.
	 */
	private static byte[] xor(byte[] a, byte[] b) {
		byte[] r = new byte[8];
		for (int i = 0; i < 8; i++)
			r[i] = (byte) (a[i] ^ b[i]);
		return r;
	}

	@Test
	public void desStringRoundTripsAndRejectsDataThatIsNotEncrypted() throws IOException {
		PBEToolTest.PBETestString s = new PBEToolTest.PBETestString();
		assertEquals("a longer secret text", s.decrypt(s.encrypt("a longer secret text")));
		try {
			// Five bytes never produced by DESEncrypt must make DESDecrypt throw an IOException
			// instead of returning text.
			s.decrypt(Base64.getEncoder().encodeToString(hex("FFFFFFFF00")));
			fail();
		} catch (IOException e) {
			assertEquals("Unable to decrypt data.  Verify that the data is encrypted.", e.getMessage());
		}
	}

	@Test
	public void hashesComeFromADigestOrBytesOfTheRightLength() {
		MD5 md5 = new MD5();
		md5.add("abc".getBytes());
		assertEquals("MD5:900150983cd24fb0d6963f7d28e17f72", new HashMD5(md5).toString());
		SHA sha = new SHA();
		// Bytes 1 to 3 of "xabcx" are "abc", so this digest must equal the SHA-1 of "abc".
		sha.add("xabcx".getBytes(), 1, 3);
		byte[] digest = sha.digest();
		assertEquals("SHA:a9993e364706816aba3e25717850c26c9cd0d89d", new HashSHA(digest).toString());
		// The same sha object is used again after digest(), and hash must still give the same 20
		// bytes.
		assertArrayEquals(digest, MessageDigest.hash("abc".getBytes(), sha));
		try {
			// 20 bytes is the wrong length for MD5's 16, so the constructor rejects it with the
			// STR011 text.
			new HashMD5(new byte[20]);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Invalid MD5 hash length 20: expected 16 bytes.", e.getMessage());
		}
		try {
			new HashSHA(new byte[16]);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Invalid SHA hash length 16: expected 20 bytes.", e.getMessage());
		}
	}

	@Test
	public void nativeLibraryLoadFailurePrintsTwoMessages() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is swapped to capture the output, and the finally block restores it even if
		// the call throws.
		System.setOut(new PrintStream(out, true));
		try {
			CryptoError.logNativeLibraryLoadFailure(new UnsatisfiedLinkError("no crypto"));
		} finally {
			System.setOut(old);
		}
		String n = System.lineSeparator();
		// The cause line carries the error's toString, which is its class name, a colon and its
		// message.
		assertEquals("The native crypto library could not be loaded; the Java implementation is used." + n
				+ "Cause of the native library load failure: java.lang.UnsatisfiedLinkError: no crypto" + n,
				out.toString());
	}
}
