package progress.message.crypto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import progress.message.zclient.IMessageProtection;
import progress.message.zclient.ISecureInputStream;

public class SecureInputStream extends InputStream
		implements	
		ISecureInputStream
{
	//////////////////// variable declarations and constructors ////////////////////

	/**
	* Maximum cache size is MAX_BUFFER_MULTIPLIER times the blocksize of one Session
	* encryption.
	*
	*/
	private final static int MAX_BUFFER_MULTIPLIER = 1024;

	/**
	* The IMessageProtection interface implementing the encryption and decryption...
	*/
	private IMessageProtection m_mp = null;

	/**
	* ... the key to use ...
	*/
	private byte[] m_key = null;

	/**
	* ... the underlying generic InputStream...
	*/
	private InputStream m_is = null;

	/**
	* ... the buffer ...
	*/
	private byte[] m_buffer = null;

	/**
	* ... the current position in the buffer ...
	*/
	private int m_location = -1;

	/**
	* ... the block size of one Session encryption ...
	*/
	private int m_blockSize = 0;

	/**
	* ... the amount of bytes currently in the buffer (which are waiting to be read) ...
	*/
	private int m_bufferSize = 0;

	/**
	* ... and how many bytes are still expected from the underlying stream.
	*/
	private int m_bytesExpected = -1;

	/**
	* The decrypted buffer, position and expected count saved by mark, which reset restores.
	*/
	private byte[] m_markBuffer = null;
	private int m_markLocation, m_markBytesExpected;

	/**
	* Default constructor; initSecureInputStream must be called before this
	* stream is used.
	*/
	public SecureInputStream() {
		m_mp = null;
		m_is = null;
		m_key = null;
		m_blockSize = 0;
		m_buffer = null;
	}

	/**
	* Creates a new SecureInputStream around the messages input stream, implementing
	* the message protection interface. Initial call to bytesExpected is needed to read from
	* this stream.
	*
	* @param is input stream
	* @param mp message protection
	* @param bufParm buffer to use, or null for a default one
	*/
	public SecureInputStream(InputStream is, IMessageProtection mp, byte[] bufParm) {
		initSecureInputStream(is, mp, bufParm );
	}

	public final void initSecureInputStream(InputStream is, IMessageProtection mp, byte[] bufParm ) {
		m_mp = mp;
		m_is = is;
		m_key = null;
		// The block size is taken as the protection's output size for one byte; the default buffer
		// then holds MAX_BUFFER_MULTIPLIER such blocks.
		m_blockSize = m_mp.getOutputSize(1);
		
		if(bufParm == null)
			m_buffer = new byte[MAX_BUFFER_MULTIPLIER * m_blockSize];
		else
			m_buffer = bufParm;		
	}

	public final InputStream getInputStream() {
		return this;
	}

	public final void setMessageKey(byte[] key) {
		m_key = key;
	}

	public final void useSessionKey() {
		m_key = null;
	}

	//////////////////// inherited methods ////////////////////

	/**
	* see InputStream.read()
	*
	* @throws IOException from underlying InputStream
	*/
	public final synchronized int read() throws IOException {
		// A position of -1 means no block has been decoded yet, or bytesExpected has just been
		// called, so the first read always fetches and decrypts a fresh block before indexing.
		if ((m_location >= m_bufferSize) || (m_location == -1))
			readBlock();
		return (m_buffer[m_location++] & 0xff);
	}

	/**
	* see InputStream.read(byte[])
	*
	* @param b byte array
	* @throws IOException from underlying InputStream
	*/
	public final synchronized int read(byte[] b) throws IOException {
		return read(b,0,b.length);
	}

	/**
	* see InputStream.read(byte[], int, int)
	*
	* @param b byte array
	* @param start start of data
	* @param max number of bytes to read
	* @throws IOException from underlying InputStream
	*/
	public final synchronized int read(byte[] b, int start, int max) throws IOException {
		int i = 0;

		if(b == null)
		  throw(new NullPointerException());
		else if((start < 0) || (start > b.length) || (max < 0) ||
		   (start + max > b.length) || (start + max < 0))
		  throw(new IndexOutOfBoundsException());
		else {
		  // as in read(), a position of -1 fetches and decrypts a fresh block first
		  if (m_location == -1 && max > 0)
			  readBlock();
		  while (i < max) {

			  // Strict less-than means a request that exactly drains the buffer takes the else
			  // branch, which empties the buffer without fetching more unless bytes are still
			  // wanted.
			  if (m_location + (max - i) < m_bufferSize) {
				  System.arraycopy(m_buffer,m_location,b,start+i,max-i);
				  m_location += (max-i);
				  i += (max-i);
			  } else if (m_location + (max - i) >= m_bufferSize) {
				  System.arraycopy(m_buffer,m_location,b,start+i,m_bufferSize-m_location);
				  i += (m_bufferSize - m_location);
				  m_location = m_bufferSize;
				  // The next block is read only while bytes are still wanted, so a request that
				  // ends on a buffer boundary does not block on the underlying stream.
				  if (i < max)
					  readBlock();
			  }
		  }
		}
		return(i);
	}

	/**
	* see InputStream.skip(long)
	*
	* @param l long
	* @throws IOException from underlying InputStream
	*/
	public final synchronized long skip(long l) throws IOException {
		if (l < 0)
			return 0;
		// as in read(), a position of -1 fetches and decrypts a fresh block first
		if (m_location == -1 && l > 0)
			readBlock();
		long skipped = l;
		// Each pass consumes the rest of the current buffer and decrypts the next block, so
		// skipped bytes still go through decryption and keep the stream position aligned.
		while ((m_location + l) > m_bufferSize) {
			l -= (m_bufferSize - m_location);
			readBlock();
		}
		m_location += l;
		return(skipped);
	}

	/**
	* see InputStream.available()
	*/
	public final synchronized int available() {
		return (m_location == -1 ? 0 : m_bufferSize - m_location);
	}

	/**
	* see InputStream.markSupported()
	*/
	public final boolean markSupported() {
		return(m_is.markSupported());
	}

	/**
	* see InputStream.mark()
	*/
	public final synchronized void mark(int i) {
		// The underlying stream is read up to a buffer ahead of this one, so its mark allows for
		// that, and the decrypted buffer and the position in it are saved for reset.
		m_is.mark(i + m_buffer.length);
		m_markBuffer = Arrays.copyOf(m_buffer, m_bufferSize);
		m_markLocation = m_location;
		m_markBytesExpected = m_bytesExpected;
	}

	/**
	* see InputStream.reset()
	*
	* @throws IOException from underlying InputStream
	*/
	public final synchronized void reset() throws IOException {
		m_is.reset();
		if (m_markBuffer != null) {
			System.arraycopy(m_markBuffer, 0, m_buffer, 0, m_markBuffer.length);
			m_bufferSize = m_markBuffer.length;
			m_location = m_markLocation;
			m_bytesExpected = m_markBytesExpected;
		}
	}

	/**
	* see InputStream.close()
	*
	* @throws IOException from underlying InputStream
	*/
	public final void close() throws IOException {
		m_is.close();
	}

	//////////////////// private methods ////////////////////

	/**
	* Read in a block no larger than the buffer and decrypt it.
	*
	* @throws IOException from underlying InputStream
	*/
	private void readBlock() throws IOException {
		int amountAvail = m_is.available();
		int tryToRead;
		int amountRead;
		int totalRead = 0;
		int bufferLength = m_buffer.length;

		// A known remaining message length overrides available(), so the stream never reads past
		// the end of the current message into the next.
		if (m_bytesExpected > 0) {
			if (bufferLength < m_bytesExpected)
				tryToRead = bufferLength;
			else 
				tryToRead = m_bytesExpected;
		} else if (amountAvail > bufferLength) {
			tryToRead = bufferLength;
		} else if (amountAvail < m_blockSize) {
			// When less than one block is available, one full block is still requested, and the
			// loop below waits for it.
			tryToRead = m_blockSize;
		} else {
			// Rounds down to a whole number of blocks so decryption never sees a partial block;
			// with a block size of 16 and 100 bytes available, 96 are read.
			tryToRead = amountAvail - (amountAvail % m_blockSize);
		}

		// read in the bytes available on the stream, up to the
		// buffer size or how many we expect
		while (totalRead < tryToRead) {

			// returns how many bytes actually read
			amountRead = m_is.read(m_buffer,totalRead,tryToRead-totalRead);
			
			// A short stream inside a block is an error, since a partial block cannot be
			// decrypted.
			if (amountRead == -1)
				throw new EOFException();
			else
				totalRead += amountRead;
		}
		// decrypt the buffer
		if (m_key == null) {		// no message key: use the session key

			// Decryption happens in place, over the same region of the buffer, so the plaintext is
			// assumed to be no longer than the ciphertext read.
			m_mp.decryptWithSessionKey(m_buffer, 0, tryToRead, m_buffer, 0);
		} else {					// message key
			m_mp.decrypt(m_key,
						   m_buffer, 
						   0, 
						   tryToRead,
						   m_buffer, 
						   0 );
		}
		
		// cache the size of the brand new buffer
		m_bufferSize = tryToRead;
				
		// and update the amount still left to be read
		if (m_bytesExpected != -1)
			m_bytesExpected -= tryToRead;
		
		// reset the position into the buffer to the beginning of it
		m_location = 0;

		////////////////////////////////////////
		// decryption done, buffer ready
		////////////////////////////////////////
	}

	/**
	 * Set the number of bytes we're expecting to receive off the
	 * underlying InputStream.  When this stream begins to be read,
	 * it will read in the exact number set here, decrypt it, and
	 * then be ready to serve it up.
	 */
	public final void bytesExpected(int bytesExpected) {
		// The count is reduced by each block read and is meant to be set before every message, as
		// the constructor comment requires.
		m_bytesExpected = bytesExpected;
		// -1 makes the next read() fetch a new block
		m_location = -1;
	}

}
