/*
 * An Event whose sender is the changed ObservableCollection and whose type is one of the TYPE_
 * codes below. Observers use it to learn what kind of change happened. The data payload starts as
 * null, because the two-argument Event constructor is used; callers may attach data later with
 * setData.
 */
package com.welremex.common;

public class CollectionChangedEvent extends Event {

	// ---------------------------------------------------------------------------------------------

	public final static int TYPE_ADD = 0;
	public final static int TYPE_REMOVE = 1;
	public final static int TYPE_REPLACE = 2;
	public final static int TYPE_MOVE = 3;
	/**
	 * Sent when the whole collection was cleared, rather than for each removed item.
	 */
	public final static int TYPE_RESET = 4; // clear

	// ---------------------------------------------------------------------------------------------

	public CollectionChangedEvent(ObservableCollection sender, int type) {
		super(sender, type);
	}

	// ---------------------------------------------------------------------------------------------
} // end CollectionChangedEvent
