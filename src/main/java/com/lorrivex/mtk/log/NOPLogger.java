package com.lorrivex.mtk.log;

/**
 * the shared record that Logger.begin returns when nothing is loggable; its p and end do nothing.
 */
public class NOPLogger extends Logger {
	@Override
	protected boolean isLoggable() {
		return false;
	}
}
