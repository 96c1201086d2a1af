/*
 * Wraps a Boolean, null allowed, which JsonFormatter writes as true, false or null.
 */
package com.lorrivex.mtk.json;

public class JsonBoolean extends JsonValue {
	private Boolean value_;

	public JsonBoolean(Boolean _value) {
		value_ = _value;
	}

	public Boolean value() {
		return value_;
	}
}
