package com.lorrivex.mtk.util;

/**
 * implementation of toString for Dumpable objects
 */
public abstract class DumpObj implements Dumpable {
	@Override
	public String toString() {
		Dumper d = new Dumper();
		dump(d);
		return d.toString();
	}
}
