/*
 * Checked exception that traverse, decode, decodeJson and every io method may throw.
 */
package com.lorrivex.mtk.codec;

public class DecodeException extends Exception {
    public DecodeException() { super(); }
    public DecodeException(String s) { super(s); }
    private static final long serialVersionUID = -661446978872191363L;
}
