/*
 * Holder for one panel's position, size, axis flag, touch count and list of graphs.
 */
package com.welremex.json;

import java.util.Vector;

public class PanelData {
	public float _locX;
	public float _locY;
	public float _width;
	public float _height;
	/**
	 * These defaults apply when the JSON leaves out touch_count or show_axis.
	 */
	public int _touchCount = 1;
	public boolean _showAxis = true;
	public Vector<GraphData> _graphsVector = new Vector<GraphData>();
}
