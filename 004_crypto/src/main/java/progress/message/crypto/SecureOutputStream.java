package progress.message.crypto;

import java.io.IOException;
import java.io.OutputStream;

import progress.message.zclient.IMessageProtection;
import progress.message.zclient.ISecureOutputStream;

public class SecureOutputStream extends OutputStream
		implements	
		ISecureOutputStream
{

	//////////////////// variable declarations and constructors ////////////////////

	/**
	* The IMessageProtection interface implementing the encryption and decryption...
	*/
	private IMessageProtection m_mp;
  
	/**
	* ... the key to use ...
	*/	
	private byte[] m_key;

	/**
	* ... the actual OutputStream encapsulated by this SecureOutputStream ...
	*/
	private OutputStream m_os;

	/**
	* ... the buffer used by this SecureOutputStream ...
	*/
	private byte[] m_buffer;
	
	/**
	* ... the default buffer size ...
	*/
	private final static int DEFAULT_OUTPUT_SIZE = 1024 * 30;
  	
	/**
	* ... and int's containing, respectively, the buffer capacity, the current
	* write position, the size of one encryption block and the start of the
	* bytes not yet encrypted
	*/	
  private int m_bufferSize;
	private int m_pos = 0;
	private int m_blockSize = 0;
	private int m_begPos = 0;

	/**
	* Default constructor.
	*/
	public SecureOutputStream() {
		m_mp = null;
		m_os = null;
		m_key = null;
		m_buffer = null;
	}

	/**
	* Creates a new SecureOutputStream around the messages output stream,
	* implementing the message protection interface.
	* 
	* @param os output stream
 	* @param mp message protection
  	* @param bufParm buffer to use, or null for a default one
	*/
	public SecureOutputStream(OutputStream os, IMessageProtection mp, byte[] bufParm ) {
		initSecureOutputStream(os, mp, bufParm );
	}

	/**
	* same thing as previous; needed in case SecureOutputStream object created
	* with the default constructor
	* 
	* @param os output stream
 	* @param mp message protection
  	* @param bufParm buffer to use, or null for a default one
	*/
	public final void initSecureOutputStream(OutputStream os, IMessageProtection mp, byte[] bufParm ) {
		m_os = os;
		m_mp = mp;
		m_key = null;
		// The block size is the protection's output size for one byte, and writeBuffer only
		// encrypts in multiples of it.
		m_blockSize = m_mp.getOutputSize(1);
		
		if (bufParm == null) {
			m_buffer = new byte[DEFAULT_OUTPUT_SIZE];
			m_bufferSize = DEFAULT_OUTPUT_SIZE;
		} else {
			m_buffer = bufParm;
			m_bufferSize = m_buffer.length;
		}
	}

	/**
	 * return the message protection instance.
	 * @return the message protection instance
	 */
	public IMessageProtection getMessageProtection()
	{
		return m_mp;
	}

	/**
	 * Does nothing in this implementation.
	 *
	 * @throws IOException from underlying output stream
	 */
	public void doFinal() throws IOException {
	}

	public final OutputStream getOutputStream() {
    	return this;
	}

	public final void useSessionKey() {
		m_key = null;
	}

	public final void setMessageKey(byte[] key) {
		m_key = key;
	}

	//////////////////// inherited methods ////////////////////

	/**
	* see OutputStream.write(int)
	*
	* @throws IOException from underlying OutputStream
	*/
	public final void write(int i) throws IOException {
		checkBuffer();
		m_buffer[m_pos++] = (byte) i;
	}

	/**
	* see OutputStream.write(byte[], int, int)
	*
	* @param buf byte[]
	* @param offset start of data
	* @param length number of bytes to write
	* @throws IOException from underlying OutputStream
	*/
	public final void write(byte[] buf, int offset, int length) throws IOException {
		int i = 0;

		if(buf == null)
		  throw(new NullPointerException());
		else if((offset < 0) || (offset > buf.length) || (length < 0) ||
		   (offset + length > buf.length) || (offset + length < 0))
		  throw(new IndexOutOfBoundsException());
		else if (length == 0)
		  return;
		else {
		  while (i < length) {
			  if (m_pos + (length - i) < m_bufferSize) {
				  System.arraycopy(buf,offset+i,m_buffer,m_pos,length-i);
				  m_pos += length - i;
				  i += (length-i);
			  } else if (m_pos + (length - i) >= m_bufferSize) {
				  // When the incoming data reaches the buffer end, the buffer is filled exactly to
				  // capacity before the whole blocks are sent downstream.
				  System.arraycopy(buf,offset+i,m_buffer,m_pos,m_bufferSize-m_pos);
				  i += (m_bufferSize - m_pos);
				  m_pos = m_bufferSize;
				  // A partial block left at the buffer end is moved to its start by writeBuffer,
				  // so the loop has room to copy the rest.
				  writeBuffer();
			  }
		  }
		}
	}

    //////////////////// private methods ////////////////////

    /**
  	* write the buffer down stream once it is full
	*/
	private void checkBuffer() throws IOException {
		if (m_pos >= m_bufferSize) {
			writeBuffer();
		}
	}

	/**
	* encrypts and writes the whole blocks between m_begPos and m_pos; a
	* trailing partial block stays in the buffer, moved to its start
	*/
	private void writeBuffer() throws IOException {
		int pos = m_pos;
		int begPos = m_begPos;
		int bytesActual;
		int end;

		// Only whole blocks are encrypted; with a 16 byte block, 40 pending bytes encrypt 32, and
		// the remaining 8 stay between m_begPos and m_pos.
		if ((pos - begPos) >= m_blockSize) {
			end = ((pos - begPos) % m_blockSize);
			if (end > 0) {
				pos = (m_pos - end);
				m_begPos = pos;
			} else {
				// When every pending byte fits in whole blocks, the buffer is rewound so the next
				// write starts at offset zero.
				m_begPos = 0;
				m_pos = 0;
			}
		} else if ((pos - begPos) < m_blockSize)
				return;

		bytesActual = pos - begPos;
		
		// A message key set through setMessageKey takes precedence; useSessionKey clears it and
		// falls back to the session key.
		if (m_key != null)		// message key
			m_mp.encrypt(m_key, 
						 m_buffer, 
						 begPos, 
						 bytesActual, 
						 m_buffer, 
						 begPos );
		else					// session key
			m_mp.encryptWithSessionKey(m_buffer, 
									   begPos, 
									   bytesActual, 
									   m_buffer, 
									   begPos );
		
		m_os.write(m_buffer,begPos,bytesActual);

		if (m_begPos > 0) {		// the trailing partial block
			System.arraycopy(m_buffer, m_begPos, m_buffer, 0, m_pos - m_begPos);
			m_pos -= m_begPos;
			m_begPos = 0;
		}
	}

	/**
	* see OutputStream.close()
	*
	* @throws IOException from underlying OutputStream
	*/
	public final void close() throws IOException {
		// Whole pending blocks are encrypted and written before the underlying stream is closed.
		flush();
		m_os.close();
	}

	/**
	* see OutputStream.flush()
	*
	* @throws IOException from underlying OutputStream
	*/
	public final void flush() throws IOException {
		writeBuffer();
		m_os.flush();
	}
}
