/*
 * Visitor that a codec's traverse calls once per field, with one io overload per supported field
 * type. Each io receives an id, a name, the current value and a protected flag, and returns a
 * value of the same type for the caller to keep. The generic overloads also take Class objects,
 * which StringOutStream uses to create a missing codec instance.
 */
package com.lorrivex.mtk.codec;

import com.lorrivex.mtk.base.EnumInterface;
import com.lorrivex.mtk.base.Time;

import java.util.Collection;
import java.util.Map;

public interface CodecStream {

    /**
     * StringOutStream calls enterCodec before a nested traverse and leaveCodec after it.
     */
    void enterCodec(Object _this);
    void leaveCodec();

    Boolean io(int _id, String _name, Boolean _value, boolean _protected)
        throws DecodeException;
    Byte io(int _id, String _name, Byte _value, boolean _protected)
        throws DecodeException;
    Short io(int _id, String _name, Short _value, boolean _protected)
        throws DecodeException;
    Integer io(int _id, String _name, Integer _value, boolean _protected)
        throws DecodeException;
    Long io(int _id, String _name, Long _value, boolean _protected)
        throws DecodeException;
    Float io(int _id, String _name, Float _value, boolean _protected)
        throws DecodeException;
    Double io(int _id, String _name, Double _value, boolean _protected)
        throws DecodeException;
    String io(int _id, String _name, String _value, boolean _protected)
        throws DecodeException;
    byte[] io(int _id, String _name, byte[] _value, boolean _protected)
        throws DecodeException;
    Time io(int _id, String _name, Time _value, boolean _protected)
        throws DecodeException;
    <E extends Enum<E>&EnumInterface<E>> E io(int _id, String _name, E _value, boolean _protected, Class<E> _cls)
        throws DecodeException;
    <T extends CodecInterface> T io(int _id, String _name, T _value, boolean _protected, Class<? extends T> _cls)
        throws DecodeException;
    <T> Collection<T> io(int _id, String _name, Collection<T> _value, boolean _protected, Class<? extends T> _clsElement)
        throws DecodeException;
    <K, V> Map<K, V> io(int _id, String _name, Map<K, V> _value, boolean _protected, Class<? extends K> _clsKey, Class<? extends V> _clsValue)
        throws DecodeException;
}
