/*
 * Converts between text and byte data through the text form of Bytes; only null maps to null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.base.Bytes;
import com.lorrivex.mtk.pml.CodecException;

public class BytesValue {
	public static Bytes decode(String _s) throws CodecException {
		if (_s == null) {
			return null;
		}
		// Only an Error from the Bytes constructor becomes a CodecException, and empty text is
		// passed on rather than treated as null.
		try {
			return new Bytes(_s);
		} catch (Error e) {
			throw new CodecException(e.toString());
		}
	}

	public static String encode(Bytes _v) {
		return _v == null ? null : _v.toString();
	}

	public static String encode(byte[] _v) {
		return _v == null ? null : new Bytes(_v).toString();
	}
}
