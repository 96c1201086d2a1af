/*
 * Base of all JSON values. Every text form goes through JsonFormatter with a format and depth:
 * toString, toJson and dump use format 0, toFormatted uses 3, and toFormattedSample uses 15, which
 * includes sample bit 8.
 */
package com.lorrivex.mtk.json;

import com.lorrivex.mtk.util.Dumpable;
import com.lorrivex.mtk.util.Dumper;

public abstract class JsonValue implements Dumpable {
	public String encode(int format, int deep) {
		JsonFormatter formatter = new JsonFormatter(this, format, deep);
		return formatter.toString();
	}

	public String toFormatted() {
		return encode(3, 0);
	}

	public String toFormattedSample() {
		return encode(15, 0);
	}

	public String toJson() {
		return encode(0, 0);
	}

	@Override
	public void dump(Dumper _os) {
		_os.raw(toJson());
	}

	@Override
	public String toString() {
		return toJson();
	}
};
