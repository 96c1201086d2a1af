package com.lorrivex.mtk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorrivex.mtk.Sample;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class JsonTest {
	@Test
	public void encodesPlainSampleAndLogFormats() {
		Sample s = new Sample();
		s.name = "ann";
		s.secret = "password12";
		s.key = new byte[] { 1, 2, 3 };
		s.part = new Sample.Part();
		s.part.id = 7;
		s.list = Arrays.asList(1, 2);
		s.map = Collections.singletonMap("a", 1);
		JsonOutStream plain = JsonOutStream.encode(s);
		assertEquals("{\"name\":\"ann\",\"secret\":\"password12\",\"key\":\"AQID\",\"part\":{\"id\":7},\"list\":[1,2],\"map\":{\"a\":1}}",
				plain.toString());
		assertTrue(plain.toFormmated().startsWith("{\n  \"name\": \"ann\",\n"));

		JsonOutStream log = new JsonOutStream(0x10, 0);
		log.write(s);
		assertTrue(log.toString().startsWith("{\"name\":\"ann\",\"secret\":\"********[10]\",\"key\":\"***\",\"part\""));

		JsonOutStream sample = new JsonOutStream(0x08, 0);
		sample.write(new Sample());
		assertEquals("{\"name\":\"\",\"secret\":\"\",\"key\":\"\",\"count\":0,\"color\":0,\"part\":{\"id\":0},\"list\":[{}],\"map\":{\"__key__\":{}}}",
				sample.toString());
	}

	@Test
	public void parsesAndWritesCompactAndFormatted() throws Exception {
		JsonValue v = JsonParser.from(" {\"a\": 1, \"b\": [true, \"x\"], \"c\": {}} ");
		assertEquals("{\"a\":1,\"b\":[true,\"x\"],\"c\":{}}", v.toJson());
		assertEquals("{\n  \"a\": 1,\n  \"b\": [\n    true,\n    \"x\"\n  ],\n  \"c\": {}\n}", v.toFormatted());
	}

	@Test
	public void escapesBothWays() throws Exception {
		JsonValue v = JsonParser.from("[\"q\\\"b\\\\s\\/\\b\\f\\n\\r\\t\\u00e9\\u0001\"]");
		assertEquals("[\"q\\\"b\\\\s/\\b\\f\\n\\r\\t\u00e9\\u0001\"]", v.toJson());
		assertThrows(JsonCodecException.class, () -> JsonParser.from("[\"\\u00g0\"]"));
	}

	@Test
	public void acceptsUnquotedNamesAndKeepsNulls() throws Exception {
		assertEquals("{\"a\":1,\"b c\":null}", JsonParser.from("{a:1, b c :null}").toJson());
		assertEquals("[1,null,2]", JsonParser.from("[1,null,2]").toJson());
		assertEquals("[]", JsonParser.from("[ ]").toJson());
		assertEquals("[1]", JsonParser.from("[1,]").toJson());
	}

	@Test
	public void rejectsTextThatIsNotObjectOrArray() {
		JsonCodecException e = assertThrows(JsonCodecException.class, () -> JsonParser.from("\"text\""));
		assertTrue(e.getMessage().startsWith("not object or array"));
		for (String cut : new String[] {"{\"a\":1", "[1,2", "{a", "[\"a\\"}) {
			assertThrows(cut, JsonCodecException.class, () -> JsonParser.from(cut));
		}
	}
}
