/*
 * Stand-in for the message-broker client's message protection interface (the client is not to be
 * had), with the methods the secure streams call through it.
 */
package progress.message.zclient;

import progress.message.client.ESecurityGeneralException;

public interface IMessageProtection {

	int getOutputSize(int inputLength);

	int encrypt(byte[] sessionKey, byte[] plainText, int plainTextOffset, int plainTextLength,
			byte[] cipherText, int cipherTextOffset) throws ESecurityGeneralException;

	int encryptWithSessionKey(byte[] plainText, int plainTextOffset, int plainTextLength,
			byte[] cipherText, int cipherTextOffset) throws ESecurityGeneralException;

	int decrypt(byte[] sessionKey, byte[] cipherText, int cipherTextOffset, int cipherTextLength,
			byte[] plainText, int plainTextOffset) throws ESecurityGeneralException;

	int decryptWithSessionKey(byte[] cipherText, int cipherTextOffset, int cipherTextLength,
			byte[] plainText, int plainTextOffset) throws ESecurityGeneralException;
}
