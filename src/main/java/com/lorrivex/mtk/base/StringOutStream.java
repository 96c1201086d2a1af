/*
 * Builds readable text by appending values to a StringBuilder through chained p overloads, each
 * returning this. As a CodecStream it prints every field a codec's traverse reports as
 * name(value), and a nested codec is printed by a second stream writing into the same builder, so
 * all output lands in one buffer. end() hands back the text and drops the builder. The deep_ flag
 * only changes the codec-typed io.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.codec.CodecInterface;
import com.lorrivex.mtk.codec.CodecStream;
import com.lorrivex.mtk.codec.DecodeException;
import com.lorrivex.mtk.util.Util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class StringOutStream implements CodecStream {

    /**
     * Null after end(). Every append checks it, so a spent stream ignores any further output.
     */
    private StringBuilder sb_ = null;
    private final static String NULL = "null";
    private boolean deep_ = false;

    public StringOutStream() {
        sb_ = new StringBuilder(64);
    }

    public StringOutStream(StringBuilder _sb) {
        sb_ = _sb;
    }

    public StringOutStream(Object _obj) {
        this();
    }

    /**
     * With _deep set to true, the codec io below replaces a null field with a fresh instance
     * before printing it.
     */
    public StringOutStream(boolean _deep) {
        this();
        deep_ = _deep;
    }

    public static StringOutStream begin() {
        return new StringOutStream();
    }

    /**
     * Catch-all for values whose static type has no better overload. StringBuilder.append(Object)
     * uses String.valueOf, so null prints as "null".
     */
    public <T> StringOutStream p(T _v) {
        if (sb_ != null) {
            sb_.append(_v);
        }
        return this;
    }

    /**
     * Picks the overload by runtime type, because collection elements arrive typed as T and would
     * otherwise always hit the generic p.
     */
    @SuppressWarnings("unchecked")
    private <T> StringOutStream pT(T _v) {
        if (_v instanceof CodecInterface) p((CodecInterface)_v);
        else if (_v instanceof byte[]) p((byte[])_v);
        else p(_v);
        return this;
    }

    public StringOutStream p(byte[] v) {
        // Prints the length in brackets first, then the bytes as hex with a space before index 4,
        // 8, 12 and so on. A null array prints only the bracketed size.
        p("[").p(Util.size(v)).p("]");
        if (v != null) {
            for (int i = 0; i<v.length; i++) {
                // group hex output in blocks of four bytes
                if (i != 0 && (i&3) == 0) p(' ');
                pHex(v[i], 1);
            }
            return this;
        } else {
            return this;
        }
    }

    public <E extends Enum<E> & EnumInterface<E>> StringOutStream p(E _value) {
        if (_value == null) return p(NULL);
        return p(_value.name()).p("(").p(_value.value()).p(')');
    }

    public <E extends CodecInterface> StringOutStream p(E _value) {
        if (_value == null) return p(NULL);
        // The inner stream shares this builder but starts with deep_ false, so nested null codecs
        // are not instantiated. After end() the shared buffer is null and nothing is written.
        StringOutStream out = new StringOutStream(buf());
        out.enterCodec(_value);
        // A DecodeException from traverse ends the nested output at that field, and the call still
        // returns this.
        try {
            _value.traverse(out);
        } catch (DecodeException e) {
        }
        out.leaveCodec();
        return this;
    }

    public <T> StringOutStream p(java.util.Collection<T> _value) {
        if (_value == null) return p(NULL);
        // Elements are written back to back with no separator, so an empty collection adds
        // nothing.
        Iterator<T> i = _value.iterator();
        while (i.hasNext()) {
            pT(i.next());
        }
        return this;
    }

    public StringOutStream pString(String _s) {
        // Null produces no text at all, not quotes and not "null".
        if (_s==null) return p("");
        return p('\"').p(_s).p('\"');
    }

    public StringOutStream pEnum(String  name, int value, int numofBytes){
        // With numofBytes above zero the value is written as 0x plus hex, otherwise in decimal, so
        // pEnum("Mode", 10, 0) gives Mode.10.
        p(name).p('.');
        if (numofBytes > 0) p("0x").pHex(value, numofBytes);
        else p(value);
        return this;
    }

    public StringOutStream pHex(int value, int numofBytes) {
        return p(Util.int2hexstr(value, numofBytes));
    }

    public StringOutStream pHex(String name, int value, int numofBytes) {
        return p(name).p('(').p(Util.int2hexstr(value, numofBytes)).p(')');
    }

    /**
     * The io overloads for Boolean, the number types, String, Time and Map also land here. Strings
     * therefore print unquoted, and maps use their own toString.
     */
    public StringOutStream p(String name, Object value) {
        return p(name).p('(').p(value).p(')');
    }

    public StringOutStream p(String _name, byte[] _value) {
        return p(_name).p('(').p(_value).p(')');
    }

    public <E extends Enum<E> & EnumInterface<E>> StringOutStream p(String _name, E _value) {
        return p(_name).p('(').p(_value).p(')');
    }

    public <E extends CodecInterface> StringOutStream p(String _name, E _value){
        return p(_name).p('(').p(_value).p(')');
    }

    public <T> StringOutStream p(String _name, java.util.Collection<T> _value) {
        return p(_name).p('(').p(_value).p(')');
    }

    public StringOutStream nl() {
        return p('\n');
    }

    public String endl() {
        return nl().end();
    }

    /**
     * A second end() returns an empty string. Only this stream's reference is dropped, not a
     * builder the caller passed in.
     */
    public String end() {
        if (sb_ == null)
            return "";
        String s = sb_.toString();
        sb_ = null;
        return s;
    }

    public StringBuilder buf() {
        return sb_;
    }

    @Override
    public String toString() {
        return (sb_ == null) ? "" : sb_.toString();
    }

    /**
     * Both hooks do nothing, so the only marks around a nested codec are the parentheses from
     * p(name, value).
     */
    @Override
    public void enterCodec(Object _this) {
    }

    @Override
    public void leaveCodec() {
    }

    /**
     * Each io prints name(value) using only the name and the value, then returns the value
     * unchanged.
     */
    @Override
    public Boolean io(int _id, String _name, Boolean _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public Byte io(int _id, String _name, Byte _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public Short io(int _id, String _name, Short _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public Integer io(int _id, String _name, Integer _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public Long io(int _id, String _name, Long _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public Float io(int _id, String _name, Float _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public Double io(int _id, String _name, Double _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public String io(int _id, String _name, String _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public byte[] io(int _id, String _name, byte[] _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public Time io(int _id, String _name, Time _value, boolean _protected)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public <E extends Enum<E>&EnumInterface<E>> E io(int _id, String _name, E _value, boolean _protected, Class<E> _cls)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends CodecInterface> T io(int _id, String _name, T _value, boolean _protected, Class<? extends T> _cls)
    throws DecodeException {
    	// With deep_ set, a null field is replaced by the object Util.createInstance builds from
    	// _cls. That object is printed and also returned.
    	if( _value==null && deep_)
    		_value = (T)Util.createInstance(_cls);
        p(_name, _value);
        return _value;
    }

    @Override
    public <T> Collection<T> io(int _id, String _name, Collection<T> _value, boolean _protected, Class<? extends T> _clsElement)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

    @Override
    public <K, V> Map<K, V> io(int _id, String _name, Map<K, V> _value, boolean _protected, Class<? extends K> _clsKey, Class<? extends V> _clsValue)
    throws DecodeException {
        p(_name, _value);
        return _value;
    }

}
