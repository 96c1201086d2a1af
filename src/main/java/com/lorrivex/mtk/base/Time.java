/*
 * Holds an instant as milliseconds since the epoch, built from milliseconds, seconds, the clock or
 * a compact digit string. from(String) reads fixed-width fields into Detail, which resolves them
 * through a Calendar set to a fixed offset. toString formats in the JVM default zone.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class Time {

	public Time() {
		this(0L);
	}
	
	private Time(long _ms) {
		millisecondsSinceEpoch_ = _ms;
	}

	public static Time milliseconds(long _ms) {
		return from(_ms);
	}

	public static Time seconds(long _sec) {
		return milliseconds(_sec*1000L);
	}

	public static Time now() {
		return milliseconds(System.currentTimeMillis());
	}

	public static Time epoch() {
		return milliseconds(0);
	}
	
	public static Time from(long _ms) {
		return new Time(_ms);
	}

	/**
	 * Expects a 4-digit year, then 2 digits each for month, day, hours, minutes and seconds.
	 * Optional parts follow: '.' with three digits, then a sign with hhmm. Each optional part is
	 * read only when the next char matches, and eof is checked first.
	 */
	public static Time from(String _timeString) {
		CharInStream s = new CharInStream(_timeString);
		Detail detail = new Detail();
		detail.year_ = s.readDigits(4);
		detail.month_ = s.readDigits(2);
		detail.dayOfMonth_ = s.readDigits(2);
		detail.hours_ = s.readDigits(2);
		detail.minutes_ = s.readDigits(2);
		detail.seconds_ = s.readDigits(2);
		if(!s.eof() && s.peek() == '.') {
			detail.milliseconds_ = s.readDigits(3);
		}
		if(!s.eof() && (s.peek() == '+' || s.peek() == '-')) {
			char tzSign = (char)s.get();
			int tzHours = s.readDigits(2);
			int tzMinutes = s.readDigits(2);
			detail.setTimeZone(tzSign, tzHours, tzMinutes);
		}
		// Calendar months start at 0, so text month 1 to 12 becomes 0 to 11.
		detail.month_--;
		if(detail.year_ < 100) detail.year_ += 2000;
		return new Time(detail.toMilliseconds());
	}

	public static class Detail {
		public static class Zone {
			public Zone() {}
			public Zone(int _offsetSeconds) {
				offset_ = _offsetSeconds;
			}
			public Zone(char _sign, int _hours, int _minutes) {
				text_[0] = _sign;
				text_[1] = Util.int2digitchar(_hours/10);
				text_[2] = Util.int2digitchar(_hours);
				text_[3] = Util.int2digitchar(_minutes/10);
				text_[4] = Util.int2digitchar(_minutes);
				text_[5] = 0;
				// offset_ holds the negated UTC offset in seconds. For example, +0130 gives
				// (1*60+30)*60 = 5400, stored as -5400, and toMilliseconds negates it back into a
				// +5400000 ms zone.
				offset_ = (_hours*60+_minutes)*60;
				if(_sign=='+') offset_ = -offset_;
			}
			public int offset_;
			public char[] text_ = new char[6];
		}

		public Detail() {
			TimeZone tz = TimeZone.getDefault();
			// When the text has no zone, the JVM default raw offset is used, which ignores
			// daylight saving.
			timezone_ = new Zone(-tz.getRawOffset()/1000);
		}
		public void setTimeZone(char _sign, int _hours, int _minutes) {
			timezone_ = new Zone(_sign, _hours, _minutes);
		}
		
		public long toMilliseconds() {
			// A SimpleTimeZone with only a raw offset applies no daylight rules. The lenient
			// Calendar rolls out-of-range fields over, so 75 minutes becomes one hour and 15
			// minutes.
			TimeZone tz = new SimpleTimeZone(-timezone_.offset_*1000, "");
			Calendar cal = Calendar.getInstance(tz);
			cal.set(year_, month_, dayOfMonth_, hours_, minutes_, seconds_);
			cal.set(Calendar.MILLISECOND, milliseconds_);
			return cal.getTimeInMillis();
		}

	    public int year_;
	    public int month_;
	    public int dayOfMonth_;
	    public int hours_;
	    public int minutes_;
	    public int seconds_;
	    public int milliseconds_;
	    public Zone timezone_;
	}

	public long toMilliseconds() {
		return millisecondsSinceEpoch_;
	}

	@Override
	public String toString() {
	    return (new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSSZZZZZ")).format(millisecondsSinceEpoch_);
	}

	private long millisecondsSinceEpoch_;
}
