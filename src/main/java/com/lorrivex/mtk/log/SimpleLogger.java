package com.lorrivex.mtk.log;

/**
 * the console output that Logger uses while no logger is installed.
 */
public class SimpleLogger {
	private SimpleLogger() {
	}

	public static void writeConsole(String _line) {
		System.out.println(_line);
	}
}
