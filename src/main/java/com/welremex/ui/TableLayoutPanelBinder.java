/*
 * Lays out child controls as a table inside a scroll view. refresh rebuilds each child's binder,
 * wraps each one in an Item and passes the list to the control. The control sorts the Items by
 * row, then column, taken from the "RS" and "CS" attributes, and builds one TableRow for each
 * distinct row value. Rows can take focus and show a button background while focused, and every
 * column in use is made shrinkable and stretchable.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.welremex.common.Sorter;
import com.welremex.state.ControlState;

import java.util.Enumeration;
import java.util.Vector;

class TableLayoutPanelBinder extends ContainerBinder
{

    public TableLayoutPanelBinder(Handler handler, Context context, ControlState metadata)
    {
        super(handler, new TableLayoutPanelControl(context), metadata);
    }

    @Override
    protected void addControl(ControlState metadata)
    {
        
        // Builds the child's binder and observes it; refresh keeps the child only if its metadata
        // tag is set afterwards.
        ControlBinder c = BindingManager.createControl(getControl().getContext(), metadata);
        if (c != null)
            c.addObserver(this);
    }
    @Override
    public void refresh()
    {
    	super.refresh();
        Vector items = new Vector();
        Enumeration en = getMetadata().getControls().elements();
        while (en.hasMoreElements())
        {
        	ControlState metadata = ((ControlState)en.nextElement());
        	// Clearing the tag first makes addControl run for every child on every refresh, so all
        	// binders are built anew.
        	metadata.setTag(null);// re-create
            if (metadata.getTag() == null)
            {
                addControl(metadata);
            }
            if (metadata.getTag() != null)
            {
            	ControlBinder binder = (ControlBinder)metadata.getTag();
            	Item item = new Item(binder);
            	items.addElement(item);
            }
        }
        TableLayoutPanelControl view = (TableLayoutPanelControl)getControl();
        view.refresh(items);
    }  
    
    public static class Item implements com.welremex.common.Comparable
    {
        protected ControlBinder _control = null;
        protected int _background = -1;

        public Item(ControlBinder control)
        {
        	super();

            _control = control;
            _background = _control.getMetadata().getBackgroundColor();
        }

        public int getRow()
        {
            // The attribute value is truncated to int, with 0.0 as the default; 2.0 gives row 2.
            return (int)  getControl().getMetadata().getAttribute("RS", 0.0);
        }
        public int getColumn()
        {
            return (int)  getControl().getMetadata().getAttribute("CS", 0.0);
        }

        public ControlBinder getControl()
        {
            return _control;
        }
        public int compareTo(Object obj)
        {
        	 // Orders by row, then column: (1,3) comes before (2,0), and (1,0) comes before (1,3).
        	 int result = getRow()-((Item)obj).getRow();
             if (result == 0)
                 result = getColumn()-((Item)obj).getColumn();
             return result;
        }
        
        public String toString() {
        	return getControl() + ", " + getRow() + "x" + getColumn();
        }
    }
    
    static class TableLayoutPanelControl extends ScrollView {
        public TableLayoutPanelControl(Context context) {
            super(context);
        }

        public ViewGroup getGridContainer() {
            return getChildCount() > 0 ? (ViewGroup)getChildAt(0) : null;
        }
        
        public void refresh(Vector items)
        {        	        	
        	// Sorting puts equal rows next to each other, which the loop needs because it opens a
        	// new TableRow only when the row value rises; rows 0, 0, 1 give two TableRows.
        	Sorter.sort(items);
        	// A ScrollView holds a single child, so the old table is dropped before the new
        	// TableLayout is added.
        	removeAllViews();
        	int rowIndex = -1;
        	TableRow row = null;
        	TableLayout content = new TableLayout(getContext());
        	addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        	for (int i=0; i < items.size(); i++) {
        		Item item = (Item)items.elementAt(i);
        		if (rowIndex < item.getRow()) {
        			rowIndex = item.getRow();        			
        			row = new TableRow(getContext());
        			row.setFocusable(true);
        			// Final copy so the focus listener can change this row's background.
        			final TableRow r = row;
        			row.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							if (hasFocus)
								r.setBackgroundResource(android.R.drawable.btn_default);
							else 
								r.setBackgroundResource(0);
						}
                    });        			        			
        			content.addView(row);
        		}
        		
        		// add the child
        		row.addView(item.getControl().getControl(), new TableRow.LayoutParams(item.getColumn()));
        		content.setColumnShrinkable(item.getColumn(), true);
        		content.setColumnStretchable(item.getColumn(), true);
        	}      
 
        }   
    }

}
