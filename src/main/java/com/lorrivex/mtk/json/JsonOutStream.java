/*
 * Builds a JsonValue tree from Java values so they can be turned into JSON text. Tagged write
 * overloads put named members into an object, and untagged overloads replace the held value.
 * write_i picks an overload from the runtime type. Nested objects, collections and maps are each
 * built in a fresh child stream that shares format_ and level_, and the child's value is then put
 * or added into this one. The io overloads let a CodecInterface traverse this stream as a
 * CodecStream, writing each field and returning it unchanged. Format bit 8 fills null fields with
 * defaults for samples, and bit 0x10 masks protected strings and byte arrays for logs.
 */
package com.lorrivex.mtk.json;

import com.lorrivex.mtk.base.EnumInterface;
import com.lorrivex.mtk.base.Time;
import com.lorrivex.mtk.codec.CodecInterface;
import com.lorrivex.mtk.codec.CodecStream;
import com.lorrivex.mtk.codec.DecodeException;
import com.lorrivex.mtk.util.Dumpable;
import com.lorrivex.mtk.util.Dumper;
import com.lorrivex.mtk.util.MTKBase64;
import com.lorrivex.mtk.util.Util;

import java.util.Collection;
import java.util.Map;

public class JsonOutStream implements Dumpable, CodecStream {
	/**
	 * The value being built; object() and array() swap it for a fresh container of the needed
	 * kind, and the JsonValue-taking constructors or value(JsonValue) can leave it null.
	 */
	private JsonValue value_;
	/**
	 * Bit flags read by dumpingSample and dumpingLog, copied into every child stream so nested
	 * values follow the same sample and log rules.
	 */
	private int format_;
	/**
	 * Only stored, copied into child streams and dumped; nothing in this class reads it otherwise.
	 */
	private int level_;

	public JsonOutStream() {
		this(0, 0);
	}

	public JsonOutStream(int _format, int _level) {
		this(new JsonObject(), _format, _level);
	}

	public JsonOutStream(JsonValue _value) {
		this(_value, 0, 0);
	}

	public JsonOutStream(JsonValue _value, int _format, int _level) {
		value_ = _value;
		format_ = _format;
		level_ = _level;
	}

	public static JsonOutStream forObject(int _format, int _level) {
		return new JsonOutStream(new JsonObject(), _format, _level);
	}

	public static JsonOutStream forArray(int _format, int _level) {
		return new JsonOutStream(new JsonArray(), _format, _level);
	}

	public void value(JsonValue _value) {
		value_ = _value;
	}

	public JsonValue value() {
		return value_;
	}

	public int format() {
		return format_;
	}

	public int level() {
		return level_;
	}

	// format bit 0x08: sample output
	public boolean dumpingSample() {
		if((format_ & 8) != 0) {
			return true;
		} else {
			return false;
		}
	}

	// format bit 0x10: log output
	public boolean dumpingLog() {
		if((format_ & 0x10) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null or array value is discarded and replaced by an empty object, so a put after an add
	 * throws away the array built so far.
	 */
	public JsonObject object() {
		if(!(value_ instanceof JsonObject)) {
			value_ = new JsonObject();
		}
		return (JsonObject)value_;
	}

	/**
	 * Mirror of object(): a null or object value is replaced by an empty array, losing any members
	 * already put.
	 */
	public JsonArray array() {
		if(!(value_ instanceof JsonArray)) {
			value_ = new JsonArray();
		}
		return (JsonArray)value_;
	}

	public void put(String _name, JsonValue _value) {
		object().put(_name, _value);
	}

	public void add(JsonValue _value) {
		array().add(_value);
	}

	/**
	 * No-op hooks; enterCodec and leaveCodec forward here, so nothing is tracked between a codec's
	 * fields.
	 */
	public void enter(Object obj) {
	}

	public void leave() {
	}

	public void write(String _tag, Boolean _val) {
		// Outside sample mode a null field is left out of the object entirely rather than written
		// as JSON null; in sample mode it gets a default so every field shows up.
		if(dumpingSample() && _val == null) _val = false;
		if(_val != null) {
			put(_tag, new JsonBoolean(_val));
		}
	}

	public void write(String _tag, Character _val) {
		if(_val == null && dumpingSample()) _val = ' ';
		if(_val != null) {
			put(_tag, new JsonString(_val));
		}
	}

	public void write(String _tag, Byte _val) {
		if(_val == null && dumpingSample()) _val = (byte)0;
		if(_val != null) {
			put(_tag, new JsonNumber(_val));
		}
	}

	public void write(String _tag, Short _val) {
		if(dumpingSample() && _val == null) _val = (short)0;
		if(_val != null) {
			put(_tag, new JsonNumber(_val));
		}
	}

	public void write(String _tag, Integer _val) {
		if(dumpingSample() && _val == null) _val = 0;
		if(_val != null) {
			put(_tag, new JsonNumber(_val));
		}
	}

	public void write(String _tag, Long _val) {
		if(_val == null && dumpingSample()) _val = (long)0;
		if(_val != null) {
			put(_tag, new JsonNumber(_val));
		}
	}

	public void write(String _tag, Float _val) {
		if(_val == null && dumpingSample()) _val = (float)0;
		if(_val != null) {
			put(_tag, new JsonNumber(_val));
		}
	}

	public void write(String _tag, Double _val) {
		if(_val == null && dumpingSample()) _val = (double)0;
		if(_val != null) {
			put(_tag, new JsonNumber(_val));
		}
	}

	public void write(String _tag, String _val) {
		if(_val == null && dumpingSample()) _val = "";
		if(_val != null) {
			put(_tag, new JsonString(_val));
		}
	}

	/**
	 * Masking needs both the protected flag and the log bit; then a 12-character value is written
	 * as "********[12]" and the real text never reaches the tree.
	 */
	public void write(String _tag, String _val, boolean _protectedValue) {
		if(_protectedValue && dumpingLog() && _val != null) {
			put(_tag, new JsonString(protectedString(Util.size(_val))));
		} else {
			write(_tag, _val);
		}
	}

	public void write(String _tag, byte[] _val) {
		if(_val == null && dumpingSample()) _val = new byte[0];
		if(_val != null) {
			put(_tag, new JsonString(MTKBase64.encode(_val)));
		}
	}

	public void write(String _tag, byte[] _val, boolean _protectedValue) {
		if(_protectedValue && dumpingLog() && _val != null) {
			put(_tag, new JsonString(protectedString(Util.size(_val))));
		} else {
			write(_tag, _val);
		}
	}

	public void write(String _tag, Time _val) {
		if(_val == null && dumpingSample()) _val = Time.epoch();
		if(_val != null) {
			put(_tag, new JsonNumber(_val));
		}
	}

	/**
	 * Enums are stored as their integer value(); in sample mode a null is first replaced by
	 * whatever Util.findCommonEnum returns for the class.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Enum<E> & EnumInterface<E>> void write(String _tag, E _val, Class<E> _cls) {
		if(_val == null && dumpingSample()) _val = Util.findCommonEnum(_cls);
		if(_val != null) {
			put(_tag, new JsonNumber(_val.value()));
		}
	}

	/**
	 * If create cannot build a sample instance it returns null, and the field is then omitted even
	 * in sample mode.
	 */
	@SuppressWarnings("unchecked")
	public <T extends JsonCodecInterface> void write(String _tag, T _val, Class<? extends T> _cls) {
		if(_val == null && dumpingSample()) _val = (T)create(null, _cls);
		if(_val != null) {
			// The nested value encodes into its own object stream, so its fields land in the child
			// and not among this object's members.
			JsonOutStream pos = forObject(format_, level_);
			pos.write(_val);
			put(_tag, pos.value());
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends CodecInterface> void write(String _tag, T _val, Class<? extends T> _cls) {
		if(_val == null && dumpingSample()) _val = (T)create(null, _cls);
		if(_val != null) {
			JsonOutStream pos = forObject(format_, level_);
			pos.write(_val);
			put(_tag, pos.value());
		}
	}

	/**
	 * The child starts as an empty object and write_i ignores null, so a null _val is written as
	 * {} rather than omitted.
	 */
	public <T> void write_i(String _tag, T _val) {
		JsonOutStream pos = new JsonOutStream(format_, level_);
		pos.write_i(_val);
		put(_tag, pos.value());
	}

	/**
	 * When sampling a null collection, a one-element array holding a created sample element is
	 * written to show the element shape; _clsElement is used only for this.
	 */
	public <T> void write(String _tag, Collection<T> _val, Class<? extends T> _clsElement) {
		if(_val != null) {
			JsonOutStream pos = forArray(format_, level_);
			pos.write(_val);
			put(_tag, pos.value());
		} else if(dumpingSample()) {
			JsonOutStream tmp = new JsonOutStream(format_, level_);
			tmp.write_i(create(null, _clsElement));
			JsonOutStream pos = forArray(format_, level_);
			pos.add(tmp.value());
			put(_tag, pos.value());
		}
	}

	/**
	 * When sampling a null map, an object with the single key "__key__" holding a sample value
	 * stands in for its entries; _clsKey is not used.
	 */
	public <K, V> void write(String _tag, Map<K, V> _val, Class<? extends K> _clsKey, Class<? extends V> _clsValue) {
		if(_val != null) {
			JsonOutStream pos = forObject(format_, level_);
			pos.write(_val);
			put(_tag, pos.value());
		} else if(dumpingSample()) {
			JsonOutStream tmp = new JsonOutStream(format_, level_);
			tmp.write_i(create(null, _clsValue));
			JsonOutStream pos = forObject(format_, level_);
			pos.put("__key__", tmp.value());
			put(_tag, pos.value());
		}
	}

	public static final String PROTECTED_VALUE = "********";

	/**
	 * Sizes below the mask length give that many asterisks (3 gives "***", 0 gives ""), and larger
	 * sizes give the full mask plus the size (20 gives "********[20]").
	 */
	public static String protectedString(int _size) {
		StringBuilder s = new StringBuilder(PROTECTED_VALUE.length() + 4);
		if(_size < PROTECTED_VALUE.length()) {
			for(int i = 0; i < _size; i++) {
				s.append(PROTECTED_VALUE.charAt(0));
			}
		} else {
			s.append(PROTECTED_VALUE).append('[').append(_size).append(']');
		}
		return s.toString();
	}

	/**
	 * Untagged writes overwrite value_ whole, which is how a child stream turns from its starting
	 * object into a scalar.
	 */
	public void write(Boolean _val) {
		value(new JsonBoolean(_val));
	}

	public void write(Character _val) {
		value(new JsonString(_val));
	}

	public void write(Byte _val) {
		value(new JsonNumber(_val));
	}

	public void write(Short _val) {
		value(new JsonNumber(_val));
	}

	public void write(Integer _val) {
		value(new JsonNumber(_val));
	}

	public void write(Long _val) {
		value(new JsonNumber(_val));
	}

	public void write(Float _val) {
		value(new JsonNumber(_val));
	}

	public void write(Double _val) {
		value(new JsonNumber(_val));
	}

	public void write(String _val) {
		value(new JsonString(_val));
	}

	public void write(byte[] _val) {
		value(new JsonString(MTKBase64.encode(_val)));
	}

	public void write(Time _val) {
		value(new JsonNumber(_val));
	}

	public <E extends Enum<E> & EnumInterface<E>> void write(E _val) {
		// A null enum is passed on as a null Integer instead of being skipped.
		Integer intval = (_val == null) ? null: _val.value();
		write(intval);
	}

	public void write(JsonCodecInterface _val) {
		if(_val != null) {
			// The encoder writes into this stream itself, so its put calls build this stream's
			// object directly.
			_val.encode(this);
		}
	}

	public void write(CodecInterface _val) {
		if(_val != null) {
			// A DecodeException ends the traversal silently, so the object keeps whatever fields
			// were written before the failure.
			try { _val.traverse(this); } 
			catch(DecodeException ignore) {}
		}
	}

	/**
	 * Each element goes through its own child stream, so a null element is added as an empty
	 * object; the add calls turn value_ into an array.
	 */
	public <T> void write(Collection<T> _val) {
		if(_val != null) {
			for(T i : _val) {
				JsonOutStream pos = new JsonOutStream(format_, level_);
				pos.write_i(i);
				add(pos.value());
			}
		}
	}

	public <K, V> void write(Map<K, V> _val) {
		if(_val != null) {
			// Keys become member names through toString, so a null key throws
			// NullPointerException.
			for(Map.Entry<K, V> i : _val.entrySet()) {
				write_i(i.getKey().toString(), i.getValue());
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> void write_i(T _val) {
		// JsonCodecInterface is checked before CodecInterface, so a type implementing both uses
		// its own encode. Types not listed, such as nested collections, maps or enums, throw a
		// RuntimeException.
		if(_val != null) {
			if(_val instanceof JsonCodecInterface) { write((JsonCodecInterface)_val); }
			else if(_val instanceof CodecInterface) { write((CodecInterface)_val); }
			else if(_val instanceof byte[]) { write((byte[])_val); }
			else if(_val instanceof String) { write((String)_val); }
			else if(_val instanceof Time) { write((Time)_val); }
			else if(_val instanceof Double) { write((Double)_val); }
			else if(_val instanceof Float) { write((Float)_val); }
			else if(_val instanceof Long) { write((Long)_val); }
			else if(_val instanceof Integer) { write((Integer)_val); }
			else if(_val instanceof Short) { write((Short)_val); }
			else if(_val instanceof Byte) { write((Byte)_val); }
			else if(_val instanceof Character) { write((Character)_val); }
			else if(_val instanceof Boolean) { write((Boolean)_val); }
			else throw new RuntimeException("encoding unsupported type = " + _val.getClass().getName());
		}
	}

	/**
	 * Returns null when JsonInStream.create reports a JsonCodecException, which the sample paths
	 * treat as "write nothing".
	 */
	public static <T> T create(T _o, Class<? extends T> _cls) {
		try {
			return JsonInStream.create(_o, _cls);
		} 
		catch(JsonCodecException e) {
			return null;
		}
	}

	public void enterCodec(Object _this) {
		enter(_this);
	}

	public void leaveCodec() {
		leave();
	}

	/**
	 * The id is ignored, and the protected flag has effect only in the String and byte[]
	 * overloads.
	 */
	public Boolean io(int _id, String _name, Boolean _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public Byte io(int _id, String _name, Byte _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public Short io(int _id, String _name, Short _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public Integer io(int _id, String _name, Integer _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public Long io(int _id, String _name, Long _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public Float io(int _id, String _name, Float _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public Double io(int _id, String _name, Double _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public String io(int _id, String _name, String _value, boolean _protected) throws DecodeException {
		write(_name, _value, _protected);
		return _value;
	}

	public byte[] io(int _id, String _name, byte[] _value, boolean _protected) throws DecodeException {
		write(_name, _value, _protected);
		return _value;
	}

	public Time io(int _id, String _name, Time _value, boolean _protected) throws DecodeException {
		write(_name, _value);
		return _value;
	}

	public <E extends Enum<E> & EnumInterface<E>> E io(int _id, String _name, E _value, boolean _protected, Class<E> _cls) throws DecodeException {
		write(_name, _value, _cls);
		return _value;
	}

	public <T extends CodecInterface> T io(int _id, String _name, T _value, boolean _protected, Class<? extends T> _cls) throws DecodeException {
		write(_name, _value, _cls);
		return _value;
	}

	public <T> Collection<T> io(int _id, String _name, Collection<T> _value, boolean _protected, Class<? extends T> _clsElement) throws DecodeException {
		write(_name, _value, _clsElement);
		return _value;
	}

	public <K, V> Map<K, V> io(int _id, String _name, Map<K, V> _value, boolean _protected, Class<? extends K> _clsKey, Class<? extends V> _clsValue) throws DecodeException {
		write(_name, _value, _clsKey, _clsValue);
		return _value;
	}

	/**
	 * Starts from an empty object, so a null value encodes as "{}".
	 */
	public static JsonOutStream encode(CodecInterface _val) {
		JsonOutStream jos = new JsonOutStream();
		jos.write(_val);
		return jos;
	}

	/**
	 * A null value gives the literal text "null" instead of throwing.
	 */
	public String encode(int format, int deep) {
		return (value() == null) ? "null" : value().encode(format, deep);
	}

	public String toFormmated() {
		return (value() == null) ? "null" : value().toFormatted();
	}

	public String toFormmatedSample() {
		return (value() == null) ? "null" : value().toFormattedSample();
	}

	public String toString() {
		return (value() == null) ? "null" : value().toString();
	}

	public void dump(Dumper _os) {
		_os.enter(this);
		_os.write("value_", value_);
		_os.write("format_", format_);
		_os.write("level_", level_);
		_os.leave();
	}
}
