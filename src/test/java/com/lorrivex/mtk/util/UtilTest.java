/*
 * Tests the helpers in the util package: Dumper's field-by-field text and DataDumper's hex table,
 * CmdlineArgs splitting of options and arguments, AES with short keys, the growing CircleBuffer,
 * the wrapping counter Atomic, and ClassUtil's search for implementations. Each test builds its
 * own inputs and compares with fixed text or values, except the ClassUtil test, which sets the
 * thread's context class loader for the search and restores it in a finally block.
 */
package com.lorrivex.mtk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrivex.mtk.base.ByteStream;
import com.lorrivex.mtk.json.JsonOutStream;
import com.lorrivex.mtk.pml.PmlZample;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UtilTest {
	@Test
	public void dumpsObjectsAndBytes() {
		ByteStream bs = new ByteStream();
		bs.write(new byte[] { 1, 2, 3 });
		// Dumper writes the class name, then each field as "name = value" indented two spaces
		// inside braces, with byte arrays as their length in brackets followed by hex.
		assertEquals("ByteStream {\n  isize = 0\n  buffer = [3]010203\n}", Dumper.print(bs));
		JsonOutStream jos = new JsonOutStream();
		jos.write("a", 1);
		assertEquals("JsonOutStream {\n  value_ = {\"a\":1}\n  format_ = 0\n  level_ = 0\n}", Dumper.print(jos));
		assertTrue(Dumper.print(new PmlZample(1)).contains("\n  ints = [\n    100\n  ]\n"));
		DumpObj obj = new DumpObj() {
			@Override
			public void dump(Dumper _d) {
				_d.enter("X").write("b", new byte[] { -1 });
				_d.leave();
			}
		};
		assertEquals("X {\n  b = [1]FF\n}", obj.toString());
		String table = DataDumper.print("hello, world! 0123".getBytes(), -1);
		assertTrue(table.contains("\n0000 68 65 6C 6C 6F 2C 20 77 6F 72 6C 64 21 20 30 31  hello, world! 01\n"));
		// Rows show a four-digit hex offset, 16 bytes in hex and then the characters; the last row
		// has 2 bytes, so 14 missing bytes times 3 columns plus the 2-space gap give 44 blanks,
		// and the character column is padded by 14 blanks to 16.
		assertTrue(table.contains("\n0010 32 33" + " ".repeat(44) + "23" + " ".repeat(14) + "\n"));
	}

	@Test
	public void cmdlineArgsSplitsOptionsAndArguments() {
		CmdlineArgs args = new CmdlineArgs(new String[] { "-port", "80", "-v", "-name", "x", "file", "", "-last" });
		assertEquals(Integer.valueOf(80), args.getOption("port", 0));
		assertEquals("x", args.getOption("name", ""));
		assertEquals("file", args.getArgument(0, ""));
		// "-v" is followed by another option and so has no value, "" is not counted as an
		// argument, and the default's type sets the result type: 80 comes back as an Integer.
		assertEquals(1, args.numofArguments());
		assertEquals(Boolean.TRUE, args.getOption("missing", true));
	}

	@Test
	public void optionWithoutValueGivesTheDefault() {
		CmdlineArgs args = new CmdlineArgs(new String[] { "-v", "-w", "", "-last" });
		assertTrue(args.hasOption("v") && args.hasOption("w") && args.hasOption("last"));
		assertEquals("d", args.getOption("v", "d"));
		// An option followed by an empty string or by nothing counts as present but gives the
		// default as its value.
		assertEquals("d", args.getOption("w", "d"));
		assertEquals("d", args.getOption("last", "d"));
		assertEquals(0, args.numofArguments());
	}

	@Test
	public void aesRoundTripsWithShortKeys() throws Exception {
		AES aes = new AES("key".getBytes(), "iv".getBytes());
		byte[] encrypted = aes.encrypt("hello".getBytes());
		// Five bytes of plain text give one 16-byte block; decrypt returns the whole block, and
		// getValidSize gives the length of the original text within it.
		assertEquals(16, encrypted.length);
		byte[] decrypted = aes.decrypt(encrypted);
		assertArrayEquals("hello".getBytes(), java.util.Arrays.copyOf(decrypted, AES.getValidSize(decrypted)));
	}

	@Test
	public void circleBufferGrowsAndRounds() {
		CircleBuffer<Integer> cb = new CircleBuffer<Integer>(Integer.class, 2);
		for (int i = 0; i < 5; i++) {
			cb.offer(i);
		}
		assertEquals(Integer.valueOf(0), cb.peek(0, TimeUnit.MILLISECONDS));
		assertEquals(Integer.valueOf(0), cb.poll(0, TimeUnit.MILLISECONDS));
		// Starting from capacity 2, the buffer grows to hold all five items; peek leaves 0 in
		// place, poll removes it, and round moves the head item 1 to the tail, so 2, 3, 4 and then
		// 1 follow, and an empty buffer returns null after the timeout.
		cb.round();
		assertEquals(Integer.valueOf(2), cb.poll(0, TimeUnit.MILLISECONDS));
		assertEquals(Integer.valueOf(3), cb.poll(0, TimeUnit.MILLISECONDS));
		assertEquals(Integer.valueOf(4), cb.poll(0, TimeUnit.MILLISECONDS));
		assertEquals(Integer.valueOf(1), cb.poll(0, TimeUnit.MILLISECONDS));
		assertNull(cb.poll(1, TimeUnit.MILLISECONDS));
	}

	@Test
	public void atomicWrapsAtItsMaximum() {
		Atomic a = new Atomic();
		assertEquals(5, a.add(5));
		// The value wraps to 0 on reaching the given maximum: 5 + 3 = 8 with maximum 8 gives 0,
		// and with maximum 2, inc gives 1 and then 0.
		assertEquals(0, a.add(3, 8));
		assertEquals(1, a.inc(2));
		assertEquals(0, a.inc(2));
	}

	@Test
	public void classUtilFindsTheLibrarysImplementations() throws Exception {
		URL classes = ClassUtil.class.getProtectionDomain().getCodeSource().getLocation();
		Thread thread = Thread.currentThread();
		ClassLoader saved = thread.getContextClassLoader();
		// A loader over just the library's own class location with no parent limits the search to
		// those classes.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { classes }, null));
		try {
			Set<Class<Dumpable>> found = ClassUtil.getClassesImplementing(Dumpable.class, "com.lorrivex");
			assertTrue(found.contains(ByteStream.class) && found.contains(PmlZample.class));
			// DumpObj is not among the classes found, while getImplementations returns objects,
			// one of them a PmlZample.
			assertFalse(found.contains(DumpObj.class));
			Set<Dumpable> made = ClassUtil.getImplementations(Dumpable.class, "com.lorrivex");
			assertTrue(made.stream().anyMatch(o -> o instanceof PmlZample));
		} finally {
			thread.setContextClassLoader(saved);
		}
	}
}
