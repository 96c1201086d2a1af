/*
 * Holds an enum's name, int value and byte width so that toString can format them through
 * StringOutStream.pEnum.
 */
package com.lorrivex.mtk.base;

public class EnumNameValue {
	public EnumNameValue(String name, int val, int numofBytes) {
		this.name = name;
		this.value = val;
		this.numofBytes = numofBytes;
	}

	@Override
	public String toString() {
		return StringOutStream.begin().pEnum(name, value, numofBytes).end();
	}

	private String name;
	private int value;
	private int numofBytes;
}
