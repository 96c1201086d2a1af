/*
 * Holds a long counter whose every read and update is synchronized on the instance; the variants
 * taking max_value wrap the result to 0.
 */
package com.lorrivex.mtk.util;

/**
 * synchronized long value, similar to Java's atomic long.
 */
public class Atomic {
	private long	value;
	
	public Atomic() {
		this(0);
	}
	
	public Atomic(long value) {
		this.value = value;
	}
	
	public synchronized long get() {
		return value;
	}
	
	public synchronized void set(long value) {
		this.value = value;
	}
	
	public synchronized long add(long value) {
		this.value += value;
		return this.value;
	}
	
	public synchronized long add(long value, long max_value) {
		this.value += value;
		// Resets to 0 rather than keeping the remainder: value 8, add(5, 10) gives 13, which is at
		// least 10, so 0 is stored and returned.
		if ( this.value >= max_value ) {
			this.value = 0;
		}
		return this.value;
	}
	
	public synchronized long sub(long value) {
		this.value -= value;
		return this.value;
	}
	
	public synchronized long inc() {
		++value;
		return value;
	}
	
	public synchronized long inc(long max_value) {
		++value;
		if ( value >= max_value ) {
			value = 0;
		}
		return value;
	}
	
	public synchronized long dec() {
		--value;
		return value;
	}
}
