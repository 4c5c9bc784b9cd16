/*
 * Event whose data is a property name; its type is always -1, and getProperty returns the name as
 * text.
 */
package com.welremex.state;

/**
 * Defines a changed property event. 
 */
public class PropertyChangedEvent extends com.welremex.common.Event
{
    public PropertyChangedEvent(Object sender, String property)
    {
        super(sender, -1, property);
    }

    public String getProperty()
    {
        return String.valueOf(getData());
    }

}
