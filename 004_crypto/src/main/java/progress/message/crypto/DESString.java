package progress.message.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Subclasses supply the salt; its hash gives the DES key, so the same salt must be used to
 * decrypt.
 */
public abstract class DESString {

	protected abstract byte[] getSalt();

	// return base64 string of the length-prefixed encrypted input
	protected final String DESEncrypt(String input) throws IOException {
		int len = input.length();
		// Plaintext is zero-padded to a multiple of 8 bytes, e.g. 5 characters become 8 bytes. The
		// true length is written first so decryption can drop the padding.
		byte[] text = new byte[len + DES.computePad(len)];
		System.arraycopy(input.getBytes(), 0, text, 0, len);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(len);
		byte[] output = new byte[text.length];
		byte[] key = new byte[8]; //key size
		SHA sha = new SHA();
		byte[] hash = MessageDigest.hash(getSalt(), sha);
		// The key is bytes 6 through 13 of the salt hash; DESDecrypt takes the same slice.
		System.arraycopy(hash,6,key,0,8);
		DES des = new DES();
		des.init(1, key);
		des.doFinal(text, 0, text.length, output, 0);
		// Write out the output of DES Encryption
		dos.write(output);

		// Clear plaintext, ciphertext and key once the ciphertext is in the stream.
		for(int i=0; i<text.length ; i++) {
		    text[i]=0;
		}
		for(int i=0; i<output.length ; i++) {
		    output[i]=0;
		}
		for(int i=0; i<key.length ; i++) {
		    key[i]=0;
		}

		return (Base64.getMimeEncoder().encodeToString(baos.toByteArray()));

	}

	// return decrypted string of base64 encrypted input
	protected final String DESDecrypt(final String input) throws IOException {
		byte[] output = null;

		byte[] b = Base64.getMimeDecoder().decode(input);
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		int len = dis.readInt();
		// A negative length means the data did not come from DESEncrypt.
		if(len < 0){
			throw new IOException("Unable to decrypt data.  Verify that the data is encrypted.");
		}
		int pad = 0;
		int rem = len%8;
		if (rem > 0) pad = 8-rem;
		// Ciphertext length is the stored length rounded up to 8, e.g. 13 gives 16.
		int cLen = len+pad;

		byte[] rawt = new byte[cLen]; //cipher text
		dis.read(rawt);

		byte [] key = new byte[8];   //key size
		SHA sha = new SHA();
		byte[] hash = MessageDigest.hash(getSalt(), sha);
		System.arraycopy(hash,6,key,0,8);

		DES des = new DES();
		des.init(2, key);
		output = new byte[rawt.length]; //same length as cipher text
		des.doFinal(rawt, 0, rawt.length, output, 0);

		sha.add(output);
		sha.digest();

		byte[] buf = new byte[len]; //need to get unpadded value.
		//This is the value we wanted in the first place.
		System.arraycopy(output, 0, buf, 0, len);

		return new String(buf);
	}

}
