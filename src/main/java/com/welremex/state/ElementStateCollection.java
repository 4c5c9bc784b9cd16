package com.welremex.state;

/**
 * This class is the base class for all collections those contain objects that are derived from ElementState.
 * 
 */
public class ElementStateCollection extends ObjectStateCollection
{
	/**
	 * Collection of ElementState objects, with all behaviour inherited from ObjectStateCollection.
	 */
	public ElementStateCollection(Object owner) {
		super(owner);
	}	
}
