/*
 * A major.minor version number that orders by major, then by minor, and falls back to 1.0 on bad
 * input.
 */
package com.welremex.common;

public class Version implements Comparable {

	protected int 	_major 	= 1;
	protected int 	_minor 	= 0;
	
	public Version() {
		super();
	}
	
	public Version(int major, int minor) {
		super();
		_major = major;
		_minor = minor;
	}
	
	public Version(String value) {
		super();
		
		try {
			String[] parts = Util.split(value, ".");
			// For "2.x" major becomes 2, then parsing "x" throws and both parts reset to 1.0;
			// negative parts also give 1.0.
			_major = Integer.parseInt(parts[0]);
			_minor = Integer.parseInt(parts[1]);
			if (_major < 0 || _minor < 0) {
				_major = 1;
				_minor = 0;
			}
		} catch (Exception ex) {
			_major = 1;
			_minor = 0;
		}
	}
	
	
	public int compareTo(Object value) {
		Version v = (Version)value;
		if (getMajor() != v.getMajor()) {
			// Returns the difference: 2.1 against 1.9 gives 1, 1.3 against 1.5 gives -2.
			return (getMajor() - v.getMajor());
		} else {
			return (getMinor() - v.getMinor());
		}
	}
	
	public int getMajor() {
		return _major;
	}
	
	public int getMinor() {
		return _minor;
	}
	
	public void setMajor(int value) {
		// Major must be at least 1 and minor at least 0; other values are ignored.
		if (value > 0) _major = value;
	}
	
	public void setMinor(int value) {
		if (value >= 0) _minor = value;
	}
	
	public String toString() {
		return (String.valueOf(_major) + "." + String.valueOf(_minor));
	}
	
}
