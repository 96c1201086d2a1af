package com.lorrivex.mtk.log;

/**
 * log levels in rising order.
 */
public enum LogLevel {
	ALL, VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, OUT, NONE
}
