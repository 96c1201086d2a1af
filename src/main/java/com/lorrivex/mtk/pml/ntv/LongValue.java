/*
 * Converts between decimal text and Long; null or empty text decodes to null, and null encodes to
 * null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;

public class LongValue {
	public static Long decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return null;
		}
		try {
			// A leading + or - is accepted, but a suffix such as "1L" fails and becomes a
			// CodecException.
			return Long.valueOf(_s);
		} catch (Exception e) {
			throw new CodecException("not a long value");
		}
	}

	public static String encode(Long _v) {
		return _v == null ? null : _v.toString();
	}
}
