/*
 * Builds XML markup as strings: start tags, end tags and attribute pairs with escaped values.
 */
package com.welremex.common.xml;

public class Util {
	public static final String ID = "id";
	public static final String LANGUAGE = "language";
	
	public static String startTag(String name) {
		return startTag(name, true);
	}
	
	/**
	 * With closed false the bracket is left off, giving "<item" rather than "<item>", so
	 * attributes can follow before the tag is closed.
	 */
	public static String startTag(String name, boolean closed) {
		return "<" + name + (closed ? ">" : "");
	}
	
	public static String endTag(String name) {
		return "</" + name + ">";
	}
	
	public static String attribute(String name, String value) {
		// The ampersand is replaced first so the & in later entities is not escaped again; a null
		// value becomes the text null.
		return " " + name + "=\"" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}
}
