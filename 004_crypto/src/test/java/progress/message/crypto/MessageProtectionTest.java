/*
 * Exercises MessageProtection: DES under a session key set by init or under a key passed in, the
 * secure streams through MessageProtectionExample and with small buffers, in-place encryption of a
 * list of buffer pieces with a pad, MD5 digests and MACs, and keys derived from a secret.
 * Session-key use needs init with mode 1 and with mode 2 first; both get KEY here, so session-key
 * output equals explicit-key output. JUnit makes a new instance, and so a new MessageProtection,
 * for each test.
 */
package progress.message.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import progress.message.util.EAssertFailure;
import progress.message.zclient.CryptoInfo;
import progress.message.zclient.CryptoInfoLinkedList;

public class MessageProtectionTest {

	private static final byte[] SECRET = DESTest.hex("01529110E9A61CC35789427C9336AFD3");
	private static final byte[] KEY = DESTest.hex("133457799BBCDFF1");
	private static final byte[] CLEAR = "sixteen bytes!!!".getBytes();

	private final MessageProtection mp = new MessageProtection();

	@Test
	public void secureStreamsGiveBackWhatWasWrittenWithSessionOrMessageKey() throws Exception {
		// Mode 1 sets the encrypting session key and mode 2 the decrypting one; passing a null
		// message key to MessageProtectionExample uses these.
		mp.init(1, KEY);
		mp.init(2, KEY);
		byte[] cipher = MessageProtectionExample.write(mp, null, CLEAR);
		// One block written with the session key comes out as exactly DESTest's known-answer
		// block.
		assertArrayEquals(DESTest.hex("85E813540F0AB405"), MessageProtectionExample.write(mp, null, DESTest.hex("0123456789ABCDEF")));
		assertArrayEquals(CLEAR, MessageProtectionExample.read(mp, null, cipher));

		byte[] messageKey = SECRET;
		byte[] messageCipher = MessageProtectionExample.write(mp, messageKey, CLEAR);
		assertFalse(Arrays.equals(cipher, messageCipher));
		assertArrayEquals(CLEAR, MessageProtectionExample.read(mp, messageKey, messageCipher));
	}

	@Test(timeout = 10000)
	public void secureStreamsWithSmallBuffersWriteSkipMarkAndReset() throws Exception {
		mp.init(1, KEY);
		mp.init(2, KEY);
		byte[] clear = "twenty-four bytes long!!".getBytes();
		// a 12 byte buffer fills up with a partial block in it, on a single byte and on an array write
		ByteArrayOutputStream cipher = new ByteArrayOutputStream();
		// The 12-byte buffer holds one block and 4 bytes more, so both the 13th single-byte write
		// and the 11-byte array write arrive with a partial block pending; the 24 bytes still make
		// three whole blocks.
		SecureOutputStream out = new SecureOutputStream(cipher, mp, new byte[12]);
		for (int i = 0; i < 13; i++)
			out.write(clear[i]);
		out.write(clear, 13, 11);
		out.close();
		// Buffer size must not change the output, so the result equals a single write of all 24
		// bytes.
		assertArrayEquals(MessageProtectionExample.write(mp, null, clear), cipher.toByteArray());

		SecureInputStream in = new SecureInputStream(new ByteArrayInputStream(cipher.toByteArray()), mp, new byte[8]);
		in.bytesExpected(24);
		// Skip and read run past the 8-byte buffer: after skipping 10 the next byte is clear[10],
		// and the marked 8 bytes, clear[11] to clear[18], are read twice around reset.
		assertEquals(10, in.skip(10));
		assertEquals(clear[10], in.read());
		in.mark(8);
		byte[] first = new byte[8], again = new byte[8];
		in.read(first);
		in.reset();
		in.read(again);
		assertArrayEquals(Arrays.copyOfRange(clear, 11, 19), first);
		assertArrayEquals(first, again);
	}

	@Test
	public void encryptsWithAKeyOrTheSessionKey() throws Exception {
		byte[] cipher = new byte[16], back = new byte[16];
		// encrypt returns the count of bytes written, 16 for two blocks.
		assertEquals(16, mp.encrypt(KEY, CLEAR, 0, 16, cipher, 0));
		mp.decrypt(KEY, cipher, 0, 16, back, 0);
		assertArrayEquals(CLEAR, back);

		mp.init(1, KEY);
		mp.init(2, KEY);
		byte[] session = new byte[16];
		mp.encryptWithSessionKey(CLEAR, 0, 16, session, 0);
		// The session keys are KEY, so this matches the explicit-key cipher above.
		assertArrayEquals(cipher, session);
		mp.decryptWithSessionKey(session, 0, 16, back, 0);
		assertArrayEquals(CLEAR, back);
		try {
			mp.init(0, KEY);
			fail();
		} catch (EAssertFailure e) {
			assertTrue(e.getMessage().startsWith("Invalid message protection operation mode 0"));
		}
	}

	@Test
	public void listOfBuffersEncryptsInPlaceAndGivesBackThePad() throws Exception {
		// b's message starts at offset 2, after bytes that are not its own
		byte[] a = "hello".getBytes(), b = "-- world".getBytes();
		// 5 + 6 = 11 message bytes, so computePad gives 5 to reach 16; the pad count goes on the
		// last piece, the other carries -1.
		int pad = DES.computePad(a.length + 6);
		CryptoInfoLinkedList list = new CryptoInfoLinkedList();
		list.add(new CryptoInfo(a, 0, a.length, -1));
		list.add(new CryptoInfo(b, 2, 6, pad));
		// Each piece is encrypted in place within its range, the list is emptied and the encrypted
		// pad comes back, 5 bytes here.
		byte[] padBytes = mp.encrypt(KEY, list);
		assertEquals(5, padBytes.length);
		assertNull(list.removeFirst());

		byte[] whole = new byte[16];
		System.arraycopy("hello world".getBytes(), 0, whole, 0, 11);
		byte[] expected = new byte[16];
		mp.encrypt(KEY, whole, 0, 16, expected, 0);
		byte[] joined = new byte[16];
		System.arraycopy(a, 0, joined, 0, 5);
		System.arraycopy(b, 2, joined, 5, 6);
		System.arraycopy(padBytes, 0, joined, 11, 5);
		// The pieces in order followed by the pad equal the cipher of one 16-byte buffer holding
		// "hello world", so the pieces act as one message.
		assertArrayEquals(expected, joined);
		// Bytes before b's offset are left as they were.
		assertEquals("--", new String(b, 0, 2));

		list.add(new CryptoInfo(a, 0, a.length, -1));
		list.add(new CryptoInfo(b, 2, 6, -1));
		// The encrypted pad goes back in as the last piece so the pieces again total 16 bytes.
		list.add(new CryptoInfo(padBytes, 0, padBytes.length, -1));
		mp.decrypt(KEY, list);
		assertEquals("hello-- world", new String(a) + new String(b));
	}

	@Test
	public void digestAndMacWithAKeyOrAList() throws Exception {
		byte[] digest = new byte[16];
		// digest returns the count written, 16 bytes of MD5.
		assertEquals(16, mp.digest(CLEAR, 0, 16, digest, 0, 16));
		assertArrayEquals(MessageDigest.hash(CLEAR, new MD5()), digest);

		byte[] mac = new byte[16];
		mp.mac(CLEAR, 0, 16, KEY, 0, 8, mac, 0, 16);
		assertTrue(mp.verifyMac(CLEAR, 0, 16, KEY, 0, 8, mac, 0, 16));
		// verifyMac fails for another key and, below, for the MAC with one bit flipped.
		assertFalse(mp.verifyMac(CLEAR, 0, 16, SECRET, 0, 8, mac, 0, 16));
		mac[15] ^= 1;
		assertFalse(mp.verifyMac(CLEAR, 0, 16, KEY, 0, 8, mac, 0, 16));

		CryptoInfoLinkedList list = new CryptoInfoLinkedList();
		list.add(new CryptoInfo(KEY, 0, 4, -1));
		list.add(new CryptoInfo(KEY, 4, 4, -1));
		byte[] listMac = new byte[16];
		mp.mac(CLEAR, 0, 16, list, listMac, 0, 16);
		// Flipping the same bit again restores the original MAC.
		mac[15] ^= 1;
		// KEY given as two 4-byte pieces gives the same MAC as KEY in one range.
		assertArrayEquals(mac, listMac);
		list.add(new CryptoInfo(KEY, 0, 8, -1));
		assertTrue(mp.verifyMac(CLEAR, 0, 16, list, mac, 0, 16));
	}

	@Test
	public void sessionAndDigestKeysComeFromTheSecret() {
		assertArrayEquals(new byte[8], mp.generateSessionKey(SECRET, 0));
		assertArrayEquals(Arrays.copyOf(SECRET, 8), mp.generateSessionKey(SECRET, 56));
		// With 40 bits, SECRET's first 8 bytes come back with each byte's lowest bit cleared: 01
		// becomes 00, 03 becomes 02, 04 stays 04.
		assertArrayEquals(DESTest.hex("0002020404060608"), mp.generateSessionKey(SECRET, 40));
		// The digest key is the secret's bytes 8 to 16, the ones after the 8 bytes of the 56-bit
		// session key.
		assertArrayEquals(Arrays.copyOfRange(SECRET, 8, 16), mp.generateDigestKey(SECRET));
		try {
			// Only 0, 40 and 56 bits are accepted, so 64 fails with the STR036 text.
			mp.generateSessionKey(SECRET, 64);
			fail();
		} catch (EAssertFailure e) {
			assertEquals("Unsupported session key size: expected 0, 40 or 56 bits.", e.getMessage());
		}
		// getOutputSize rounds up to whole 8-byte blocks: 1 gives 8 and 9 gives 16.
		assertEquals(8, mp.getOutputSize(1));
		assertEquals(16, mp.getOutputSize(9));
	}
}
