/*
 * Contract for an object that reports its fields to a CodecStream through traverse and converts
 * itself to and from bytes and JSON text.
 */
package com.lorrivex.mtk.codec;

public interface CodecInterface {
    void traverse(CodecStream _stream)
        throws DecodeException;
    byte[] encode();
    void decode(byte[] _in)
        throws DecodeException;
    String encodeJson();
    void decodeJson(String _jsonString)
    throws DecodeException;
    String dump(boolean _verbose);
}
