package progress.message.crypto;

/** The bytes of one message digest; toString gives them in hex. */
public abstract class MessageHash {

	private final byte[] m_hash;

	protected MessageHash(final byte[] hash) {
		m_hash = hash;
	}

	public String toString() {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < m_hash.length; i++)
			sb.append(Integer.toHexString((m_hash[i] & 0xff) | 0x100).substring(1));
		return sb.toString();
	}
}
