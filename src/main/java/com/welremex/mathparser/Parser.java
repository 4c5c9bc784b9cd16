/*
 * A recursive-descent parser over a token list. tokenize turns the string into Token values that
 * end in EOF. expression, term, unary and primary each handle one precedence level, and each
 * parses its operands through the next higher level. pos is the only state: it moves forward only
 * through next(), and peek never moves it. parse requires the whole input to be consumed, so
 * trailing tokens fail, and every failure is a plain Exception whose message names the character
 * or the token position.
 */
package com.welremex.mathparser;

import java.util.Vector;

/**
 * Parses an expression in the variable x into a Node tree: + - * /, ^ (right-associative),
 * unary minus, parentheses, numbers and NAME(expr) for one-argument Math methods.
 */
public class Parser {
	private final Vector tokens;
	private int pos = 0;

	private Parser(Vector tokens) {
		this.tokens = tokens;
	}

	public static Node parse(String text) throws Exception {
		final Parser parser = new Parser(tokenize(text));
		final Node node = parser.expression();
		if (parser.peek() != Token.EOF) {
			throw new Exception("unexpected input at token " + parser.pos);
		}
		return node;
	}

	private static Vector tokenize(String text) throws Exception {
		final Vector result = new Vector();
		// operators and symbols are index-aligned: a character's position in symbols picks its
		// token, so the two must change together.
		final Token[] operators = { Token.PLUS, Token.MINUS, Token.TIMES, Token.DIVIDE, Token.POWER, Token.LPAREN, Token.RPAREN };
		final String symbols = "+-*/^()";
		int i = 0;
		while (i < text.length()) {
			final char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (symbols.indexOf(c) >= 0) {
				result.addElement(operators[symbols.indexOf(c)]);
				i++;
			} else if (Character.isDigit(c) || c == '.') {
				int end = i;
				while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
					end++;
				}
				// A run of digits and dots is read whole and handed to Double.valueOf, so "1.2.3"
				// fails there with a NumberFormatException.
				result.addElement(new Token(Double.valueOf(text.substring(i, end))));
				i = end;
			} else if (Character.isLetter(c)) {
				int end = i;
				while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
					end++;
				}
				final String name = text.substring(i, end);
				// Only the exact name x is the variable. Any other run of letters and digits, such
				// as sin, becomes a name token, and primary then requires a '(' after it.
				result.addElement(name.equals("x") ? Token.VARIABLE : new Token(name));
				i = end;
			} else {
				throw new Exception("unexpected character '" + c + "'");
			}
		}
		result.addElement(Token.EOF);
		return result;
	}

	private Token peek() {
		return (Token) tokens.elementAt(pos);
	}

	private Token next() {
		return (Token) tokens.elementAt(pos++);
	}

	private void expect(Token token) throws Exception {
		if (next() != token) {
			throw new Exception("syntax error at token " + (pos - 1));
		}
	}

	private Node expression() throws Exception {
		Node node = term();
		while (peek() == Token.PLUS || peek() == Token.MINUS) {
			// next() consumes the operator before the chosen branch parses the right operand.
			// Operators associate to the left: 8-3-2 builds Minus(Minus(8,3),2), which is 3.
			node = (next() == Token.PLUS) ? new Node.Plus(node, term()) : new Node.Minus(node, term());
		}
		return node;
	}

	private Node term() throws Exception {
		Node node = unary();
		while (peek() == Token.TIMES || peek() == Token.DIVIDE) {
			node = (next() == Token.TIMES) ? new Node.Times(node, unary()) : new Node.Divide(node, unary());
		}
		return node;
	}

	private Node unary() throws Exception {
		if (peek() == Token.MINUS) {
			next();
			// Unary minus becomes 0 minus the operand. Because ^ is handled after primary inside
			// unary, -2^2 parses as 0-(2^2), which is -4.
			return new Node.Minus(new Node.Number(0), unary());
		}
		final Node base = primary();
		if (peek() == Token.POWER) {
			next();
			// The right side recurses into unary, so 2^3^2 is 2^(3^2) = 512, and a signed exponent
			// such as 2^-1 is accepted.
			return new Node.Power(base, unary());
		}
		return base;
	}

	private Node primary() throws Exception {
		final Token token = next();
		if (token.isNumber()) {
			return new Node.Number(token.getNumber());
		}
		if (token == Token.VARIABLE) {
			return new Node.Variable();
		}
		if (token.isName()) {
			expect(Token.LPAREN);
			final Node argument = expression();
			expect(Token.RPAREN);
			// The name is kept as written; no check of the name happens here.
			return new Node.Function(token.getName(), argument);
		}
		if (token == Token.LPAREN) {
			final Node node = expression();
			expect(Token.RPAREN);
			return node;
		}
		// Reached when an operator, ')' or EOF stands where an operand must start, as in "2*)".
		throw new Exception("syntax error at token " + (pos - 1));
	}
}
