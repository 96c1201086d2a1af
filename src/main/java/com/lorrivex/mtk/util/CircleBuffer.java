/*
 * Queues elements in an array ring guarded by the instance monitor, doubling the array when it
 * fills. offer stores at putPtr and wakes waiting threads. poll and peek read at getPtr and wait a
 * bounded time when empty. round moves the head to the tail. One slot is always left unused so
 * that equal pointers mean empty.
 */
package com.lorrivex.mtk.util;

import java.lang.reflect.Array;
import java.util.concurrent.TimeUnit;

/**
 * circle buffer that got resizable policy.
 * 
 * @param <E> element type
 */
public class CircleBuffer<E> {
	private Class<E>	elementType;
	private E[]			buffer;
	private int			putPtr;
	private int			getPtr;
	
	public CircleBuffer(Class<E> elementType) {
		this(elementType, 1024);
	}
	
	public CircleBuffer(Class<E> elementType, int initialSize) {
		putPtr = 0;
		getPtr = 0;
		this.elementType = elementType;
		if ( initialSize < 1 ) {
			initialSize = 1;
		}
		// Array.newInstance gives the array the real element type, since a generic array cannot be
		// created directly.
		buffer = (E[])Array.newInstance(this.elementType, initialSize);
	}
	
	private int size() {
		int diff = putPtr - getPtr;
		// Wrap-around case: with length 8, getPtr 6 and putPtr 2, diff is -4 and the size is 4.
		return diff >= 0 ? diff : diff + maxSize();
	}
	
	private int maxSize() {
		return buffer.length;
	}
	
	private boolean empty() {
		if ( size() == 0 ) {
			return true;
		}
		return false;
	}
	
	private boolean full() {
		// Full at length minus one, because filling the last slot would make putPtr equal getPtr
		// and look empty.
		if ( size() == maxSize() - 1 ) {
			return true;
		}
		return false;
	}
	
	private void addGetPtr() {
		if ( ++getPtr >= maxSize() ) {
			getPtr = 0;
		}
	}
	
	private void addPutPtr() {
		if ( ++putPtr >= maxSize() ) {
			putPtr = 0;
		}
	}
	
	private void resize() {
		int currSize = maxSize();
		int count = size();
		Object[] newQueue = (Object[])Array.newInstance(this.elementType, currSize << 1);
		// copy the queued elements in order, starting at the head
		for ( int i = 0; i < count; i++ ) {
			// Reads from the head modulo the old length so wrapped elements land in order at the
			// front of the doubled array.
			newQueue[i] = buffer[(getPtr + i) % currSize];
		}
		buffer = (E[])newQueue;
		getPtr = 0;
		putPtr = count;
	}
	
	public synchronized void clear() {
		getPtr = 0;
		putPtr = 0;
	}
	
	public synchronized void offer(E o) {		
		if ( full() ) {
			resize();
		}
		
		buffer[putPtr] = o;
		addPutPtr();
		notifyAll();
	}
	
	public synchronized E poll(long waitTime, TimeUnit u) {
		if ( empty() ) {
			try {
				// Waits only once: a notify from offer, a timeout or an interrupt each lead to one
				// more emptiness check, and null is returned if nothing arrived; a wait time that
				// converts to 0 ms waits until notified.
				wait(u.toMillis(waitTime));
			} catch ( InterruptedException e ) {
				// Restores the interrupt flag so callers can still see the interrupt.
				Thread.currentThread().interrupt();
			}
			if ( empty() )
				return null;
		}
		E o = buffer[getPtr];
		addGetPtr();
		return o;
	}
	
	public synchronized E peek(long waitTime, TimeUnit u) {
		if ( empty() ) {
			try {
				wait(u.toMillis(waitTime));
			} catch ( InterruptedException e ) {
				Thread.currentThread().interrupt();
			}
			if ( empty() )
				return null;
		}
		return buffer[getPtr];
	}
	
	public synchronized void removeHead() {
		addGetPtr();
	}
	
	public synchronized void removeHeadIfEqual(E task) {
		if ( buffer[getPtr] == task ) {
			addGetPtr();
		}
	}
	
	public synchronized void round() {
		if ( empty() ) {
			return;
		}
		E task = buffer[getPtr];
		addGetPtr();
		// The head is moved to the tail in place; the count is unchanged, so no resize is needed.
		buffer[putPtr] = task;
		addPutPtr();
	}
	
	public synchronized void roundIfEqual(E task) {
		if ( empty() ) {
			return;
		}
		if ( task == buffer[getPtr] ) {
			addGetPtr();
			buffer[putPtr] = task;
			addPutPtr();
		}
		return;
	}
	
}
