/*
 * Callback for objects that receive a CollectionChangedEvent whenever an observed collection
 * changes.
 */
package com.welremex.common;

public interface CollectionObserver {
	
	// ---------------------------------------------------------------------------------------------

	void handleCollectionChanged(CollectionChangedEvent event);	
	
	// ---------------------------------------------------------------------------------------------	
}
