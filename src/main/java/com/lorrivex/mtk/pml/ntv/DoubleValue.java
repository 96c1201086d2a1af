/*
 * Converts between text and Double; null or empty text decodes to null, and null encodes to null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;

public class DoubleValue {
	public static Double decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return null;
		}
		try {
			// Double.valueOf also accepts "NaN", "Infinity" and a trailing d or f; other
			// unparsable text becomes a CodecException.
			return Double.valueOf(_s);
		} catch (Exception e) {
			throw new CodecException("not a double value");
		}
	}

	public static String encode(Double _v) {
		return _v == null ? null : _v.toString();
	}
}
