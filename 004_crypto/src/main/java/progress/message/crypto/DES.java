/*
 * Runs single DES in ECB mode over whole 8-byte blocks, either encrypting or decrypting. init must
 * be called before doFinal: it fixes the direction and builds the DesKey and JavaDes objects.
 * doFinal walks the input one block at a time and calls blockEncrypt or blockDecrypt, both of
 * which hand the block to JavaDes.ecb_encrypt with the matching flag.
 */
package progress.message.crypto;

import java.text.MessageFormat;

import progress.message.util.EAssertFailure;
import progress.message.zclient.IDES;

// ------------- //
//  Class DES.   //
// ------------- //

public final class DES
	extends BlockCipher implements IDES
{
	// Constants
	private	static final String CIPHER_NAME = "DES";

	// Members
	private DesKey javaDesKey;
	private JavaDes javaDesOb;
	/**
	 * Set only by init and read by doFinal to choose the direction for every block.
	 */
	private boolean m_decrypting;

	private byte ks[]	= null;
	
	// operation_mode: 1 = encrypt, 2 = decrypt
	public void init(int operation_mode, byte [] key)
	{
		// Any mode other than 1 or 2 throws EAssertFailure with the mode formatted into a resource
		// message.
		if (operation_mode == 2) {
			m_decrypting = true;
		} else if (operation_mode == 1) {
			m_decrypting = false;
		} else {
			final String strPattern = prAccessor.getString(
				"STR010");
			final String strOperationMode = Integer.toString(
				operation_mode);
			final Object[] oa = new Object[] { strOperationMode };
			final String msg = MessageFormat.format(strPattern, oa);
			throw new EAssertFailure(msg);
		}
		if (key.length < 8)
			throw new EAssertFailure("key.length = " + key.length);
		javaDesKey = new DesKey(key, false);
		javaDesOb = new JavaDes(javaDesKey);
	}
	
	protected void blockEncrypt(byte [] input, int input_offset, byte [] output, int output_offset)
	{
		javaDesOb.ecb_encrypt(input, input_offset, output, output_offset, true);
	}

	protected void blockDecrypt(byte [] input, int input_offset, byte [] output, int output_offset)
	{
		javaDesOb.ecb_encrypt(input, input_offset, output, output_offset, false);
	}
	
	public int blockLength()
	{
		return 8; // 8 is block size in bytes (64 bits)
	}
	
	public int keyLength()
	{
		return 8; // 8 is key size in bytes (64 bits)
	}
	
	/**
	 * Returns how many bytes bring a length up to a multiple of 8: 13 gives rem 5 and pad 3 (16
	 * total), 16 gives 0.
	 */
	public static int computePad(int length)
	{
		int rem = length%8;
		int pad = 0;
		if (rem > 0) pad = 8-rem;
		return pad;
	}
	
	public void doFinal(byte[] input, int input_offset, int input_length,
			byte[] output, int output_offset)
	{
		// Both range checks run before any block is written, so a short array fails without
		// partial output.
		if (output.length-output_offset < input_length)
			throw new EAssertFailure(
					"output.length = " + output.length
					+ ", outputOffset = " + output_offset
					+ ", inputLength = " + input_length
					);
		if (input.length-input_offset < input_length)
			throw new EAssertFailure(
					"input.length = " + input.length
					+ ", inputOffset = " + input_offset
					+ ", inputLength = " + input_length
					);
		int intBytes = input_length/8;
		int remBytes = input_length%8;
		// No padding is done here: the caller must supply a multiple of 8 bytes, for example by
		// sizing with computePad; 24 bytes run 3 blocks, 20 bytes throw.
		if (remBytes > 0) throw new EAssertFailure("remBytes = " + remBytes);
		try
		{
			// Block i is read and written at offset i*8 from each start, so input and output
			// blocks stay aligned.
			for (int i = 0; i < intBytes; ++i)
				if (m_decrypting)
					blockDecrypt(input, input_offset+(i*8), output, output_offset+(i*8));
				else
					blockEncrypt(input, input_offset+(i*8), output, output_offset+(i*8));
		}
		catch (final Exception e) {
			// Any exception from a block is printed and rethrown as EAssertFailure.
			e.printStackTrace();
			throw new EAssertFailure(e.toString());
		}
	}
}
