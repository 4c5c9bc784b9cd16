/*
 * Turns a ControlState's item list into context-menu entries. Each entry is an Item holding its
 * position and its state, and taps are handled by position. The text prefix sets the action: "tel"
 * entries dial a number, "cmd" entries do nothing here, and other entries raise a Click event when
 * enabled and critical. Icons are cached in ResourceCache under the "I" attribute when each Item
 * is built, so getIcon reads only the cache. dispose removes the menu state from its parent and
 * from BindingManager and clears the "context-menu-invoker" environment entry.
 */
package com.welremex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;

import com.welremex.cache.ResourceCache;
import com.welremex.common.Environment;
import com.welremex.common.Util;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;

import java.util.Enumeration;
import java.util.Vector;

public class ContextMenuBinder extends ControlBinder
{
    public static class Item
    {
        protected int _index = -1;

        protected ControlState _data = null;
        
        public Item(int index, ControlState data)
        {
        	_index = index;
            _data = data;
            // The icon is fetched only when the key is not cached yet, so later items with the
            // same key reuse the first bitmap. A null icon is not cached.
            if(!Util.isNullOrEmpty(data.getAttribute("I"))){
	            if(ResourceCache.get(data.getAttribute("I")) == null){
	            	Bitmap img = _data.getIcon();
	            	if(img != null)
	            		ResourceCache.put(data.getAttribute("I"), img);
	            }
            }
        }

        public int getIndex()
        {
            return _index;
        }

        public ControlState getData()
        {
            return _data;
        }
        
        public String getText()
        {        
        	String txtItem = getData().getText();
      
        	// For "tel" and "cmd" text, the shown part is what follows the last underscore:
        	// "tel_123_Call" shows "Call". Text without an underscore is kept whole.
        	if(txtItem.startsWith("tel")){
        		txtItem = txtItem.substring(txtItem.lastIndexOf('_') + 1);
        	}else if(txtItem.startsWith("cmd")){
        		txtItem = txtItem.substring(txtItem.lastIndexOf('_') + 1);
        	}
        	return txtItem;
        }
        
        public boolean isEnabled()
        {
            return getData().isEnabled();
        }
        
        public boolean isChecked()
        {
        	 // Both "C" and "RC" default to false when the attribute is absent.
        	 return getData().getAttribute("C", false);
        }

        public boolean isRadioChecked()
        {
        	 return getData().getAttribute("RC", false);
        }

        public Bitmap getIcon()
        {            
            return ResourceCache.get(getData().getAttribute("I"));
        }             

        @Override
        public String toString()
        {
            return getText();
        }

    }

    protected Vector _items = new Vector();

    public ContextMenuBinder(Handler h, Context context, ControlState metadata)
    {
        super(h, new FrameLayout(context), metadata);
        
        initItems(getMetadata().getItems());        
    }

  
    private void initItems(Vector items)
    {
    	if (items.size() == 0)
            return;

    	Enumeration en = items.elements();

        while (en.hasMoreElements())
        {
            ControlState item = (ControlState)en.nextElement();
            
            // The index is the item's position in _items, so the first item gets 0.
            _items.addElement(new Item(_items.size(), item));
        }
    }

    /**
     * Nothing to redraw, because the entries are built once in the constructor.
     */
    @Override
    public void refresh()
    {      
    }
    
    public boolean handleClick(int position) {
    	
    	boolean result = true;

        // An out-of-range position returns false. Any other position returns true, whichever
        // branch runs.
        if (position < 0 || _items.size() <= position) return false;

        final Item item = (Item)_items.elementAt(position);
        
        String txtItem = item.getData().getText();		
		
        if(txtItem.startsWith("cmd")){
        	// command items raise no event here
        }else if(txtItem.startsWith("tel")){
        	//Phone Call Link: "tel_<number>_<text>" dials the number. If starting the call
        	// fails, for example with fewer than two underscores, nothing is shown.
        	try {
        		Intent intent = new Intent(Intent.ACTION_CALL);
        		// The number is the text between the first and last underscore: "tel_123_Call"
        		// dials "123".
        		intent.setData(Uri.parse("tel:" + txtItem.substring(txtItem.indexOf('_') + 1,txtItem.lastIndexOf('_'))));
        		getControl().getContext().startActivity(intent);
        	} catch (Exception e) {
        	}

        }else  if (item.isEnabled() && item.getData().isCriticalEvent(ElementState.EVENT_CLICK))
        {
            // Only enabled items whose click event is critical raise an event, sent as a left click at
            // 0,0.
            Event ev = BindingManager.createEvent(item.getData(), "Click", true);
		    ev.setProperty("BTN", "L");
		    ev.setProperty("X", "0");
		    ev.setProperty("Y", "0");

            BindingManager.raiseEvents();
		}
        
        return result;
    }
    
    public void dispose(){
    	((ControlState)getMetadata().getParent()).getControls().removeElement(getMetadata());
    	BindingManager.unregisterComponent(getMetadata());
    	Environment.remove("context-menu-invoker");
    }
    
    public Vector getItems() {
    	return _items;
    }

		
}
