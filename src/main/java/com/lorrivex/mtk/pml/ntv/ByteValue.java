/*
 * Converts between decimal text and Byte; null or empty text decodes to null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;

public class ByteValue {
	/**
	 * Values outside -128..127, such as "128", fail to parse and become a CodecException.
	 */
	public static Byte decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return null;
		}
		try {
			return Byte.valueOf(_s);
		} catch (Exception e) {
			throw new CodecException("not a byte value");
		}
	}

	public static String encode(Byte _v) {
		return _v == null ? null : _v.toString();
	}
}
