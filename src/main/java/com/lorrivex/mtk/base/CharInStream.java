/*
 * Reads characters from an in-memory String with a cursor, isize_, which checkSize() keeps within
 * [0, size()], so advance() and unget() never move it outside the text. It implements
 * InStreamInterface with -1 as the end marker from get() and peek(). It adds lookahead helpers
 * (next, match, skip) and simple scanning (skip_blank, readDigits).
 */
package com.lorrivex.mtk.base;

public class CharInStream implements InStreamInterface {

	public CharInStream(String _in) {
		buffer_ = _in;
	}

	public void reset() {
		isize(0);
	}

	public void set(String _in) {
		buffer_ = _in;
		isize(0);
	}

	public String data() {
		return buffer_;
	}

	public int size() {
		return buffer_ == null ? 0 : buffer_.length();
	}

	public int isize() {
		return isize_;
	}

	/**
	 * Clamps the new position: isize(-5) gives 0 and isize(size() + 10) gives size().
	 */
	public void isize(int _size) {
		isize_ = _size;
		checkSize();
	}

	// ---for InStreamInterface---
	@Override
	public boolean eof() {
		if (left() <= 0)
			return true;
		return false;
	}

	public int left() {
		return size() - isize();
	}

	public void advance(int _off) {
		isize_ += _off;
		checkSize();
	}

	// clamp the read position to [0, size()]
	private void checkSize() {
		if (isize_ >= size()) {
			isize_ = size();
		}
		if (isize_ < 0) {
			isize_ = 0;
		}
	}

	// trailing blanks are trimmed

	public String token(int _beg, int _end) {
		// Example: the text "ab  " with _beg 0 and _end 4 steps _end back to 2 and returns "ab".
		while (_end > _beg && isBlankChar(charAt(_end - 1))) {
			--_end;
		}
		return substr(_beg, _end);
	}

	/**
	 * Cut at the end of the text, so match() answers false for a _v longer than what is left.
	 */
	public String next(int _size) {
		return substr(isize(), Math.min(size(), isize() + _size));
	}

	public boolean match(String _v) {
		return next(_v.length()).equals(_v);
	}

	public boolean skip(String _v) {
		if (match(_v)) {
			advance(_v.length());
			return true;
		}
		return false;
	}

	public void skip(int _len) {
		advance(_len);
	}

	public int charAt(int _pos) {
		return data().charAt(_pos);
	}

	public String substr(int _beg, int _end) {
		return data().substring(_beg, _end);
	}

	public int read() {
		if (eof())
			return -1;
		int c = charAt(isize());
		advance(1);
		return c;
	}

	public String read(int _len) {
		if (eof())
			return null;

		// Shortens the request to what is left, so advance() moves past exactly the returned text.
		if (_len > left())
			_len = left();
		String s = next(_len);
		advance(_len);
		return s;
	}

	@Override
	public int get() {
		return read();
	}

	@Override
	public int peek() {
		if (eof())
			return -1;
		return charAt(isize());
	}

	/**
	 * Returns -1 when _off reaches the end of the text; peekAt(0) is the same as peek().
	 */
	public int peekAt(int _off) {
		if (_off >= left())
			return -1;
		return charAt(isize() + _off);
	}

	@Override
	public void putback(int _ch) { // unget with char
		// _ch is ignored because the character is still in the string, so stepping back one
		// position restores it.
		advance(-1);
	}

	@Override
	public void unget() {
		advance(-1);
	}

	// ignore idx==isize
	@Override
	public void ignore() {
		advance(1);
	}

	@Override
	public int skip_blank() {
		// Returns the first non-blank character, already consumed, or -1 when the text ends before
		// one is found.
		int c;
		do {
			if (eof())
				return -1;
			c = get();
		} while (isBlankChar(c));
		return c;
	}

	/**
	 * First skips any non-digit characters, then builds the value from at most _maxNumOfChars
	 * digits. Example: "x1234" with 2 returns 12 and leaves the cursor on '3'. Returns 0 when no
	 * digit is found.
	 */
	public int readDigits(int _maxNumOfChars) {
		while (!eof() && !isDigitChar(peek()))
			ignore();

		int val = 0;
		while (!eof() && isDigitChar(peek()) && _maxNumOfChars-- > 0) {
			int c = (char) get() - '0';
			val *= 10;
			val += c;
		}
		return val;
	}

	public static boolean isBlankChar(int _c) {
		// char ' ', '\t', '\n', '\r' return true;
		return Character.isWhitespace((char) _c);
	}

	public static boolean isDigitChar(int _c) {
		return Character.isDigit((char) _c);
	}

	// -------private data------

	private String buffer_;
	private int isize_ = 0;
}
