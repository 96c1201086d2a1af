package com.lorrivex.mtk.pml;

/**
 * character classes of the PML text format.
 */
public class PML {
	/**
	 * written before '(', ')', ':', itself and a blank at either end of a text, which the lexer
	 * then takes literally.
	 */
	public static final char ESCAPE_CHAR = '^';

	/** printable ASCII other than space */
	public static boolean isNormalChar(char _c) {
		return _c >= 0x21 && _c <= 0x7E;
	}

	public static boolean isBlankChar(char _c) {
		return _c == ' ' || _c == '\t' || _c == '\r' || _c == '\n';
	}
}
