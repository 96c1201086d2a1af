package com.lorrivex.mtk.util;

/**
 * dumpable interface, for dump properties out<br>
 * imply for debug info.
 */
public interface Dumpable {
	void dump(Dumper d);
}
