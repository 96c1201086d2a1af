package com.lorrivex.mtk.util;

/**
 * encryption encode interface<br>
 * to enable encoding and decoding for messages.
 */
public interface CryptInterface {
	
	/**
	 * encrypt method
	 * @param data	plain text to encrypt
	 * @return encrypted message
	 * @throws Exception
	 */
	byte[] encrypt(byte[] data) throws Exception;
	
	/**
	 * decrypt method
	 * @param data	encrypted text
	 * @return plain text message
	 * @throws Exception
	 */
	byte[] decrypt(byte[] data) throws Exception;
}
