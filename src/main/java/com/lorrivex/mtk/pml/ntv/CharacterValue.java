/*
 * Converts a Character to and from either one normal character or a backslash-u escape of four hex
 * digits; null and empty text map to null.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;
import com.lorrivex.mtk.pml.PML;
import com.lorrivex.mtk.util.Util;

// 保守：不支持直接写真实的宽字符，必须写成转义字符。
public class CharacterValue {

	public static Character decode(String _s) throws CodecException {
		if (_s == null || _s.length() == 0) {
			return null;
		}
		// 单字符
		if (_s.length() == 1) {
			return _s.charAt(0);
		}
		// 转义字符，6个字符（\\u加4位十六进制数）
		if (_s.length() == 6) {
			// A six-character text without the backslash-u prefix throws.
			if (_s.charAt(0) == '\\' && _s.charAt(1) == 'u') {
				int charValue = 0;
				// Builds the value four bits per digit, so the digits 00e9 give
				// ((0*16+0)*16+14)*16+9 = 233; any non-hex digit throws.
				for (int i = 2; i < 6; i++) {
					char c = _s.charAt(i);
					int val = Util.hexchar2int(c);
					if (val == -1) {
						throw new CodecException("not escaped wide character");
					} else {
						charValue <<= 4;
						charValue += (val & 0xF);
					}
				}
				return (char)charValue;
			}
			throw new CodecException("not a character(no leading \\u)");
		}
		// Lengths other than 1 and 6 end up here.
		throw new CodecException("not a character");
	}

	public static String encode(Character _v) {
		if (_v == null) {
			return null;
		}
		char c = _v;
		if (PML.isNormalChar(c)) /* normal character */ {
			return String.valueOf(c);
		} else /* wide character */{
			StringBuilder s = new StringBuilder(6);
			s.append("\\u");
			// The shifts bring each 4-bit group of c to the low end for int2hexchar, highest group
			// first.
			s.append(Util.int2hexchar(c >> 12));
			s.append(Util.int2hexchar(c >> 8));
			s.append(Util.int2hexchar(c >> 4));
			s.append(Util.int2hexchar(c >> 0));
			return s.toString();
		}
	}
}
