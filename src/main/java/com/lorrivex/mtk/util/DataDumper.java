/*
 * Formats a byte array as a hex dump below a fixed header, 16 bytes per row, each row holding the
 * offset, the hex values and a printable-character column.
 */
package com.lorrivex.mtk.util;

/**
 * static dump message class<br>
 * dump bytes to string to show the hex value by 16 bytes an array.
 */
public class DataDumper {
	private byte[]	data;
	private int		size;
	
	public DataDumper(byte[] data, int size) {
		this.data = Verbose.fixed(data);
		// A negative size, or one at or past the array length, dumps the whole array.
		this.size = (size < 0 || size >= data.length) ? data.length : size;
	}
	
	public static String print(byte[] data, int size) {
		return new DataDumper(data, size).toString();
	}
	
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(size * 4);
		s.append('\n');
		s.append("     00 01 02 03 04 05 06 07 08 09 0a 0b 0c 0d 0e 0f  0123456789abcdef\n"); //$NON-NLS-1$
		s.append("---- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --  ----------------\n"); //$NON-NLS-1$
		
		char BLANK = ' ';
		
		for ( int i = 0; i < size; i += 16 ) {
			s.append(Util.int2hexstr(i, 2));
			for ( int j = 0; j < 16; ++j ) {
				s.append(BLANK);
				if ( i + j < size )
					s.append(Util.int2hexstr(data[i + j], 1));
				else {
					// Missing bytes in the last row are filled with blanks so the character column
					// stays aligned.
					s.append(BLANK).append(BLANK);
				}
			}
			s.append(BLANK).append(BLANK);
			for ( int j = 0; j < 16; ++j ) {
				char c = (i + j < size) ? (char)data[i + j] : BLANK;
				// Only bytes 32 to 126 print as characters; a negative byte such as -1 casts to
				// char 0xffff and shows as '.'.
				s.append((c >= ' ' && c < 127) ? c : '.');
			}
			s.append('\n');
		}
		
		return s.toString();
	}
}
