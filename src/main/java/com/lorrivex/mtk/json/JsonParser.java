/*
 * Recursive-descent parser that turns a slice of a string into a JsonObject or JsonArray, and
 * throws if the slice starts with anything else. A single cursor, beg, moves through data up to
 * end. Each parse and get method starts at the cursor and leaves it just past what it consumed, so
 * the calls must run in order. Unquoted tokens are accepted both as names and as values, and a
 * value token becomes null, a boolean or a number.
 */
package com.lorrivex.mtk.json;

public class JsonParser {
	private JsonParser(String data, int beg, int end) {
		this.data = data;
		this.beg = beg;
		this.end = end;
	}

	public static JsonValue from(String _s) throws JsonCodecException { return from(_s, 0, _s.length()); }

	public static JsonValue from(String _s, int _beg, int _end) throws JsonCodecException {
		JsonParser parser = new JsonParser(_s, _beg, _end);
		return parser.parse();
	}

	private JsonValue parse() throws JsonCodecException {
		char c = skipBlank();
		if(c == '{') {
			JsonObject obj = new JsonObject();
			parse(obj);
			return obj;
		} else if(c == '[') {
			JsonArray arr = new JsonArray();
			parse(arr);
			return arr;
		} else {
			throwException("not object or array");
		}
		return null;
	}

	private void throwException(String msg) throws JsonCodecException {
		// The message carries the unparsed rest from the cursor, so parsing "x" fails with "not
		// object or array : x".
		throw new JsonCodecException(msg + " : " + remaining());
	}

	private String remaining() {
		return substr(beg, end);
	}

	private void parse(JsonObject obj) throws JsonCodecException {
		assert (current() == '{');
		beg++;
		for(;;) {
			// Running out of input here returns the members read so far without error, so "{"
			// gives an empty object and {"a":1, gives one member.
			if(eof()) break;
			String name = getName();
			// getName returns null when a '}' is reached, which accepts both "{}" and a trailing
			// comma as in {"a":1,}.
			if(name != null) {
				JsonValue value = getValue();
				obj.put(name, value);
			}
			char c = skipBlank();
			if(c == '}') {
				beg++;
				break;
			}
			if(c != ',') {
				throwException("pair value no end");
			}
			beg++;
		}
	}

	/**
	 * A literal null is kept as a null element, so [1,null,2] yields three elements. A ']' where a
	 * value would start ends the array, so "[]" is empty and [1,] holds one element.
	 */
	private void parse(JsonArray _arr) throws JsonCodecException {
		assert (current() == '[');
		beg++;
		for(;;) {
			if(eof()) break;
			char c = skipBlank();
			if(c != ']') {
				_arr.add(getValue());
				c = skipBlank();
			}
			if(c == ']') {
				beg++;
				break;
			}
			if(c != ',') {
				throwException("array value no end");
			}
			beg++;
		}
	}

	private JsonValue getValue() throws JsonCodecException {
		char c = skipBlank();
		JsonValue value;
		if(c == '{') {
			value = new JsonObject();
			parse((JsonObject)value);
			return value;
		} else if(c == '[') {
			value = new JsonArray();
			parse((JsonArray)value);
			return value;
		} else if(c == '"') {
			return JsonString.from(getString());
		}
		String value_s = getToken();
		// A bare token must be followed by a separator or closer, so a number at the very end of
		// the input fails with "no value end".
		c = skipBlank();
		if(!(c == ',' || c == '}' || c == ']')) {
			throwException("no value end");
		}
		// An empty token, as between the commas of [1,,2], yields null, so that array gets three
		// elements.
		if(value_s != null && value_s.length() != 0) {
			// A literal null becomes a Java null, which objects and arrays both keep.
			if(value_s.equals("null")) return null;
			else if(value_s.equals("true")) return new JsonBoolean(true);
			else if(value_s.equals("false")) return new JsonBoolean(false);
			else return new JsonNumber(value_s);
		}
		return null;
	}

	private String getName() throws JsonCodecException {
		char c = skipBlank();
		String name;
		if(c == '"') {
			// Quoted names go through JsonString.unescape, while unquoted names are the trimmed
			// token text.
			name = JsonString.unescape(getString());
			c = skipBlank();
		} else {
			name = getToken();
			c = skipBlank();
		}
		if(c != ':') {
			// A token followed straight by '}' is dropped, so {a} parses as an empty object.
			if(c == '}') return null;
			else throwException("no name");
		}
		// Steps over the ':' so getValue starts at the value.
		beg++;  
		return name;
	}

	/**
	 * Returns the text from the opening quote through the closing one. A backslash skips the next
	 * character, so \" does not end the string. An unterminated string, or one cut after a
	 * backslash, runs to end without a closing quote.
	 */
	public String getString() {
		assert(current() == '\"');
		int stringBegin = beg;
		beg++;
		for(;;) {
			if(eof()) break;
			if(current() == '\"') break;
			if(current() == '\\' && beg + 1 < end) {
				beg++;
			}
			beg++;
		}
		if(!eof()) beg++;
		return substr(stringBegin, beg);
	}

	public String getToken() {
		skipBlank();
		int tokenBegin = beg;
		while(!eof() && !isTokenChar(current())) ++beg;
		int tokenEnd = beg;
		while(tokenEnd > tokenBegin && isBlankChar(get(tokenEnd-1))) --tokenEnd;
		return substr(tokenBegin, tokenEnd);
	}

	private char skipBlank() {
		while(!eof() && isBlankChar(current())) {
			beg++;
		}
		// Returns char 0 at the end of input, which matches none of the brackets or separators the
		// callers test for.
		return eof() ? 0 : current();
	}

	private boolean eof() {
		if(beg >= end) return true;
		return false;
	}

	private char current() {
		return get(beg);
	}

	private char get(int index) {
		return data.charAt(index);
	}

	private String substr(int from, int to) {
		return data.substring(from, to);
	}

	public static boolean  isBlankChar(char c) {
		return Character.isWhitespace(c);
	}

	public static boolean isTokenChar(char c) {
		if(c == '{' || c == '}' || c == '[' || c == ']' 
		||	c == ':' || c == ',' || c == '"') {
			return true;
		} else {
			return false;
		}
	}

	private String data;
	private int beg;
	private int end;
}
