/*
 * A lexer token. A single-character token keeps its character as its code. Name and number tokens
 * carry a payload and use the fixed codes 110 and 48, and EOF keeps the default code -1. The
 * single-character tokens are shared constant instances.
 */
package com.welremex.mathparser;

class Token {

	public static final Token EOF = new Token();
	public static final Token VARIABLE = new Token((int) 'x');
	public static final Token PLUS = new Token((int) '+');
	public static final Token MINUS = new Token((int) '-');
	public static final Token TIMES = new Token((int) '*');
	public static final Token DIVIDE = new Token((int) '/');
	public static final Token POWER = new Token((int) '^');
	public static final Token LPAREN = new Token((int) '(');
	public static final Token RPAREN = new Token((int) ')');

	private int code = -1;
	private Object object;

	public Token() {
	}

	public Token(int ch) {
		this.code = ch;
	}

	public Token(String name) {
		this.code = 110;
		this.object = name;
	}

	public Token(Double number) {
		this.code = 48;
		this.object = number;
	}

	public String getName() {
		return (String) object;
	}

	/**
	 * Works only on number tokens; on any other token the cast or the unboxing throws.
	 */
	public double getNumber() {
		return ((Double) object).doubleValue();
	}

	public boolean isName() {
		return code == 110;
	}

	public boolean isNumber() {
		return code == 48;
	}

}
