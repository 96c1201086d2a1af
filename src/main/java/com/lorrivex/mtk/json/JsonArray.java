/*
 * Ordered JSON element list; elements() returns the live list itself, so changes made through it
 * show in the array.
 */
package com.lorrivex.mtk.json;

import java.util.ArrayList;
import java.util.List;

public class JsonArray extends JsonValue {
	private List<JsonValue> elements_ = new ArrayList<JsonValue>();

	public void add(JsonValue _value) {
		elements_.add(_value);
	}

	public List<JsonValue> elements() {
		return elements_;
	}
}
