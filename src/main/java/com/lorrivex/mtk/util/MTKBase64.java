/*
 * Null-passing wrappers over java.util.Base64's basic encoder and decoder; decode rethrows bad
 * input such as "abc!" as an Error, which handlers catching Exception do not stop.
 */
package com.lorrivex.mtk.util;

import java.util.Base64;

/**
 * standard Base64 with padding; null gives null.
 */
public class MTKBase64 {
	private MTKBase64() {
	}

	public static String encode(byte[] _data) {
		return _data == null ? null : Base64.getEncoder().encodeToString(_data);
	}

	public static String encode(byte[] _data, int _size) {
		return _data == null ? null : encode(Arrays.copyOf(_data, _size));
	}

	/**
	 * malformed text throws an Error.
	 */
	public static byte[] decode(String _s) {
		if ( _s == null ) {
			return null;
		}
		try {
			return Base64.getDecoder().decode(_s);
		} catch ( IllegalArgumentException e ) {
			throw new Error("not base64: " + e.getMessage());
		}
	}
}
