/*
 * A byte array with a separate used size: data_ may be longer than size_, and only the first size_
 * bytes count for str(), dump and toString. Appends grow the capacity through resize(), which at
 * least doubles the used size, so repeated single-byte appends do not reallocate each time.
 * Constructors take their content from a byte array, an istr or a Base64 string and set the size
 * to its full length.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.util.Arrays;

public class Bytes implements com.lorrivex.mtk.util.Dumpable {

	public Bytes() {
		this(0);
	}

	public Bytes(String base64String) {
		data_ = com.lorrivex.mtk.util.MTKBase64.decode(base64String);
		size_ = data_.length;
	}

	public Bytes(int _max_size) {
		data_ = new byte[_max_size];
		size_ = 0;
	}

	public Bytes(byte[] _in) {
		data_ = Arrays.copyOf(_in, _in == null ? 0 : _in.length);
		size_ = data_.length;
	}

	public Bytes(byte[] _in, int _size) {
		// _size is clamped to the input length, and a null input gives size 0.
		size_ = _in == null ? 0 : (_size > _in.length ? _in.length : _size);
		data_ = Arrays.copyOf(_in, size_);
	}

	public Bytes(byte[] _in, int _pos, int _len) {
		// For a null input the length is taken as 0, so the range runs from _pos to _pos.
		data_ = Arrays.copyOfRange(_in, _pos, _pos + (_in == null ? 0 : _len));
		size_ = data_.length;
	}

	public Bytes(istr _in) {
		data_ = _in.getBytes();
		size_ = data_.length;
	}

	public void clear() {
		data_ = new byte[0];
		size_ = 0;
	}

	/**
	 * Keeps the array and its old bytes and only zeroes the used size, unlike clear(), which
	 * replaces the array with an empty one.
	 */
	public void reset() {
		size_ = 0;
	}

	public void data(byte[] _data) {
		data_ = com.lorrivex.mtk.util.Verbose.fixed(_data);
		size_ = data_.length;
	}

	/**
	 * Sets the used size directly; growing it exposes whatever the array holds beyond the old
	 * size.
	 */
	public void size(int _size) {
		resize(_size);
		size_ = _size;
	}

	public int max_size() {
		return data_.length;
	}

	public int size() {
		return size_;
	}

	public byte[] data() {
		return com.lorrivex.mtk.util.Verbose.fixed(data_);
	}

	public istr str() {
		return new istr(data_, 0, size_);
	}

	public byte[] getBytes() {
		return str().getBytes();
	}

	public void resize(int _max_size) {
		// Only grows, never shrinks. Example: size_ 10 with capacity 10 and a request of 11 gives
		// capacity 22, while a request of 50 gives 50.
		if (_max_size > max_size()) {
			// grow to twice the used size, or to the requested size if larger
			int newCapacity = (size_ + 1) * 2;
			// (size_ + 1) * 2 overflows to a negative number once size_ passes about 1.07 billion,
			// and the capacity is then capped at Integer.MAX_VALUE.
			if (newCapacity < 0) {
				newCapacity = Integer.MAX_VALUE;
			} else if (_max_size > newCapacity) {
				newCapacity = _max_size;
			}
			data_ = Arrays.copyOf(data_, newCapacity);
		}
	}

	public byte get(int _pos) {
		return data_[_pos];
	}

	public istr get(int _pos, int _len) {
		return new istr(data_, _pos, _len);
	}

	public void assign(istr _v) {
		assign(_v.buf(), _v.pos(), _v.len());
	}

	public void assign(byte[] _buf) {
		// size(0) keeps the array but empties it, so the append writes from index 0.
		size(0);
		append(_buf);
	}

	public void assign(byte[] _buf, int _len) {
		size(0);
		append(_buf, _len);
	}

	public void assign(byte[] _buf, int _pos, int _len) {
		size(0);
		append(_buf, _pos, _len);
	}

	public void append(byte _v) {
		resize(size_ + 1);
		// resize() has just made the capacity at least size_ + 1, so this index is in range.
		data_[size_] = _v;
		++size_;
	}

	public void append(istr _v) {
		append(_v.buf(), _v.pos(), _v.len());
	}

	public void append(byte[] _buf) {
		append(_buf, _buf == null ? 0 : _buf.length);
	}

	public void append(byte[] _buf, int _len) {
		append(_buf, 0, _len);
	}

	public void append(byte[] _buf, int _pos, int _len) {
		resize(size_ + _len);
		// System.arraycopy throws if _pos and _len fall outside _buf, and in that case size_ is
		// left unchanged.
		System.arraycopy(_buf, _pos, data_, size_, _len);
		size_ += _len;
	}

	// ---for dump---
	@Override
	public void dump(com.lorrivex.mtk.util.Dumper _os) {
		_os.p(data_, size_);
	}

	// ---for global output directly---
	@Override
	public String toString() {
		return com.lorrivex.mtk.util.MTKBase64.encode(data_, size_);
	}

	// -------private data-----
	private byte[] data_;
	private int size_;
}
