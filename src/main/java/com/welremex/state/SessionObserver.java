package com.welremex.state;

/**
 * Represents an observer of session events.
 */
public interface SessionObserver
{
    /**
     * The event type code tells which SessionEvent kind occurred.
     */
    public void handleEvent(SessionEvent e);
}
