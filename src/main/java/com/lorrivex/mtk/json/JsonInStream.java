package com.lorrivex.mtk.json;

import com.lorrivex.mtk.util.Util;

public class JsonInStream {
	private JsonInStream() {
	}

	/**
	 * _o where it is not null, else a new instance of _cls.
	 */
	public static <T> T create(T _o, Class<? extends T> _cls) throws JsonCodecException {
		if (_o != null) {
			return _o;
		}
		T o = Util.createInstance(_cls);
		if (o == null) {
			throw new JsonCodecException("can not create " + _cls);
		}
		return o;
	}
}
