/*
 * Value object describing a message to show: a type code, subject, text, display duration and
 * optional events for the left and right keys. It is filled only by its constructors and exposes
 * getters only. Command and url stay empty strings, because nothing here assigns them.
 */
package com.welremex.common;

public class Alert {
	// ---------------------------------------------------------------------------------------------

	public final static byte TYPE_INFO = 0;
	/**
	 * Type codes run 0 to 3 and are stored as bytes. The no-argument constructor leaves TYPE_INFO
	 * in place.
	 */
	public final static byte TYPE_WARNING = 1;
	public final static byte TYPE_ERROR = 2;
	public final static byte TYPE_CONFIRM = 3;

	// ---------------------------------------------------------------------------------------------

	private byte _type = TYPE_INFO;

	private String _subject = "";
	private String _msg = "";
	private String _command = "";
	private String _url = "";
	/**
	 * This default survives only the no-argument constructor, because the other constructors
	 * overwrite it.
	 */
	private int _duration = 10000;	

	private Event _leftKeyEvent = null;
	private Event _rightKeyEvent = null;

	// ---------------------------------------------------------------------------------------------

	public Alert() {
	}

	/**
	 * No null checks are made, so a null subject or message replaces the empty-string defaults.
	 */
	public Alert(byte type, String subject, String msg, int duration, Event leftkeyEvent, Event rightKeyEvent) {
		_type = type;
		_subject = subject;
		_msg = msg;		
		_duration = duration;		
		_leftKeyEvent = leftkeyEvent;
		_rightKeyEvent = rightKeyEvent;
	}

	/**
	 * Convenience form for alerts with a right-key event only; the left-key event is set to null.
	 */
	public Alert(byte type, String subject, String msg, int duration, Event rightKeyEvent) {
		this(type, subject, msg, duration, null, rightKeyEvent);
	}

	// ---------------------------------------------------------------------------------------------

	public byte getType() {
		return _type;
	}

	public String getSubject() {
		return _subject;
	}

	public String getMessage() {
		return _msg;
	}

	public String getCommand() {
		return _command;
	}

	public String getUrl() {
		return _url;
	}

	public int getDuration() {
		return _duration;
	}	

	public Event getLeftKeyEvent() {
		return _leftKeyEvent;
	}

	public Event getRightKeyEvent() {
		return _rightKeyEvent;
	}

	// ---------------------------------------------------------------------------------------------
}
