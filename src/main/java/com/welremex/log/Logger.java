/*
 * Static logging helpers: log ignores its message and always returns true, printOut writes a
 * labelled line to standard output, and a URL string is kept for callers to set and read.
 */
package com.welremex.log;

public class Logger {

	public static boolean isDebug = false;
	private static String _url = "";
	private static String _LABEL = "-shl-info-";

	public static boolean log(String message) {

		return true;
	}

	public static void printOut(String message) {
		System.out.println(_LABEL + " " + message);
	}

	public static void setUrl(String url) {
		_url = url;
	}

	public static String getUrl() {
		return _url;
	}
}
