/*
 * Supplies an ExpandableListView with one group per header row and one child per content-panel
 * row, both described by the metadata's controls. The constructor only counts these rows and fills
 * the group and child lists with placeholder ProductData. The real views are built lazily in
 * getGroupView and getChildView, which walk the controls again and match each row's tab index to
 * the requested position. They are cached in two arrays sized by the control count.
 */
package com.welremex.ui.custom.expandablelist;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.welremex.state.ControlState;
import com.welremex.ui.BindingManager;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.PanelBinder;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class ExpandableListAdapter extends BaseExpandableListAdapter  
{
	Handler _handler;
	private ArrayList<String> _groups;
	private ArrayList<ArrayList<ProductData>> _children;
	
	ControlState _metadata;
	Context _context;
	
	/**
	 * Views cached per group position and indexed by a row's tab index; a slot stays null until
	 * its view is first requested.
	 */
	public View[] _headersVector = null;
	public View[] _contentPanelVector = null;
	
//build our data model:
	public ExpandableListAdapter(Handler handler, Context context, ControlState meta, ArrayList<String> groups, ArrayList<ArrayList <ProductData>>  children)
	{
		this._metadata = meta;
		this._groups = groups;
		this._handler = handler;
		this._context = context;
		
		this._children = children;
		
		int childCounter = 0;
		
		_headersVector = new View[_metadata.getControls().size()];
		_contentPanelVector = new View[_metadata.getControls().size()];
		
		// Each control is wrapped in a PanelBinder only to read its child controls, and a row
		// marks itself through its first control or, failing that, its second. If the first
		// control does not match, the second is read, so such a row needs at least two controls or
		// elementAt(1) throws.
		for (Enumeration enum1 = _metadata.getControls().elements(); enum1.hasMoreElements();)
		{
			ControlState cs = (ControlState) enum1.nextElement();
			
			ControlBinder rowPanel = new PanelBinder(_handler, new LinearLayout(context), cs, false, false);
			
			Vector rowContent = rowPanel.getMetadata().getControls();
			
			if( ((ControlState)rowContent.elementAt(0)).isExpandableListHeader() )
			{
			   // Groups are registered with placeholder data; the header shown comes from the
			   // HeaderPanel built in getGroupView, which never reads this list.
			   ProductData productData = new ProductData("0","0");
			   this.addParent(productData);
			}
			else if( ((ControlState)rowContent.elementAt(1)).isExpandableListHeader() )
			{
			   ProductData productData = new ProductData("0","0");
			   this.addParent(productData);
			}
			
			if( ((ControlState)rowContent.elementAt(0)).isExpandableListContentPanel() )
			{
			   ProductData productData = new ProductData("0","0");
			   // The pre-increment gives the first content row position 1, matching addChild's
			   // 1-based index.
			   this.addChild(++childCounter, productData);
			}
			else if( ((ControlState)rowContent.elementAt(1)).isExpandableListContentPanel() )
			{
			   ProductData productData = new ProductData("0","0");
			   this.addChild(++childCounter, productData);
			}
		}
	}
	
	public void clearAllContent()
	{
		// Releases the cached views and empties both lists; ExpandableListBinder calls this on the
		// old adapter just before installing a new one.
		_contentPanelVector = null;
		_headersVector = null;
		if(_children != null)
		{
			_children.clear();
		}
		if( _groups  != null )
		{
			_groups.clear();
		}
	}
      	
	@Override
	public boolean areAllItemsEnabled() 
	{
		return true;
	}
	
	//add a group:
	public void addParent(ProductData productData)
	{
	      _groups.add(productData.getGroup());
	}

	// groupPosition is 1-based here
	public void addChild(int groupPosition, ProductData productData)
	{
		// A new list is appended only when the position exceeds the current size. Example: on an
		// empty list, groupPosition 1 appends list 0 and stores the data there, and the
		// constructor's next call with 2 appends list 1.
		if(_children.size() < groupPosition)
		{
			_children.add(new ArrayList<ProductData>());
		}
	      _children.get(groupPosition - 1).add(productData);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		   // Child lists are read here with the 0-based group position.
		   ArrayList<ProductData> p = _children.get(groupPosition);
		
		   ProductData productData = p.get(childPosition);
		   
		   return productData;
	}

	  @Override
	  public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) 
	  {
		// the content panel is built once per group and cached
		if(_contentPanelVector[groupPosition] == null)
	    {
			// On a cache miss every control is rebuilt into a PanelBinder. The row whose tab index
			// equals groupPosition has its flagged control created through BindingManager and
			// wrapped in a ContentPanel, which detaches it from any parent.
			for (Enumeration enum1 = _metadata.getControls().elements(); enum1.hasMoreElements();)
			{
				ControlState cs = (ControlState) enum1.nextElement();
				ControlBinder rowPanel = new PanelBinder(_handler, new LinearLayout(_context), cs, false, false);
				Vector rowContent = rowPanel.getMetadata().getControls();
				
				
				int idx = rowPanel.getMetadata().getTabIndex();
				
				if(idx == groupPosition)
				{
					if( ((ControlState)rowContent.elementAt(0)).isExpandableListContentPanel() )
					{
						ControlBinder rowContentItem1 = BindingManager.createControl(_context, (ControlState)rowContent.elementAt(0));
						_contentPanelVector[idx] = new ContentPanel(_context, rowContentItem1.getControl());
					}
					else
					if( ((ControlState)rowContent.elementAt(1)).isExpandableListContentPanel() )
					{
						ControlBinder rowContentItem2 = BindingManager.createControl(_context, (ControlState)rowContent.elementAt(1));
						_contentPanelVector[idx] = new ContentPanel(_context, rowContentItem2.getControl());
					}
				}
			}
	    }

	    // The same cached view is returned for every childPosition and convertView is ignored; the
	    // view is null if no row carries this tab index.
	    return _contentPanelVector[groupPosition];
	  }
	  
	//gets the number of children in a specified group.
	@Override
	public int getChildrenCount(int groupPosition) 
	{
		// Each list filled by the constructor holds one placeholder, so a group built there
		// reports one child.
		return _children.get(groupPosition).size();
	}

	  //the child ID is the group position
	  @Override
	  public long getChildId(int groupPosition, int childPosition) {
	    return groupPosition;  
	  }

	  //gets the data associated with the given group.
	  @Override
	  public Object getGroup(int groupPosition) {
	    return _groups.get(groupPosition);
	  }
	  
	  @Override
	  public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	  {
		// the header is built once per group and cached
		if(_headersVector[groupPosition] == null)
	    {   
			// Same lookup as getChildView but for the header flag; here the control is detached
			// from its parent before HeaderPanel wraps it.
			for (Enumeration enum1 = _metadata.getControls().elements(); enum1.hasMoreElements();)
			{
				ControlState cs = (ControlState) enum1.nextElement();
				ControlBinder rowPanel = new PanelBinder(_handler, new LinearLayout(_context), cs, false, false);
				Vector rowContent = rowPanel.getMetadata().getControls();
				int idx = rowPanel.getMetadata().getTabIndex();
				
				if(idx == groupPosition)
				{
					if( ((ControlState)rowContent.elementAt(0)).isExpandableListHeader() )
					{
						ControlBinder rowContentItem1 = BindingManager.createControl(_context, (ControlState)rowContent.elementAt(0));
						if(rowContentItem1.getControl().getParent() != null)
						{
							((ViewGroup)rowContentItem1.getControl().getParent()).removeView(rowContentItem1.getControl());
						}
						_headersVector[idx] = new HeaderPanel(_context, rowContentItem1.getControl());
					}
					else
					if( ((ControlState)rowContent.elementAt(1)).isExpandableListHeader() )
					{
						ControlBinder rowContentItem2 = BindingManager.createControl(_context, (ControlState)rowContent.elementAt(1));
						if(rowContentItem2.getControl().getParent() != null)
						{
							((ViewGroup)rowContentItem2.getControl().getParent()).removeView(rowContentItem2.getControl());
						}
						_headersVector[idx] = new HeaderPanel(_context, rowContentItem2.getControl());
					}
				}
			}
	    }
		
	    return _headersVector[groupPosition];
	  }
	  
	//gets the number of groups
	@Override
	public int getGroupCount() 
	{
		return _groups.size();
	}

	//the group ID is the group position
	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}
	
	//indicates whether the child and group IDs are stable across changes to the underlying data.
	@Override
	public boolean hasStableIds() {
		return true;
	}

	//indicates whether the child at the specified position is selectable.
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
