/*
 * Checks the base I/O types against fixed inputs: the byte buffer ByteStream and the Bytes text
 * form, the character readers over strings and files, the file writers, StringOutStream's text
 * output of values and codec objects, Time parsing and JID splitting. File tests work in a
 * TemporaryFolder that JUnit empties after each test. Where a failure is reported only on
 * System.out, the test swaps the console for a buffer and restores it in a finally block, so a
 * failed assertion cannot leave output redirected.
 */
package com.lorrivex.mtk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorrivex.mtk.Sample;
import com.lorrivex.mtk.Version;
import com.lorrivex.mtk.pml.ntv.BytesValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseTest {
	@Rule
	public TemporaryFolder tmp_ = new TemporaryFolder();

	@Test
	public void bytesAndByteStreamReadBackWhatWasWritten() throws Exception {
		// An initial size of 2 is smaller than the five bytes written, so the buffer has to grow;
		// reading the three bytes after the first one leaves one byte, which left() reports.
		ByteStream bs = new ByteStream(2);
		bs.write((byte)1);
		bs.write(new byte[] { 2, 3, 4, 5 });
		assertEquals(5, bs.size());
		assertEquals(1, bs.readByte());
		assertTrue(bs.match(new byte[] { 2, 3 }));
		istr s = bs.readBytes(3);
		assertArrayEquals(new byte[] { 2, 3, 4 }, s.getBytes());
		assertEquals(3, s.get(1));
		assertEquals(1, bs.left());

		Bytes b = new Bytes(new byte[] { 0, 1, 2, (byte)255 });
		assertEquals("AAEC/w==", b.toString());
		// Bytes reads its own text form back, so the four bytes round-trip through "AAEC/w==".
		assertArrayEquals(b.getBytes(), new Bytes("AAEC/w==").getBytes());
	}

	@Test
	public void readingPastTheEndAndBadInputFail() throws Exception {
		ByteStream bs = new ByteStream(new byte[] { 1, 2 });
		// A failed read leaves the position where it was: current() is still 0 afterwards.
		assertThrows(com.lorrivex.mtk.nbr.CodecException.class, () -> bs.readBytes(3));
		assertEquals(0, bs.current());
		bs.readBytes(2);
		assertThrows(com.lorrivex.mtk.nbr.CodecException.class, () -> bs.readByte());

		ByteStream reused = new ByteStream();
		reused.write(new byte[] { 1, 2 });
		// reset discards what was written, so after one more byte the stream holds only {1} and
		// cannot match {1, 2}.
		reused.reset();
		reused.write((byte)1);
		assertFalse(reused.match(new byte[] { 1, 2 }));

		// The same bad text gives an Error from the Bytes constructor but the pml CodecException
		// from BytesValue.decode.
		assertThrows(Error.class, () -> new Bytes("@@"));
		assertThrows(com.lorrivex.mtk.pml.CodecException.class, () -> BytesValue.decode("@@"));

		// After skip(1) only "b" is left, so both match and skip of "bc" fail, and the failed skip
		// consumes nothing: read() still returns 'b'.
		CharInStream cs = new CharInStream("ab");
		cs.skip(1);
		assertFalse(cs.match("bc"));
		assertFalse(cs.skip("bc"));
		assertEquals('b', cs.read());
	}

	@Test
	public void textInputReadsStringsAndFiles() throws Exception {
		CharInStream cs = new CharInStream("  ab12cd");
		// skip_blank consumes the blanks and the first other character and returns it; readDigits
		// then gives 12, stopping at 'c' before its limit of four, and read(5) returns only the
		// two characters that remain.
		assertEquals('a', cs.skip_blank());
		assertEquals('b', cs.peek());
		assertEquals(12, cs.readDigits(4));
		assertEquals("cd", cs.read(5));
		assertTrue(cs.eof());

		File file = tmp_.newFile("in.txt");
		FileOutStream.writeFile(file.getPath(), "ab\ncd\n");
		FileInStream fis = new FileInStream(file.getPath());
		// readline drops the line end, while readAll keeps the final newline.
		assertEquals("ab", fis.readline());
		assertEquals('c', fis.peek());
		assertEquals("cd\n", fis.readAll());
		assertTrue(fis.eof());
		fis.close();
		assertEquals("ab\ncd\n", FileInStream.readFile(file.getPath()));

		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
		try {
			// A missing file is not an exception: readFile returns null, the stream opened on it
			// behaves as empty, and the FileNotFoundException is printed as an [ERROR] line on
			// System.out.
			assertNull(FileInStream.readFile(new File(tmp_.getRoot(), "missing.txt").getPath()));
			FileInStream none = new FileInStream(new File(tmp_.getRoot(), "missing.txt"));
			none.skip(1);
			assertTrue(none.eof());
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString(StandardCharsets.UTF_8).contains("[ERROR]"));
		assertTrue(console.toString(StandardCharsets.UTF_8).contains("FileNotFoundException"));
	}

	@Test
	public void fileReadOfLengthStopsAtTheEnd() throws Exception {
		File file = tmp_.newFile("short.txt");
		FileOutStream.writeFile(file.getPath(), "abc");
		FileInStream fis = new FileInStream(file);
		assertEquals("ab", fis.read(2));
		// Asking for more than is left returns the shorter rest, "c"; unget steps back one
		// character, and at the end read(1) returns null, not an empty string.
		assertEquals("c", fis.read(5));
		fis.unget();
		assertEquals('c', fis.read());
		assertNull(fis.read(1));
	}

	@Test
	public void textOutputWritesAppendsAndClearsFiles() throws Exception {
		String path = new File(tmp_.getRoot(), "out.txt").getPath();
		assertTrue(FileOutStream.writeFile(path, "a\n"));
		assertTrue(FileOutStream.appendFile(path, "b\n"));
		// The second constructor argument true appends, so "c1" lands after the lines that
		// writeFile and appendFile produced.
		FileOutStream fos = new FileOutStream(path, true);
		fos.begin().p("c").p(1).endl();
		fos.close();
		assertEquals("a\nb\nc1\n", FileInStream.readFile(path));
		// clearFile truncates the file but keeps it, so readFile gives "" rather than the null it
		// returns for a missing file.
		assertTrue(FileOutStream.clearFile(path));
		assertEquals("", FileInStream.readFile(path));
	}

	@Test
	public void stringOutStreamWritesObjectsAsText() throws Exception {
		Sample s = new Sample();
		s.name = "ann";
		s.key = new byte[] { 1, 2, 3, 4, 5 };
		s.color = Sample.Color.RED;
		// p(name, value) writes name(value); for a codec object every field is written, nulls as
		// null, bytes as the length in brackets followed by hex, and an enum as NAME(value).
		assertEquals("a1x(y)", StringOutStream.begin().p("a").p(1).p("x", "y").end());
		assertEquals("s(name(ann)secret(null)key([5]01020304 05)count(null)color(RED(1))part(null)list(null)map(null))",
				StringOutStream.begin().p("s", s).end());

		// Constructed with true, the stream descends into the null part as well, and io assigns a
		// new Part back to s.part.
		StringOutStream deep = new StringOutStream(true);
		s.traverse(deep);
		assertTrue(deep.end().contains("part(id(null))"));
		assertNotNull(s.part);

		// The last argument selects the number form: with 1, 255 is written as 0xFF, and with 0, 5
		// is written as 5.
		assertEquals("E.0xFF", StringOutStream.begin().pEnum("E", 255, 1).end());
		assertEquals("X.5", new EnumNameValue("X", 5, 0).toString());
		assertEquals("All rights reserved\n", Version.copyright());
	}

	@Test
	public void timeReadsAndWritesItsText() {
		// The offset +0100 is subtracted, so 10:20:30.456 local is 09:20:30.456 in UTC, and
		// toString writes text that from reads back to the same millisecond.
		Time t = Time.from("2026-12-17_10:20:30.456+0100");
		assertEquals(Instant.parse("2026-12-17T09:20:30.456Z").toEpochMilli(), t.toMilliseconds());
		assertEquals(t.toMilliseconds(), Time.from(t.toString()).toMilliseconds());
		assertEquals(2000, Time.seconds(2).toMilliseconds());
		assertEquals(5, Time.milliseconds(5).toMilliseconds());
		assertTrue(Math.abs(Time.now().toMilliseconds() - System.currentTimeMillis()) < 10000);
	}

	@Test
	public void jidSplitsItsParts() {
		JID jid = JID.jidInstance("a@b/c");
		assertEquals("a", jid.getLocalpart());
		assertEquals("b", jid.getDomain());
		assertEquals("c", jid.getResource());
		assertEquals("a@b/c", jid.toString());
		// With true, a bare string is taken as the domain and the other parts stay empty, so
		// toString prints just "b".
		assertEquals("b", JID.jidInstance("b", true).getDomain());
		assertEquals("b", JID.jidInstance("b", true).toString());
		assertEquals("b", JID.jidInstance("b").toString());
	}
}
