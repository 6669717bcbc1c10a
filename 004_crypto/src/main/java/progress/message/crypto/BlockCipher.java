package progress.message.crypto;

/** A cipher that works on blocks of blockLength() bytes with a key of keyLength() bytes. */
public abstract class BlockCipher {

	/**
	 * Processes one block from input at input_offset into output at output_offset.
	 */
	protected abstract void blockEncrypt(byte[] input, int input_offset, byte[] output, int output_offset);

	protected abstract void blockDecrypt(byte[] input, int input_offset, byte[] output, int output_offset);

	public abstract int blockLength();

	public abstract int keyLength();
}
