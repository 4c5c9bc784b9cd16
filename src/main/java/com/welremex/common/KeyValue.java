/*
 * Holds two arbitrary objects, either of which may be null. Both are fixed at construction and
 * returned exactly as given.
 */
package com.welremex.common;

/**
 * An immutable key and value pair.
 */
public class KeyValue {
	private final Object _key;
	private final Object _value;

	public KeyValue(Object key, Object value) {
		_key = key;
		_value = value;
	}

	public Object getKey() {
		return _key;
	}

	public Object getValue() {
		return _value;
	}
}
