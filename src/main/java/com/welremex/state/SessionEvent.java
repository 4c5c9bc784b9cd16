/*
 * Session notification with a numeric type and optional data, whose toString names the type for
 * known codes. Codes are grouped by range: tens for init, twenties for requests, hundreds for
 * errors, and negative values for timeout, date and contact signals.
 */
package com.welremex.state;

/**
 * Defines the event of sessions. 
 */
public class SessionEvent extends com.welremex.common.Event
{
    public static final int TYPE_QUEUE_SIZE_CHANGED = 0;
    public static final int TYPE_STATE_CHANGED = 1;
    public static final int TYPE_INIT_STARTED = 10;
    public static final int TYPE_INIT_COMPLETED = 11;
    public static final int TYPE_INIT_FAILED = 12;
    public static final int TYPE_REQUEST_SCHEDULED = 20;
    public static final int TYPE_REQUEST_STARTED = 21;
    public static final int TYPE_REQUEST_COMPLETED = 22;
    public static final int TYPE_REQUEST_FAILED = 23;
    public static final int TYPE_FORM_CREATED = 30;
    public static final int TYPE_ERROR = 100;
    public static final int TYPE_SECURITY_EXCEPTION = 101;
    public static final int TYPE_OBSERVERS_COUNT_CHANGED = 200;
    /**
     * Negative codes, like TYPE_STATE_CHANGED, have no case in toString and print through the base
     * class.
     */
    public static final int TYPE_SESSION_TIMEOUT = -100;
    public static final int TYPE_CREDENTIALS_CLEAR_TIMEOUT = -101;
    public static final int TYPE_WRONG_DATE = -102;
    public static final int TYPE_SET_GET_CONTACT = -210;
    
    public SessionEvent(Session sender, int type)
    {
        super(sender, type);
    }

    /**
     * The data given here is what toString appends after the colon.
     */
    public SessionEvent(Session sender, int type, Object data)
    {
        super(sender, type, data);
    }

    @Override
    public String toString()
    {
        // An empty name marks a code with no case below and selects the fallback.
        String typeAsString = "";
        switch (getType())
        {
            case TYPE_QUEUE_SIZE_CHANGED:
                typeAsString = "QUEUE_SIZE_CHANGED";
                break;
            case TYPE_INIT_STARTED:
                typeAsString = "INIT_STARTED";
                break;
            case TYPE_INIT_COMPLETED:
                typeAsString = "INIT_COMPLETED";
                break;
            case TYPE_INIT_FAILED:
                typeAsString = "INIT_FAILED";
                break;
            case TYPE_REQUEST_SCHEDULED:
                typeAsString = "REQUEST_SCHEDULED";
                break;
            case TYPE_REQUEST_STARTED:
                typeAsString = "REQUEST_STARTED";
                break;
            case TYPE_REQUEST_COMPLETED:
                typeAsString = "REQUEST_COMPLETED";
                break;
            case TYPE_REQUEST_FAILED:
                typeAsString = "REQUEST_FAILED";
                break;
            case TYPE_FORM_CREATED:
                typeAsString = "FORM_CREATED";
                break;
            case TYPE_ERROR:
                typeAsString = "ERROR";
                break;
            case TYPE_SECURITY_EXCEPTION:
                typeAsString = "SECURITY_EXCEPTION";
                break;
            case TYPE_OBSERVERS_COUNT_CHANGED:
                typeAsString = "OBSERVERS_COUNT_CHANGED";
                break;
        }
        // For a known type with data, TYPE_REQUEST_FAILED and "timeout" give "REQUEST_FAILED
        // :timeout"; with null data the result is "REQUEST_FAILED " with a trailing space.
        return typeAsString.length() > 0 ? typeAsString + " "
                + (_data == null ? "" : ":" + _data.toString()) : super
                .toString();
    }
}
