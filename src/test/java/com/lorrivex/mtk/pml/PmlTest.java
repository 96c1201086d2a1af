/*
 * Tests the PML text codec: PmlOutStream writes values and objects as name(value) units, PmlParser
 * reads text, character streams and files back into units, and PmlInStream reads typed values with
 * defaults. Special characters are escaped with a leading '^', and text outside plain characters
 * is written encoded under a utf8 type, so several tests check that text written one way reads
 * back unchanged. PmlZample.main is also run with a captured console and its printed results
 * checked.
 */
package com.lorrivex.mtk.pml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorrivex.mtk.Sample;
import com.lorrivex.mtk.base.Bytes;
import com.lorrivex.mtk.base.CharInStream;
import com.lorrivex.mtk.base.FileInStream;
import com.lorrivex.mtk.base.FileOutStream;
import com.lorrivex.mtk.base.Time;
import com.lorrivex.mtk.pml.ntv.Unit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PmlTest {
	@Rule
	public TemporaryFolder tmp_ = new TemporaryFolder();

	@Test
	public void sampleMainPrintsSuccessAndWhatWasWritten() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			PmlZample.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString(StandardCharsets.UTF_8);
		// Each expected line is matched between two newlines, so it must be a whole line of the
		// printed output, not part of one.
		for (String line : new String[] { "m3new == m3 = success", "m2Parsed == m2OldPml = success",
				"m3NewPml == m3OldPml = success", "pisRoot.child1 = 100", "pisRoot.child2 = true",
				"pisRoot.child3 = hello!", "pisRoot.child4 = \ufffd\ufffd\u00e3\ufffd",
				"pisRoot.child5 = (\"':*^v^*:'\")", "pisRoot.child6 = [4]00000000", "pisRoot.child7.name = Zhang",
				"pisRoot.child7.age = 30", "pisRoot.child7.male = true" }) {
			assertTrue(line, printed.contains("\n" + line + "\n"));
		}
	}

	@Test
	public void encodesEveryTypeToPml() {
		Time time = Time.seconds(1);
		PmlOutStream pos = new PmlOutStream("r");
		pos.write("i", 1);
		pos.write("l", 2L);
		pos.write("s", (short)3);
		pos.write("b", (byte)4);
		pos.write("f", 1.5f);
		pos.write("d", 2.5);
		pos.write("t", true);
		pos.write("c", 'x');
		pos.write("str", "plain");
		// Non-plain text gets the type utf8 and an encoded value, while plain text such as "plain"
		// is written as it stands.
		pos.write("wide", "\u4e2d");
		pos.write("bytes", new Bytes(new byte[] { 1, 2 }));
		pos.write("raw", new byte[] { 3 });
		// ':' in the time text is escaped as "^:"; the enum is written as its value 1, collection
		// items as unnamed units, and map entries as key(value).
		pos.write("time", time);
		pos.write("color", Sample.Color.RED);
		pos.write("ints", Arrays.asList(1, 2));
		pos.write("map", Collections.singletonMap("k", "v"));
		// A null value writes nothing: the expected text goes from map(k(v)) directly to codec.
		pos.write("none", (String)null);
		Sample sample = new Sample();
		sample.name = "n";
		// A codec object gets its class name as type and only its non-null fields, here name(n),
		// unlike StringOutStream, which also writes the nulls.
		pos.write("codec", sample);
		pos.write("pml", new PmlZample(0));
		assertTrue(pos.toPml().startsWith("r(i(1)l(2)s(3)b(4)f(1.5)d(2.5)t(true)c(x)str(plain)wide:utf8(5Lit)bytes(AQI=)raw(Aw==)time("
				+ time.toString().replace(":", "^:") + ")color(1)ints((1)(2))map(k(v))codec:Sample(name(n))pml(bool(false)char(A)"));

		PmlOutStream list = new PmlOutStream();
		list.write(Arrays.asList("a", "b"));
		// Without a root name the list is an unnamed unit; the formatted form puts each child on
		// its own line, indented two spaces per level.
		assertEquals("(\n  (a)\n  (b)\n)", list.toFormattedPml());
		assertEquals(":Sample(name(n))", PmlOutStream.encode(sample).toPml());
	}

	@Test
	public void parsesFromTextAndStreams() throws Exception {
		String pml = "root(\n  a(1)\n  b:t( x y )\n  c(\n    (1)\n    (2)\n  )\n)";
		// Newlines and indentation between units are dropped, and a value is trimmed at its ends
		// but keeps inner blanks: "( x y )" becomes "(x y)".
		assertEquals("root(a(1)b:t(x y)c((1)(2)))", PmlParser.from(pml).toPml());
		// fromList wraps the units of the text in one unnamed root.
		assertEquals("(a(1)b(2))", PmlParser.fromList("a(1)b(2)").toPml());
		assertEquals("r(v)", PmlParser.from(new CharInStream("r(v)")).toPml());
		File file = tmp_.newFile("in.pml");
		FileOutStream.writeFile(file.getPath(), pml);
		assertEquals("root(a(1)b:t(x y)c((1)(2)))", PmlParser.from(new FileInStream(file)).toPml());

		// A second type separator in a name and a unit never closed are both rejected with
		// CodecException.
		assertThrows(CodecException.class, () -> PmlParser.from("r(a:b:c(1))"));
		assertThrows(CodecException.class, () -> PmlParser.from("r(a(1)dangling"));
	}

	@Test
	public void decodesValuesObjectsAndDefaults() throws Exception {
		PmlZample m = new PmlZample(2);
		PmlZample copy = new PmlZample();
		// Encoding PmlZample to text and decoding it into a fresh object gives an equal object.
		copy.decode(new PmlInStream(m.toPml()));
		assertEquals(m, copy);

		PmlInStream pis = new PmlInStream("r(n(5)s(hi)kids((int(7))))");
		assertEquals(Integer.valueOf(5), pis.read("n", 0));
		assertEquals("hi", pis.get("s").read("dflt"));
		assertEquals(Long.valueOf(9), pis.read("missing", 9L));
		// get on a missing name still returns a node, and chained gets on it lead to read
		// returning its default, here "d".
		assertEquals("d", pis.get("no").get("deeper").read("d"));
		// The element class lets read build a PmlZample for each unnamed child of kids.
		Collection<PmlZample> kids = pis.read("kids", (Collection<PmlZample>)null, PmlZample.class);
		assertEquals(1, kids.size());
		assertTrue(kids.iterator().next().toPml().contains("int(7)"));
	}

	@Test
	public void escapedTextRoundTrips() throws Exception {
		Unit u = new Unit("a(b):c^ ", " t:y ");
		u.write(" (x):^y\n");
		String pml = u.toPml();
		// Each of '(', ')', ':' and '^', and each blank at either end of a name, type or value, is
		// prefixed with '^', and so is the newline in the value; the parser removes these prefixes
		// again.
		assertEquals("a^(b^)^:c^^^ :^ t^:y^ (^ ^(x^)^:^^y^\n)", pml);
		Unit parsed = PmlParser.from(pml);
		assertEquals("a(b):c^ ", parsed.name());
		assertEquals(" t:y ", parsed.type());
		assertEquals(" (x):^y\n", parsed.valueString());
	}

	@Test
	public void wideTextIsWrittenEncoded() throws Exception {
		PmlOutStream pos = new PmlOutStream("r");
		pos.write("s", "\u4e2d a");
		pos.write("c", '\u4e2d');
		pos.write("sp", ' ');
		assertEquals("r(s:utf8(5LitIGE=)c(\\u4E2D)sp(\\u0020))", pos.toPml());
		PmlInStream pis = new PmlInStream(pos.toPml());
		assertEquals("\u4e2d a", pis.read("s", ""));
		assertEquals(Character.valueOf('\u4e2d'), pis.read("c", 'x'));
		assertEquals(Character.valueOf(' '), pis.read("sp", 'x'));
		// Writing the same name again replaces the earlier unit in its place: the text still
		// starts with s, now plain and without the utf8 type.
		pos.write("s", "abcd");
		assertTrue(pos.toPml().startsWith("r(s(abcd)"));
		assertEquals("abcd", new PmlInStream(pos.toPml()).read("s", ""));
	}

	@Test
	public void formattedAndCompactTextParseAlike() throws Exception {
		PmlZample m = new PmlZample(3, new PmlZample(1));
		// Parsing the formatted text gives the same compact text as the object writes directly.
		assertEquals(m.toPml(), PmlParser.from(m.toFormattedPml()).toPml());
	}

	@Test
	public void badValuesThrow() throws Exception {
		PmlInStream pis = new PmlInStream("r(n(x)b(yes)c(abc)bytes(@@))");
		assertThrows(CodecException.class, () -> pis.read("n", 0));
		assertThrows(CodecException.class, () -> pis.read("b", false));
		assertThrows(CodecException.class, () -> pis.read("c", 'c'));
		assertThrows(CodecException.class, () -> pis.read("bytes", new byte[0]));
		// A value that does not parse as the default's type throws CodecException, while a missing
		// name returns the default.
		assertArrayEquals(new byte[0], pis.read("missing", new byte[0]));
	}
}
