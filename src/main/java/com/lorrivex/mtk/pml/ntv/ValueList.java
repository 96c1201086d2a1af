/*
 * Holds child units in insertion order and also indexes them by name in a multimap, so they can be
 * looked up by position or by name. add is the only method that fills both; a unit with an empty
 * name goes only into the ordered list, and each name is indexed as it was when the unit was
 * added.
 */
package com.lorrivex.mtk.pml.ntv;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorrivex.mtk.util.Dumper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ValueList extends ValueBase {
	private List<Unit> data_;
	private Multimap<String, Unit> map_;

	public ValueList() {
		this.data_ = new ArrayList<Unit>();
		this.map_ = ArrayListMultimap.create();
	}

	public int size() {
		return this.data_ == null ? 0 : this.data_.size();
	}

	public List<Unit> data() {
		return this.data_;
	}

	/**
	 * A null unit is ignored rather than stored.
	 */
	public void add(Unit _u) {
		if (_u == null) {
			return;
		}
		this.data_.add(_u);
		if (!_u.nameIsEmpty()) {
			this.map_.put(_u.name(), _u);
		}
	}

	public Unit get(String _name) {
		if (_name == null) {
			return null;
		}
		// ArrayListMultimap returns an empty collection for an unknown name, so the loop runs zero
		// times and null is returned; otherwise the first unit added under that name wins.
		Collection<Unit> units = this.map_.get(_name);
		if (units == null) {
			return null;
		}
		// first unit with this name
		for (Unit u : units) {
			return u;
		}
		return null;
	}

	/**
	 * Returns the multimap's collection for the name, which is empty when no unit matches.
	 */
	public Collection<Unit> children(String _name) {
		return this.map_.get(_name);
	}

	/**
	 * An index outside 0..size()-1 throws from List.get.
	 */
	public Unit get(int _index) {
		return this.data_.get(_index);
	}

	@Override
	public boolean simple() {
		return false;
	}

	@Override
	public boolean empty() {
		return this.data_ == null || this.data_.size() == 0;
	}

	@Override
	public void dump(Dumper _os) {
		_os.enter("");
		for (Unit u : this.data_) {
			_os.p(u);
		}
		_os.leave();
	}
}
