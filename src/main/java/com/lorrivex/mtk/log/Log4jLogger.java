/*
 * Routes each log record both to log4j and to the file output kept by LoggerBase. A level passes
 * if either the file side or the log4j logger named by the tag accepts it. write sends the body
 * alone to log4j and head plus body to the file side, with getLevel translating LogLevel to a
 * log4j Level.
 */
package com.lorrivex.mtk.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class Log4jLogger extends LoggerBase
{
	/**
	 * 30 * 1024 * 1024 = 31457280, the file size limit used when no size is given.
	 */
	public static final long MAX_LOG_FILE_SIZE = 30 * 1024 * 1024;//30m

	private static final String FQCN = Log4jLogger.class.getName();

	public Log4jLogger()
	{
		this(null);
	}

	public Log4jLogger(String logfile)
	{
		this(logfile, MAX_LOG_FILE_SIZE);
	}

	public Log4jLogger(String logfile, long _maxSize) {
		super(logfile, _maxSize);
	}

	@Override
	public boolean isLoggable(String tag, LogLevel level) {
		if (isFileLoggable(tag, level) || isLog4jLoggable(tag, level)) {
			return true;
		}
		else {
			return false;
		}
	}

	private static boolean isLog4jLoggable(String tag, LogLevel level)
	{
		return getLogger(tag).isEnabledFor(getLevel(level));
	}

	private static Logger getLogger(String tag)
	{
		return Logger.getLogger(tag);
	}

	private static Level getLevel(LogLevel level)
	{
		// ASSERT and OUT both map to FATAL and NONE maps to OFF; any constant not listed falls
		// back to INFO. A null level throws NullPointerException at the switch.
		switch (level)
		{
		case ALL:
			return Level.ALL;
		case VERBOSE:
			return Level.TRACE;
		case DEBUG:
			return Level.DEBUG;
		case INFO:
			return Level.INFO;
		case WARN:
			return Level.WARN;
		case ERROR:
			return Level.ERROR;
		case ASSERT:
			return Level.FATAL;
		case OUT:
			return Level.FATAL;
		case NONE:
			return Level.OFF;
		default:
			return Level.INFO;
		}
	}

	@Override
	public void write(com.lorrivex.mtk.log.Logger record)
	{
		String body = record.body();
		writeLog4jLog(record.tag(), record.level(), body);

		// The file side gets the time, tag and level prefix that the log4j side does not.
		String msg = new StringBuilder().append(record.head()).append(body).toString();
		writeLogFile(record.tag(), record.level(), msg);
	}

	private void writeLog4jLog(String tag, LogLevel level, String msg)
	{
		if (!isLog4jLoggable(tag, level)) {
			return;
		}

		forcedLog(getLogger(tag), getLevel(level), msg);
	}

	/**
	 * Hands the event straight to the appenders, skipping log4j's own level check, which
	 * writeLog4jLog has already made.
	 */
	private void forcedLog(Logger logger, Level level, Object message) {
		logger.callAppenders(new LoggingEvent(FQCN, logger, level, message, null));
	}

}
