/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without cipher padding, so the class
 * supplies its own zero padding. The constructor forces key and IV to 16 bytes and builds one
 * encrypting and one decrypting Cipher. encrypt zero-pads input to whole blocks, and after decrypt
 * a caller finds the real length with getValidSize.
 */
package com.lorrivex.mtk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encoder 
 */
public class AES {
	public static final String	ALGORITHM							= "AES";							//$NON-NLS-1$
	public static final String	TRANSFORMATION						= "AES/CBC/NoPadding";			//$NON-NLS-1$
	private SecretKeySpec		keySpec;
	private IvParameterSpec		ivBytes;
	private Cipher				encoder;
	private Cipher				decoder;
	
	public AES(byte[] _key, byte[] _iv) throws Exception {
		if ( _key == null )
			throw new NullPointerException("key is null"); //$NON-NLS-1$
		// Longer keys are cut to their first 16 bytes and shorter ones zero-filled, so any
		// non-null length gives a 128-bit key.
		_key = AES.checkKey(_key);
		
		if ( _iv == null )
			throw new NullPointerException("initVector is null"); //$NON-NLS-1$
		_iv = AES.checkKey(_iv);
		
		keySpec = new SecretKeySpec(_key, AES.ALGORITHM);
		ivBytes = new IvParameterSpec(_iv);
		encoder = Cipher.getInstance(AES.TRANSFORMATION);
		encoder.init(Cipher.ENCRYPT_MODE, keySpec, ivBytes);
		decoder = Cipher.getInstance(AES.TRANSFORMATION);
		decoder.init(Cipher.DECRYPT_MODE, keySpec, ivBytes);
	}
	
	public byte[] encrypt(byte[] oldData) throws Exception {
		// NoPadding rejects lengths that are not whole blocks, so the data is padded first.
		byte[] newData = AES.checkData(oldData);
		return encoder.doFinal(newData);
	}
	
	public byte[] decrypt(byte[] encoded) throws Exception {
		// No block check or trim happens here: the input must already be a multiple of 16 bytes,
		// and the result still carries the zero padding.
		return decoder.doFinal(encoded);
	}
	
	public static byte[] padding(byte[] data, int newLength) {
		return AES.padding(data, newLength, (byte)0);
	}
	
	public static byte[] padding(byte[] data, int newLength, byte padByte) {
		int oldLength = data.length;
		data = com.lorrivex.mtk.util.Arrays.copyOf(data, newLength);
		for ( int i = oldLength; i < data.length; ++i ) {
			data[i] = padByte;
		}
		return data;
	}
	
	public static byte[] checkKey(byte[] _key) {
		if ( _key.length < 16 ) {
			_key = AES.padding(_key, 16);
		} else if ( _key.length > 16 ) {
			_key = com.lorrivex.mtk.util.Arrays.copyOf(_key, 16);
		}
		
		return _key;
	}
	
	public static byte[] checkData(byte[] oldData) {
		// create new block which is 16*n (n > 0)
		int oldSize = oldData.length;
		// Rounds up to a multiple of 16: 20 bytes gives (35 >> 4) << 4 = 32, while 32 stays 32 and
		// the same array is returned.
		int newSize = ((oldSize + 15) >> 4) << 4;
		if ( newSize == oldSize ) {
			return oldData;
		}
		
		return AES.padding(oldData, newSize);
	}
	
	public static int getValidSize(byte[] decrypted) {
		int validSize = decrypted.length;
		// Trailing zero bytes of the plaintext itself are also dropped, since they cannot be told
		// apart from padding.
		while ( validSize > 0 && decrypted[validSize - 1] == 0 ) {
			validSize -= 1;
		}
		return validSize;
	}
}
