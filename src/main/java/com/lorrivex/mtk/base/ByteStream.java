/*
 * A growable byte buffer with one write end and one read cursor. Writes append after the used size
 * of the wrapped Bytes, which serves as the output size, while isize_ counts the bytes already
 * read from the front. left() is the gap between the two, so the read methods throw CodecException
 * once the cursor reaches the written data. set() swaps in new content and rewinds the cursor, and
 * reset() empties the buffer and rewinds it.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.nbr.CodecException;

public class ByteStream implements com.lorrivex.mtk.util.Dumpable {
	public ByteStream() {
		this(256);
	}

	public ByteStream(int _capacityHint) {
		isize(0);
		buffer_ = new Bytes(_capacityHint);
		osize(0);
	}

	public ByteStream(byte[] _in) {
		set(_in);
	}

	public ByteStream(istr _in) {
		set(_in);
	}

	public void reset() {
		buffer_.reset();
		isize(0);
	}

	public void set(byte[] _in) {
		buffer_ = new Bytes(_in);
		isize(0);
	}

	public void set(istr _in) {
		buffer_ = new Bytes(_in);
		isize(0);
	}

	public istr str() {
		return buffer_.str();
	}

	public byte[] data() {
		return buffer_.data();
	}

	public int size() {
		return osize();
	}

	public int osize() {
		return buffer_.size();
	}

	public int isize() {
		return isize_;
	}

	public void size(int _size) {
		osize(_size);
	}

	public void osize(/* output */int _size) {
		buffer_.size(_size);
	}

	public void isize(/* input */int _size) {
		isize_ = _size;
	}

	public void resize(int _max_size) {
		buffer_.resize(_max_size);
	}

	public boolean eof() {
		return empty();
	}

	public boolean empty() {
		// advance() does not clamp, so left() can go negative after skipping past the written
		// data; <= treats that as empty too.
		if (left() <= 0)
			return true;
		return false;
	}

	public int left() {
		return osize() - isize();
	}

	public int current() {
		return isize();
	}

	public void advance(int _off) {
		isize_ += _off;
	}

	public boolean match(byte[] _v) {
		// The length check runs first, so the compare is only reached when at least _v.length
		// bytes are left after the cursor.
		return left() >= _v.length && com.lorrivex.mtk.util.Util.equal(data(), current(), _v);
	}

	// write

	public void write(byte _v) {
		resize(size() + 1);
		buffer_.append(_v);
	}

	public void write(istr _v) {
		resize(size() + _v.len());
		buffer_.append(_v);
	}

	public void write(byte[] _buf) {
		resize(size() + _buf.length);
		buffer_.append(_buf);
	}

	public void write(byte[] _buf, int _len) {
		resize(size() + _len);
		buffer_.append(_buf, _len);
	}

	public void write(byte[] _buf, int _pos, int _len) {
		resize(size() + _len);
		buffer_.append(_buf, _pos, _len);
	}

	// read

	public byte readByte() throws CodecException {
		if (left() < 1) {
			throw new CodecException("No one byte");
		}
		// The post-increment returns the byte at the cursor, then moves the cursor one forward.
		return buffer_.get(isize_++);
	}

	public istr readBytes(int _len) throws CodecException {
		if (left() < _len) {
			throw new CodecException("No enough bytes. left " + left() + ", required " + _len);
		}
		istr ret = buffer_.get(isize_, _len);
		advance(_len);
		return ret;
	}

	// ---for Dumpable---

	@Override
	public void dump(com.lorrivex.mtk.util.Dumper _os) {
		_os.enter(this);
		_os.write("isize", isize_);
		_os.write("buffer", buffer_);
		_os.leave();
	}

	// -------private data------

	private Bytes buffer_;
	private int isize_;
}
