/*
 * Builds a sample object tree with one field of each primitive kind plus a string, a byte array,
 * an integer collection, child nodes and an optional parent, then drives it through the PML stream
 * classes. encode and dump visit the fields in the same order under the same keys, and decode
 * reads those keys back, so adding a field means changing all three as well as equals. main_i
 * round-trips samples through text and compares them, then builds a stream by hand and reads its
 * values back by key.
 */
package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.util.Arrays;
import com.lorrivex.mtk.util.Dumper;
import com.lorrivex.mtk.util.Util;

import java.util.ArrayList;
import java.util.Collection;

public class PmlZample implements PmlCodecInterface {
	
	/**
	 * Leaves every field at its Java default (false, zero or null), which is the state main_i
	 * decodes into.
	 */
	public PmlZample() {

	}

	public PmlZample(int v) {
		this(v, null);
	}

	/**
	 * Every field derives from v: for v = 2 this gives bool true, char 'C', byte 2, short 12, int
	 * 22, long 32, float 42.0, double 52.0, ints [100, 101] and two children built with v = 1,
	 * each holding one v = 0 child, so five nodes in all. Children are built without a parent, so
	 * only the top node can have parent_ set.
	 */
	public PmlZample(int v, PmlZample parent) {
		this.boolValue_ = v != 0;
		this.charValue_ = (char)('A' + v);
		this.byteValue_ = (byte)v;
		this.shortValue_ = (short)(10 + v);
		this.intValue_ = 20 + v;
		this.longValue_ = 30 + v;
		this.floatValue_ = 40 + v;
		this.doubleValue_ = 50 + v;
		this.stringValue_ = "(HELLO!)'(:WORLD:)'\"^\"";
		this.bytesValue_ = new byte[33];
		for (int i = 0; i < this.bytesValue_.length; i++) {
			// The new array starts at zero, so each element becomes v + i narrowed to a byte; with
			// v = 100 the last element, 132, wraps to -124.
			this.bytesValue_[i] += v + i;
		}
		// For v of zero or less the two collections stay null rather than empty.
		if (v > 0) {
			this.intsValue_ = new ArrayList<Integer>();
			this.children_ = new ArrayList<PmlZample>();
			for (int i = 0; i < v; i++) {
				this.stringValue_ += "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!";
				this.intsValue_.add(100 + i);
				this.children_.add(new PmlZample(v - 1));
			}
		}
		this.parent_ = parent;
	}

	@Override
	public void decode(PmlInStream s) throws CodecException {
		// Keys and types here must match encode one for one, or a round trip will not restore
		// every field.
		this.boolValue_ = s.read("bool", this.boolValue_);
		this.charValue_ = s.read("char", this.charValue_);
		this.byteValue_ = s.read("byte", this.byteValue_);
		this.shortValue_ = s.read("short", this.shortValue_);
		this.intValue_ = s.read("int", this.intValue_);
		this.longValue_ = s.read("long", this.longValue_);
		this.floatValue_ = s.read("float", this.floatValue_);
		this.doubleValue_ = s.read("double", this.doubleValue_);
		this.stringValue_ = s.read("string", this.stringValue_);
		this.bytesValue_ = s.read("bytes", this.bytesValue_);
		// The Class arguments give the element type of each collection and the type of the parent,
		// because generic types are erased at run time.
		this.intsValue_ = s.read("ints", this.intsValue_, Integer.class);
		this.children_ = s.read("children", this.children_, PmlZample.class);
		this.parent_ = s.read("parent", this.parent_, PmlZample.class);
	}

	@Override
	public void encode(PmlOutStream pos) {
		pos.write("bool", this.boolValue_);
		pos.write("char", this.charValue_);
		pos.write("byte", this.byteValue_);
		pos.write("short", this.shortValue_);
		pos.write("int", this.intValue_);
		pos.write("long", this.longValue_);
		pos.write("float", this.floatValue_);
		pos.write("double", this.doubleValue_);
		pos.write("string", this.stringValue_);
		pos.write("bytes", this.bytesValue_);
		pos.write("ints", this.intsValue_);
		pos.write("children", this.children_);
		pos.write("parent", this.parent_);
	}

	@Override
	public void dump(Dumper os) {
		// enter opens a section named after the runtime class and leave closes it, so the two
		// calls must stay paired.
		os.enter(this.getClass().getName());
		os.write("bool", this.boolValue_);
		os.write("char", this.charValue_);
		os.write("byte", this.byteValue_);
		os.write("short", this.shortValue_);
		os.write("int", this.intValue_);
		os.write("long", this.longValue_);
		os.write("float", this.floatValue_);
		os.write("double", this.doubleValue_);
		os.write("string", this.stringValue_);
		os.write("bytes", this.bytesValue_);
		os.write("ints", this.intsValue_);
		os.write("children", this.children_);
		os.write("parent", this.parent_);
		os.leave();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object v) {
		if (v == this) {
			return true;
		} else if (v == null) {
			return false;
		} else if (!(v instanceof PmlZample)) {
			return false;
		}
		// From here v is a PmlZample; the first field that differs throws an Error naming it, so
		// false is returned only for null or a different type.
		PmlZample o = (PmlZample)v;
		if (this.boolValue_ != o.boolValue_) {
			throw new Error("boolValue");
		}
		if (this.charValue_ != o.charValue_) {
			throw new Error("charValue_");
		}
		if (this.byteValue_ != o.byteValue_) {
			throw new Error("byteValue_");
		}
		if (this.shortValue_ != o.shortValue_) {
			throw new Error("shortValue_");
		}
		if (this.intValue_ != o.intValue_) {
			throw new Error("intValue_");
		}
		if (this.longValue_ != o.longValue_) {
			throw new Error("longValue_");
		}
		if (this.floatValue_ != o.floatValue_) {
			throw new Error("floatValue_");
		}
		if (this.doubleValue_ != o.doubleValue_) {
			throw new Error("doubleValue_");
		}
		if (!Util.objectEquals(this.stringValue_, o.stringValue_)) {
			throw new Error("stringValue_");
		}
		if (!Arrays.bytesEqual(this.bytesValue_, o.bytesValue_)) {
			throw new Error("bytesValue_");
		}
		if (!Util.objectEquals(this.intsValue_, o.intsValue_)) {
			throw new Error("intsValue_");
		}
		if (!Util.objectEquals(this.children_, o.children_)) {
			throw new Error("children_");
		}
		if (!Util.objectEquals(this.parent_, o.parent_)) {
			throw new Error("parent_");
		}
		return true;
	}

	public String toPml() {
		PmlOutStream pos = new PmlOutStream();
		this.encode(pos);
		return pos.toPml();
	}
	
	public String toFormattedPml() {
		PmlOutStream pos = new PmlOutStream();
		this.encode(pos);
		return pos.toFormattedPml();
	}
	
	@Override
	public String toString() {
		return Dumper.print(this);
	}

	/**
	 * Only Exception is caught, so an Error, such as the one equals throws on a mismatch, is not
	 * handled here.
	 */
	public static void main(String[] args) {
		try {
			main_i(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main_i(String[] args) throws CodecException {
		PmlZample m0 = new PmlZample();
		p("m0", m0);
		p("m0.pml", m0.toFormattedPml());
		PmlZample m1 = new PmlZample(1);
		p("m1", m1);
		p("m1.pml", m1.toFormattedPml());
		PmlZample m2 = new PmlZample(2);
		p("m2", m2);
		p("m2.pml", m2.toFormattedPml());
		PmlZample m3 = new PmlZample(3, m1);
		p("m3", m3);
		p("m3.pml", m3.toFormattedPml());
		// m3 has m1 as its parent, so its text nests m1 as well; decoding that text into a blank
		// object and comparing checks the whole tree.
		PmlInStream pis = new PmlInStream(m3.toFormattedPml());
		PmlZample m3new = new PmlZample();
		m3new.decode(pis);
		p("m3new", m3new);
		ensure(Util.objectEquals(m3new, m3), "m3new == m3");
	
		// Each plain text is parsed and printed again; only m2 and m3 are checked for exact text
		// equality.
		String m0OldPml = m0.toPml();
		p("m0OldPml", m0OldPml);
		PmlInStream m0Parsed = new PmlInStream(m0OldPml);
		p("m0Parsed", m0Parsed.toPml());
	
		String m1OldPml = m1.toPml();
		p("m1OldPml", m1OldPml);
		PmlInStream m1Parsed = new PmlInStream(m1OldPml);
		p("m1Parsed", m1Parsed.toPml());
	
		String m2OldPml = m2.toPml();
		p("m2OldPml", m2OldPml);
		PmlInStream m2Parsed = new PmlInStream(m2OldPml);
		p("m2Parsed", m2Parsed.toPml());
		ensure(m2Parsed.toPml().equals(m2OldPml), "m2Parsed == m2OldPml");
	
		String m3OldPml = m3.toPml();
		p("m3OldPml", m3OldPml);
		PmlInStream m3Parsed = new PmlInStream(m3OldPml);
		String m3NewPml = m3Parsed.toPml();
		p("m3NewPml", m3NewPml);
		ensure(m3NewPml.equals(m3OldPml), "m3NewPml == m3OldPml");
	
		PmlOutStream posRoot = new PmlOutStream();
		posRoot.name("root");
		posRoot.write("child1", 100);
		posRoot.write("child2", true);
		posRoot.write("child3", "hello!");
		posRoot.write("child4", "\ufffd\ufffd\u00e3\ufffd");
		posRoot.write("child5", "(\"':*^v^*:'\")");
		posRoot.write("child6", new byte[4]);
		p("posRoot", posRoot);
	
		// posChild7 writes through posRoot.at("child7"), and the root is printed again to show
		// those writes.
		PmlOutStream posChild7 = new PmlOutStream(posRoot.at("child7"));
		posChild7.write("name", "Zhang");
		posChild7.write("age", 30);
		posChild7.write("male", true);
		p("posRoot", posRoot);
	
		PmlInStream pisRoot = new PmlInStream(posRoot.toPml());
		p("pisRoot", pisRoot);
		// The default argument picks the read overload and so the result type; the cast on null
		// selects the byte array overload.
		p("pisRoot.child1", pisRoot.read("child1", 1));
		p("pisRoot.child2", pisRoot.read("child2", false));
		p("pisRoot.child3", pisRoot.read("child3", ""));
		p("pisRoot.child4", pisRoot.read("child4", ""));
		p("pisRoot.child5", pisRoot.read("child5", ""));
		p("pisRoot.child6", pisRoot.read("child6", (byte[])null));
		// Nested values are reached by chaining get by key, and the default passed to read fixes
		// the result type.
		p("pisRoot.child7.name", pisRoot.get("child7").get("name").read(""));
		p("pisRoot.child7.age", pisRoot.get("child7").get("age").read(0));
		p("pisRoot.child7.male", pisRoot.get("child7").get("male").read(false));
	}

	/**
	 * Prints success or failure and lets the run go on; it never throws.
	 */
	public static void ensure(boolean cond, String info) {
		p(info, cond ? "success" : "failure");
	}

	public static <T> void p(String name, T value) {
		System.out.println(name + " = " + Dumper.print(value));
	}
	
	private boolean boolValue_;
	private char charValue_;
	private byte byteValue_;
	private short shortValue_;
	private int intValue_;
	private long longValue_;
	private float floatValue_;
	private double doubleValue_;
	private String stringValue_;
	private byte[] bytesValue_;
	private Collection<Integer> intsValue_;
	private Collection<PmlZample> children_;
	private PmlZample parent_;
}
