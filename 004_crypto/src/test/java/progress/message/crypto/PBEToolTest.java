/*
 * Runs PBETool both as a command in a separate JVM and through its static stream methods. It
 * checks encryption and decryption of files and byte arrays with a pass phrase, rejection of a
 * wrong phrase and of cut data, and the usage text printed for bad options. PBETestString, a
 * DESString with a fixed salt, also serves DESTest.
 */
package progress.message.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PBEToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final byte[] DATA = "thirteen byte".getBytes();

	/**
	 * Starts PBETool's main in a new JVM from the current java.home and class path, merges error
	 * output into standard output and waits for the process to end, so exitValue can be read at
	 * once.
	 */
	private Process run(String... args) throws IOException, InterruptedException {
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = PBETool.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		p.waitFor();
		return p;
	}

	private static String output(Process p) throws IOException {
		return new String(p.getInputStream().readAllBytes());
	}

	@Test
	public void commandEncryptsAndDecryptsFilesAndRefusesAWrongPhrase() throws Exception {
		File clear = tmp.newFile("clear.bin");
		File enc = new File(tmp.getRoot(), "enc.txt");
		File back = new File(tmp.getRoot(), "back.bin");
		Files.write(clear.toPath(), DATA);
		assertEquals(0, run("-m", "encrypt", "-c", clear.getPath(), "-e", enc.getPath(), "-p", "phrase").exitValue());
		assertEquals(0, run("-m", "decrypt", "-e", enc.getPath(), "-c", back.getPath(), "-p", "phrase").exitValue());
		assertArrayEquals(DATA, Files.readAllBytes(back.toPath()));

		Process wrong = run("-m", "decrypt", "-e", enc.getPath(), "-c", back.getPath(), "-p", "other");
		// A wrong phrase is caught by the SHA digest check and the command exits with 1.
		assertEquals(1, wrong.exitValue());
		assertTrue(output(wrong).contains("SHA Message Digest Hash does not match"));
	}

	@Test
	public void commandPrintsTheEncryptedPhrase() throws Exception {
		Process p = run("-m", "encrypt", "-x", "-p", "phrase");
		assertEquals(0, p.exitValue());
		// The test expects the phrase printed with -x to decrypt with PBETestString.
		assertEquals("phrase", new PBETestString().decrypt(output(p).trim()));
	}

	@Test
	public void commandPrintsUsageAndAnErrorForMissingOptions() throws Exception {
		String[][] bad = { { "-h" }, { "-p", "phrase" }, { "-m", "encrypt" },
				{ "-m", "encrypt", "-c", "clear.bin", "-p", "phrase" } };
		// Each case pairs with the error it must print; "-h" pairs with an empty string, which any
		// output contains, so for it only the usage text and exit code 1 are checked.
		String[] error = { "", "Must specify ENCRYPT or DECRYPT", "Must specify encryption key phrase",
				"Must specify both a clear-text file name and an encrypted file name" };
		for (int i = 0; i < bad.length; i++) {
			Process p = run(bad[i]);
			String out = output(p);
			assertEquals(1, p.exitValue());
			assertTrue(out.contains("usage: java progress.message.crypto.PBETool"));
			assertTrue(out.contains(error[i]));
		}
	}

	@Test
	public void streamsOfBytesAndFilesRoundTrip() throws Exception {
		// readStream encrypts and readPBEStream decrypts, for a byte array here and for a file
		// path below.
		byte[] encrypted = PBETool.readStream(DATA, "phrase");
		assertArrayEquals(DATA, PBETool.readPBEStream(encrypted, "phrase"));

		File clear = tmp.newFile();
		File enc = tmp.newFile();
		Files.write(clear.toPath(), DATA);
		Files.write(enc.toPath(), PBETool.readStream(clear.getPath(), "phrase"));
		assertArrayEquals(DATA, PBETool.readPBEStream(enc.getPath(), "phrase"));
	}

	@Test
	public void wrongPhraseAndCorruptDataFail() throws Exception {
		byte[] encrypted = PBETool.readStream(DATA, "phrase");
		try {
			PBETool.readPBEStream(encrypted, "other");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("SHA Message Digest Hash does not match"));
		}
		try {
			// The encrypted data cut to its first 12 characters must fail as "corrupted" rather
			// than as a digest mismatch.
			PBETool.readPBEStream(new String(encrypted).substring(0, 12).getBytes(), "phrase");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("corrupted"));
		}
	}

	/**
	 * Replaces DESString's salt with a fixed 16-byte array and makes the protected DESEncrypt and
	 * DESDecrypt callable from tests in this package.
	 */
	static final class PBETestString extends DESString {
		protected byte[] getSalt() {
			return new byte[16];
		}

		String encrypt(String clear) throws IOException {
			return DESEncrypt(clear);
		}

		String decrypt(String encrypted) throws IOException {
			return DESDecrypt(encrypted);
		}
	}
}
