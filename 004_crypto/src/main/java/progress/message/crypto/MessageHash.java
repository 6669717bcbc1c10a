package progress.message.crypto;

/** The bytes of one message digest; toString gives them in hex. */
public abstract class MessageHash {

	private final byte[] m_hash;

	protected MessageHash(final byte[] hash) {
		m_hash = hash;
	}

	public String toString() {
		return toHex(m_hash);
	}

	static String toHex(final byte[] bytes) {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
			sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
		return sb.toString();
	}
}
