/*
 * Holds an Android Typeface together with a size and an integer size-unit code, all fixed at
 * construction. getSize truncates the float size toward zero, so 12.7 returns 12, while toString
 * prints the exact float. toString reads the bold and italic flags from the typeface, so a Font
 * built with a null typeface throws NullPointerException there.
 */
package com.welremex.common;

import android.graphics.Typeface;

public class Font {

	// ---------------------------------------------------------------------------------------------

	private Typeface _typeface = null;
	private float _size = -1;
	/**
	 * The unit code is stored as given and is not interpreted here.
	 */
	private int _sizeUnit = 0; 
	
	// ---------------------------------------------------------------------------------------------
	
	public Font(Typeface typeface, float size, int sizeUnit) {
		_typeface = typeface;
		_size = size;
		_sizeUnit = sizeUnit;
	}

	// ---------------------------------------------------------------------------------------------

	public Typeface getTypeface() {
		return _typeface;
	}
	
	public int getSize() {
		return (int)_size;
	}
	
	public int getSizeUnit() {
		return _sizeUnit;
	}	
	
	// ---------------------------------------------------------------------------------------------

	@Override
	public String toString() {
		return String.format("bold: %s, italic: %s, size: %f, unit: %d", _typeface.isBold(), _typeface.isItalic(), _size, _sizeUnit);
	}

	// ---------------------------------------------------------------------------------------------
}
