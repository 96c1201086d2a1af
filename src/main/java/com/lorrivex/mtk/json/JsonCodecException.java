package com.lorrivex.mtk.json;

/**
 * thrown where JSON text does not parse or an object cannot be made.
 */
public class JsonCodecException extends Exception {
	public JsonCodecException(String s) { super(s); }
	private static final long serialVersionUID = 1L;
}
