/*
 * Login and password pair whose fields are never null. It converts to a compact byte layout: a
 * length byte, then the login in UTF-8, then a length byte, then the password in UTF-8.
 * deserialize reads that layout starting at an offset and returns the index just past it, or -1 on
 * failure.
 */
package com.welremex.common;

public class Credentials implements BinSerializable{
	
	// ---------------------------------------------------------------------------------------------

	protected String _login;
	protected String _password;
	
	// ---------------------------------------------------------------------------------------------

	public Credentials() {
		_login = "";
		_password = "";
	}	
	
	/**
	 * Null arguments are replaced with empty strings, so the getters never return null.
	 */
	public Credentials(String login, String password) {
		_login = (login == null) ? "" : login;
		_password = (password == null) ? "" : password;
	}	
	
	// ---------------------------------------------------------------------------------------------

	public String getLogin() {
		return _login;
	}
	
	public String getPassword() {
		return _password;
	}

	// ---------------------------------------------------------------------------------------------

	public void setLogin(String value) {
		// A null value is ignored, which keeps the field non-null.
		if (value != null) {
			_login = value;
		}
	}

	public void setPassword(String value) {
		if (value != null) {
			_password = value;
		}
	}

	// ---------------------------------------------------------------------------------------------
	
	@Override
	public String toString() {
		return _login + ":" + _password;
	}
	
	// ---------------------------------------------------------------------------------------------

	@Override
	public int getMinSerializedLength() {
		// Two bytes are the smallest valid encoding: the two length bytes of an empty login and an
		// empty password.
		return 2;
	}

	@Override
	public byte[] serialize()
	{
		byte[] arr;
		try {
			// The size is the UTF-8 length of both strings plus the two length bytes. For example,
			// login "ab" and password "xyz" give 5 + 2 = 7 bytes: [2,'a','b',3,'x','y','z'].
			arr = new byte[(_login + _password).getBytes("UTF-8").length + 2];
			int index = 0;
			// The cast keeps only the low 8 bits, so a length round-trips only for values 0 to
			// 255.
			arr[index++] = (byte)_login.getBytes("UTF-8").length;
			byte[] tmp = _login.getBytes("UTF-8");
			System.arraycopy(tmp, 0, arr, index, tmp.length);
			index += tmp.length;
			arr[index++] = (byte)_password.getBytes("UTF-8").length;
			tmp = _password.getBytes("UTF-8");
			System.arraycopy(tmp, 0, arr, index, tmp.length);
			index += tmp.length;
		} catch (Exception e) {
			// An encoding failure returns null instead of a partial array.
			arr = null;
		}
		return arr;
	}
	
	@Override
	public int deserialize(byte[] arr, int index)
	{
		try {
			// Fewer than two bytes left from index cannot hold even an empty pair, so the method
			// returns -1.
			if (arr.length-index < getMinSerializedLength()) {
				return -1;
			}
			int len;
			// Turns the signed byte back into the range 0 to 255; for example, byte -56 becomes
			// length 200.
			len = ((arr[index] >= 0) ? arr[index] : arr[index]+256);
			index++;
			// A length that runs past the array end throws and is caught, returning -1. If the
			// failure happens while reading the password, the login has already been replaced.
			_login = new String(arr, index, len, "UTF-8");
			index += len;
			len = ((arr[index] >= 0) ? arr[index] : arr[index]+256);
			index++;
			_password = new String(arr, index, len, "UTF-8");
			index += len;
		} catch (Exception e) {
			index = -1;
		}
		// Returns the index of the next unread byte. The 7-byte example read from index 0 returns
		// 7.
		return index;
	}
	
	// ---------------------------------------------------------------------------------------------

}
