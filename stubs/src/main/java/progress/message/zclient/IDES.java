/*
 * Stand-in for the message-broker client's DES engine interface (the client is not to be had).
 * operation_mode: 1 = encrypt, 2 = decrypt.
 */
package progress.message.zclient;

public interface IDES {

	void init(int operation_mode, byte[] key);

	void doFinal(byte[] input, int input_offset, int input_length, byte[] output, int output_offset);
}
