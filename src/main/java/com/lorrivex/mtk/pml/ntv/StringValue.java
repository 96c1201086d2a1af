package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.pml.CodecException;
import com.lorrivex.mtk.pml.PML;
import com.lorrivex.mtk.util.MTKBase64;

import java.io.UnsupportedEncodingException;

public class StringValue {

	/**
	 * Returns _val when the unit has no value. Type "utf8" means the value is Base64 of UTF-8
	 * bytes, as written by encode.
	 */
	public static String decode(Unit _unit, String _val) throws CodecException {
		String value = _unit.valueString();
		if (value == null) {
			return _val;
		}
		String type = _unit.type();
		if (type != null && type.equals("utf8")) {
			byte[] bytes = MTKBase64.decode(value);
			try {
				return new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return value;
			}
		} else {
			return value;
		}
	}

	/**
	 * If any character is neither normal nor blank, the whole string is stored as Base64 UTF-8 and
	 * tagged "utf8"; otherwise it is kept as is and a "utf8" type is dropped. null sets a null value
	 * and leaves the type unchanged.
	 */
	public static Unit encode(String _s, Unit _unit) {
		if (_s == null) {
			_unit.value(_s);
			return _unit;
		}
		boolean usesWide = false;
		for (int i = 0; i < _s.length(); i++) {
			char c = _s.charAt(i);
			if (!PML.isNormalChar(c) && !PML.isBlankChar(c)) {
				usesWide = true;
				break;
			}
		}
		// 遇到宽字符时，按utf8进行编码并记录type标签。普通字符原样保留。
		if (usesWide) {
			try {
				byte[] bytes = _s.getBytes("UTF-8");
				_unit.value(MTKBase64.encode(bytes));
				_unit.type("utf8");
				return _unit;
			} catch (UnsupportedEncodingException e) {
				// There must be a "UTF-8" in every Java platform implementation.
				// Hence, this exception will never be caught.
			}
		}
		if ("utf8".equals(_unit.type())) _unit.type(null);
		_unit.value(_s);
		return _unit;
	}
}
