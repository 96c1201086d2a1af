package com.lorrivex.mtk.util;

/**
 * byte array utils.
 */
public class Arrays {
	
	public static byte[] copyOf(byte[] _original, int _newLength) {
		byte[] copy = new byte[_newLength];
		System.arraycopy(_original, 0, copy, 0, Math.min((_original == null ? 0 : _original.length), _newLength));
		return copy;
	}
	
	public static byte[] copyOfRange(byte[] _original, int _from, int _to) {
		int newLength = _to - _from;
		if ( newLength < 0 )
			throw new IllegalArgumentException(_from + " > " + _to);
		byte[] copy = new byte[newLength];
		System.arraycopy(_original, _from, copy, 0, Math.min(((_original == null ? 0 : _original.length) - _from), newLength));
		return copy;
	}
	
	/** compare two byte arrays
	 * @param bytes1 	input array 1
	 * @param bytes2	input array 2
	 * @return true if they are the same by content
	 */
	public static boolean bytesEqual(byte[] bytes1, byte[] bytes2) {
		if ( bytes1 == null && bytes2 == null ) { return true; }
		
		if ( bytes1 == null || bytes2 == null ) { return false; }
		
		if ( bytes1.length != bytes2.length ) { return false; }
		
		for ( int i = 0; i < bytes1.length; i++ ) {
			if ( bytes1[i] != bytes2[i] ) { return false; }
		}
		
		return true;
	}
	
}
