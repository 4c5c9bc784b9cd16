package com.welremex.state;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Notifies registered observers of property changes. 
 */
public class PropertyChangedNotifier
{
    public final Vector _propertyChangedObservers = new Vector();

    /**
     * Duplicates are ignored, so each observer hears a change once.
     */
    public void addObserver(PropertyChangedObserver o)
    {
        synchronized (_propertyChangedObservers)
        {
            if (!_propertyChangedObservers.contains(o))
                _propertyChangedObservers.addElement(o);
        }
    }

    public void removeAllObservers()
    {
        synchronized (_propertyChangedObservers)
        {
            _propertyChangedObservers.removeAllElements();
        }
    }

    public void removeObserver(PropertyChangedObserver o)
    {
        synchronized (_propertyChangedObservers)
        {
            _propertyChangedObservers.removeElement(o);
        }
    }

    protected void notifyPropertyChanged(String property)
    {
        // Observers run while the list lock is held, and each one gets its own event object. A
        // copy is walked, so an observer that removes itself does not make the next one skipped.
        synchronized (_propertyChangedObservers)
        {
            for (Enumeration observers = ((Vector) _propertyChangedObservers.clone()).elements(); observers
                    .hasMoreElements();)
            {
                PropertyChangedObserver observer = (PropertyChangedObserver) observers
                        .nextElement();
                observer.handlePropertyChanged(new PropertyChangedEvent(this,
                        property));
            }
        }
    }

}
