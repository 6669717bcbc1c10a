/*
 * Command-line tool and static helpers that turn data into pass-phrase-protected MIME Base64 text
 * and back. Encryption reads all the input and zero-extends it by DES.computePad. It then writes a
 * 4-byte length, the DES-encrypted padded data under a key cut from the phrase's SHA hash, and the
 * SHA hash of the padded clear data. Decryption reverses these steps, refusing short input or a
 * hash mismatch. main runs verifyparams before start, because start reads the mode, file names and
 * phrase that verifyparams sets and checks.
 */
package progress.message.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/***
 * java PBETool options:
 *   -m [encrypt | decrypt]
 *   -c <clear-text-file>
 *   -e <encrypted-file>
 *   -p <password-phrase>
 *   -x                      (no value; encrypts pwd-phrase and sends to std-out)
 */

public class PBETool {
	private static boolean DEBUG = false;
	
	private static String ENCRYPT_MODE = "encrypt";
	private static String DECRYPT_MODE = "decrypt";
	/**
	 * -1 until verifyparams reads the mode option; 1 encrypts, 2 decrypts.
	 */
	private int    m_mode            = -1;
	private String m_cleartextfile   = null;
	private String m_encryptedfile   = null;
	private String m_clear_keyphrase = null;
	private boolean m_verbose = false ;
	private boolean m_encrypt_pwd = false ;
	
	/**
	 * Option prefix set by verifyparams: "-" where the file separator is "/", else "/".
	 */
	private static String PREFIX = "";

	private static StringEncrypter desStringEncrypter = new StringEncrypter();

	public static void main(String args[]) {
		PBETool me = new PBETool();
		me.verifyparams(args);
		me.start();
	}

	void start() {

		byte[] encrypted_buff = null;

		try {
			// Decryption always reads the encrypted file. Encryption reads the clear file only if
			// one was named, so a run with only the phrase option prints the encrypted phrase and
			// returns at the null check below.
			if (m_mode == 2) {
				
				encrypted_buff = PBETool.readPBEStream(m_encryptedfile, m_clear_keyphrase);
			} else {
				
				if (m_cleartextfile != null) {
					encrypted_buff = PBETool.readStream(m_cleartextfile, m_clear_keyphrase); 
				}
				
				if (m_encrypt_pwd) {
					System.out.println(desStringEncrypter.encrypt(m_clear_keyphrase));
				} 
			}
		} catch (IOException ioe) {
			
			printErrorAndExit("Error: Unable to open file: " + 
					(m_mode == 2 ? m_encryptedfile : m_cleartextfile)
					+ ": " + ioe.getMessage());
		}
		
		if (encrypted_buff == null) {
			
			return;
		}
		
		try {
			
			debugMessage("Opening output file: " + (m_mode == 1 ? m_encryptedfile : m_cleartextfile));
			// Mode 1 writes the encrypted file and mode 2 writes the clear file, which are the
			// opposite files from the ones start read.
			FileOutputStream fos = new FileOutputStream(m_mode == 1 ? m_encryptedfile : m_cleartextfile);

			fos.write(encrypted_buff);
			fos.close();

		} catch (IOException e) {
			if (DEBUG) e.printStackTrace();
			
			printErrorAndExit("Error: Unable to open file: " + (m_mode == 1 ? m_encryptedfile : m_cleartextfile)
					 + ": " + e.getMessage());
		}
	}
	
	//
	// static routines for reading PBE streams, and return the original clear data in a byte[]
	public static byte[] readPBEStream(String eFile, String clear_keyphrase) 
		throws IOException {
		debugMessage("Opening input file: " + eFile);
		FileInputStream engfile = new FileInputStream(eFile);
		
		// The finally block closes the file even when decryption throws.
		try {
			return PBETool.decryptPBEDataStream(engfile, clear_keyphrase);
		} finally {
			engfile.close();
		}
	}
	
	public static byte[] readPBEStream(byte[] encryptedData, String clear_keyphrase) 
		throws IOException {
		debugMessage("Opening byte array input stream");
		ByteArrayInputStream eByteStream = new ByteArrayInputStream(encryptedData);
		
		byte[] buf = PBETool.decryptPBEDataStream(eByteStream, clear_keyphrase);
		eByteStream.close();
		return buf;
	}
	
	private static byte[] decryptPBEDataStream(InputStream engfile, String clear_keyphrase) 
	throws IOException {
		
        // The MIME decoder skips the line separators the MIME encoder inserted, leaving the length
        // header, the encrypted bytes and the hash.
        byte buf[] = Base64.getMimeDecoder().wrap(engfile).readAllBytes();

        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bis);

        // first read in the size of the actual data buffer
        int data_block_size = dis.readInt();
        // A negative length header is refused before any allocation uses it.
        if (data_block_size < 0) throw new IOException("Unable to decrypt data.  Verify that the data is encrypted.");
        int pad = DES.computePad(data_block_size);
        debugMessage("Decrypting: Block size is: " + data_block_size + " pad is: " + pad);

		ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);

		// read in the encrypted portion (data buffer plus pad)

        int remaining = data_block_size + pad;
        byte[] rawBuf = new byte[1024];
        int sz;
        do {
        	if (remaining < 1024) rawBuf = new byte[remaining];
        	
        	sz = dis.read(rawBuf);
        	if (sz > 0) {
        		bos.write(rawBuf, 0, sz);
        		remaining -= sz;
        	} else break;
        } while (remaining > 0);

        if (remaining != 0) throw new IOException("Encrypted data has been corrupted, and cannot be decrypted.");
        byte[] encbuf = bos.toByteArray();
    	bos.close();

        // read embedded SHA hash (not encrypted) as a byte[]
        byte[] embedded_digest_hash = new byte[20];
        // The 20-byte hash follows the encrypted bytes without encryption; a shorter tail is
        // refused.
        sz = dis.read(embedded_digest_hash);
        dis.close();

        if (sz != 20) throw new IOException("Encrypted data has been corrupted, SHA hash data could not be read.");

        // decrypt clear text portion into real data buffer (includes pad)
        byte[] decbuf = doDES(2, makeKey(clear_keyphrase.getBytes(StandardCharsets.UTF_8)), encbuf);

		// Compute SHA on DECRYPTED buffer
		MessageDigest shadigest = new SHA();
		byte[] digest = null;

		// The hash covers the padded clear bytes, as encryptDataStream hashed them, so the pad
		// must decrypt correctly as well.
		shadigest.add(decbuf);
		digest = shadigest.digest();

		// compare values
		if (digest.length != 20 || embedded_digest_hash.length != 20) {
			throw new IOException("Error: SHA Message Digest Hash information not available.");
		} else {
			// Checks byte by byte and throws on the first difference; a different phrase gives a
			// different key, and the decrypted bytes then fail this check.
			for (int i = 0; i < 20; i++) {
				if (digest[i] != embedded_digest_hash[i]) {
					debugMessage("HASH:     " + digest);
					debugMessage("EMBEDDED: " + embedded_digest_hash);
					throw new IOException("Error: SHA Message Digest Hash does not match original source.  Verify Password used.");
				} else {
					debugMessage("Comparing hash[" + i + "] = " + digest[i] + " embedded[" + i + "] = " + embedded_digest_hash[i]);
				}
			}
		}
		
        // returned buffer has to be sized EXACTLY to original contents
        byte[] returnbuf = new byte[data_block_size];
        // The header length strips the pad that encryption added.
        System.arraycopy(decbuf, 0, returnbuf, 0, data_block_size);
        
        // just to make it easy for GC
        decbuf = null; 
        
		return returnbuf;
	} 

	//
	// static routines for reading streams, and return the encrypted data in a byte[]
	public static byte[] readStream(String cFile, String clear_keyphrase) throws IOException {
		debugMessage("Encrypting input file: " + cFile);
		FileInputStream clearfile = new FileInputStream(cFile);
		
		byte[] buf = PBETool.encryptDataStream(clearfile, clear_keyphrase);
		clearfile.close();
		return buf;
	}
	
	public static byte[] readStream(byte[] clearData, String clear_keyphrase) throws IOException {
		debugMessage("Encrypting clearData byte array ");
		ByteArrayInputStream cByteStream = new ByteArrayInputStream(clearData);
		
		byte[] buf = PBETool.encryptDataStream(cByteStream, clear_keyphrase);
		cByteStream.close();
		return buf;
	}
	
	private static byte[] encryptDataStream(InputStream clearfile, String clear_keyphrase) 
	throws IOException {
		// read to the end: a pipe has no size and may give its data in pieces
		ByteArrayOutputStream clear_data = new ByteArrayOutputStream();
		clearfile.transferTo(clear_data);
		int data_block_size = clear_data.size();
		int pad = DES.computePad(data_block_size);
		debugMessage("Encrypting: Block size is: " + data_block_size + " pad is: " + pad);

		// Arrays.copyOf extends the data with zero bytes to the padded length that DES needs.
		byte[] clrbuf = Arrays.copyOf(clear_data.toByteArray(), data_block_size + pad);
		clearfile.close();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		// Layout: 4-byte length, encrypted padded data, then the hash, all later Base64-encoded.
		dos.writeInt(data_block_size);
		debugMessage("Encryption: writing block size: " + data_block_size);

		// encrypt clear buffer, and write to stream
		byte[] encrypted_bytes = doDES(1, makeKey(clear_keyphrase.getBytes(StandardCharsets.UTF_8)), clrbuf);
		dos.write(encrypted_bytes);

		// compute SHA, and write to stream
		MessageDigest shadigest = new SHA();
		byte[] digest = null;

		// Hashes the padded clear buffer, the same bytes decryptPBEDataStream hashes after
		// decrypting.
		shadigest.add(clrbuf);
		digest = shadigest.digest();
		
		dos.write(digest);
		
		//
		// base64-encode it all
        String encoded = Base64.getMimeEncoder().encodeToString(bos.toByteArray());
		// MIME Base64 output is ASCII only, so the default charset encodes it unchanged.
		return encoded.getBytes();
	} 

	static byte[] makeKey(byte[] clear_keyphrase) throws IOException {

		// The key is bytes 6 through 13 of the phrase's SHA hash; any failure while hashing is
		// rethrown as IOException.
		byte ret[] = new byte[8];

		try {
			byte[] digest = doSHA(clear_keyphrase);
			System.arraycopy(digest, 6, ret, 0, 8);
		} catch (Exception e) {
			throw new IOException("error: creating encryption key: " + e.toString());
		}

		return ret;
	}

	
	//
	// en/decrypt
	private static byte[] doDES(int opmode, byte[] key, byte[] bytes) {
		byte[] outbytes = null;

		DES des = new DES();
		des.init(opmode, key);
		// Output has the input's length, so callers pass data already padded: encryption pads it,
		// and decryption reads data plus pad.
		outbytes = new byte[bytes.length];
		des.doFinal(bytes, 0, bytes.length, outbytes, 0);

		return outbytes;
	}

	private static byte[] doSHA(byte[] bytes) throws Exception {
		return MessageDigest.hash(bytes, new SHA());
	}

	private void verifyparams(String[] args) {
		// set prefix
		PREFIX = "/";
		if (File.separator.equals("/")) PREFIX = "-";

		// param checking
		for (int i = 0; i < args.length; i++) {
			String a = args[i];

			// mode
			if (a.equals(PREFIX + "m")) {
				if (i == args.length - 1 || args[i + 1].startsWith(PREFIX)) {
					printErrorAndExit("error: missing mode option");
				}
				i++;

				if (args[i].equalsIgnoreCase(ENCRYPT_MODE)) {
					m_mode = 1;
				} else if (args[i].equalsIgnoreCase(DECRYPT_MODE)) {
					m_mode = 2;
				} else {
					printErrorAndExit("error: invalid mode option specified: " + args[i]);
				}
				debugMessage("Mode is set to: " + m_mode);

			} else if (a.equals(PREFIX + "c")) {
				if (i == args.length - 1 || args[i + 1].startsWith(PREFIX)) {
					printErrorAndExit("error: missing clear-text file name");
				}
				i++;
				m_cleartextfile = args[i];
				debugMessage("Input is set to: " + m_cleartextfile);

			} else if (a.equals(PREFIX + "e")) {
				if (i == args.length - 1 || args[i + 1].startsWith(PREFIX)) {
					printErrorAndExit("error: missing encrypted file name");
				}
				i++;
				m_encryptedfile = args[i];
				debugMessage("Output is set to: " + m_encryptedfile);
			} else if (a.equals(PREFIX + "p")) {
				if (i == args.length - 1 || args[i + 1].startsWith(PREFIX)) {
					printErrorAndExit("error: missing encryption key phrase");
				}
				i++;
				m_clear_keyphrase = args[i];
			} else if (a.equals(PREFIX + "x")) {
				m_encrypt_pwd = true;
			} else if (a.equals(PREFIX + "h")) {
				printUsage();
				System.exit(1);
			} else {
				System.err.println("error: unexpected argument: " + a);
				printUsage();
				System.exit(1);
			}
		}
		
		if (m_mode == -1 ) {
			printUsage();
			printErrorAndExit("error: Must specify ENCRYPT or DECRYPT for mode.");	
		}

		if (m_clear_keyphrase == null) {
			printUsage();
			printErrorAndExit("error: Must specify encryption key phrase.");	
		}
		
		// Files must come as a pair, and decryption needs them; encryption with neither file
		// passes, leaving the phrase output as the only result.
		if ((m_cleartextfile == null && m_encryptedfile != null) ||
				(m_cleartextfile != null && m_encryptedfile == null) ||
				(m_mode == 2 && m_encryptedfile == null)) {
			printUsage();
			printErrorAndExit("error: Must specify both a clear-text file name and an encrypted file name.");
		}

	} // verifyparams

	private static void printUsage() {
		StringBuffer usage = new StringBuffer();
		usage.append("usage: java progress.message.crypto.PBETool (options) ...\n\n");
		usage.append("options:\n");
		usage.append("  " + PREFIX + "m <mode>              Indicate the mode to run the PBETool.  \n");
		usage.append("                         Mode options are:\n" );
		usage.append("                         " + ENCRYPT_MODE + " (default) or " + DECRYPT_MODE + "\n");
		usage.append("  " + PREFIX + "c <clear-text-file>   Specify the name of clear-text file.\n");
		usage.append("  " + PREFIX + "e <encrypted-file>    Specify the name of encrypted file.\n");
		usage.append("  " + PREFIX + "p <pwd-phrase>        Specify the encryption key phrase.\n");
		usage.append("  " + PREFIX + "x                     Encrypt pwd-phrase, and send encrypted \n");
		usage.append("                         version to standard output.\n");
		usage.append("  " + PREFIX + "h                     This help screen.\n");

		System.err.println(usage);
	} // printUsage

	private static void printErrorAndExit(String errmsg) {
		System.err.println(errmsg);
		if (PBETool.DEBUG) new Exception(errmsg).printStackTrace(System.err);
		// Every error path ends the process with status 1.
		System.exit(1);
	} // printErrorAndExit

	private static void debugMessage(String errmsg) {
		if (PBETool.DEBUG) System.err.println(errmsg);
	} // debugMessage

	/**
	 * Supplies getSalt to DESString and exposes its DESEncrypt for the phrase option.
	 */
	private final static class StringEncrypter extends DESString
	{
		private static final byte[] s_data = {0, 0, 0,
			0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0};
		
		protected byte[] getSalt()
		{
			return s_data;
		}
		
		final String encrypt(final String clear_text) throws IOException
		{
			return DESEncrypt(clear_text);
		}
	}

} // PBETool
