/*
 * Reads a UTF-8 text file one character at a time through a PushbackReader and implements
 * InStreamInterface. The ok_ flag is the only state signal: a failed open, an I/O error, a short
 * skip or end of file each clear it, and the read methods then return -1 or null. putback() pushes
 * a character back into the reader and sets ok_ again, which is how peek() and eof() look ahead
 * without consuming. last_char_ remembers the latest read so unget() can push it back.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackReader;

public class FileInStream implements InStreamInterface {

	public FileInStream(String _filename) {
		open(_filename);
	}

	public FileInStream(File _file) {
		open(_file);
	}

	public void open(String _filename) {
		close();
		filename_ = _filename;
		// ok_ is set before the attempt and cleared if any constructor throws, for example for a
		// missing file.
		ok_ = true;
		try {
			FileInputStream in = new FileInputStream(filename_);
			fileReader_ = new InputStreamReader(in, DEFAULT_CHARSET);
			bufferedReader_ = new BufferedReader(fileReader_);
			buffer_ = new PushbackReader(bufferedReader_);
		} catch (Exception e) {
			Logger.error(e);
			ok_ = false;
		}
	}

	public void open(File _file) {
		close();
		ok_ = true;
		try {
			FileInputStream in = new FileInputStream(_file);
			fileReader_ = new InputStreamReader(in, DEFAULT_CHARSET);
			bufferedReader_ = new BufferedReader(fileReader_);
			buffer_ = new PushbackReader(bufferedReader_);
		} catch (Exception e) {
			Logger.beginError().p(e).end();
			ok_ = false;
		}
	}

	public void close() {
		// Each reader in the chain is closed and dropped separately, with errors logged, so
		// close() also works when nothing is open, which open() relies on.
		if (buffer_ != null) {
			try {
				buffer_.close();
			} catch (IOException e) {
				Logger.beginError().p(e).end();
			}
			buffer_ = null;
		}
		if (bufferedReader_ != null) {
			try {
				bufferedReader_.close();
			} catch (IOException e) {
				Logger.beginError().p(e).end();
			}
			bufferedReader_ = null;
		}
		if (fileReader_ != null) {
			try {
				fileReader_.close();
			} catch (IOException e) {
				Logger.beginError().p(e).end();
			}
			fileReader_ = null;
		}
		ok_ = false;
	}

	public boolean ok() {
		return ok_;
	}

	public void advance(int _off) {
		// Cleared so that unget cannot push back a character from before the skip. A short skip
		// means end of file. After end of file or a failed open nothing is skipped.
		last_char_ = -1;
		if (!ok())
			return;
		try {
			long actualSkips = buffer_.skip(_off);
			if (actualSkips < _off) {
				ok_ = false;
			}
		} catch (IOException e) {
			ok_ = false;
		}

	}

	public void skip(int _len) {
		advance(_len);
	}

	public String readline() {
		StringBuilder s = new StringBuilder();
		char c = 0;
		while (((c = (char)read()) != '\n') && ok()) {
			s.append(c);			
		}
		return s.toString();
	}
	
	public String readAll() {
		if (!ok()) 
			return null;
		
		StringBuilder s = new StringBuilder();
		
		int readChar = 0;
		while (((readChar = read()) != -1) && ok()) {
			s.append((char)readChar);
		}

		return s.toString();
	}

	public int read() {
		if (!ok())
			return -1;

		last_char_ = -1;
		try {
			last_char_ = buffer_.read();
		} catch (IOException e) {
			ok_ = false;
		}
		// A -1 from the reader means end of file; clearing ok_ makes later reads return -1 at
		// once.
		if (last_char_ == -1)
			ok_ = false; // eof
		return last_char_;
	}

	public String read(int _len) {
		last_char_ = -1;
		String s = null;
		if (!ok())
			return s;

		try {
			char[] arr = new char[_len];
			// A single read may return fewer than _len characters, and the string holds only those
			// n.
			int n = buffer_.read(arr);
			if (-1 == n) {
				ok_ = false;
				return null;
			}
			// Only the final character is remembered, so unget() pushes back just that one.
			last_char_ = arr[n-1];
			s = new String(arr, 0, n);
		} catch (IOException e) {
			ok_ = false;
		}
		return s;
	}

	// implements InStreamInterface

	@Override
	public int get() {
		return read();
	}

	@Override
	public int peek() {
		if (!ok())
			return -1;

		// Reads one character and pushes it back; at end of file read() has already cleared ok_
		// and nothing is pushed back.
		int c = read();
		if (c != -1) {
			putback(c);
		}
		return c;
	}

	// may cause NullPointerException
	@Override
	public void putback(int _ch) { // unget with char
		try {
			buffer_.unread(_ch);
			// This undoes the end-of-file flag set by the read that produced the character. A
			// PushbackReader with the default size holds one character, so a second unread before
			// a read throws, and that exception is swallowed.
			ok_ = true;
		} catch (IOException e) {
		}
	}

	@Override
	public void unget() {
		// Relies on last_char_ from the latest read(); advance() and read(int) reset it.
		putback(last_char_);
	}

	@Override
	public void ignore() {
		advance(1);
	}

	@Override
	public int skip_blank() {
		int c;
		do {
			if (!ok())
				return -1;
			c = get();
		} while (c == -1 || isBlankChar(c));
		return c;
	}

	@Override
	public boolean eof() {
		// Consumes leading blanks as a side effect and puts back the first non-blank character, so
		// true also means that only whitespace remained.
		int c = skip_blank();
		if (c != -1)
			putback(c);
		if (c == -1)
			return true; // has gone to eof
		return false;
	}

	public static boolean isBlankChar(int c) {
		return CharInStream.isBlankChar(c);
	}

	// static read file
	//
	static public String readFile(String _filename) {
		// Returns null when the file could not be opened, because readAll() checks ok() first.
		FileInStream fis = new FileInStream(_filename);
		String s = fis.readAll();
		fis.close();
		return s;
	}
	
	public static final String DEFAULT_CHARSET = "UTF-8";

	// -------private data------

	private String filename_;
	private InputStreamReader fileReader_;
	private BufferedReader bufferedReader_;
	private PushbackReader buffer_;
	private int last_char_ = -1;
	private boolean ok_ = false;
}
