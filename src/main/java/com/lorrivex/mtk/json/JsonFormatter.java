/*
 * Renders a JsonValue tree as JSON text in one pass started by the constructor, and toString
 * returns the result. write recurses by runtime type: objects and arrays call nl before each
 * member or element and before the closing bracket of a non-empty container, and quote escapes
 * keys and strings. The formatted flag is set once from the format bits and is the only state that
 * nl and the colon spacing read.
 */
package com.lorrivex.mtk.json;

import com.lorrivex.mtk.util.Util;

import java.util.Iterator;
import java.util.Map;

/**
 * Writes a JsonValue as JSON text. Format 0 is compact; where bit 0x01 is set each member and
 * element stands on a line of its own, indented two spaces a level from level deep.
 */
public class JsonFormatter {
	private StringBuilder sb_ = new StringBuilder();
	private boolean formatted_;

	public JsonFormatter(JsonValue _value, int _format, int _deep) {
		formatted_ = (_format & 0x01) != 0;
		write(_value, _deep);
	}

	private void write(JsonValue _v, int _level) {
		if (_v instanceof JsonObject) {
			Map<String, JsonValue> members = ((JsonObject)_v).members();
			sb_.append('{');
			Iterator<Map.Entry<String, JsonValue>> i = members.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, JsonValue> e = i.next();
				nl(_level + 1);
				quote(e.getKey());
				sb_.append(formatted_ ? ": " : ":");
				write(e.getValue(), _level + 1);
				if (i.hasNext()) sb_.append(',');
			}
			// The closing bracket goes on the parent's level; an empty object stays {} with no
			// newline even when formatted.
			if (!members.isEmpty()) nl(_level);
			sb_.append('}');
		} else if (_v instanceof JsonArray) {
			sb_.append('[');
			Iterator<JsonValue> i = ((JsonArray)_v).elements().iterator();
			while (i.hasNext()) {
				nl(_level + 1);
				write(i.next(), _level + 1);
				if (i.hasNext()) sb_.append(',');
			}
			if (!((JsonArray)_v).elements().isEmpty()) nl(_level);
			sb_.append(']');
		} else if (_v instanceof JsonString) {
			quote(((JsonString)_v).value());
		} else if (_v instanceof JsonNumber) {
			sb_.append(((JsonNumber)_v).text());
		} else if (_v instanceof JsonBoolean) {
			sb_.append(((JsonBoolean)_v).value());
		} else {
			// Anything else, a null member value or element included, is written as the literal
			// null.
			sb_.append("null");
		}
	}

	private void nl(int _level) {
		if (formatted_) {
			sb_.append('\n');
			for (int i = 0; i < _level; i++) sb_.append("  ");
		}
	}

	private void quote(String _s) {
		// A null key or string becomes the unquoted literal null.
		if (_s == null) {
			sb_.append("null");
			return;
		}
		sb_.append('"');
		for (int i = 0; i < _s.length(); i++) {
			char c = _s.charAt(i);
			switch (c) {
			case '"': sb_.append("\\\""); break;
			case '\\': sb_.append("\\\\"); break;
			case '\b': sb_.append("\\b"); break;
			case '\f': sb_.append("\\f"); break;
			case '\n': sb_.append("\\n"); break;
			case '\r': sb_.append("\\r"); break;
			case '\t': sb_.append("\\t"); break;
			default:
				if (c < 0x20) sb_.append("\\u").append(Util.int2hexstr(c, 2));
				else sb_.append(c);
			}
		}
		sb_.append('"');
	}

	@Override
	public String toString() {
		return sb_.toString();
	}
}
