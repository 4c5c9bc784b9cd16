/*
 * Base notification carrying a sender, an integer type code and an optional data payload of any
 * type. Subclasses such as CollectionChangedEvent define the meaning of the type codes. Sender and
 * type are fixed at construction, while data can be replaced with setData. The fields are
 * protected so subclasses can read them directly.
 */
package com.welremex.common;

public class Event {
	// ---------------------------------------------------------------------------------------------

	protected Object _sender = null;
	protected int _type = -1;
	protected Object _data = null; // some data, can be any object
	
	// ---------------------------------------------------------------------------------------------

	public Event(Object sender, int type) {
		_sender = sender;
		_type = type;
	}	
	
	public Event(Object sender, int type, Object data) {
		_sender = sender;
		_type = type;
		_data = data;
	}

	// ---------------------------------------------------------------------------------------------

	public Object getSender() {
		return _sender;
	}

	public int getType() {
		return _type;
	}
	
	public Object getData() {
		return _data;
	}	
	
	public void setData(Object data) {
		_data = data;
	}	
	

	// ---------------------------------------------------------------------------------------------
	
	@Override
	public String toString() {
		// Prints only the type when there is no data; otherwise prints "type: data : sender", for
		// example "2: item : list".
		return _data == null ? String.valueOf(_type) : String.valueOf(_type) + ": " + _data.toString() + " : " + _sender;
	}

	// ---------------------------------------------------------------------------------------------	
}// end Event
