/*
 * A Vector that tells registered observers after each change made through the overridden mutators
 * below, passing an event whose source is this collection and whose type names the change.
 * Observers run on the mutating thread while the observer list is locked.
 */
package com.welremex.common;

import java.util.Enumeration;
import java.util.Vector;

public class ObservableCollection extends Vector {

	public final Vector	_collectionObservers	= new Vector();
	
	
	/**
	 * An observer already registered is not added again, so it gets one call per change.
	 */
	public void addObserver(CollectionObserver ob) {
		synchronized (_collectionObservers) {
			if (!_collectionObservers.contains(ob)) {
				_collectionObservers.addElement(ob);	
			}
		}// sync
	}

	public void removeObserver(CollectionObserver ob) {
		synchronized (_collectionObservers) {
			_collectionObservers.removeElement(ob);
		}// sync
	}
	
	protected void notifyCollectionChanged(CollectionChangedEvent event) {
		synchronized (_collectionObservers) {
			Enumeration e = _collectionObservers.elements();
			// Observers run in registration order; an exception from one skips the rest and
			// reaches the mutator's caller after the element change has already happened.
			while (e.hasMoreElements()) {
				((CollectionObserver)e.nextElement()).handleCollectionChanged(event);
			}
		}// sync
	}
	
	
	// event types: 0 added, 1 removed, 2 changed, 4 cleared
	public void addElement(Object o) {
		super.addElement(o);
		notifyCollectionChanged(new CollectionChangedEvent(this, CollectionChangedEvent.TYPE_ADD));
	}
	
	public boolean removeElement(Object o) {
		// An event is raised only when the element was found and removed; a miss returns false
		// with no event.
		if (super.removeElement(o)) {
			notifyCollectionChanged(new CollectionChangedEvent(this, CollectionChangedEvent.TYPE_REMOVE));
			return true;
		}

		return false;
	}
	
	public void removeElementAt(int index) {
		// The event follows the super call, so an out-of-range index throws before any observer
		// hears of it.
		super.removeElementAt(index);
		notifyCollectionChanged(new CollectionChangedEvent(this, CollectionChangedEvent.TYPE_REMOVE));		
	}
	
	public void insertElementAt(Object obj, int index) {
		super.insertElementAt(obj, index);
		notifyCollectionChanged(new CollectionChangedEvent(this, CollectionChangedEvent.TYPE_ADD));		
	}
	
	public void setElementAt(Object obj, int index) {
		super.setElementAt(obj, index);
		notifyCollectionChanged(new CollectionChangedEvent(this, CollectionChangedEvent.TYPE_REPLACE));
	}
	
	public void removeAllElements() {
		super.removeAllElements();
		notifyCollectionChanged(new CollectionChangedEvent(this, CollectionChangedEvent.TYPE_RESET));		
	}
}
