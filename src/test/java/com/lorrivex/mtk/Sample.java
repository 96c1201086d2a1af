/*
 * Gives the tests one object with every kind of field that CodecStream.io handles: text, bytes, a
 * boxed number, an enum, a nested codec object, a collection and a map. traverse calls enterCodec
 * first and leaveCodec last, and assigns each io result back to its field, so a stream can replace
 * a value, as a deep StringOutStream does with part.
 */
package com.lorrivex.mtk;

import com.lorrivex.mtk.base.EnumInterface;
import com.lorrivex.mtk.codec.CodecInterface;
import com.lorrivex.mtk.codec.CodecStream;
import com.lorrivex.mtk.codec.DecodeException;

import java.util.Collection;
import java.util.Map;

/**
 * A CodecInterface object that the tests encode: every field goes through CodecStream.io.
 */
public class Sample implements CodecInterface {
	/**
	 * value() is the ordinal, so RED is 1, and valueOf indexes values(); any number outside 0..1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public enum Color implements EnumInterface<Color> {
		UNKNOWN, RED;

		public int value() { return ordinal(); }
		public Color valueOf(int _value) { return values()[_value]; }
	}

	/** a nested type of its own, so that sample output does not recurse */
	public static class Part extends Sample {
		public Integer id;

		@Override
		public void traverse(CodecStream _s) throws DecodeException {
			_s.enterCodec(this);
			id = _s.io(1, "id", id, false);
			_s.leaveCodec();
		}
	}

	public String name;
	public String secret;
	public byte[] key;
	public Integer count;
	public Color color;
	public Part part;
	public Collection<Integer> list;
	public Map<String, Integer> map;

	@Override
	public void traverse(CodecStream _s) throws DecodeException {
		_s.enterCodec(this);
		name = _s.io(1, "name", name, false);
		// The last argument is true only for secret and key; the log output of JsonOutStream masks
		// exactly these two fields.
		secret = _s.io(2, "secret", secret, true);
		key = _s.io(3, "key", key, true);
		count = _s.io(4, "count", count, false);
		// From here on, io also takes the classes of the value, its elements or its key and value,
		// which a stream can use to build values of those types.
		color = _s.io(5, "color", color, false, Color.class);
		part = _s.io(6, "part", part, false, Part.class);
		list = _s.io(7, "list", list, false, Integer.class);
		map = _s.io(8, "map", map, false, String.class, Integer.class);
		_s.leaveCodec();
	}

	public byte[] encode() { return null; }
	public void decode(byte[] _in) { }
	public String encodeJson() { return null; }
	public void decodeJson(String _jsonString) { }
	public String dump(boolean _verbose) { return null; }
}
