/*
 * Writes UTF-8 text to a file through a PrintWriter over a 1024-char BufferedWriter, either
 * truncating or appending. Besides direct print and println calls, it can collect one line in a
 * StringBuilder. begin() or beginln() starts the line, p() and pString() add to it, and endl()
 * prints it, so p() needs a prior begin(). The static helpers use ok() to return false when
 * opening failed.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.log.Logger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class FileOutStream {
	public FileOutStream(String _filename, boolean _append) {
		open(_filename, _append);
	}

	public FileOutStream open(String _filename, boolean _append) {
		close();
		filename_ = _filename;
		try {
			fileWriter_ = new OutputStreamWriter(new FileOutputStream(filename_, _append), "UTF-8");
			bufferedWriter_ = new BufferedWriter(fileWriter_, 1024);
			buffer_ = new PrintWriter(bufferedWriter_);
		} catch (Exception e) {
			// A failed open is only logged. buffer_ stays null, so ok() returns false and any
			// print call throws NullPointerException.
			Logger.beginError().p(e).end();
		}
		return this;
	}

	public void close() {
		if (buffer_ != null) {
			buffer_.close();
			buffer_ = null;
		}
		if (bufferedWriter_ != null) {
			try {
				bufferedWriter_.close();
			} catch (IOException e) {
				Logger.beginError().p(e).end();
			}
			bufferedWriter_ = null;
		}
		if (fileWriter_ != null) {
			try {
				fileWriter_.close();
			} catch (IOException e) {
				Logger.beginError().p(e).end();
			}
			fileWriter_ = null;
		}
	}

	public boolean ok() {
		// checkError() also flushes, so ok() pushes buffered text to the file before answering.
		if (buffer_ != null && !buffer_.checkError())
			return true;
		return false;
	}

	public FileOutStream print(char _v) {
		buffer_.print(_v);
		return this;
	}

	public FileOutStream print(String _v) {
		buffer_.print(_v);
		return this;
	}
	
	public FileOutStream println(String _indent, String _v) {
		buffer_.print(_indent);
		buffer_.println(_v);
		return this;
	}

	public FileOutStream println(char _v) {
		buffer_.println(_v);
		return this;
	}

	public FileOutStream println(String _v) {
		buffer_.println(_v);
		return this;
	}

	public FileOutStream println() {
		return println("");
	}

	public FileOutStream flush() {
		buffer_.flush();
		return this;
	}

	public FileOutStream beginln(String v) {
		return begin().p(v);
	}
	
	public FileOutStream begin() {
		sb_ = new StringBuilder();
		return this;
	}

	public <T> FileOutStream p(T v) {
		sb_.append(v);
		return this;
	}

	public FileOutStream pString(String s) {
		// Wraps a non-null string in double quotes; a null is appended by StringBuilder as the
		// text null.
		return p(s == null ? null : ("\"" + s + '"'));
	}

	// writes the collected line and discards it
	public void endl() {
		buffer_.println(sb_.toString());
		sb_ = null;
	}

	public void endl(String v) {
		p(v).endl();
	}
	
	// 
	// static methods
	//
	static public boolean clearFile(String _filename) {
		FileOutStream fos = new FileOutStream(_filename, false);
		if (!fos.ok())
			return false;
		// Opening with append false truncates the file, so closing right away leaves it empty.
		fos.close();
		return true;
	}
	
	static public boolean writeFile(String _filename, String _content) {
		FileOutStream fos = new FileOutStream(_filename, false);
		if (!fos.ok())
			return false;
		// close() flushes the buffered text to the file before returning.
		fos.print(_content);
		fos.close();
		return true;
	}
	
	static public boolean appendFile(String _filename, String _content) {
		FileOutStream fos = new FileOutStream(_filename, true);
		if (!fos.ok())
			return false;
		fos.print(_content);
		fos.close();
		return true;
	}
	
	// -------private data------
	
	private String filename_;
	private OutputStreamWriter fileWriter_;
	private BufferedWriter bufferedWriter_;
	private PrintWriter buffer_;
	
	private StringBuilder sb_;
}
