/*
 * Expands a master secret and a seed made of two nonces into one key block, then slices it into a
 * digest key, a session key and an IV. init copies the inputs and clears any earlier block. The
 * first getter call builds the block through PRF, which XORs an MD5-based and a SHA-based
 * expansion of the two halves of the secret. The static getIV runs the same path with fixed nonce
 * strings.
 */
package progress.message.crypto;

import java.util.Random;

/**
 * This class generates the digest key, session key, and IV from a master
 * secret and the active and passive nonces, using a PRF that combines
 * MD5 and SHA based hashes.
 */

public class KeyGen {

	/**
	 * The same SHA and MD5 objects serve every HMAC call on this instance.
	 */
	private SHA m_sha;

	private MD5 m_md5;

	/**
	 * The three sizes change only when init gets a null label; on a fresh instance with a label
	 * they stay 0, so every getter returns an empty array.
	 */
	private int m_sessionKeySize = 0;

	private int m_digestKeySize = 0;

	private int m_ivSize = 0;

	/**
	 * Layout is digest key, then session key, then IV, built lazily by the first getter after
	 * init.
	 */
	private byte[] m_keyBlock = null;

	private byte[] m_masterSecret = null;
	
	private byte[] m_seed = null;

	public KeyGen()
	{
		m_sha = new SHA();
		m_md5 = new MD5();
	}

	private static byte[] s_activeNonce = "active nonce".getBytes();
	
	private static byte[] s_passiveNonce = "passive nonce".getBytes();
	

	/**
	 * calculates Initialization Vector (IV) from active nonce, passive nonce
	 * and master secret
	 *
	 * @return IV derived from the master secret.
	 */

	static public byte[] getIV(byte[] masterSecret)
	{
		// With an 8-byte secret each size is 8, the block is 24 bytes, and the IV is bytes 16 to
		// 23.
		KeyGen kg = new KeyGen();
		kg.init(null, s_activeNonce, s_passiveNonce, masterSecret);
		return kg.getIV();
	}

	/**
	 * initializes the key generator. When the label is null, the digest key,
	 * session key and IV sizes are all set to the master secret length;
	 * otherwise the sizes are left unchanged.
	 */
	
	public void init(final String label, final byte[] activeNonce,
			final byte[] passiveNonce, final byte[] masterSecret) {
		if (label == null) {
			m_sessionKeySize = masterSecret.length;
			m_digestKeySize = masterSecret.length;
			m_ivSize = masterSecret.length;
		}
		// Clearing the block makes the next getter regenerate it from the new secret and seed.
		m_keyBlock = null;
		m_seed = new byte[activeNonce.length + passiveNonce.length];
		System.arraycopy(activeNonce, 0, m_seed, 0, activeNonce.length);
		System.arraycopy(passiveNonce, 0, m_seed, activeNonce.length,
				passiveNonce.length);
		m_masterSecret = new byte[masterSecret.length];
		System.arraycopy(masterSecret, 0, m_masterSecret, 0, masterSecret
				.length);
	}

	public byte[] getDigestKey() {
		if (m_keyBlock == null) {
			generateKeyBlock();
		}
		byte[] result = new byte[m_digestKeySize];
		System.arraycopy(m_keyBlock, 0, result, 0, result.length);
		return result;
	}

	public byte[] getSessionKey() {
		if (m_keyBlock == null) {
			generateKeyBlock();
		}
		byte[] result = new byte[m_sessionKeySize];
		System.arraycopy(m_keyBlock, m_digestKeySize, result, 0, result.length);
		return result;
	}

	public byte[] getIV() {
		if (m_keyBlock == null) {
			generateKeyBlock();
		}
		byte[] result = new byte[m_ivSize];
		System.arraycopy(m_keyBlock, m_digestKeySize + m_sessionKeySize,
				result, 0, result.length);
		return result;
	}

	private void generateKeyBlock() {
		// Requests exactly digest plus session plus IV bytes under the fixed label "key
		// expansion".
		m_keyBlock = PRF(m_masterSecret,"key expansion",m_seed,m_sessionKeySize
				+ m_digestKeySize + m_ivSize);
	}

	// ----------------------------------------------------------------
	// Common utility functions
	// ----------------------------------------------------------------

	private static int HASH_SHA = 0;
	private static int HASH_MD5 = 1;
	
	private byte[] HMAC(
			byte[] key, // key
			byte[] content, // content on which we take hash
			int hashType) {
		// Adds key and content and digests, then adds key and that digest and digests again.
		MessageDigest m = hashType == HASH_SHA? m_sha: m_md5;
		m.add(key, 0, key.length);
		m.add(content, 0, content.length);
		byte[] hash = m.digest();
		m.add(key, 0, key.length);
		m.add(hash, 0, hash.length);
		return m.digest();
	}

	private byte[] HMAC_SHA(
			byte[] key, // key
			byte[] content // content on which we take hash
	) {
		return HMAC(key,content,HASH_SHA);
	}

	private byte[] HMAC_MD5(
			byte[] key, // key
			byte[] content // content on which we take hash
	) {
		return HMAC(key,content,HASH_MD5);
	}

	private byte[] p_hash(
			byte[] secret,
			byte[] seed,
			int outputLen,
			int hash) {
		
		int hashLen = hash==HASH_SHA?20:16;
		byte result[] = new byte[outputLen];
		
		byte temp[] = new byte[hashLen + seed.length];
		
		// A starts as the seed; each round sets A to HMAC(secret, A) and emits HMAC(secret, A
		// followed by seed).
		byte[] A = seed;
		
		int pos = 0;
		
		while(pos<outputLen)
		{
			A = hash==HASH_SHA?HMAC_SHA(secret,A):HMAC_MD5(secret,A);
			System.arraycopy(A,0,temp,0,A.length);
			System.arraycopy(seed,0,temp,A.length,seed.length);
			byte[] hashed = hash==HASH_SHA?HMAC_SHA(secret,temp):HMAC_MD5(secret,temp);
			// The last output block is cut to fit: 24 bytes take 16 plus 8 with MD5, or 20 plus 4
			// with SHA.
			System.arraycopy(hashed,0,result,pos,Math.min(hashed.length,outputLen-pos));
			pos += hashed.length; 
		}
		
		return result;
	}
	
	private byte[] p_SHA(
			byte[] secret, byte[] seed, int outputLen) {
		return p_hash(secret,seed,outputLen,HASH_SHA);
	}
	
	private byte[] p_MD5(
			byte[] secret, byte[] seed, int outputLen) {
		return p_hash(secret,seed,outputLen,HASH_MD5);
	}
	
	public byte[] PRF(
			byte[] secret,
			String label,
			byte[] seed,
			int outputLen) 
	{
		// half rounds up. A 9-byte secret gives half 5, s1 bytes 0 to 4 and s2 bytes 4 to 8, so
		// the middle byte is in both; 8 bytes split 0 to 3 and 4 to 7.
		int half = (secret.length%2) + secret.length/2;
		byte[] s1 = new byte[half], s2 = new byte[half]; 
		System.arraycopy(secret,0,s1,0,s1.length);
		System.arraycopy(secret,secret.length%2==0?half:half-1,s2,0,s2.length);
		// The label bytes, in the platform default charset, come before the seed.
		byte[] labelb = label.getBytes();
		byte[] seedPlusLabel = new byte[labelb.length + seed.length];
		System.arraycopy(labelb,0,seedPlusLabel,0,labelb.length);
		System.arraycopy(seed,0,seedPlusLabel,labelb.length,seed.length);
		
		byte[] p_md5 = p_MD5(s1,seedPlusLabel,outputLen);
		byte[] p_sha = p_SHA(s2,seedPlusLabel,outputLen);
		byte[] xored = new byte[outputLen];
		for (int i=0; i<outputLen; i++)
		{
			xored[i] = (byte)(p_md5[i]^p_sha[i]);
		}
		return xored;
	}

	// ----------------------------------------------------------------
	// DEBUG functions
	// ----------------------------------------------------------------

	public static void main(String[] args)
	{
		// Timing loop over a million random 8-byte secrets, stopping early if an IV matches its
		// secret in every byte or indexing fails.
		Random r = new Random();
		byte[] b = new byte[8];
		int totalIter = 1000000;
		long startTime = System.currentTimeMillis();
		for (int i=0; i< totalIter; ++i)
		{
			r.nextBytes(b);
			byte[] iv = getIV(b);
			try
			{
				// fail stays true only when all 8 bytes match.
				boolean fail = true;
				for (int j=0; j<b.length; ++j)
				{
					if (b[j]!=iv[j]) { fail = false; break; }
				}
				if (fail)
				{
					System.out.println("FAILED on " + i + "th iteration");
					return;
				}
			}
			catch(IndexOutOfBoundsException e)
			{
				e.printStackTrace();
				System.out.println("FAILED on " + i + "th iteration");
				return;
			}
		}
		System.out.println("SUCCEEDED, elapse time for 1000,000 iterations = " + (System.currentTimeMillis()-startTime));
	}
}
