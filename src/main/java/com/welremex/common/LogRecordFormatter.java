/*
 * Turns each log record into one line: the record's time as a bracketed local date-time, then
 * thread id, level and message separated by tabs, then the source class and method in brackets.
 */
package com.welremex.common;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogRecordFormatter extends Formatter {

	public LogRecordFormatter() {
		super();
	}

	/**
	 * Formats a log record as a single text line
	 */
	public String format(LogRecord record) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(record.getMillis());
		
		String line = String.format(
				"[%s] %d\t%s\t%s  [%s.%s]\n",
				Util.formatDateTime(cal, true), record.getThreadID(), record.getLevel(),
				record.getMessage(), record.getSourceClassName(), record.getSourceMethodName());

		return line;
	}

}
