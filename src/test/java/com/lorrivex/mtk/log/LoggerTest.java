/*
 * Tests Logger's static front end over the console and over Log4jLogger files: line layout,
 * per-tag thresholds, setup from PML text, the log thread, size-based renewal and the no-op record
 * below the threshold. Each test starts with System.out captured in a buffer; afterwards the
 * logger is removed, the log thread stopped and the console restored, so tests do not see each
 * other's settings. Where a test reads a log file, it first calls Logger.close so that the records
 * are in the file.
 */
package com.lorrivex.mtk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrivex.mtk.pml.PmlInStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {
	@Rule
	public TemporaryFolder tmp_ = new TemporaryFolder();

	private PrintStream out_;
	private ByteArrayOutputStream console_ = new ByteArrayOutputStream();

	@Before
	public void captureConsole() {
		out_ = System.out;
		System.setOut(new PrintStream(console_, true, StandardCharsets.UTF_8));
	}

	@After
	public void uninstallLogger() {
		// With no logger installed, records go to the console, which is what the first test relies
		// on.
		Logger.setLogger(null);
		Logger.close();
		System.setOut(out_);
	}

	private String console() {
		return console_.toString(StandardCharsets.UTF_8);
	}

	private static List<String> lines(File _file) throws IOException {
		return Files.readAllLines(_file.toPath());
	}

	/** installs a file logger and stops the log thread, so that records are written at once */
	private File installFileLogger() throws IOException {
		File file = tmp_.newFile("app.log");
		Logger.setLogger(new Log4jLogger(file.getPath()));
		Logger.close();
		return file;
	}

	@Test
	public void consoleLineHoldsTimeTagLevelThreadCallerAndText() {
		Logger.info("hello");
		Logger.beginError().p("n=").p(3).end();
		Logger.var("x", 5);
		// DEBUG is below the default threshold, so only three lines are printed.
		Logger.debug("below the threshold");
		String[] lines = console().split("\n");
		assertEquals(3, lines.length);
		String thread = Pattern.quote(Thread.currentThread().getName() + "{" + Thread.currentThread().getId() + "}");
		// The caller part names this test method and its source line, so the frame the logger
		// picks is the test, not the logger itself.
		String caller = " LoggerTest\\.consoleLineHoldsTimeTagLevelThreadCallerAndText\\(LoggerTest\\.java:\\d+\\)";
		String time = "\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d{4}";
		assertTrue(lines[0], lines[0].matches(time + "\\[HTH\\]\\[INFO\\]" + thread + caller + " hello"));
		// ERROR records get a "<<< ERROR >>>" marker before their text, and var writes "name =
		// value" at level OUT.
		assertTrue(lines[1], lines[1].matches(time + "\\[HTH\\]\\[ERROR\\]" + thread + caller + " <<< ERROR >>> n=3"));
		assertTrue(lines[2], lines[2].matches(time + "\\[HTH\\]\\[OUT\\].* x = 5"));
	}

	@Test
	public void fileLoggerWritesRecordsByTagLevel() throws IOException {
		File file = tmp_.newFile("app.log");
		Logger.setLogger(new Log4jLogger(file.getPath()));
		// setLogLevel returns the previous threshold for the tag, null when none was set.
		assertNull(Logger.setLogLevel("NET", LogLevel.DEBUG));
		Logger.info("general info");
		Logger.debug("NET", "net debug");
		// Untagged DEBUG is below the threshold, so the file gets two records: the INFO one and
		// NET's DEBUG one.
		Logger.debug("general debug");
		File other = tmp_.newFile("other.log");
		Logger.close();
		// After close, setLogFile sends later records to the other file, which gets one line;
		// nothing reaches the console while a file logger is installed.
		Logger.setLogFile(other.getPath());
		Logger.setMaxLogFileSize(1000);
		Logger.warn("to other");
		List<String> lines = lines(file);
		assertEquals(2, lines.size());
		// File lines carry the process id after the level, which console lines do not.
		assertTrue(lines.get(0), lines.get(0).contains("[HTH][INFO][" + Logger.getPid() + "]"));
		assertTrue(lines.get(0).endsWith(" general info"));
		assertTrue(lines.get(1).contains("[NET][DEBUG]"));
		assertEquals(1, lines(other).size());
		assertEquals("", console());
	}

	@Test
	public void recordsFromSeveralThreadsAllArrive() throws Exception {
		File file = tmp_.newFile("app.log");
		Logger.setLogger(new Log4jLogger(file.getPath()));
		// open starts the log thread, so the four writers only queue their records; close must run
		// before the file is read, and the test expects all 200 lines, 50 from each thread.
		Logger.open();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 50; i++) {
					Logger.info("record " + i);
				}
			}, "writer" + t);
			threads[t].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		Logger.close();
		List<String> lines = lines(file);
		assertEquals(200, lines.size());
		assertEquals(50, lines.stream().filter(l -> l.contains("writer3{")).count());
	}

	@Test
	public void setupFromPmlSetsFileSizeAndLevels() throws IOException {
		File file = tmp_.newFile("setup.log");
		Logger.setLogger(new Log4jLogger());
		Logger.close();
		// The PML sets the file, the maximum size, a default threshold of WARN and per-tag
		// thresholds; DB(NONE) drops even its ERROR record.
		Logger.setup("log(file(" + file.getPath() + ")maxsize(1048576)level(WARN)tags(NET(DEBUG)DB(NONE)))");
		assertEquals(file.getPath(), Logger.getLogger().getLogFile());
		assertEquals(1048576, Logger.getLogger().getMaxLogFileSize());
		Logger.info("below warn");
		Logger.warn("warn");
		Logger.debug("NET", "net");
		Logger.error("DB", "db");
		// Setup from an empty unit leaves the settings alone; the unknown level makes setup write
		// "log setup:" with the IllegalArgumentException into the log, and maxsize(5), given after
		// it in the same text, is not applied: the size stays 1048576.
		Logger.setup(new PmlInStream(new com.lorrivex.mtk.pml.ntv.Unit()));
		Logger.setup("log(level(BOGUS)maxsize(5))");
		Logger.info("still below warn");
		String text = Files.readString(file.toPath());
		assertFalse(text.contains("below warn") || text.contains(" db"));
		assertTrue(text.contains(" warn\n") && text.contains(" net\n"));
		assertTrue(text.contains("log setup: \njava.lang.IllegalArgumentException"));
		assertEquals(1048576, Logger.getLogger().getMaxLogFileSize());
	}

	@Test
	public void thresholdsPerTagAndNone() {
		LoggerBase impl = new Log4jLogger("x.log");
		// Raising NET from DEBUG to VERBOSE returns DEBUG, the earlier value.
		assertNull(impl.setLogLevel("NET", LogLevel.DEBUG));
		assertEquals(LogLevel.DEBUG, impl.setLogLevel("NET", LogLevel.VERBOSE));
		assertTrue(impl.isFileLoggable("NET", LogLevel.VERBOSE));
		// A tag with no threshold of its own uses the default, which passes INFO but not DEBUG;
		// NONE then blocks DB even at OUT.
		assertFalse(impl.isFileLoggable("DB", LogLevel.DEBUG));
		assertTrue(impl.isFileLoggable("DB", LogLevel.INFO));
		impl.setLogLevel("DB", LogLevel.NONE);
		assertFalse(impl.isFileLoggable("DB", LogLevel.OUT));
		// Setting NONE without a tag blocks the default tag at every level, and a logger built
		// without a file writes nothing to a file at all.
		impl.setLogLevel(LogLevel.NONE);
		assertFalse(impl.isFileLoggable("HTH", LogLevel.NONE));
		assertFalse(new Log4jLogger().isFileLoggable("HTH", LogLevel.OUT));
		assertFalse(LoggerBase.isLoggable(LogLevel.DEBUG));
		assertTrue(LoggerBase.isLoggable(LogLevel.INFO));
	}

	@Test
	public void fileIsRenewedAtItsMaximumSize() throws IOException {
		File file = installFileLogger();
		// A maximum of 10 bytes is below any single record, so the file is renewed on each write:
		// the current file holds the third record, the one with suffix .1 the second, and the
		// first is in neither of these two files.
		Logger.setMaxLogFileSize(10);
		Logger.info("first");
		Logger.info("second");
		Logger.info("third");
		assertEquals(1, lines(file).size());
		assertTrue(lines(file).get(0).endsWith(" third"));
		List<String> old = lines(new File(file.getPath() + ".1"));
		assertEquals(1, old.size());
		assertTrue(old.get(0).endsWith(" second"));
	}

	@Test
	public void unloggableRecordWritesNothing() {
		// Below the threshold beginDebug returns a NOPLogger, which accepts p calls of any type,
		// keeps nothing and prints nothing.
		Logger record = Logger.beginDebug();
		assertTrue(record instanceof NOPLogger);
		record.p("x").p(new byte[] { 1 }).p(new Object[] { "y" }).end();
		assertTrue(record.isEmpty());
		assertEquals("", console());
	}

	@Test
	public void directBeginNamesItsCaller() {
		// Records started with begin(tag, level) also name the test method as their caller.
		Logger.begin("T", LogLevel.WARN).p("direct").end();
		assertTrue(console(), console().contains("[T][WARN]" + Thread.currentThread().getName() + "{"
				+ Thread.currentThread().getId() + "} LoggerTest.directBeginNamesItsCaller(LoggerTest.java:"));
	}
}
