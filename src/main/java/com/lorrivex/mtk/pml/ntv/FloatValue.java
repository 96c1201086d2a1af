/*
 * Converts between text and Float; null or empty text decodes to null, and null encodes to null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;

public class FloatValue {
	public static Float decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return null;
		}
		try {
			// Numbers beyond float range, such as "1e39", parse to Infinity rather than failing.
			return Float.valueOf(_s);
		} catch (Exception e) {
			throw new CodecException("not a float value");
		}
	}

	public static String encode(Float _v) {
		return _v == null ? null : _v.toString();
	}
}
