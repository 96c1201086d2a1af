/*
 * Holds one string value; it counts as simple, and as empty when the text is null or has zero
 * length.
 */
package com.lorrivex.mtk.pml.ntv;

import com.lorrivex.mtk.util.Dumper;

public class ValueString extends ValueBase {
	private String data_;

	/**
	 * Leaves the text null, so length() is 0 and empty() is true.
	 */
	public ValueString() {
	}

	public ValueString(String _v) {
		this.data_ = _v;
	}

	public int length() {
		return this.data_ == null ? 0 : this.data_.length();
	}

	public String data() {
		return this.data_;
	}

	@Override
	public boolean simple() {
		return true;
	}

	@Override
	public boolean empty() {
		return this.data_ == null || this.data_.length() == 0;
	}

	@Override
	public void dump(Dumper _os) {
		// Dumps the text wrapped in parentheses.
		_os.raw("(").raw(this.data_).raw(")");
	}
}
