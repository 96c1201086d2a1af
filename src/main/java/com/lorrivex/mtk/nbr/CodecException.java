package com.lorrivex.mtk.nbr;

import com.lorrivex.mtk.codec.DecodeException;

/**
 * thrown where a byte stream holds too few bytes.
 */
public class CodecException extends DecodeException {
	public CodecException(String s) { super(s); }
	private static final long serialVersionUID = 1L;
}
