package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.base.CharInStream;
import com.lorrivex.mtk.base.InStreamInterface;

/**
 * splits PML text into tokens, each the text before a delimiter ':', '(' or ')'. Blanks before a
 * token and at its end are dropped, unless escaped.
 */
public class PmlLexer {
	public enum Flag {
		TypeIdentifier, ValueBegin, ValueEnd
	}

	public static final class Token {
		Token(String _data, Flag _flag) {
			data_ = _data;
			flag_ = _flag;
		}

		public String data() { return data_; }
		public Flag flag() { return flag_; }
		public boolean empty() { return data_.isEmpty(); }

		private final String data_;
		private final Flag flag_;
	}

	public PmlLexer(String _s) {
		this(new CharInStream(_s));
	}

	public PmlLexer(InStreamInterface _is) {
		is_ = _is;
	}

	/**
	 * Returns null at the end of the input; text read before that end, with no delimiter after
	 * it, keeps eof() false.
	 */
	public Token getToken() {
		StringBuilder data = new StringBuilder();
		int kept = 0;
		int c = is_.get();
		while (c != -1 && PML.isBlankChar((char)c)) {
			c = is_.get();
		}
		for (; c != -1; c = is_.get()) {
			Flag flag = c == ':' ? Flag.TypeIdentifier : c == '(' ? Flag.ValueBegin : c == ')' ? Flag.ValueEnd : null;
			if (flag != null) {
				last_char_ = c;
				data.setLength(kept);
				return new Token(data.toString(), flag);
			}
			boolean escaped = c == PML.ESCAPE_CHAR;
			if (escaped && (c = is_.get()) == -1) {
				break;
			}
			data.append((char)c);
			if (escaped || !PML.isBlankChar((char)c)) {
				kept = data.length();
			}
		}
		unfinished_ = data.length() > 0;
		return null;
	}

	public boolean eof() {
		return !unfinished_ && is_.eof();
	}

	/**
	 * puts back the delimiter just read.
	 */
	public void __unget_char() {
		is_.putback(last_char_);
	}

	private InStreamInterface is_;
	private int last_char_ = -1;
	private boolean unfinished_ = false;
}
