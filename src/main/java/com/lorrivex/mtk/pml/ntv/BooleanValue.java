/*
 * Converts between text and Boolean.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;
import com.lorrivex.mtk.util.Verbose;

public class BooleanValue {
	/**
	 * Only the exact lowercase "true" and "1", or "false" and "0", are accepted; "TRUE" or "yes"
	 * throws, and null or empty text goes to Verbose.fixed.
	 */
	public static Boolean decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return Verbose.fixed(null);
		} else if (_s.equals("true") || _s.equals("1")) {
			return true;
		} else if (_s.equals("false") || _s.equals("0")) {
			return false;
		} else {
			throw new CodecException("not boolean value");
		}
	}

	/**
	 * Always writes the words, so "1" decodes but re-encodes as "true".
	 */
	public static String encode(Boolean _v) {
		return _v == null ? null : _v ? "true" : "false";
	}
}
