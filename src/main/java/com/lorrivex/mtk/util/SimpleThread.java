package com.lorrivex.mtk.util;

/**
 * A thread that calls onBirth(), then onLoop() until that returns false or close() was called,
 * then onDeath(). It does not keep the program alive.
 */
public class SimpleThread {
	private final Thread thread_;
	private volatile boolean stop_ = false;

	public SimpleThread(String _name) {
		thread_ = new Thread(this::run, _name);
		thread_.setDaemon(true);
	}

	public void start() {
		thread_.start();
	}

	public boolean isAlive() {
		return thread_.isAlive();
	}

	public void run() {
		if ( onBirth() ) {
			while ( !stop_ && onLoop() ) {
			}
		}
		onDeath();
	}

	/**
	 * marks the thread to stop, calls onStop() and waits for the thread to end.
	 */
	public void close() {
		stop_ = true;
		onStop();
		try {
			thread_.join();
		} catch ( InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
	}

	protected boolean onBirth() {
		return true;
	}

	protected boolean onLoop() {
		return false;
	}

	protected void onDeath() {
	}

	protected void onStop() {
	}
}
