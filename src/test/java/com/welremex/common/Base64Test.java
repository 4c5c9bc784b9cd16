/*
 * Checks the UTF-8 round trip on Hebrew text and that empty input decodes to zero bytes. It also
 * checks that plain words and Hebrew letters are rejected as not being Base64.
 */
package com.welremex.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class Base64Test {

	@Test
	public void encodesAndDecodesUtf8Text() {
		assertEquals("16nXnNeV150=", Base64.Encode("שלום"));
		assertEquals("שלום", Base64.Decode("16nXnNeV150="));
		assertArrayEquals(new byte[0], Base64.decode(""));
	}

	@Test
	public void textThatIsNotBase64Throws() {
		// Spaces and non-ASCII letters lie outside the Base64 alphabet, so each decode must throw.
		for (String raw : new String[] { "plain words here", "שלום" }) {
			try {
				Base64.decode(raw);
				fail(raw + " is not Base64");
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
