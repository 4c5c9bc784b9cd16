/*
 * Checks that Parser.parse turns text in one variable x into an expression whose eval(value)
 * follows the usual precedence and associativity rules, and that malformed text throws instead of
 * parsing.
 */
package com.welremex.mathparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ParserTest {

	@Test
	public void followsPrecedenceAndAssociativity() throws Exception {
		assertEquals(7.0, Parser.parse("1+2*3").eval(0), 0);
		assertEquals(9.0, Parser.parse("(1+2)*3").eval(0), 0);
		// Division groups to the left: (8/2)/2 = 2, where 8/(2/2) would give 8.
		assertEquals(2.0, Parser.parse("8/2/2").eval(0), 0);
		// Power groups to the right: 2^(3^2) = 2^9 = 512, where (2^3)^2 would give 64.
		assertEquals(512.0, Parser.parse("2^3^2").eval(0), 0);
		// Power binds tighter than unary minus, so at x = 2 the result is -(2^2) = -4.
		assertEquals(-4.0, Parser.parse("-x^2").eval(2), 0);
		assertEquals(1.5, Parser.parse("x*0.75").eval(2), 0);
		assertEquals(3.0, Parser.parse("sqrt(x+5)").eval(4), 0);
		assertEquals(3.0, Parser.parse("round(x)").eval(2.6), 0);
	}

	@Test
	public void rejectsMalformedInput() {
		// Any exception counts as a rejection; reaching fail means the text parsed.
		for (String bad : new String[] { "1+", "(x", "x)", "2 3", "nosuch(x)", "x$1" }) {
			try {
				Parser.parse(bad);
				fail(bad + " must not parse");
			} catch (Exception expected) {
			}
		}
	}
}
