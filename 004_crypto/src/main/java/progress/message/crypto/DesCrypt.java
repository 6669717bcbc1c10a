package progress.message.crypto;

/** This is the interface that allows us to use different implementations
 * of the DES algorithm.
 */

interface DesCrypt
{
	/** This function does Electronic Code Book encryption of a single
	 * 8-byte block.
	 */

	public void ecb_encrypt(byte in[],int in_start,
		byte out[],int out_start, boolean encrypt);

	/** This function does Cipher Block Chaining encryption */

	public void cbc_encrypt(byte in[],
			int in_start,
			int length,
			byte out[],
			int out_start,
			byte initialIVec[],
			boolean encrypt);

	/** This function does 64-bit Cipher Feedback encryption */

	public void cfb64_encrypt(byte in[],
			int in_start,
			int length,
			byte out[],
			int out_start,
			byte ivec[],
			int [] num,
			boolean encrypt);

	/** This function does Output Feedback encryption */

	public void ofb64_encrypt(byte in[],
			int in_start,
			int length,
			byte out[],
			int out_start,
			byte ivec[],
			int [] num);
}
