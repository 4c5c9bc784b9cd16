/*
 * Snapshot of device properties: screen size, notification bar height, density, serial, Version
 * and a number string, all set once by the only constructor. Because that constructor assigns
 * every field, the -1 and empty defaults are never observed. getPlatform is not stored; it calls
 * Util.getPlatform on each call.
 */
package com.welremex.common;

public class DeviceCaps {

	// ---------------------------------------------------------------------------------------------

	private int _width = -1;
	private int _height = -1;	
	private int _notificationBarHeight = -1;
	private float _density = -1;
	private String _serial = "";
	private Version _version = null;
	private String _number = "";
	
	// ---------------------------------------------------------------------------------------------

	public DeviceCaps(int width, int height, int notificationBarHeight, float density, String serial, Version version, String number) {
		_width = width;
		_height = height;
		_serial = serial;
		_version = version;
		_number = number;
		_notificationBarHeight = notificationBarHeight;
		_density = density;
	}

	// ---------------------------------------------------------------------------------------------

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
	
	public int getNotificationBarHeight() {
		return _notificationBarHeight;
	}
	
	public float getDensity() {
		return _density;
	}	
	
	public String getPlatform() {
		return Util.getPlatform();
	}		

	public String getSerial() {
		return _serial;
	}	

	public Version getVersion() {
		return _version;
	}	
	
	public String getNumber() {
		return _number;
	}	
	
	// ---------------------------------------------------------------------------------------------	

	@Override
	public String toString() {
		// Joins the fields with slashes, for example
		// "480x800/<platform>/<serial>/<version>/<number>". Density and notification bar height
		// are left out, and a null version prints as "null".
		return getWidth() + "x" + getHeight() + "/" + getPlatform() + "/" + getSerial() + "/" + getVersion() + "/" + getNumber();
	}

	// ---------------------------------------------------------------------------------------------

}
