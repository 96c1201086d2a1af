package com.lorrivex.mtk.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * members in the order put; a null value is kept and written as null.
 */
public class JsonObject extends JsonValue {
	private Map<String, JsonValue> members_ = new LinkedHashMap<String, JsonValue>();

	/**
	 * replaces a member of the same name.
	 */
	public void put(String _name, JsonValue _value) {
		members_.put(_name, _value);
	}

	public Map<String, JsonValue> members() {
		return members_;
	}
}
