/*
 * Base of the tree values: ValueString reports simple as true and ValueList as false, and empty
 * tells whether a value holds nothing.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.util.Dumpable;

public abstract class ValueBase implements Dumpable {
	public abstract boolean simple();
	public abstract boolean empty();
}
