package com.lorrivex.mtk.log;

import com.lorrivex.mtk.pml.CodecException;
import com.lorrivex.mtk.pml.PmlInStream;
import com.lorrivex.mtk.pml.ntv.Unit;
import com.lorrivex.mtk.pml.ntv.ValueList;
import com.lorrivex.mtk.util.Verbose;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What Logger writes through: the log file, its maximum size, a general threshold and one a tag.
 */
public abstract class LoggerBase
{
	private volatile String logfile_;
	private volatile long maxSize_;
	private volatile LogLevel level_ = LogLevel.INFO;
	private final Map<String, LogLevel> tagLevels_ = new ConcurrentHashMap<String, LogLevel>();

	public LoggerBase(String logfile, long maxSize)
	{
		logfile_ = logfile;
		maxSize_ = maxSize;
	}

	public String getLogFile()
	{
		return logfile_;
	}

	public void setLogFile(String logfile)
	{
		logfile_ = logfile;
	}

	public long getMaxLogFileSize()
	{
		return maxSize_;
	}

	public void setMaxLogFileSize(long maxSize)
	{
		maxSize_ = maxSize;
	}

	public void setLogLevel(LogLevel level)
	{
		level_ = level;
	}

	/**
	 * Returns the tag's previous level, null where it had none.
	 */
	public LogLevel setLogLevel(String tag, LogLevel level)
	{
		return tagLevels_.put(tag, level);
	}

	/**
	 * A file is set, and the level is at or above the tag's threshold, else the general one,
	 * which is not NONE.
	 */
	public boolean isFileLoggable(String tag, LogLevel level)
	{
		LogLevel threshold = tagLevels_.getOrDefault(tag, level_);
		return logfile_ != null && threshold != LogLevel.NONE && level.compareTo(threshold) >= 0;
	}

	public boolean isLoggable(String tag, LogLevel level)
	{
		return isFileLoggable(tag, level);
	}

	/**
	 * Logger's rule while no impl is installed.
	 */
	public static boolean isLoggable(LogLevel level)
	{
		return level.compareTo(LogLevel.INFO) >= 0;
	}

	public abstract void write(Logger record);

	/**
	 * Appends msg as a line. A file that has reached the maximum size is renamed to file.1 first,
	 * so that a new one starts.
	 */
	protected synchronized void writeLogFile(String tag, LogLevel level, String msg)
	{
		if (!isFileLoggable(tag, level)) {
			return;
		}

		File file = new File(logfile_);
		if (file.length() >= maxSize_)
		{
			File old = new File(logfile_ + ".1");
			Verbose.ignore(old.delete());
			Verbose.ignore(file.renameTo(old));
		}

		try {
			Files.write(file.toPath(), (msg + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch (IOException e) {
			// Logger is not called here, as it would come back to this file.
			SimpleLogger.writeConsole(msg);
		}
	}

	public String getPid()
	{
		return String.valueOf(ProcessHandle.current().pid());
	}

	/**
	 * e.g. log(file(app.log)maxsize(1048576)level(INFO)tags(NET(DEBUG)DB(WARN)))
	 */
	public void setup(String pml)
	{
		try {
			setup(new PmlInStream(pml));
		}
		catch (CodecException e) {
			Logger.beginError().p("log setup: ").p(e).end();
		}
	}

	/**
	 * Reads file, maxsize, level and tags; what the text doesn't name stays as it was, and a bad
	 * value changes nothing.
	 */
	public void setup(PmlInStream cfg)
	{
		try
		{
			String logfile = cfg.read("file", logfile_);
			long maxSize = cfg.read("maxsize", maxSize_);
			LogLevel level = LogLevel.valueOf(cfg.read("level", level_.name()));
			Map<String, LogLevel> tagLevels = new HashMap<String, LogLevel>();
			Unit tags = cfg.get("tags").unit();
			if (tags.value() instanceof ValueList)
			{
				for (Unit tag : ((ValueList)tags.value()).data()) {
					tagLevels.put(tag.name(), LogLevel.valueOf(new PmlInStream(tag).read("")));
				}
			}

			logfile_ = logfile;
			maxSize_ = maxSize;
			level_ = level;
			tagLevels_.putAll(tagLevels);
		}
		catch (CodecException | IllegalArgumentException e) {
			Logger.beginError().p("log setup: ").p(e).end();
		}
	}
}
