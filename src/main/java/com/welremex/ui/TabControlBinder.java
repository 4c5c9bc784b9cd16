/*
 * Shows only the selected page of a tab container: the child whose id equals the container's "SE"
 * attribute is built through BindingManager and becomes the container's sole view. A "Selected"
 * property change is posted to the handler thread. There it either rebuilds and swaps in the page,
 * or, when view switch animation is enabled, only sets the restore-ui flag.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.AbsoluteLayout;

import com.welremex.common.Environment;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;

public class TabControlBinder extends ContainerBinder
{
    /**
     * Last "SE" value that parsed as an integer, shared by all tab controls; stays -1 or its
     * previous value when parsing fails.
     */
    public static int selectedTabPageIndex = -1;

    public TabControlBinder(Handler handler, Context context, ControlState metadata)
    {
        super(handler, new AbsoluteLayout(context), metadata);
    }

    @Override
    protected void addControl(ControlState metadata)
    {
        
    	try
    	{
    		selectedTabPageIndex = Integer.valueOf(getMetadata().getAttribute("SE"));
    	}
    	catch(Exception ex){
    	}
        // Children other than the selected tab page get no binder here.
        if (metadata.toString().startsWith("<TP ") && metadata.getId().equals(getMetadata().getAttribute("SE")))
        {
            ControlBinder c = BindingManager.createControl(getControl().getContext(), metadata);
            if (c != null && (c instanceof TabPageBinder) && metadata.getId().equals(getMetadata().getAttribute("SE")))
            {
            	setTab((TabPageBinder)c);
            }
        }
    }
    @Override
    public void handlePropertyChanged(PropertyChangedEvent e)
    {
        // Without a handler the change is dropped; otherwise it runs on the handler's thread.
        if (_handler != null)
        {
            try
            {
                _handler.post(new Runnable()
                {
                    public void run()
                    {
                        handlePropertyChangedInternal(e);
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void handlePropertyChangedInternal(PropertyChangedEvent e)
    {
        super.handlePropertyChangedInternal(e);
        if (e.getProperty().equalsIgnoreCase("Selected")) //SE
        {
        	if(Environment.getValue("view_switch_animation", false))
        	{
        		Environment.setValue("restore-ui", true);
        	}
        	else
        	{
	        	// Looks up the state for the current "SE" id and casts the resulting binder to a
	        	// tab page.
	        	TabPageBinder page = (TabPageBinder)BindingManager.createControl(getControl().getContext(),(ControlState)BindingManager.getStateById(getMetadata().getAttribute("SE")));
	            setTab(page);
        	}
        }
    }
    
    private void setTab(TabPageBinder page)
    {
    	// The page gets this binder as an observer and replaces all previous views; it is
    	// refreshed only once it is attached.
    	page.addObserver(this);
        getContainer().removeAllViews();
        getContainer().addView(page.getControl());
        page.refresh();
    }
}
