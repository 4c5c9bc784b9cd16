/*
 * An expression tree for functions of one variable x. Each node's eval takes the value of x and
 * returns a double. An operation evaluates both children and combines the results, and toString
 * prints a fully parenthesised form. For example, Plus(Number(2), Times(Variable, Variable))
 * evaluates to 11.0 at x = 3 and prints as (2.0+(x*x)).
 */
package com.welremex.mathparser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Node {

	public abstract double eval(double x);

	public static abstract class Operation extends Node {

		protected Node a, b;

		public Operation(Node a, Node b) {
			this.a = a;
			this.b = b;
		}

		public String toString() {
			return "(" + a + op() + b + ")";
		}

		protected abstract String op();

	}

	public static class Variable extends Node {

		public Variable() {
		}

		public double eval(double x) {
			return x;
		}

		public String toString() {
			return "x";
		}

	}

	public static class Number extends Node {

		protected double value;

		public Number(double value) {
			this.value = value;
		}

		public double eval(double x) {
			return value;
		}

		public String toString() {
			return String.valueOf(value);
		}

	}

	public static class Plus extends Operation {

		public Plus(Node a, Node b) {
			super(a, b);
		}

		public double eval(double x) {
			return a.eval(x) + b.eval(x);
		}

		protected String op() {
			return "+";
		}

	}

	public static class Minus extends Operation {

		public Minus(Node a, Node b) {
			super(a, b);
		}

		public double eval(double x) {
			return a.eval(x) - b.eval(x);
		}

		protected String op() {
			return "-";
		}

	}

	public static class Times extends Operation {

		public Times(Node a, Node b) {
			super(a, b);
		}

		public double eval(double x) {
			return a.eval(x) * b.eval(x);
		}

		protected String op() {
			return "*";
		}

	}

	public static class Divide extends Operation {

		public Divide(Node a, Node b) {
			super(a, b);
		}

		public double eval(double x) {
			// This follows double arithmetic, so dividing by zero gives infinity or NaN instead of
			// throwing.
			return a.eval(x) / b.eval(x);
		}

		protected String op() {
			return "/";
		}

	}

	public static class Power extends Operation {

		public Power(Node a, Node b) {
			super(a, b);
		}

		public double eval(double x) {
			// The right child is the exponent: Power(x, Number(2)) at x = 3 gives 9.0.
			return Math.pow(a.eval(x), b.eval(x));
		}

		protected String op() {
			return "^";
		}

	}

	public static class Function extends Node {

		private Method fun;

		private Node a;

		/**
		 * Binds by name to a public Math method that takes one double, such as sin or sqrt. An
		 * unknown name throws NoSuchMethodException when the node is built, not when it is
		 * evaluated.
		 */
		public Function(String name, Node a) throws NoSuchMethodException {
			fun = Math.class.getMethod(name, new Class[] { double.class });
			this.a = a;
		}

		public double eval(double x) {
			try {
				Object[] args = { new Double(a.eval(x)) };
				// Static method, so the receiver is null. Math.round gives a long, so any number
				// is taken.
				return ((java.lang.Number) fun.invoke(null, args)).doubleValue();
			} catch (InvocationTargetException e) {
				// Rethrows the exception raised inside the Math method itself, not the reflection
				// wrapper around it.
				throw (RuntimeException) e.getTargetException();
			} catch (IllegalAccessException e) {
				throw new Error("illegal access to Math." + fun.getName());
			}
		}

		public String toString() {
			return fun.getName() + "(" + a + ")";
		}

	}

}
