/*
 * Stand-in for the message-broker client's CryptoInfo (the client is not to be had): one buffer of
 * a message that is encrypted or macced in place, with the state MessageProtection keeps in it.
 * pad is the number of pad bytes that complete the last block, or -1 for none.
 */
package progress.message.zclient;

public class CryptoInfo {
	private byte[] buffer;
	private int offset;
	private int messageLength;
	private int pad;
	private int encryptionLength;
	private boolean encryptEnd;

	public CryptoInfo(byte[] buffer, int offset, int messageLength, int pad) {
		this.buffer = buffer;
		this.offset = offset;
		this.messageLength = messageLength;
		this.pad = pad;
	}

	public byte[] getBuffer() { return buffer; }
	public int getOffset() { return offset; }
	public void setOffset(int offset) { this.offset = offset; }
	public int getMessageLength() { return messageLength; }
	public void setMessageLength(int messageLength) { this.messageLength = messageLength; }
	public int getPad() { return pad; }
	public int getEncryptionLength() { return encryptionLength; }
	public void setEncryptionLength(int encryptionLength) { this.encryptionLength = encryptionLength; }
	public boolean isEncryptEnd() { return encryptEnd; }
	public void setEncryptEnd(boolean encryptEnd) { this.encryptEnd = encryptEnd; }
}
