/*
 * Ordering contract on an untyped Object, separate from java.lang.Comparable.
 */
package com.welremex.common;

public interface Comparable {
	
	int compareTo(Object other);

}
