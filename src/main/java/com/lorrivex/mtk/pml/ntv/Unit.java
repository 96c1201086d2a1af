/*
 * A PML node whose value is either leaf text (ValueString) or a list of child units (ValueList),
 * never both at once. The write overloads turn Java values into this node's value through the
 * value codecs; codec objects instead write through a PmlOutStream wrapping this unit. Collections
 * and maps build unnamed or key-named children through write_i. encode renders the tree
 * recursively as name:type(value), putting PML.ESCAPE_CHAR before delimiter characters, and toPml,
 * toFormattedPml and toString all go through it.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.base.Bytes;
import com.lorrivex.mtk.base.EnumInterface;
import com.lorrivex.mtk.base.Time;
import com.lorrivex.mtk.codec.CodecInterface;
import com.lorrivex.mtk.codec.DecodeException;
import com.lorrivex.mtk.pml.PML;
import com.lorrivex.mtk.pml.PmlCodecInterface;
import com.lorrivex.mtk.pml.PmlOutStream;
import com.lorrivex.mtk.util.Dumpable;
import com.lorrivex.mtk.util.Dumper;

import java.util.Collection;
import java.util.Map;

/**
 * A PML node: name, optional type and a value, which is a leaf text (ValueString) or a list of
 * child units (ValueList). Written as name:type(value).
 */
public class Unit implements Dumpable {
	private String name_;
	private String type_;
	private ValueBase value_;

	public Unit() {
	}

	public Unit(String _name, String _type) {
		name_ = _name;
		type_ = _type;
	}

	public String name() { return name_; }
	public void name(String _name) { name_ = _name; }
	public String type() { return type_; }
	public void type(String _type) { type_ = _type; }

	public boolean nameIsEmpty() {
		return name_ == null || name_.length() == 0;
	}

	public ValueBase value() { return value_; }
	public void value(ValueBase _value) { value_ = _value; }

	public void value(String _value) {
		// Setting a leaf drops any children the unit had.
		value_ = new ValueString(_value);
	}

	/**
	 * the leaf text, null where there is none.
	 */
	public String valueString() {
		// A unit holding children returns null here, as does one with no value.
		return value_ instanceof ValueString ? ((ValueString)value_).data() : null;
	}

	/**
	 * adds a child; a leaf value gives way to the list.
	 */
	public void add(Unit _u) {
		list().add(_u);
	}

	/**
	 * the child of that name, added where missing.
	 */
	public Unit at(String _name) {
		Unit u = list().get(_name);
		if (u == null) {
			u = new Unit(_name, null);
			add(u);
		}
		return u;
	}

	private ValueList list() {
		// Any non-list value, leaf text or null, is replaced by an empty ValueList, so the first
		// add or at discards a leaf value.
		if (!(value_ instanceof ValueList)) {
			value_ = new ValueList();
		}
		return (ValueList)value_;
	}

	// ---write---

	public void write(Boolean _v) { value(BooleanValue.encode(_v)); }
	public void write(Character _v) { value(CharacterValue.encode(_v)); }
	public void write(Byte _v) { value(ByteValue.encode(_v)); }
	public void write(Short _v) { value(ShortValue.encode(_v)); }
	public void write(Integer _v) { value(IntegerValue.encode(_v)); }
	public void write(Long _v) { value(LongValue.encode(_v)); }
	public void write(Float _v) { value(FloatValue.encode(_v)); }
	public void write(Double _v) { value(DoubleValue.encode(_v)); }
	public void write(String _v) { StringValue.encode(_v, this); }
	public void write(Bytes _v) { value(BytesValue.encode(_v)); }
	public void write(byte[] _v) { value(BytesValue.encode(_v)); }
	/**
	 * A Time is stored as its toString text rather than through a codec.
	 */
	public void write(Time _v) { value(_v == null ? null : _v.toString()); }

	public <E extends Enum<E> & EnumInterface<E>> void write(E _v) {
		// Enums store their value() number through IntegerValue, not their name.
		value(_v == null ? null : IntegerValue.encode(_v.value()));
	}

	public <E extends Enum<E> & EnumInterface<E>> void write(E _v, Class<E> _cls) {
		// _cls plays no part here; the other overloads that take a class also only forward.
		write(_v);
	}

	public void write(PmlCodecInterface _v) {
		if (_v != null) {
			// The object writes into this very unit through a PmlOutStream wrapping it.
			_v.encode(new PmlOutStream(this));
		}
	}

	/**
	 * A DecodeException stops the traversal; what was written before it stays.
	 */
	public void write(CodecInterface _v) {
		if (_v != null) {
			try {
				_v.traverse(new PmlOutStream(this));
			} catch (DecodeException ignore) {
			}
		}
	}

	public void write(CodecInterface _v, Class<? extends CodecInterface> _cls) {
		write(_v);
	}

	/**
	 * elements become unnamed children.
	 */
	public <T> void write(Collection<T> _v) {
		// Clearing first means a null collection leaves no value, and a non-null one replaces
		// whatever was there, even an earlier list.
		value_ = null;
		if (_v != null) {
			ValueList list = list();
			for (T i : _v) {
				Unit u = new Unit();
				u.write_i(i);
				list.add(u);
			}
		}
	}

	public <T> void write(Collection<T> _v, Class<? extends T> _clsElement) {
		write(_v);
	}

	/**
	 * entries become children named by key.toString().
	 */
	public <K, V> void write(Map<K, V> _v) {
		value_ = null;
		if (_v != null) {
			ValueList list = list();
			for (Map.Entry<K, V> i : _v.entrySet()) {
				// Names come from toString, so the keys 1 and "1" both give children named 1.
				Unit u = new Unit(i.getKey().toString(), null);
				u.write_i(i.getValue());
				list.add(u);
			}
		}
	}

	public <K, V> void write(Map<K, V> _v, Class<? extends K> _clsKey, Class<? extends V> _clsValue) {
		write(_v);
	}

	/**
	 * writes a container element by its runtime type; PmlCodecInterface is tested before
	 * CodecInterface.
	 */
	public <T> void write_i(T _v) {
		// Order matters: a class that implements both interfaces takes the PmlCodecInterface path,
		// and a null element gets a ValueString of null.
		if (_v == null) { value((String)null); }
		else if (_v instanceof PmlCodecInterface) { write((PmlCodecInterface)_v); }
		else if (_v instanceof CodecInterface) { write((CodecInterface)_v); }
		else if (_v instanceof byte[]) { write((byte[])_v); }
		else if (_v instanceof String) { write((String)_v); }
		else if (_v instanceof Time) { write((Time)_v); }
		else if (_v instanceof Double) { write((Double)_v); }
		else if (_v instanceof Float) { write((Float)_v); }
		else if (_v instanceof Long) { write((Long)_v); }
		else if (_v instanceof Integer) { write((Integer)_v); }
		else if (_v instanceof Short) { write((Short)_v); }
		else if (_v instanceof Byte) { write((Byte)_v); }
		else if (_v instanceof Character) { write((Character)_v); }
		else if (_v instanceof Boolean) { write((Boolean)_v); }
		else throw new RuntimeException("encoding unsupported type = " + _v.getClass().getName());
	}

	// ---encode---

	/**
	 * Formatted text puts a unit a line, indented two spaces a level; a leaf stays on one line.
	 */
	public void encode(StringBuilder _os, boolean _formatted, String _indent) {
		// For a with children b(1) and c(2), compact output is a(b(1)c(2)); formatted output puts
		// each child on its own line, indented two more spaces, and the ) on a new line at a's
		// indent.
		if (_formatted) {
			_os.append(_indent);
		}
		escape(_os, name_);
		if (type_ != null) {
			_os.append(':');
			escape(_os, type_);
		}
		_os.append('(');
		// A list reported empty takes the else branch, where valueString gives null for any list,
		// so the parentheses stay empty.
		if (value_ instanceof ValueList && !value_.empty()) {
			for (Unit u : ((ValueList)value_).data()) {
				if (_formatted) {
					_os.append('\n');
				}
				u.encode(_os, _formatted, _indent + "  ");
			}
			if (_formatted) {
				_os.append('\n').append(_indent);
			}
		} else {
			escape(_os, valueString());
		}
		_os.append(')');
	}

	private static void escape(StringBuilder _os, String _s) {
		if (_s == null) {
			return;
		}
		for (int i = 0; i < _s.length(); i++) {
			char c = _s.charAt(i);
			// Delimiters and the escape character always get the prefix, blanks only at the first
			// or last position because the lexer trims blanks there: " a b" becomes "^ a b".
			if (c == '(' || c == ')' || c == ':' || c == PML.ESCAPE_CHAR
					|| (PML.isBlankChar(c) && (i == 0 || i == _s.length() - 1))) {
				_os.append(PML.ESCAPE_CHAR);
			}
			_os.append(c);
		}
	}

	public String toPml() {
		StringBuilder s = new StringBuilder();
		encode(s, false, "");
		return s.toString();
	}

	public String toFormattedPml() {
		StringBuilder s = new StringBuilder();
		encode(s, true, "");
		return s.toString();
	}

	@Override
	public void dump(Dumper _os) {
		// Dumps as name:type = value, leaving out an empty name and a null type.
		_os.write((nameIsEmpty() ? "" : name_) + (type_ == null ? "" : ":" + type_), value_);
	}

	@Override
	public String toString() {
		return toPml();
	}
}
