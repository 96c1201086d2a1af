/*
 * Builds log records per thread and delivers them through a background queue to a pluggable
 * LoggerBase, or to the console when none is set. begin returns the thread's Logger, with time and
 * caller filled in, when the level passes, or the shared NOP otherwise; p calls append to its
 * buffer, and end either queues a copy for LogThread or writes it at once. LogThread waits while
 * no LoggerBase is installed, so records queued before setLogger are written once it is. setLogger
 * restarts the thread through open, and close drains what is left.
 */
package com.lorrivex.mtk.log;

import com.lorrivex.mtk.Version;
import com.lorrivex.mtk.base.StringOutStream;
import com.lorrivex.mtk.base.Time;
import com.lorrivex.mtk.mt.ThreadLogger;
import com.lorrivex.mtk.pml.PmlInStream;
import com.lorrivex.mtk.util.SimpleThread;
import com.lorrivex.mtk.util.Util;
import com.lorrivex.mtk.util.Verbose;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Logger
{
	public static final String DEFAULT_TAG = "HTH";

	/**
	 * Sentinel record: onStop queues it, and onLoop stops when this same object comes out of the
	 * queue.
	 */
	private static final Logger EMPTY = new Logger();
	/**
	 * Shared record returned by begin when the level does not pass, so the caller's chain of p and
	 * end calls still has a target.
	 */
	private static final Logger NOP = new NOPLogger();
	static
	{
		NOP.tag_ = DEFAULT_TAG;
		NOP.level_ = LogLevel.NONE;
		// The log thread is a daemon; records still queued when the program ends are written here.
		Runtime.getRuntime().addShutdownHook(new Thread(Logger::close, "logger-close"));
	}

	/**
	 * Null until setLogger; it is read both by callers and by the log thread.
	 */
	private static volatile LoggerBase loggerImpl_;

	private long threadId_;
	private String threadName_;
	private String tag_ = DEFAULT_TAG;
	private LogLevel level_ = null;
	private long time_ = 0;
	private String classname_;
	private String funcname_;
	private String filename_;
	private int linenum_;
	/**
	 * Text of the record; null means nothing to write. begin sets it, and init and end clear it.
	 */
	private StringBuilder buffer_ = null;
	private static boolean showFileLine_ = true;

	/**
	 * Not started until open is called; while it is not alive, end writes each record at once on
	 * the caller's thread.
	 */
	private static LogThread thread_ = new LogThread();

	public long threadId()
	{
		return threadId_;
	}

	public String threadName()
	{
		return threadName_;
	}

	public String tag()
	{
		return tag_;
	}

	public LogLevel level()
	{
		return level_;
	}

	public static String copyright(boolean fileOnly)
	{
		StringOutStream s = StringOutStream.begin();
		if (!fileOnly) {
			s.p(Version.copyright());
		}

		if (loggerImpl_ != null)
		{
			s.nl().p("logfile name = ").p(loggerImpl_.getLogFile());
			s.nl().p("logfile max size = ").p(loggerImpl_.getMaxLogFileSize());
		}

		return s.end();
	}

	public Logger()
	{
	}

	public Logger(long _threadId, String _threadName)
	{
		threadId_ = _threadId;
		threadName_ = _threadName;
	}

	/**
	 * Copies every field but shares the same buffer_ object; end relies on this to hand the
	 * builder to the queued copy before dropping its own reference.
	 */
	public Logger(Logger _v)
	{
		threadId_ = _v.threadId_;
		threadName_ = _v.threadName_;

		tag_ = _v.tag_;
		level_ = _v.level_;
		time_ = _v.time_;

		classname_ = _v.classname_;
		funcname_ = _v.funcname_;
		filename_ = _v.filename_;
		linenum_ = _v.linenum_;

		buffer_ = _v.buffer_;
	}

	public Logger init(String _tag, LogLevel _level)
	{
		tag_ = _tag;
		level_ = _level;

		buffer_ = null;

		return this;
	}

	public Logger copy()
	{
		return new Logger(this);
	}

	/**
	 * Stops and drains the current log thread before replacing it with a new, started one.
	 */
	public static void open()
	{
		close();
		thread_ = new LogThread();
		thread_.start();
	}

	/**
	 * Stops the thread, then writes whatever is still queued on the calling thread.
	 */
	public static void close()
	{
		thread_.close();
		flush();
	}

	public static void flush()
	{
		thread_.flush();
	}

	public static boolean isEmpty(Logger o)
	{
		if (o != null && !o.isEmpty()) {
			return false;
		}
		else {
			return true;
		}
	}

	public boolean isEmpty()
	{
		if (buffer_ == null) {
			return true;
		}
		else {
			return false;
		}
	}

	public static LoggerBase getLogger() {
		return loggerImpl_;
	}

	/**
	 * open runs first, so the old queue is drained with the previous LoggerBase, or the console,
	 * before cfg takes over.
	 */
	public static void setLogger(LoggerBase cfg)
	{
		open();
		loggerImpl_ = cfg;
	}

	public static void setLogFile(String logfile)
	{
		checkLogger(loggerImpl_);

		if (loggerImpl_ != null) {
			loggerImpl_.setLogFile(logfile);
		}
	}

	public static void setMaxLogFileSize(long _maxSize)
	{
		checkLogger(loggerImpl_);

		if (loggerImpl_ != null) {
			loggerImpl_.setMaxLogFileSize(_maxSize);
		}
	}

	public static void sutup(String _pml)
	{
		LoggerBase l = getLogger();
		if (l != null) {
			l.setup(_pml);
		}
	}

	public static boolean isVerboseLoggable()
	{
		return isLoggable(null, LogLevel.VERBOSE);
	}

	public static boolean isVerboseLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.VERBOSE);
	}

	public static Logger beginVerbose()
	{
		return begin(null, LogLevel.VERBOSE);
	}

	public static Logger beginVerbose(String _tag)
	{
		return begin(_tag, LogLevel.VERBOSE);
	}

	public static void verbose(Object _msg)
	{
		if (isVerboseLoggable()) {
			begin(null, LogLevel.VERBOSE).p(_msg).end();
		}
	}

	public static void verbose(String _tag, Object _msg)
	{
		if (isVerboseLoggable(_tag)) {
			begin(_tag, LogLevel.VERBOSE).p(_msg).end();
		}
	}

	public static boolean isDebugLoggable()
	{
		return isLoggable(null, LogLevel.DEBUG);
	}

	public static boolean isDebugLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.DEBUG);
	}

	public static Logger beginDebug()
	{
		return begin(null, LogLevel.DEBUG);
	}

	public static Logger beginDebug(String _tag)
	{
		return begin(_tag, LogLevel.DEBUG);
	}

	public static void debug(Object _msg)
	{
		if (isDebugLoggable()) {
			begin(null, LogLevel.DEBUG).p(_msg).end();
		}
	}

	public static void debug(String _tag, Object _msg)
	{
		if (isDebugLoggable(_tag)) {
			begin(_tag, LogLevel.DEBUG).p(_msg).end();
		}
	}

	public static boolean isInfoLoggable()
	{
		return isLoggable(null, LogLevel.INFO);
	}

	public static boolean isInfoLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.INFO);
	}

	public static Logger beginInfo()
	{
		return begin(null, LogLevel.INFO);
	}

	public static Logger beginInfo(String _tag)
	{
		return begin(_tag, LogLevel.INFO);
	}

	public static void info(Object _msg)
	{
		if (isInfoLoggable()) {
			begin(null, LogLevel.INFO).p(_msg).end();
		}
	}

	public static void info(String _tag, Object _msg)
	{
		if (isInfoLoggable(_tag)) {
			begin(_tag, LogLevel.INFO).p(_msg).end();
		}
	}

	public static boolean isWarnLoggable()
	{
		return isLoggable(null, LogLevel.WARN);
	}

	public static boolean isWarnLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.WARN);
	}

	public static Logger beginWarn()
	{
		return begin(null, LogLevel.WARN);
	}

	public static Logger beginWarn(String _tag)
	{
		return begin(_tag, LogLevel.WARN);
	}

	public static void warn(Object _msg)
	{
		if (isWarnLoggable()) {
			begin(null, LogLevel.WARN).p(_msg).end();
		}
	}

	public static void warn(String _tag, Object _msg)
	{
		if (isWarnLoggable(_tag)) {
			begin(_tag, LogLevel.WARN).p(_msg).end();
		}
	}

	public static boolean isErrorLoggable()
	{
		return isLoggable(null, LogLevel.ERROR);
	}

	public static boolean isErrorLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.ERROR);
	}

	public static Logger beginError()
	{
		return begin(null, LogLevel.ERROR);
	}

	public static Logger beginError(String _tag)
	{
		return begin(_tag, LogLevel.ERROR);
	}

	public static void error(Object _msg)
	{
		if (isErrorLoggable()) {
			begin(null, LogLevel.ERROR).p(_msg).end();
		}
	}

	/**
	 * The declared type Throwable selects p(Throwable), so the stack trace is appended;
	 * error(Object) given a Throwable appends only its toString.
	 */
	public static void error(Throwable _msg)
	{
		if (isErrorLoggable()) {
			begin(null, LogLevel.ERROR).p(_msg).end();
		}
	}

	public static void error(String _tag, Object _msg)
	{
		if (isErrorLoggable(_tag)) {
			begin(_tag, LogLevel.ERROR).p(_msg).end();
		}
	}

	public static void error(String _tag, Throwable _msg)
	{
		if (isErrorLoggable(_tag)) {
			begin(_tag, LogLevel.ERROR).p(_msg).end();
		}
	}

	public static boolean isOutLoggable()
	{
		return isLoggable(null, LogLevel.OUT);
	}

	public static boolean isOutLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.OUT);
	}

	public static Logger beginOut()
	{
		return begin(null, LogLevel.OUT);
	}

	public static Logger beginOut(String _tag)
	{
		return begin(_tag, LogLevel.OUT);
	}

	/**
	 * No level check here; begin makes it and hands back NOP if OUT does not pass.
	 */
	public static void out(Object _msg)
	{
		begin(null, LogLevel.OUT).p(_msg).end();
	}

	public static void out(String _tag, Object _msg)
	{
		begin(_tag, LogLevel.OUT).p(_msg).end();
	}

	public static void var(String _name, Object _value)
	{
		begin(null, LogLevel.OUT).p(_name).p(" = ").p(_value).end();
	}

	public static Logger begin()
	{
		return begin(null, LogLevel.OUT);
	}

	/**
	 * A null tag means DEFAULT_TAG. When the level passes, the Logger's buffer is replaced, so
	 * text begun earlier without end is dropped.
	 */
	public static Logger begin(String _tag, LogLevel _level)
	{
		if (_tag == null) {
			_tag = DEFAULT_TAG;
		}

		Logger logger = ThreadLogger.current(_tag, _level);
		if (logger.isLoggable())
		{
			logger.time_ = System.currentTimeMillis();

			// the caller is the first frame outside Logger, behind a helper or not
			StackTraceElement[] stack = new Exception().getStackTrace();
			int frame = 1;
			while (frame < stack.length - 1 && stack[frame].getClassName().equals(Logger.class.getName())) {
				++frame;
			}
			StackTraceElement ste = stack[frame];
			logger.classname_ = Util.getClassName(ste.getClassName());
			logger.funcname_ = ste.getMethodName();
			logger.filename_ = ste.getFileName();
			logger.linenum_ = ste.getLineNumber();

			logger.buffer_ = new StringBuilder(32);

			return logger;
		}
		else {
			return NOP;
		}
	}

	public Logger nl()
	{
		return p('\n');
	}

	/**
	 * Appends only when this record's tag and level pass, checked on each call, so nothing is
	 * added on NOP.
	 */
	public <T> Logger p(final T v)
	{
		if (isLoggable()) {
			pr(v);
		}
		return this;
	}

	public <T, Q> Logger p(final T v, final Q q)
	{
		if (isLoggable()) {
			pr(v).pr(q);
		}
		return this;
	}

	public <T, Q, E> Logger p(final T v, final Q q, final E e)
	{
		if (isLoggable()) {
			pr(v).pr(q).pr(e);
		}
		return this;
	}

	public Logger p(final Throwable tr)
	{
		if (isLoggable()) {
			pr('\n').pr(getStackTraceString(tr));
		}
		return this;
	}

	/**
	 * Writes the elements separated by spaces inside braces: {1, 2} gives "{ 1 2 }" and null gives
	 * "{ }".
	 */
	public <T> Logger p(final T[] v)
	{
		p("{");
		if (v != null)
		{
			for (T item : v) {
				p(" ").p(item);
			}
		}
		p(" }");

		return this;
	}

	/**
	 * Writes the length in brackets, then each byte in hex, with a space before every fourth byte;
	 * for six bytes the only space comes before index 4.
	 */
	public Logger p(final byte[] v)
	{
		p("[").p(Util.size(v)).p("]");
		if (v != null)
		{
			for (int i=0; i<v.length; ++i)
			{
				if (i != 0)
				{
					if ((i & 0x03) == 0) {
						p(' ');
					}
				}

				pHex(v[i], 1);
			}
		}

		return this;
	}

	public Logger pHex(int value, int numofBytes)
	{
		return p(Util.int2hexstr(value, numofBytes));
	}

	private <T> Logger pr(T v)
	{
		buffer_.append(v);
		return this;
	}

	/**
	 * Does nothing when buffer_ is null, so a second end writes nothing. The queued copy keeps the
	 * builder, and clearing buffer_ here lets this thread's Logger start afresh on the next begin.
	 */
	public void end()
	{
		if (buffer_ != null)
		{
			if (thread_.isAlive()) {
				thread_.add(this.copy());
			}
			else {
				println();
			}
			buffer_ = null;
		}
	}

	/**
	 * Runs on the log thread, or on the caller's thread during flush or when the log thread is not
	 * alive.
	 */
	void println()
	{
		LoggerBase impl = getLogger();
		if (impl != null) {
			impl.write(this);
		}
		else {
			SimpleLogger.writeConsole(this.toString());
		}
	}

	protected boolean isLoggable()
	{
		return isLoggable(tag_, level_);
	}

	/**
	 * Without a LoggerBase the decision falls to LoggerBase's static level check and the tag is
	 * ignored; otherwise a null tag becomes DEFAULT_TAG.
	 */
	public static boolean isLoggable(String tag, LogLevel level)
	{
		LoggerBase impl = getLogger();
		if (impl == null) {
			return LoggerBase.isLoggable(level);
		}
		else
		{
			if (tag == null) {
				tag = DEFAULT_TAG;
			}

			return impl.isLoggable(tag, level);
		}
	}

	/**
	 * Throws NullPointerException through checkLogger when no LoggerBase is set; otherwise returns
	 * what the LoggerBase returns for the tag.
	 */
	public static LogLevel setLogLevel(String tag, LogLevel level)
	{
		LoggerBase impl = getLogger();

		checkLogger(impl);

		if (impl != null) {
			if (tag == null) {
				tag = DEFAULT_TAG;
			}
			return impl.setLogLevel(tag, level);
		}
		else {
			return null;
		}
	}

	public static void setLogLevel(LogLevel level)
	{
		LoggerBase impl = getLogger();

		checkLogger(impl);

		if (impl != null) {
			impl.setLogLevel(level);
		}
	}

	private static void checkLogger(LoggerBase impl)
	{
		if (impl == null) {
			throw new NullPointerException("loggerImpl_ is null, should call setLogger() first.");
		}
	}

	/**
	 * Unlike setLogLevel, this does nothing when no LoggerBase is installed.
	 */
	public static void setup(String pmlCfg)
	{
		LoggerBase impl = getLogger();
		if (impl == null) {
			return;
		}

		impl.setup(pmlCfg);
	}

	public static void setup(PmlInStream pmlCfg)
	{
		LoggerBase impl = getLogger();
		if (impl == null) {
			return;
		}

		impl.setup(pmlCfg);
	}

	public static String getPid()
	{
		LoggerBase impl = getLogger();
		if (impl == null) {
			return null;
		}
		else {
			return impl.getPid();
		}
	}

	public static String getStackTraceString(Throwable tr)
	{
		if (tr == null) {
			return "";
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Time, then tag and level in brackets.
	 */
	public StringOutStream head(StringOutStream s)
	{
		s.p(Time.from(time_));
		s.p('[').p(tag_).p(']');
		s.p('[').p(level_).p(']');

		return s;
	}

	/**
	 * For a WARN the result looks like main{1} Foo.run(Foo.java:42) <<< WARN >>> text, preceded by
	 * [pid] when getPid gives a non-empty value. WARN, ERROR and ASSERT always get the file, the
	 * line and the marker; other levels get the file and line only while showFileLine_ is set.
	 */
	public StringOutStream body(StringOutStream s)
	{
		String pid = getPid();
		if (pid != null && pid.length() > 0) {
			s.p('[').p(pid).p(']');
		}

		s.p(threadName()).p('{').p(threadId()).p('}');
		s.p(' ').p(classname_).p('.');
		s.p(funcname_).p('(');
		if (showFileLine_ || level_ == LogLevel.ASSERT || level_ == LogLevel.ERROR || level_ == LogLevel.WARN)
		{
			s.p(filename_).p(':').p(linenum_);
		}
		s.p(')');

		if (level_ == LogLevel.ASSERT || level_ == LogLevel.ERROR || level_ == LogLevel.WARN)
		{
			s.p(" <<< ").p(level_).p(" >>>");
		}

		s.p(' ').p(buffer_);

		return s;
	}

	public String head()
	{
		StringOutStream s = StringOutStream.begin();
		head(s);
		return s.end();
	}

	public String body()
	{
		StringOutStream s = StringOutStream.begin();
		body(s);
		return s.end();
	}

	@Override
	public String toString()
	{
		StringOutStream s = StringOutStream.begin();
		head(s);
		body(s);
		return s.end();
	}

	public static class LogThread extends SimpleThread
	{
		/**
		 * The queue has no set capacity, so add does not block the caller of end.
		 */
		private BlockingQueue<Logger> records_ = new LinkedBlockingQueue<Logger>();

		public LogThread() {
			super("logger");
		}

		public void add(Logger _record)
		{
			Verbose.ignore(records_.offer(_record));
		}

		/**
		 * Drains the queue on the calling thread, skipping null or emptied records; poll can
		 * return null if the log thread took the last record first.
		 */
		public void flush()
		{
			while (!records_.isEmpty())
			{
				Logger record = records_.poll();
				if (!isEmpty(record)) {
					record.println();
				}
			}
		}

		@Override
		protected boolean onBirth()
		{
			return true;
		}

		@Override
		protected void onDeath()
		{
			// Writes the records still queued when the loop ends, including any behind the
			// sentinel.
			flush();
		}

		@Override
		protected boolean onLoop()
		{
			try
			{
				LoggerBase impl = Logger.getLogger();

				// No LoggerBase yet: records stay queued and the check repeats every second.
				if (impl == null) {
					synchronized (this) {
						wait(1000);
						return true;
					}
				}
				else
				{
					// A timeout returns true, so the loop comes back and reads the LoggerBase
					// again.
					Logger record = records_.poll(3, TimeUnit.SECONDS);
					if (record == null) {
						return true;
					}
					else if (record == EMPTY) {
						return false;
					}
					else {
						record.println();
						return true;
					}
				}
			}
			catch (InterruptedException e) {
				// An interrupt is absorbed and the loop goes on; only the sentinel returns false.
				return true;
			}
		}

		@Override
		protected void onStop()
		{
			// The sentinel goes to the back of the queue, so records offered earlier are written
			// first.
			Verbose.ignore(records_.offer(EMPTY));
		}
	}
}
