package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.codec.DecodeException;

/**
 * thrown where PML text or a value in it does not decode.
 */
public class CodecException extends DecodeException {
	public CodecException(String s) { super(s); }
	private static final long serialVersionUID = 1L;
}
