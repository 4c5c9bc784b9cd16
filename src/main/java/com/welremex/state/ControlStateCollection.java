package com.welremex.state;

/**
 * This class is the base class for all collections those contain objects that are derived from ControlState.
 * 
 */
public class ControlStateCollection extends ObjectStateCollection
{
	/**
	 * Holds the child controls of a ControlState, with all behaviour inherited from
	 * ObjectStateCollection.
	 */
	public ControlStateCollection(Object owner) {
		super(owner);
	}	
}
