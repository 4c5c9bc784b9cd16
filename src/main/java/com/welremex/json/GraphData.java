/*
 * Plain holder for one graph's colors, high and low values, and data text.
 */
package com.welremex.json;

public class GraphData {

	public int _lineColor;
	public int _glowColor;
	public int _glowColorLight;
	public float _hi;
	public float _low;
	public String _txtData;
	
}
