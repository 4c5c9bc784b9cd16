/*
 * Binds a metadata-described control to an ExpandableListView hosted in a LinearLayout sized by
 * the metadata, with ExpandableListAdapter supplying headers and content panels. The constructor
 * and a "Controls" property change both build a fresh adapter and expand the configured first
 * group. expandGroupIndex collapses every other group, toggles the chosen one, and on expanding
 * writes its index into a text box binder named by the metadata.
 */
package com.welremex.ui.custom.expandablelist;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.welremex.shlinfo.ActivityBase;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.ui.BindingManager;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.TextBoxBinder;

import java.util.ArrayList;

public class ExpandableListBinder extends ControlBinder 
{
	Context _context;
	public ExpandableListView el;
	public ExpandableListAdapter _adapter;
	/**
	 * Set only by a constructor that passes the visibility check; otherwise it keeps its previous
	 * value.
	 */
	public static ExpandableListBinder instance = null;
    
	@Override
	protected void handlePropertyChangedInternal(PropertyChangedEvent e) 
	{
		System.out.println("ExpandableListBinder.handlePropertyChangedInternal()->"+e);
		
		// skip events when the parent is not visible
		// skip events for activities that are not visible to us now
		if (!isParentVisible(_metadata.getParent()) || ActivityBase._this != _control.getContext()) 
		{
			return;
		}
		
		if ("Controls".equals(e.getProperty())) 
		{
			((ExpandableListAdapter)el.getExpandableListAdapter()).clearAllContent();
			
			// The old adapter's caches and lists are cleared first, and then a new adapter
			// rebuilds from the current metadata.
			_adapter = new ExpandableListAdapter(_handler, _context, _metadata, new ArrayList<String>(), new ArrayList<ArrayList <ProductData>>());
			el.setAdapter(_adapter);
			_adapter.notifyDataSetChanged();
	
			//remove the little arrow on the left
			el.setGroupIndicator(null);
			
		    try
		    {
		    	// An index below 0 means no group starts expanded; exceptions from expandGroup are
		    	// only printed.
		    	int index = _metadata.getExpandableListFirstIndex();
		    	if(index > -1)
		    	{
		    		el.expandGroup(index);
		    	}
		    }
		    catch(Exception ex)
		    {
		    	ex.printStackTrace();
		    }
		}
	}
	
	public void expandGroupIndex(int idx)
	{
	    // Bounded by the header cache length, which equals the metadata's control count.
	    for(int i=0;i<_adapter._headersVector.length;i++)
	    {
	        if(i!=idx)
	            el.collapseGroup(i);
	    }
	    
        if( el.isGroupExpanded( idx ) )
        {
        	el.collapseGroup(idx);
        }
        else
        {
        	el.expandGroup(idx);
        	
        	// Only an expansion is reported; collapsing leaves the reported value unchanged.
        	setCurrentIndexVisibleToServer(idx);
        }
	}
	
	public ExpandableListBinder(Handler h, Context context, ControlState metadata) 
	{
		super(h, new LinearLayout(context), metadata, true);
		
		_context = context;
		
		// is parent or my screen visible??
		if (!isParentVisible(_metadata.getParent())  || ActivityBase._this != context) 
		{
			return;
		}
		
		//we have information about the width and height of the expandable list view !!!
		int width = _metadata.getWidth();
		int height = _metadata.getHeight();
		
		instance = this;
		el = new ExpandableListView(context);
		
	    el.setClickable(true);
		
		_adapter = new ExpandableListAdapter(h, context, _metadata, new ArrayList<String>(), new ArrayList <ArrayList <ProductData> >());
		el.setAdapter(_adapter);
		_adapter.notifyDataSetChanged();

		//remove the little arrow on the left
		el.setGroupIndicator(null);
	    
	    try
	    {
	    	int index = _metadata.getExpandableListFirstIndex();
	    	if(index > -1)
	    	{
	    		el.expandGroup(index);
	    	}
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
		
	   ((LinearLayout) getControl()).addView(el, new LinearLayout.LayoutParams(width, height));
      ((LinearLayout) getControl()).setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	private void setCurrentIndexVisibleToServer(int idx)
	{
		try
		{
			// The component found for this bind ID must carry a TextBoxBinder as its tag; any
			// failure, such as a ClassCastException, is printed and ignored.
			int bindId = _metadata.getExpandableListReportBindID();
			
			ComponentState textBoxMeta = BindingManager.getStateById(bindId);
			
	    	if(textBoxMeta != null)
	    	{
	    		((TextBoxBinder)textBoxMeta.getTag()).setText(String.valueOf(idx));
	    	}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
