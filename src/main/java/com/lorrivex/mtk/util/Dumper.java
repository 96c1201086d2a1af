package com.lorrivex.mtk.util;

import com.lorrivex.mtk.base.StringOutStream;

import java.util.Collection;

/**
 * text that Dumpable objects write themselves into, a block a level, indented two spaces.
 */
public class Dumper {
	private StringBuilder sb_ = new StringBuilder();
	private int level_ = 0;

	public static String print(Object _obj) {
		return new Dumper().p(_obj).toString();
	}

	/**
	 * a String names the block, any other object its class.
	 */
	public Dumper enter(Object _obj) {
		String name = (_obj instanceof String) ? (String)_obj : Util.getClassName(_obj);
		if ( !name.isEmpty() ) {
			raw(name).raw(" ");
		}
		++level_;
		return raw("{");
	}

	public Dumper leave() {
		--level_;
		return nl().raw("}");
	}

	/** a line "name = value" */
	public Dumper write(String _name, Object _value) {
		return nl().raw(_name).raw(" = ").p(_value);
	}

	public Dumper p(Object _v) {
		if ( _v == null ) {
			return raw("null");
		} else if ( _v instanceof Dumpable ) {
			((Dumpable)_v).dump(this);
			return this;
		} else if ( _v instanceof byte[] ) {
			return p((byte[])_v, ((byte[])_v).length);
		} else if ( _v instanceof Collection ) {
			raw("[");
			++level_;
			for ( Object o : (Collection<?>)_v ) {
				nl().p(o);
			}
			--level_;
			return nl().raw("]");
		}
		return raw(String.valueOf(_v));
	}

	/** the length and the hex of the first _size bytes */
	public Dumper p(byte[] _data, int _size) {
		return raw(StringOutStream.begin().p(Arrays.copyOf(_data, _size)).end());
	}

	public Dumper raw(String _s) {
		sb_.append(_s);
		return this;
	}

	private Dumper nl() {
		if ( sb_.length() > 0 ) {
			sb_.append('\n');
			for ( int i = 0; i < level_; i++ ) {
				sb_.append("  ");
			}
		}
		return this;
	}

	@Override
	public String toString() {
		return sb_.toString();
	}
}
