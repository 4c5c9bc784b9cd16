package com.welremex.state;

/**
 * This class is the base class for all collections those contain objects that are derived from ComponentState.
 * 
 */
public class ComponentStateCollection extends ObjectStateCollection
{
	/**
	 * Holds the child components of a ComponentState, with all behaviour inherited from
	 * ObjectStateCollection.
	 */
	public ComponentStateCollection(Object owner) {
		super(owner);
	}	
}
