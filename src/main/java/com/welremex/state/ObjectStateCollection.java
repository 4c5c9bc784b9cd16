/*
 * Collection of element states that holds back inserts until commit: insertElementAt outside a
 * commit only queues the item, and commit() first commits each queued item, then each current
 * item, and finally appends the queued items. Removing a component state also unregisters it from
 * the session singleton.
 */
package com.welremex.state;

import com.welremex.common.CollectionChangedEvent;
import com.welremex.common.ObservableCollection;
import com.welremex.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

public class ObjectStateCollection extends ObservableCollection
{
    private boolean _commiting = false;
    private Object _owner = null;
    private final Vector _addedQueue = new Vector();

    public ObjectStateCollection(Object objOwner)
    {
        super();
        _owner = objOwner;
    }

    /**
     * Queued items are appended from last to first, so a queue of A, B, C ends with C, B, A added
     * in that order.
     */
    void commit()
    {
        // Set before any element commit, so inserts made during this pass go straight into the
        // collection rather than into the queue being walked.
        _commiting = true;
        for (Enumeration objElements = _addedQueue.elements(); objElements
                .hasMoreElements();)
        {
            ElementState objElementState = (ElementState) objElements
                    .nextElement();
            if (objElementState != null)
            {
                objElementState.commit();
            }
        }
        // Walks a copy so that a committed element which adds to or removes from this collection
        // does not disturb the enumeration.
        Vector objTemp = new Vector();
        for (Enumeration objElements = elements(); objElements
                .hasMoreElements();)
        {
            objTemp.addElement(objElements.nextElement());
        }
        for (Enumeration objTempElements = objTemp.elements(); objTempElements
                .hasMoreElements();)
        {
            ElementState objElementState = (ElementState) objTempElements
                    .nextElement();
            if (objElementState != null)
            {
                objElementState.commit();
            }
        }
        while (_addedQueue.size() > 0)
        {
            Object objState = _addedQueue.lastElement();
            addElement(objState);
            _addedQueue.removeElementAt(_addedQueue.size() - 1);
        }
        _commiting = false;
    }

    @Override
    protected void notifyCollectionChanged(CollectionChangedEvent e)
    {
        log("notifyCollectionChanged", e.toString());
        super.notifyCollectionChanged(e);
    }

    private String getTypeIdentifier()
    {
        return getClass().getName() + "_" + getOwnerIdentifier();
    }

    private String getOwnerIdentifier()
    {
        ElementState objParent = (ElementState) _owner;
        // Gives Name(Id) of the owner, such as "Form1(7)", or "None" when there is no owner.
        return objParent != null ? objParent.getName() + "("
                + objParent.getId() + ")"
                : _owner == null ? "None" : _owner.getClass().getName();
    }

    @Override
    public void insertElementAt(Object obj, int index)
    {
        if (_commiting)
        {
            super.insertElementAt(obj, index);
        }
        else
        {
            // The index is dropped here; the queued item is not seen by size or elementAt until
            // commit.
            _addedQueue.addElement(obj);
        }
    }

    @Override
    public void removeElementAt(int index)
    {
        // Unregistration goes to Session.getInstance(), whatever session owns the collection.
        if (elementAt(index) instanceof ComponentState)
        {
            ComponentState objElement = (ComponentState) elementAt(index);
            Session.getInstance().unregisterComponent(objElement);
        }
        super.removeElementAt(index);
    }

    protected boolean isCommiting()
    {
        return _commiting;
    }

    protected Object getOwner()
    {
        return _owner;
    }

    private void log(String method, String info)
    {
        Logger.log("ObjectStateCollection." + method + "\t" + info);
    }
}
