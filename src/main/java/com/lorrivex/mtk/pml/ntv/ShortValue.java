/*
 * Converts between decimal text and Short; null or empty text decodes to null, and null encodes to
 * null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;

public class ShortValue {
	public static Short decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return null;
		}
		try {
			// Values outside -32768..32767 fail to parse and become a CodecException.
			return Short.valueOf(_s);
		} catch (Exception e) {
			throw new CodecException("not a short value");
		}
	}

	public static String encode(Short _v) {
		return _v == null ? null : _v.toString();
	}
}
