/*
 * Binds a ControlState that owns child controls to a ViewGroup. Child binders are created through
 * BindingManager, their views are appended to the group, and the container is added as an observer
 * of each child. refresh, clearIt, clearFocus and clearTextBox are passed on to child binders,
 * found either through the state's tag or by id through BindingManager. Three of the four
 * constructors make the group itself non-focusable and non-clickable. A "Controls" property change
 * adds binders for new children, while Top, Left, Width or Height changes re-anchor the layout.
 */
package com.welremex.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.PropertyChangedEvent;

import java.util.ArrayList;
import java.util.Enumeration;

public class ContainerBinder extends ControlBinder {
	
	/**
	 * Sets the listener on the group, on every touchable view under it, and recursively on nested
	 * container binders among the direct child states.
	 */
	public void setOnTouchListener(View.OnTouchListener vl) {
		_control.setOnTouchListener(vl);
		
		ArrayList<View> containedTouchables = _control.getTouchables();

		for(int  j = 0 ; j < containedTouchables.size() ;j++){
			containedTouchables.get(j).setOnTouchListener(vl);
		}
		
		Enumeration en = getMetadata().getControls().elements();

        while (en.hasMoreElements())
        {
			ControlState cs =  (ControlState)en.nextElement();
			if(cs.getTag() instanceof ContainerBinder){
				((ContainerBinder)cs.getTag()).setOnTouchListener(vl);
			}
		}
		
	}


	public ContainerBinder(Handler handler, ViewGroup container, ControlState metadata, boolean isclickable, boolean isDownloadbackground) {
        super(handler, container, metadata, isclickable, isDownloadbackground);
        getControl().setFocusable(false);
        getControl().setClickable(false);
        getControl().setFocusableInTouchMode(false);
	}
	
	
	/**
	 * Adds no children and leaves the focus and click flags as the base constructor set them.
	 */
	public ContainerBinder(Handler handler, ViewGroup container, ControlState metadata, int isclickable) {
        super(handler, container, metadata, false,false);
	}


	public ContainerBinder(Handler handler, ViewGroup container, ControlState metadata) {

		super(handler, container, metadata);
		
			// Children are added when the state has no parent, or when the parent's vertical
			// scroll style is nonzero and this state is neither a multi-panel nor a carousel
			// panel.
			if (metadata.getParent() == null ||  ((metadata.getParent().getVerticalScrolPanelStyle() != 0)) &&
					(!metadata.isMultiPanel()) && (!metadata.isCarouselPanel())) {
				Enumeration en = getMetadata().getControls().elements();

				while (en.hasMoreElements())
				{
					ControlState cs =  (ControlState)en.nextElement();

		         addControl(cs);

				}

			}

	        getControl().setFocusable(false);
	        getControl().setClickable(false);
	        getControl().setFocusableInTouchMode(false);
        
	}
	
	/**
	 * This constructor always adds every child state.
	 */
	public ContainerBinder(Handler handler, ViewGroup container, ControlState metadata, boolean isclickable) {
        super(handler, container, metadata,isclickable);

            Enumeration en = getMetadata().getControls().elements();
            
            while (en.hasMoreElements())
            {
                ControlState cs =  (ControlState)en.nextElement();

              addControl(cs);

            }
        

        getControl().setFocusable(false);
        getControl().setClickable(false);
        getControl().setFocusableInTouchMode(false);
	}
	 /**
	  * Returns the binder of the first child that is a button or image button binder marked as a
	  * row button, or null if there is none.
	  */
	 public ControlBinder getButton() {
		 ControlBinder tag = null;
         Enumeration en = getMetadata().getControls().elements();

         while (en.hasMoreElements())
         {
             ControlState cs = (ControlState)en.nextElement();

             if ((cs.getTag() != null) && 
                 (cs.getTag() instanceof ButtonBinder ||
                		 cs.getTag() instanceof ImageButtonBinder) && cs.isRowButton())
             {
            	 tag = (ControlBinder)cs.getTag();
            	return tag;
             }
         }

         return null;
	 }
		
     @Override
     public boolean isParentVisible(ElementState m)
     {
         // The walk stops as visible at null, at the top element (no parent) or at an element whose
         // string form starts with "<TC ". Any ancestor whose string form contains V="0" makes the
         // element hidden.
         if (m == null || m.getParent() == null || m.toString().startsWith("<TC "))
         {
             return true;
         }
         else
         {
             // The match needs the exact substring with a space on each side.
             if (m.getParent().toString().indexOf(" V=\"0\" ") > -1)
                 return false;
             else
                 return isParentVisible(m.getParent());
         }

     }
 	 @Override
 	 public void clearIt() {
         Enumeration en = getMetadata().getControls().elements();

         while (en.hasMoreElements())
         {
             ControlState cs = (ControlState)en.nextElement();

             // Children clear first, and nested containers clear their own trees through the same
             // override, before the base clears this binder.
             if (cs.getTag() != null && cs.getTag() instanceof ControlBinder)
            	((ControlBinder)cs.getTag()).clearIt();
         }
         
         super.clearIt();
         
 	 }
 	
	 @Override
	 public void clearFocus(boolean isscrolled) {
         Enumeration en = getMetadata().getControls().elements();

         while (en.hasMoreElements())
         {
             ControlState cs = (ControlState)en.nextElement();

             if (cs.getTag() != null && cs.getTag() instanceof ControlBinder)
            	 ((ControlBinder)cs.getTag()).clearFocus(isscrolled);
             else if (cs.getTag() != null && cs.getTag() instanceof ContainerBinder)
            	 ((ContainerBinder)cs.getTag()).clearFocus(isscrolled);
         }
 	 }
	 
	@Override
	public void refresh() {
		super.refresh();
		
        Enumeration en = getMetadata().getControls().elements();
        while (en.hasMoreElements())
        {
            ControlState cs = (ControlState)en.nextElement();
            // Children are looked up by id through BindingManager. A child whose id is null or
            // unregistered is skipped.
            ControlBinder found = findControl(cs.getId());
            if (found != null)
            {
            		found.refresh();
            }
        }
	}

    protected ControlBinder findControl(String id)
    {
        ControlBinder binder = null;
        if (id != null)
        {	 
            ComponentState meta = BindingManager.getStateById(id);
            if (meta != null)
                binder = (ControlBinder)meta.getTag();
        }

        return binder;
    }

	@Override
	public void refreshBackground(){
        super.refreshBackground();
	}
  
    @Override
    protected void handlePropertyChangedInternal(PropertyChangedEvent e)
    {
        if ("Controls".equals(e.getProperty()))
        {
            // The base handles the change first, then children are reconciled.
            super.handlePropertyChangedInternal(e);
            Enumeration en = getMetadata().getControls().elements();
            while (en.hasMoreElements())
            {
                ControlState meta = (ControlState)en.nextElement();

                // A visible child without a binder gets one. A hidden child with a binder is only
                // marked not visible, and a hidden child without a binder is still created.
                if (meta.isVisible())
                {
                    if (findControl(meta.getId()) == null)
                    	addControl(meta);
                }
                else
                {
                    ControlBinder cb = findControl(meta.getId());
                    if (cb != null)
                        cb.getMetadata().setVisible(false);
                    else
                    	addControl(meta);
                }
            }
        }else if (e.getData().toString().equals("Top")){
        	anchor2LinearLayout(_metadata);
        }else if (e.getData().toString().equals("Left")){
        	anchor2LinearLayout(_metadata);
        }else if (e.getData().toString().equals("Width")){
        	anchor2LinearLayout(_metadata);
        }  else if (e.getData().toString().equals("Height")){
        	anchor2LinearLayout(_metadata);
        } 
        else
            super.handlePropertyChangedInternal(e);
    }

    protected boolean exist(ControlState metadata)
    {
        // True only when the id is registered and the state's tag is a ControlBinder.
        return BindingManager.getStateById(metadata.getId()) != null && metadata.getTag() != null && metadata.getTag() instanceof ControlBinder;
    }

    protected void addControl(ControlState metadata)
    {        
    	// If createControl returns null, nothing is added. Otherwise the child's view goes at the
    	// end of the group and is refreshed straight away.
    	ControlBinder c = BindingManager.createControl(getControl().getContext(), metadata);
        if (c != null)
        {
            c.addObserver(this);
            getContainer().addView(c.getControl());
            		c.refresh();
        }
    }

    public ViewGroup getContainer() {
        return (ViewGroup)getControl();
    }
    
    @Override
    public void clearTextBox(){
        Enumeration en = getMetadata().getControls().elements();
	        
        while (en.hasMoreElements())
        {
            ControlState meta = (ControlState)en.nextElement();
            ControlBinder cb = findControl(meta.getId());
            if (cb != null)
                cb.clearTextBox();
        }
    }

}
