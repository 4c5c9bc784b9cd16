package com.welremex.state;

/**
 * Defines the event of keep-conected.
 */
public class KeepConnectedEvent extends Event
{
    public KeepConnectedEvent(String source)
    {
        // Named KeepConnected, with no data and both flags false.
        super(source, "KeepConnected", null, false, false);
    }

}
