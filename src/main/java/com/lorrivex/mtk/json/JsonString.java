package com.lorrivex.mtk.json;

import com.lorrivex.mtk.util.Util;

public class JsonString extends JsonValue {
	private String value_;

	public JsonString(String _value) {
		value_ = _value;
	}

	public JsonString(Character _value) {
		value_ = _value == null ? null : _value.toString();
	}

	public String value() {
		return value_;
	}

	/**
	 * the JsonString of a quoted text, as JsonParser.getString returns it.
	 */
	public static JsonString from(String _quoted) throws JsonCodecException {
		return new JsonString(unescape(_quoted));
	}

	/**
	 * the content between the opening quote and the closing one, with JSON's escapes decoded.
	 */
	public static String unescape(String _quoted) throws JsonCodecException {
		StringBuilder s = new StringBuilder(_quoted.length());
		for (int i = 1; i < _quoted.length(); i++) {
			char c = _quoted.charAt(i);
			if (c == '"') {
				break;
			}
			if (c == '\\' && ++i < _quoted.length()) {
				c = _quoted.charAt(i);
				switch (c) {
				case 'b': c = '\b'; break;
				case 'f': c = '\f'; break;
				case 'n': c = '\n'; break;
				case 'r': c = '\r'; break;
				case 't': c = '\t'; break;
				case 'u':
					int v = 0;
					for (int j = 0; j < 4; j++) {
						int d = ++i < _quoted.length() ? Util.hexchar2int(_quoted.charAt(i)) : -1;
						if (d == -1) {
							throw new JsonCodecException("bad \\u escape : " + _quoted);
						}
						v = (v << 4) + d;
					}
					c = (char)v;
					break;
				default: // '"', '\\' and '/' stand for themselves
				}
			}
			s.append(c);
		}
		return s.toString();
	}
}
