/*
 * Keeps a session's form list in step with this collection: forms added through addElement or
 * setItem are added to the session list when absent, and removeItem takes them out again. With no
 * session, as after the one-argument constructor, nothing is registered and the collection acts
 * like its base.
 */
package com.welremex.state;

/**
 * Represents the collection of States (FormState) of a window.
 */
public class FormStateCollection extends ObjectStateCollection
{
    private Session _session = null;

    public FormStateCollection(Object objOwner)
    {
        super(objOwner);
    }

    public FormStateCollection(Object objOwner, Session objSession)
    {
        super(objOwner);
        _session = objSession;
    }

    protected void removeItem(int index)
    {
        unregisterForm((FormState) elementAt(index));
        removeElementAt(index);

    }

    protected void setItem(int index, FormState item)
    {
        registerForm(item);
        setElementAt(item, index);
    }

    protected void insertItem(int index, FormState item)
    {
        // Outside a commit the base class only queues the item, so registration waits until commit
        // appends it through addElement.
        if (isCommiting())
        {
            registerForm(item);
        }
        insertElementAt(item, index);
    }

    /**
     * commit() appends the queued forms here, so they are registered as they join.
     */
    public void addElement(Object item)
    {
        registerForm((FormState) item);
        super.addElement(item);
    }

    private void registerForm(FormState item)
    {
        if (_session != null && !_session.getForms().contains(item))
            _session.getForms().addElement(item);
    }

    private void unregisterForm(FormState item)
    {
        if (_session != null && _session.getForms().contains(item))
            _session.getForms().removeElement(item);
    }
}
