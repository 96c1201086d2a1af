/*
 * Converts between decimal text and Integer; null or empty text decodes to null, and null encodes
 * to null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;

public class IntegerValue {
	public static Integer decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return null;
		}
		try {
			// Overflowing text such as "2147483648" fails to parse and becomes a CodecException.
			return Integer.valueOf(_s);
		} catch (Exception e) {
			throw new CodecException("not a integer value");
		}
	}

	public static String encode(Integer _v) {
		return _v == null ? null : _v.toString();
	}
}
