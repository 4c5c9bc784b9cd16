package com.welremex.state;

/**
 * Defines the event of timers. 
 */
public class TimerEvent extends Event
{
    public TimerEvent(String source)
    {
        // Named Timer, with no data and both flags false.
        super(source, "Timer", null, false, false);
    }

}
