package com.welremex.state;

/**
 * Represents an observer of propertyes changing. 
 */
public interface PropertyChangedObserver
{
    /**
     * Called once per property change while the notifier holds its observer-list lock.
     */
    public void handlePropertyChanged(PropertyChangedEvent e);
}
