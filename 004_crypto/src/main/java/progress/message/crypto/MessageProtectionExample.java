package progress.message.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Does the message-broker client's part for MessageProtection and the secure streams: makes the
 * keys from a secret, writes a text through a SecureOutputStream, macs it, reads it back through a
 * SecureInputStream and verifies the mac.
 *
 * usage: java progress.message.crypto.MessageProtectionExample SECRET TEXT
 */
public class MessageProtectionExample {

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java progress.message.crypto.MessageProtectionExample SECRET TEXT");
			System.exit(1);
		}
		// 20 bytes of session secret: the first 8 give the session key, the next 8 the digest key
		byte[] sessionSecret = MessageDigest.hash(args[0].getBytes(), new SHA());
		MessageProtection mp = new MessageProtection();
		byte[] sessionKey = mp.generateSessionKey(sessionSecret, 56);
		byte[] digestKey = mp.generateDigestKey(sessionSecret);
		mp.init(1, sessionKey);
		mp.init(2, sessionKey);

		byte[] text = args[1].getBytes();
		// Zero bytes fill clear past the text, up to getOutputSize.
		byte[] clear = new byte[mp.getOutputSize(text.length)];
		System.arraycopy(text, 0, clear, 0, text.length);
		byte[] mac = new byte[mp.getHashSize()];
		// The mac covers the padded clear text, so verifyMac must get the same padded length back.
		mp.mac(clear, 0, clear.length, digestKey, 0, digestKey.length, mac, 0, mac.length);

		byte[] cipher = write(mp, null, clear);
		byte[] back = read(mp, null, cipher);
		boolean verified = mp.verifyMac(back, 0, back.length, digestKey, 0, digestKey.length, mac, 0, mac.length);

		System.out.println("cipher text: " + MessageHash.toHex(cipher));
		// Only text.length bytes are printed; the padding is dropped.
		System.out.println("text read back: " + new String(back, 0, text.length));
		System.out.println("mac verified: " + verified);
	}

	/** Writes clear (a block multiple) through a SecureOutputStream; a null key uses the session key. */
	static byte[] write(MessageProtection mp, byte[] messageKey, byte[] clear) throws IOException {
		ByteArrayOutputStream cipher = new ByteArrayOutputStream();
		SecureOutputStream out = new SecureOutputStream(cipher, mp, null);
		if (messageKey != null)
			out.setMessageKey(messageKey);
		out.write(clear, 0, clear.length);
		// Closing first lets the stream write out what it still holds before the bytes are taken.
		out.close();
		return cipher.toByteArray();
	}

	/** Reads cipher back through a SecureInputStream; a null key uses the session key. */
	static byte[] read(MessageProtection mp, byte[] messageKey, byte[] cipher) throws IOException {
		SecureInputStream in = new SecureInputStream(new ByteArrayInputStream(cipher), mp, null);
		if (messageKey != null)
			in.setMessageKey(messageKey);
		// The stream is told the whole cipher length before reading.
		in.bytesExpected(cipher.length);
		byte[] back = new byte[cipher.length];
		in.read(back);
		in.close();
		return back;
	}
}
