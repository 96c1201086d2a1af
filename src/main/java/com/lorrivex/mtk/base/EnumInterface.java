/*
 * Contract for enums that convert to an int code and back.
 */
package com.lorrivex.mtk.base;

public interface EnumInterface<E extends Enum<E>> {
	static public final String COMMON = "UNKNOWN";

	int value();

	E valueOf(int _value);
}
