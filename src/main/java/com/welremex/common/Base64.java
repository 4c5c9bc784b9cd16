/*
 * Thin wrappers over java.util.Base64. decode gives raw bytes, Decode reads those bytes as UTF-8
 * text, and Encode writes a string's UTF-8 bytes, so Decode(Encode(s)) gives well-formed text
 * back.
 */
package com.welremex.common;

import java.nio.charset.StandardCharsets;

/**
 * Base64 with the standard alphabet and no line breaks. Input that is not Base64 throws an
 * unchecked IllegalArgumentException, so callers can fall back to the raw text.
 */
public class Base64 {

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}

	public static String Decode(String data) {
		return new String(decode(data), StandardCharsets.UTF_8);
	}

	public static String Encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
