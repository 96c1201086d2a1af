package com.lorrivex.mtk.json;

import com.lorrivex.mtk.base.Time;

/**
 * keeps the number as its text; a parsed token is written back as given.
 */
public class JsonNumber extends JsonValue {
	private String text_;

	public JsonNumber(Number _value) {
		text_ = String.valueOf(_value);
	}

	/** a Time as its milliseconds */
	public JsonNumber(Time _value) {
		text_ = _value == null ? "null" : String.valueOf(_value.toMilliseconds());
	}

	public JsonNumber(String _token) {
		text_ = _token;
	}

	public String text() {
		return text_;
	}
}
