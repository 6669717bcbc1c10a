/*
 * Implements the session cryptography behind IMessageProtection: it derives session and digest
 * keys from a session secret, encrypts and decrypts with DES, hashes with MD5 and builds a
 * two-pass padded MAC. DES work runs either on a fresh engine per call or on the two engines
 * prepared by init, and encryptWithSessionKey and decryptWithSessionKey need init for the matching
 * mode first. The MD5 engine and m_tempMacBuffer are shared instance state, so every method that
 * touches them is synchronized. Encrypting or decrypting a CryptoInfoLinkedList goes through the
 * inner MultipleByteArrayEncrypter. It processes whole blocks in place in each buffer and gathers
 * bytes that straddle buffers into one block, then copies the results back.
 */
package progress.message.crypto;

import java.text.MessageFormat;
import java.util.Stack;

import progress.message.client.ESecurityGeneralException;
import progress.message.util.EAssertFailure;
import progress.message.zclient.CryptoInfo;
import progress.message.zclient.CryptoInfoLinkedList;
import progress.message.zclient.IMessageProtection;

/**
 * SonicMQ's own implementation of IMessageProtection.
 * 
 * @exclude
 */

public final class MessageProtection implements IMessageProtection {

  // DEBUG PRINT FLAGS
  private static boolean DEBUG_ALL = false;

  private static boolean DEBUG_MAC = false;

  private static boolean DEBUG_MKEY_ENCRYPTION = false; // master client key encryption

  private static boolean DEBUG_SKEY_ENCRYPTION = false;

  //
  // MAC constants

  private static final String s_digestAlgorithm = "MD5";

  /**
   * Size in bytes of an MD5 result; it sizes m_tempMacBuffer and is the value that digest and both
   * mac forms return.
   */
  public static final int HASH_LENGTH = 16;

  //
  // DES crypto constants

  private static final String s_cipherAlgorithm = "DES";

  /**
   * DES key size in bytes; generateSessionKey returns an array of this length whenever it does not
   * throw.
   */
  public static final int SECRET_KEY_LENGTH = 8;

  public static final int BLOCK_SIZE = 8;

  //
  // MAC hash pad

  // Both pads are 48 bytes long.
  private static final byte[] s_pad_1, s_pad_2;

  static {
    // mac hashes s_pad_1 in the inner pass and s_pad_2 in the outer pass.
    int len = 48; // Both pads are 48 bytes long.
    s_pad_1 = new byte[len];
    s_pad_2 = new byte[len];
    for (int i = 0; i < len; i++) {
      s_pad_1[i] = 0x36;
      s_pad_2[i] = 0x5C;
    }
  }

  //
  // mac engine and other

  private final MessageDigest m_digest = new MD5();

  // Equal to HASH_LENGTH.
  private final byte[] m_tempMacBuffer = new byte[HASH_LENGTH];

  //
  // Crypto engines (that are not thread-safe) and constants

  private DES m_encrypt = null;

  /**
   * m_encrypt and m_decrypt stay null until init runs for opmode 1 or 2 respectively.
   */
  private DES m_decrypt = null;

  /**
   * Created on first use by multiByteArrayEncryptHelper and reused, under that method's lock, for
   * every list encryption and decryption.
   */
  private MultipleByteArrayEncrypter m_mbae = null;

  // ///////////////////////////////////////////////////////////

  public final int getSecretKeyLength() {
    return SECRET_KEY_LENGTH;
  }

  public final boolean isSonicCipherSuite() {
    return true;
  }

  /**
   * Builds a fresh DES engine keyed with sessionKey and replaces only the engine for that
   * direction, so a side that both sends and receives calls init once per mode; any mode other
   * than 1 or 2 raises EAssertFailure naming the mode.
   */
  public final void init(int opmode, byte[] sessionKey) {

    if (opmode == 1) {
      m_encrypt = new DES();
      m_encrypt.init(1, sessionKey);
    } else if (opmode == 2) {
      m_decrypt = new DES();
      m_decrypt.init(2, sessionKey);
    } else {
      throw new EAssertFailure(MessageFormat.format(prAccessor.getString("STR034"),
          new Object[] { Integer.toString(opmode) }));
    }
  }

  /**
   * @param sessionSecret byte array with secrets inside. The first 8 bytes are used.
   * 
   * @return byte array with secret key inside. Exactly 8 bytes long.
   */
  public final byte[] generateSessionKey(byte[] sessionSecret, int tlsCipherKeySize) {

    byte[] _key = new byte[SECRET_KEY_LENGTH]; // secret key

    // Example: key size 40 copies sessionSecret[0..7] and then masks bytes 0, 2, 4 and 6 with
    // 0x0e, so 0xFF becomes 0x0E while odd bytes are kept; key size 56 keeps all eight copied
    // bytes; any size other than 0, 40 or 56 throws.
    switch (tlsCipherKeySize) {
    case 0:
      // for NULL cipher, skey can be empty byte array
      break;
    case 40:
    case 56:
      // sessionSecret must hold at least 8 bytes or arraycopy throws IndexOutOfBoundsException.
      System.arraycopy(sessionSecret, 0, _key, 0, SECRET_KEY_LENGTH);

      if (tlsCipherKeySize == 56) {
        // indicate that the key is a 56 bit cipher
        break;
      }
      // for 40bit keys, every other byte is reduced to bits 1-3

      for (int i = 0; i < SECRET_KEY_LENGTH; i = i + 2)
        _key[i] = (byte) (_key[i] & 0x0e);
      break;

    default:
      throw new EAssertFailure(prAccessor.getString("STR036"));
    }

    return _key;
  }

  /*
   * Takes in the sessionSecret byte array and returns its second 8 bytes
   * (offset 8 to 15) as the digest key used by the mac function.
   */
  public final byte[] generateDigestKey(byte[] sessionSecret) {

    byte[] _digestKey = new byte[8];

    // Needs at least 16 bytes in sessionSecret; this range does not overlap the bytes
    // generateSessionKey copies.
    System.arraycopy(sessionSecret, 8, _digestKey, 0, 8);

    return _digestKey;
  }

  public final int encrypt(byte[] sessionKey, byte[] plainText,
      int plainTextOffset, int plainTextLength, byte[] cipherText,
      int cipherTextOffset) throws ESecurityGeneralException {
    // A new engine per call means this form needs neither init nor a lock; the returned count is
    // plainTextLength as given.
    DES desEng = new DES();
    desEng.init(1, sessionKey);
    desEng.doFinal(plainText, plainTextOffset, plainTextLength, cipherText,
        cipherTextOffset);
    return plainTextLength;
  }

  public final byte[] encrypt(byte[] sessionKey, CryptoInfoLinkedList list)
      throws ESecurityGeneralException {
    return multiByteArrayEncryptHelper(sessionKey, list, true);
  }

  /**
   * Runs under the instance lock because m_mbae holds per-run state. The list is consumed by
   * removeFirst, so the caller's list is empty afterwards. Only the last entry's pad counts, as
   * each pass overwrites it, and -1 becomes 0. The result is what finish returns: the trailing pad
   * bytes of the last block, or null when pad is 0.
   */
  private synchronized byte[] multiByteArrayEncryptHelper(byte[] sessionKey,
      CryptoInfoLinkedList list, boolean encrypt) {

    if (m_mbae == null) {
      m_mbae = new MultipleByteArrayEncrypter();
    }

    m_mbae.init(sessionKey, encrypt);

    int pad = 0; // pad = 0; by default

    for (CryptoInfo crypto = null; (crypto = list.removeFirst()) != null;) {
      m_mbae.update(crypto);
      pad = crypto.getPad();
    }
    if (pad == -1) {
      pad = 0;
    }

    return m_mbae.finish(pad);
  }

  /**
   * Shares m_encrypt across calls, hence synchronized; init(1, key) must have run.
   */
  public synchronized int encryptWithSessionKey(byte[] plainText,
      int plainTextOffset, int plainTextLength, byte[] cipherText,
      int cipherTextOffset) {

    m_encrypt.doFinal(plainText, plainTextOffset, plainTextLength, cipherText,
        cipherTextOffset);

    return plainTextLength;
  }

  public int decrypt(byte[] sessionKey, byte[] cipherText, int cipherTextOffset,
      int cipherTextLength, byte[] plainText, int plainTextOffset)
      throws ESecurityGeneralException {
    // Mirror of the one-shot encrypt, with the engine set to mode 2.
    DES desEng = new DES();
    desEng.init(2, sessionKey);
    desEng.doFinal(cipherText, cipherTextOffset, cipherTextLength, plainText,
        plainTextOffset);
    return cipherTextLength;
  }

  public final void decrypt(byte[] sessionKey, CryptoInfoLinkedList list)
      throws ESecurityGeneralException {
    multiByteArrayEncryptHelper(sessionKey, list, false);
  }

  public final synchronized int decryptWithSessionKey(byte[] cipherText,
      int cipherTextOffset, int cipherTextLength, byte[] plainText,
      int plainTextOffset) throws ESecurityGeneralException {

    // there is no padding whatsoever
    // length of the input, cipherTextLength, is exactly the same
    // as the length of the returned plaintext byte[]
    m_decrypt.doFinal(cipherText, cipherTextOffset, cipherTextLength,
        plainText, plainTextOffset);
    return cipherTextLength;
  }

  /**
   * MultipleByteArrayEncrypter takes getOutputSize(1) as its block length.
   */
  public final int getOutputSize(int inputLength) {
    return inputLength + DES.computePad(inputLength);
  }

  //
  // One-way hashing

  // This MUST be synchronized!
  public synchronized int digest(byte[] buffer, int bufferOffset,
      int bufferLength, byte[] digest, int digestOffset, int digestLength)
      throws ESecurityGeneralException {
    // Feeding and finishing the shared engine must happen as one step, or a concurrent call would
    // mix its input in between. The return is HASH_LENGTH whatever digestLength is.
    m_digest.add(buffer, bufferOffset, bufferLength);
    m_digest.digest(digest, digestOffset, digestLength);
    return HASH_LENGTH;
  }

  public final synchronized int mac(byte[] data, int dataOffset,
      int dataLength, byte[] key, int keyOffset, int keyLength, byte[] digest,
      int digestOffset, int digestLength) throws ESecurityGeneralException {

    // hash ((data ; PAD_1 ; key),
    // hash ((data ; PAD_2 ; hash (data; PAD_1 ; key))

    m_digest.add(data, dataOffset, dataLength);
    m_digest.add(s_pad_1, 0, s_pad_1.length);

    m_digest.add(key, keyOffset, keyLength);
    // The inner result is held in m_tempMacBuffer and then fed to the outer pass, whose result
    // goes to the caller's digest.
    m_digest.digest(m_tempMacBuffer, 0, HASH_LENGTH);

    m_digest.add(data, dataOffset, dataLength);
    m_digest.add(s_pad_2, 0, s_pad_2.length);

    m_digest.add(m_tempMacBuffer, 0, HASH_LENGTH);
    m_digest.digest(digest, digestOffset, digestLength);

    return HASH_LENGTH;
  }

  public final synchronized int mac(byte[] data, int dataOffset,
      int dataLength, CryptoInfoLinkedList list, byte[] digest,
      int digestOffset, int digestLength) throws ESecurityGeneralException {
    
    m_digest.add(data, dataOffset, dataLength);
    m_digest.add(s_pad_1, 0, s_pad_1.length);
    
    // Same construction as the key-array form, but the key is every list entry's message bytes
    // joined in list order; reading empties the list.
    for (CryptoInfo crypto = null; (crypto = list.removeFirst()) != null;) {
      m_digest.add(crypto.getBuffer(), crypto.getOffset(), crypto
          .getMessageLength());
    }
    
    m_digest.digest(m_tempMacBuffer, 0, HASH_LENGTH);
    
    m_digest.add(data, dataOffset, dataLength);
    m_digest.add(s_pad_2, 0, s_pad_2.length);
    
    m_digest.add(m_tempMacBuffer, 0, HASH_LENGTH);
    m_digest.digest(digest, digestOffset, digestLength);
    
    return HASH_LENGTH;
  }

  public final synchronized boolean verifyMac(byte[] data, int dataOffset,
      int dataLength, byte[] key, int keyOffset, int keyLength, byte[] digest,
      int digestOffset, int digestLength) throws ESecurityGeneralException {

    // Recomputes the MAC into m_tempMacBuffer and compares HASH_LENGTH bytes of it with the
    // caller's digest at digestOffset.
    mac(data, dataOffset, dataLength, key, keyOffset, keyLength,
        m_tempMacBuffer, 0, HASH_LENGTH);

    return macEquals(digest, digestOffset, m_tempMacBuffer, 0, HASH_LENGTH);
  }

  public final synchronized boolean verifyMac(byte[] data, int dataOffset,
      int dataLength, CryptoInfoLinkedList list, byte[] digest,
      int digestOffset, int digestLength) throws ESecurityGeneralException {

    mac(data, dataOffset, dataLength, list, m_tempMacBuffer, 0, HASH_LENGTH);

    return macEquals(digest, digestOffset, m_tempMacBuffer, 0, HASH_LENGTH);
  }

  // Compares all bytes regardless of where the first difference occurs.
  private static boolean macEquals(byte[] a, int aOffset, byte[] b,
      int bOffset, int length) {
    // OR-ing each byte pair's XOR leaves diff nonzero once any pair differs, e.g. 0x5A and 0x5B
    // give 0x01, and later matching pairs cannot clear it.
    int diff = 0;
    for (int i = 0; i < length; i++) {
      diff |= a[aOffset + i] ^ b[bOffset + i];
    }
    return diff == 0;
  }

  public final int getHashSize() {
    return HASH_LENGTH;
  }

  /**
   * Processes a series of CryptoInfo buffers as one run of blocks, in place. A tail shorter than a
   * block is copied into m_remainderBuffer, the head of the next buffer tops it up, and once full
   * the block is processed and each piece copied back to where it came from.
   */
  final class MultipleByteArrayEncrypter {

    /**
     * Block length, set once to getOutputSize(1).
     */
    private int m_remainderBufferSize;

    private byte[] m_remainderBuffer;

    private byte[] m_clearBuffer;

    /**
     * Bytes of the final block lying past the real data, kept for finish to return; null when the
     * final pad is 0.
     */
    private byte[] m_padBuffer;

    /**
     * Bytes collected so far in m_remainderBuffer; zero means no block is pending.
     */
    private int m_remainderOffset;

    private DES m_des;

    /**
     * Holds every CryptoInfo that supplied bytes to the pending block, so checkFinish can write
     * each slice back.
     */
    private Stack m_lastBuffers; // an entry for each of the last buffers

    MultipleByteArrayEncrypter() {
      m_remainderOffset = 0;
      m_padBuffer = null;
      m_remainderBufferSize = getOutputSize(1);

      m_remainderBuffer = new byte[m_remainderBufferSize];

      // Stays zero and is copied over m_remainderBuffer after each completed block.
      m_clearBuffer = new byte[m_remainderBufferSize];
      // clear to 0's which is default when new array is created

      m_lastBuffers = new Stack();
    }

    public void init(byte[] key, boolean encrypt) {

      // Resets per-run state and keys a fresh engine for the chosen direction.
      m_padBuffer = null;

      m_remainderOffset = 0;

      m_des = new DES();

      if (encrypt)
        m_des.init(1, key);
      else
        m_des.init(2, key);
    }

    public void update(CryptoInfo crypto) {

      // Must come first: it tops up any pending block from the start of this buffer and advances
      // the entry's offset and length past those bytes, so the rest of update only sees untouched
      // bytes.
      handleRemainder(crypto);

      byte[] buffer = crypto.getBuffer();
      int bufferOffset = crypto.getOffset();
      int length = crypto.getMessageLength();

      int remaining = length;
      // Example with a block length of 8: a 21-byte message gets 16 bytes processed in place, and
      // its last 5 are copied to m_remainderBuffer.
      if (length >= m_remainderBufferSize) {
        remaining = length % m_remainderBufferSize;
        int cryptLength = length - remaining;

        if (length >= m_remainderBufferSize) {
          m_des.doFinal(buffer, bufferOffset, cryptLength, buffer,
              bufferOffset);
        }
      }

      if (remaining > 0) {
        System.arraycopy(buffer, bufferOffset + length - remaining,
            m_remainderBuffer, 0, remaining);

        m_remainderOffset += remaining;
        // Marks this entry as a tail piece, so checkFinish copies the processed bytes back to the
        // end of its message.
        crypto.setEncryptionLength(remaining);
        crypto.setEncryptEnd(true);

        m_lastBuffers.push(crypto);
      }
    }

    private void handleRemainder(CryptoInfo crypto) {

      if (m_remainderOffset > 0) {

        // Takes at most the bytes still missing from the pending block, e.g. 5 held of 8 leaves
        // room for 3; a 2-byte message supplies only 2 and leaves the block open.
        int remaining = m_remainderBufferSize - m_remainderOffset;

        int length = crypto.getMessageLength();

        if (length < remaining)
          remaining = length;

        System.arraycopy(crypto.getBuffer(), crypto.getOffset(),
            m_remainderBuffer, m_remainderOffset, remaining);

        crypto.setEncryptionLength(remaining);
        crypto.setEncryptEnd(false);

        // Recorded as a head piece; because the offset is then moved forward, checkFinish writes
        // back at offset minus encryptionLength.
        m_lastBuffers.push(crypto);

        m_remainderOffset += remaining;
        crypto.setOffset(crypto.getOffset() + remaining);
        crypto.setMessageLength(crypto.getMessageLength() - remaining);

        // Completes the block only if this top-up filled it.
        checkFinish(0);
      }
    }

    /**
     * Fires only when held bytes plus pad fill one block. Pieces pop in reverse order of arrival,
     * so remainderIndex walks back from the block end; with a pad the real bytes end pad bytes
     * earlier, hence the - pad in each source index.
     */
    private boolean checkFinish(int pad) {
      // then finish this last block
      if (m_remainderOffset + pad == m_remainderBufferSize) {

        m_des.doFinal(m_remainderBuffer, 0, m_remainderBufferSize,
            m_remainderBuffer, 0);

        int remainderIndex = m_remainderBufferSize;

        while (!m_lastBuffers.empty()) {

          CryptoInfo
              crypto = (CryptoInfo) m_lastBuffers.pop();

          byte[] buffer = crypto.getBuffer();
          int length = crypto.getMessageLength();
          int offset = crypto.getOffset();

          boolean end = crypto.isEncryptEnd();
          int encryptionLength = crypto.getEncryptionLength();

          // Example, block 8, pad 0: a 5-byte tail then a 3-byte head were pushed; the head pops
          // first and gets bytes 5 to 7, then the tail gets bytes 0 to 4.
          if (end) { // extends the end

            System.arraycopy(m_remainderBuffer, remainderIndex - encryptionLength
                - pad, buffer, offset + (length - encryptionLength),
                encryptionLength);

          } else { // overwrite the start, which handleRemainder moved the offset past

            System.arraycopy(m_remainderBuffer, remainderIndex - encryptionLength
                - pad, buffer, offset - encryptionLength, encryptionLength);
          }

          remainderIndex -= encryptionLength;

        }

        // The last pad bytes of the processed block belong to no buffer, so they are kept for
        // finish to return.
        if (pad > 0) {
          m_padBuffer = new byte[pad];
          System.arraycopy(m_remainderBuffer, m_remainderBufferSize - pad,
              m_padBuffer, 0, pad);
        } else {
          m_padBuffer = null;
        }

        // Clears the pending state and overwrites the processed block with zeros before the next
        // block starts.
        m_remainderOffset = 0;
        System.arraycopy(m_clearBuffer, 0, m_remainderBuffer, 0,
            m_remainderBufferSize);

        return true;
      }
      return false;
    }

    public final byte[] finish(int pad) {

      // Closes the last block with pad; if held bytes plus pad still fall short of a block,
      // EAssertFailure reports how many bytes are missing.
      checkFinish(pad);

      if (m_remainderOffset > 0) {
        throw new EAssertFailure(
            "remBytes = " + (m_remainderBufferSize - m_remainderOffset));
      }

      return m_padBuffer;
    }
  }

} // class MessageProtection
