/*
 * Keeps one Logger per thread, built on first use from that thread's id and name; current hands
 * tag and level to its init.
 */
package com.lorrivex.mtk.mt;

import com.lorrivex.mtk.log.LogLevel;
import com.lorrivex.mtk.log.Logger;

/**
 * each thread's own reusable log record.
 */
public class ThreadLogger {
	private static final ThreadLocal<Logger> logger_ = ThreadLocal.withInitial(
			() -> new Logger(Thread.currentThread().getId(), Thread.currentThread().getName()));

	private ThreadLogger() {
	}

	public static Logger current(String _tag, LogLevel _level) {
		return logger_.get().init(_tag, _level);
	}
}
