/*
 * Reads typed values out of a PML Unit tree, which is either parsed from text by PmlParser or
 * passed in. Each untagged read decodes the current unit's leaf text through the matching value
 * codec and puts the default in where the codec returns null. The tagged overloads first step to a
 * child through get, which never returns null, so a missing tag reaches the default. Collection
 * and object reads walk ValueList children, wrap each one in its own stream and dispatch on the
 * class in readElement.
 */
package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.base.Bytes;
import com.lorrivex.mtk.pml.ntv.BooleanValue;
import com.lorrivex.mtk.pml.ntv.ByteValue;
import com.lorrivex.mtk.pml.ntv.BytesValue;
import com.lorrivex.mtk.pml.ntv.CharacterValue;
import com.lorrivex.mtk.pml.ntv.DoubleValue;
import com.lorrivex.mtk.pml.ntv.FloatValue;
import com.lorrivex.mtk.pml.ntv.IntegerValue;
import com.lorrivex.mtk.pml.ntv.LongValue;
import com.lorrivex.mtk.pml.ntv.ShortValue;
import com.lorrivex.mtk.pml.ntv.StringValue;
import com.lorrivex.mtk.pml.ntv.Unit;
import com.lorrivex.mtk.pml.ntv.ValueList;
import com.lorrivex.mtk.util.Dumpable;
import com.lorrivex.mtk.util.Dumper;
import com.lorrivex.mtk.util.Util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * stream for PML decoding: reads values out of a Unit tree. Each read returns the default where
 * the unit has no value; a missing child reads as an empty unit.
 */
public class PmlInStream implements Dumpable {
	private Unit unit_;

	public PmlInStream(String _pml) throws CodecException {
		this(PmlParser.from(_pml));
	}

	public PmlInStream(Unit _unit) {
		unit_ = _unit;
	}

	public Unit unit() {
		return unit_;
	}

	/**
	 * a stream over the child _tag, over an empty unit where there is none.
	 */
	public PmlInStream get(String _tag) {
		// Only a list value has children; where the value is a leaf or null, a fresh empty Unit is
		// used, whose valueString is null.
		Unit child = unit_.value() instanceof ValueList ? ((ValueList)unit_.value()).get(_tag) : null;
		return new PmlInStream(child == null ? new Unit() : child);
	}

	private static <T> T or(T _v, T _default) {
		return _v == null ? _default : _v;
	}

	public Boolean read(Boolean _default) throws CodecException {
		return or(BooleanValue.decode(unit_.valueString()), _default);
	}

	public Character read(Character _default) throws CodecException {
		return or(CharacterValue.decode(unit_.valueString()), _default);
	}

	public Byte read(Byte _default) throws CodecException {
		return or(ByteValue.decode(unit_.valueString()), _default);
	}

	public Short read(Short _default) throws CodecException {
		return or(ShortValue.decode(unit_.valueString()), _default);
	}

	public Integer read(Integer _default) throws CodecException {
		return or(IntegerValue.decode(unit_.valueString()), _default);
	}

	public Long read(Long _default) throws CodecException {
		return or(LongValue.decode(unit_.valueString()), _default);
	}

	public Float read(Float _default) throws CodecException {
		return or(FloatValue.decode(unit_.valueString()), _default);
	}

	public Double read(Double _default) throws CodecException {
		return or(DoubleValue.decode(unit_.valueString()), _default);
	}

	public String read(String _default) throws CodecException {
		// String takes the whole unit rather than its leaf text, and StringValue applies the
		// default itself.
		return StringValue.decode(unit_, _default);
	}

	public byte[] read(byte[] _default) throws CodecException {
		Bytes v = BytesValue.decode(unit_.valueString());
		// Only a non-null Bytes replaces the default; the array comes from its getBytes.
		return v == null ? _default : v.getBytes();
	}

	/**
	 * Each tagged read is get(_tag) followed by the untagged read: read("port", (Integer)80) on
	 * x(port(8080)) returns what IntegerValue decodes from 8080, and on x() it returns 80.
	 */
	public Boolean read(String _tag, Boolean _default) throws CodecException { return get(_tag).read(_default); }
	public Character read(String _tag, Character _default) throws CodecException { return get(_tag).read(_default); }
	public Byte read(String _tag, Byte _default) throws CodecException { return get(_tag).read(_default); }
	public Short read(String _tag, Short _default) throws CodecException { return get(_tag).read(_default); }
	public Integer read(String _tag, Integer _default) throws CodecException { return get(_tag).read(_default); }
	public Long read(String _tag, Long _default) throws CodecException { return get(_tag).read(_default); }
	public Float read(String _tag, Float _default) throws CodecException { return get(_tag).read(_default); }
	public Double read(String _tag, Double _default) throws CodecException { return get(_tag).read(_default); }
	public String read(String _tag, String _default) throws CodecException { return get(_tag).read(_default); }
	public byte[] read(String _tag, byte[] _default) throws CodecException { return get(_tag).read(_default); }

	/**
	 * a new list of the children of _tag, each decoded as _cls.
	 */
	public <T> Collection<T> read(String _tag, Collection<T> _default, Class<T> _cls) throws CodecException {
		Unit u = get(_tag).unit_;
		// A child with no value at all returns _default; a leaf value gives an empty list, since
		// only ValueList children are collected.
		if (u.value() == null) {
			return _default;
		}
		Collection<T> result = new ArrayList<T>();
		if (u.value() instanceof ValueList) {
			for (Unit e : ((ValueList)u.value()).data()) {
				result.add(_cls.cast(new PmlInStream(e).readElement(_cls)));
			}
		}
		return result;
	}

	/**
	 * decodes the child _tag into _default, or into a new instance where _default is null.
	 */
	public <T extends PmlCodecInterface> T read(String _tag, T _default, Class<T> _cls) throws CodecException {
		PmlInStream s = get(_tag);
		// With no value on the child, _default comes back unchanged, even when it is null;
		// otherwise a given _default is filled in place and returned.
		if (s.unit_.value() == null) {
			return _default;
		}
		T o = _default != null ? _default : Util.createInstance(_cls);
		o.decode(s);
		return o;
	}

	private Object readElement(Class<?> _cls) throws CodecException {
		// Codec types are built through their no-argument constructor and decode from this stream;
		// plain types are read with a null default, so the result is whatever the codec returns.
		if (PmlCodecInterface.class.isAssignableFrom(_cls)) {
			PmlCodecInterface o = (PmlCodecInterface)Util.createInstance(_cls);
			o.decode(this);
			return o;
		}
		else if (_cls == Boolean.class) return read((Boolean)null);
		else if (_cls == Character.class) return read((Character)null);
		else if (_cls == Byte.class) return read((Byte)null);
		else if (_cls == Short.class) return read((Short)null);
		else if (_cls == Integer.class) return read((Integer)null);
		else if (_cls == Long.class) return read((Long)null);
		else if (_cls == Float.class) return read((Float)null);
		else if (_cls == Double.class) return read((Double)null);
		else if (_cls == String.class) return read((String)null);
		else if (_cls == byte[].class) return read((byte[])null);
		// Any other class, such as a Map or an enum, ends in CodecException.
		throw new CodecException("decoding unsupported type = " + _cls.getName());
	}

	public String toPml() {
		return unit_.toPml();
	}

	@Override
	public void dump(Dumper _os) {
		// Hands the unit to Dumper, which dumps it as a Dumpable.
		_os.p(unit_);
	}
}
