package com.lorrivex.mtk.util;

/**
 * marks on purpose what a checker would flag: a shared reference, a dropped result.
 */
public class Verbose {
	private Verbose() {
	}

	/** returns its argument, a reference shared on purpose */
	public static <T> T fixed(T _v) {
		return _v;
	}

	/** a result dropped on purpose */
	public static void ignore(boolean _v) {
	}
}
