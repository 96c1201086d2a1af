package com.lorrivex.mtk.util;

import com.lorrivex.mtk.base.EnumInterface;

/**
 * static helpers shared by the toolkit.
 */
public class Util {
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	private Util() {
	}

	public static boolean empty(String _s) {
		return _s == null || _s.length() == 0;
	}

	public static int size(byte[] _v) {
		return _v == null ? 0 : _v.length;
	}

	public static int size(String _v) {
		return _v == null ? 0 : _v.length();
	}

	/**
	 * whether _v stands in _data at _pos; false where _data is too short to hold it.
	 */
	public static boolean equal(byte[] _data, int _pos, byte[] _v) {
		if ( _data.length - _pos < _v.length ) {
			return false;
		}
		for ( int i = 0; i < _v.length; i++ ) {
			if ( _data[_pos + i] != _v[i] ) {
				return false;
			}
		}
		return true;
	}

	public static boolean objectEquals(Object _a, Object _b) {
		return _a == null ? _b == null : _a.equals(_b);
	}

	/**
	 * the text after the last '.', "com.a.Foo" gives "Foo".
	 */
	public static String getClassName(String _name) {
		return _name.substring(_name.lastIndexOf('.') + 1);
	}

	public static String getClassName(Object _obj) {
		return getClassName(_obj.getClass().getName());
	}

	/**
	 * 0-15 for 0-9, a-f and A-F, else -1.
	 */
	public static int hexchar2int(char _c) {
		if ( _c >= '0' && _c <= '9' ) return _c - '0';
		if ( _c >= 'a' && _c <= 'f' ) return _c - 'a' + 10;
		if ( _c >= 'A' && _c <= 'F' ) return _c - 'A' + 10;
		return -1;
	}

	/**
	 * the upper-case hex digit of the low four bits.
	 */
	public static char int2hexchar(int _value) {
		return HEX_DIGITS.charAt(_value & 0xF);
	}

	/**
	 * the decimal digit of _value mod 10.
	 */
	public static char int2digitchar(int _value) {
		return (char)('0' + _value % 10);
	}

	/**
	 * 2 x _numofBytes hex digits of the low bytes; -1 with 1 gives "FF".
	 */
	public static String int2hexstr(int _value, int _numofBytes) {
		char[] s = new char[_numofBytes * 2];
		for ( int i = s.length - 1; i >= 0; i--, _value >>= 4 ) {
			s[i] = int2hexchar(_value);
		}
		return new String(s);
	}

	/**
	 * a new instance through the no-argument constructor, null where that fails.
	 */
	public static <T> T createInstance(Class<T> _cls) {
		try {
			return _cls.getDeclaredConstructor().newInstance();
		} catch ( Exception | LinkageError e ) {
			return null;
		}
	}

	/**
	 * the constant named EnumInterface.COMMON, null where there is none.
	 */
	public static <E extends Enum<E>> E findCommonEnum(Class<E> _cls) {
		for ( E e : _cls.getEnumConstants() ) {
			if ( e.name().equals(EnumInterface.COMMON) ) {
				return e;
			}
		}
		return null;
	}
}
