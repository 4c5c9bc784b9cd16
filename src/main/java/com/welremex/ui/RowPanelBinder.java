/*
 * Binds a row panel: an absolute-layout container whose background is a shared row image chosen by
 * the metadata's ideo row type, or a cached background image when that type is 0. The binder looks
 * up its row button when it is built, and links the inner control back to itself only when that
 * button is visible. Touch handling works only once that link exists. A press swaps in a selector
 * drawable. On release, unless a clickable child other than the row button lies under the finger,
 * clearFocus either shows the button's hint in a dialog or raises the button's Click event and
 * restores the row image.
 */
package com.welremex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.cache.ResourceCache;
import com.welremex.common.Base64;
import com.welremex.common.HebrewSupporter;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;

import java.util.Enumeration;

public class RowPanelBinder extends ContainerBinder {

	/**
	 * Row type codes compared with metadata.getIdeoRowType(); the touch handler compares against
	 * the same values written as the literals 1 to 4.
	 */
	private static final int UNDEFINED = 0;
	private static final int TOP = 1;
	private static final int MIDDLE = 2;
	private static final int BOTTOM = 3;
	private static final int ONLY_ONE_ROW = 4;

	/**
	 * Row images are decoded on first use and reused, while non-null, by every later row control
	 * of the same type; null means not decoded yet.
	 */
	public static Bitmap imgTOP = null;
	public static Bitmap imgMIDDLE = null;
	public static Bitmap imgBOTTOM = null;
	public static Bitmap imgONE_ROW = null;

	/**
	 * Row button binder from getButton(), or null; clearFocus reads its metadata for visibility,
	 * hint and the Click event.
	 */
	ControlBinder button = null;
	private boolean _isscrolled = false;

    public RowPanelBinder(Handler handler, Context context, ControlState metadata)
    {
        // The control is built before this binder exists, so its constructor runs without a binder
        // link; setParent below supplies it.
        super(handler, new RowPanelControl(context, metadata), metadata);

        int width = metadata.getWidth();
        int height = metadata.getHeight();
        int x = metadata.getLeft();
        int y = metadata.getTop();
        // Places the row at its metadata position; for example width 320, height 60, left 0 and
        // top 120 give a 320x60 box at (0,120).
        getControl().setLayoutParams(new AbsoluteLayout.LayoutParams(width,height,x,y));
        button = getButton();
        // Without this link the control's touch handler and clearFocus do nothing, so a row whose
        // button is hidden or missing never fires.
        if (button != null && button.getMetadata().isVisible())
        {
        	((RowPanelControl)getControl()).setParent(this);
        }

        // Middle rows get the mid_row2 resource again, on top of the shared middle bitmap the
        // control set as its background.
        if (metadata.getIdeoRowType() == MIDDLE) {
            int res = R.drawable.mid_row2;
            getControl().setBackgroundResource(res);
        }
    }

	@Override
	public void clearFocus(boolean isscrolled) {
		// Passing true only restores the row image; passing false lets a selected row show its
		// hint or fire its button.
		if (this._control != null && this._control instanceof RowPanelControl) {
			 ((RowPanelControl)this._control).clearFocus(isscrolled);
		}
	}

    @Override
    public void refresh()
    {
        // Existing comment aside, refresh runs super first so the row image can override what
        // super painted.
        super.refresh();
        // Without BG the row keeps its row image, which the default colour would paint over.
        if (!_metadata.hasAttribute("BG") && ((RowPanelControl) getControl()).currentDrawable != null)
            getControl().setBackgroundDrawable(new BitmapDrawable(((RowPanelControl) getControl()).currentDrawable));
    }

    @Override
    protected void addControl(ControlState metadata)
    {
        super.addControl(metadata);

        int width = metadata.getWidth();
        int height = metadata.getHeight();
        int x = metadata.getLeft();
        int y = metadata.getTop();
        
        ControlBinder cb = (ControlBinder)metadata.getTag();
        
        // Children sit 3 pixels below their metadata top; a child with top 10 is placed at y 13.
        cb.getControl().setLayoutParams(new AbsoluteLayout.LayoutParams(width,height, x, y+3));
    }
    
    @Override
    public void handlePropertyChanged(PropertyChangedEvent e) {
        super.handlePropertyChanged(e);
    }

    public static class RowPanelControl extends AbsoluteLayout
    {
    	/**
    	 * Set by every intercepted touch and reset by clearFocus; only while it is true can a
    	 * release show the hint or fire the button.
    	 */
    	boolean isSelected = false;
        RowPanelBinder _rpb = null;
        ControlState _metadata;
        /**
         * Resting bitmap restored after a press; stays null for type 0 without a background image
         * and for codes outside 0 to 4.
         */
        public Bitmap currentDrawable;

        public RowPanelControl(Context context, ControlState metadata)
        {
            super(context);
            _metadata = metadata;

            // Type 0 only stores the bitmap, fetched from ResourceCache by path and put there
            // after a miss; the binder's refresh applies it when the metadata has no BG attribute.
            switch ( metadata.getIdeoRowType()) {
            	case UNDEFINED:
                    if (metadata.isBackgroundImageDefined()) {
                    	currentDrawable = ResourceCache.get(metadata.getBackgroundImagePath());
                    	if(currentDrawable == null){
                    		currentDrawable = metadata.getBackgroundImage();
                    		if (currentDrawable != null) {
                    			ResourceCache.put(metadata.getBackgroundImagePath(), currentDrawable);
                    		}
                    	}
                    }
            		break;

            	case TOP:
            		if (RowPanelBinder.imgTOP == null) {
            			RowPanelBinder.imgTOP = BitmapFactory.decodeResource(getResources(), (R.drawable.top_row));
            		}
            		currentDrawable = RowPanelBinder.imgTOP;
            	    setBackgroundDrawable(new BitmapDrawable(currentDrawable));
        			break;

            	case MIDDLE:
            		if (RowPanelBinder.imgMIDDLE == null) {
            			RowPanelBinder.imgMIDDLE = BitmapFactory.decodeResource(getResources(), R.drawable.mid_row2);
            		}
            		currentDrawable = RowPanelBinder.imgMIDDLE;
            	    setBackgroundDrawable(new BitmapDrawable(currentDrawable));
        			break;

            	case BOTTOM:
            		if (RowPanelBinder.imgBOTTOM == null) {
            			RowPanelBinder.imgBOTTOM = BitmapFactory.decodeResource(getResources(), (R.drawable.bot_row));
            		}
            		currentDrawable = RowPanelBinder.imgBOTTOM;
            	    setBackgroundDrawable(new BitmapDrawable(currentDrawable));
        			break;

            	case ONLY_ONE_ROW:
            		if (RowPanelBinder.imgONE_ROW == null) {
            			RowPanelBinder.imgONE_ROW = BitmapFactory.decodeResource(getResources(), R.drawable.only_one_row);
            		}
            		currentDrawable = RowPanelBinder.imgONE_ROW;
            	    setBackgroundDrawable(new BitmapDrawable(currentDrawable));
        			break;
        	}

            // A separator colour of "nan", in any case, means no separator line is drawn.
            if (!metadata.getRowSeparatorColor().equalsIgnoreCase("nan")) {
            	View v = new View(context);
            	v.setBackgroundColor(Color.parseColor(metadata.getRowSeparatorColor()));
            	int width = metadata.getWidth();
                int height = metadata.getHeight();
                int dh = metadata.getRowSeparatorWidth();
                // The line spans the full width at the bottom edge; height 60 and separator width
                // 2 give a strip from y 58 to 60.
                addView(v, new AbsoluteLayout.LayoutParams(width,dh, 0, height-dh));
            }
        }

        public void setParent(RowPanelBinder rpb)
        {
        	_rpb = rpb;
        }

        public RowPanelBinder getPanelBinder()
        {
        	return _rpb;
        }
        
    
        /**
         * Tests whether the event point lies within v's bounds, edges included, using v's position
         * inside this layout; a child at left 10 with width 50 accepts x from 10 to 60.
         */
        private boolean checkTouch( View v, MotionEvent motionEvent) {
            if (v.getTop() > motionEvent.getY()) {
                return false;
            }

            if (v.getLeft() > motionEvent.getX()) {
                return false;
            }

            if ((v.getTop() + v.getHeight()) < motionEvent.getY() ) {
                return false;
            }

            if ((v.getLeft() + v.getWidth()) < motionEvent.getX())
                return false;
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        	// This stays true, so the method returns true on the early exit and otherwise defers
        	// to super, except when a child claims the release.
        	boolean result = true;
        	System.out.println("RowPanel.onInterceptTouchEvent(RowType)->"+motionEvent);
        	// Set before the link check, so even a row without a linked button is marked;
        	// clearFocus later resets the flag.
        	isSelected = true;
        	if (_rpb == null || _rpb.button== null)
        		return result;
        	// Highlight the row while it is pressed.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                switch ( this._metadata.getIdeoRowType())
                {
                	case 1:
                		setBackgroundResource(R.drawable.top_list_selector);
                		break;

                	case 2:
                		setBackgroundResource(R.drawable.list_selector_orange);
                		break;

                	case 3:
                		setBackgroundResource(R.drawable.bot_list_selector);
                		break;

                	case 4:
                		setBackgroundResource(R.drawable.one_list_selector);
                		break;

                	default:
                		setBackgroundResource(R.drawable.list_selector);
                		break;
                }
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
            	// Child states are checked in order, and the first clickable child that is not the
            	// row button and contains the point makes this return false, so focus is not
            	// cleared.
            	Enumeration en = _metadata.getControls().elements();
            	while (en.hasMoreElements())
                {
                	ControlState cs = (ControlState)en.nextElement();
                	if (cs.getTag()!=null && cs.getTag() instanceof IClickListener && !cs.isRowButton() && checkTouch(((IClickListener)cs.getTag()).getControl(), motionEvent))
                	{
                		// a clickable child was hit: let it handle the touch
                		System.out.println("onInterceptTouchEvent()->"+cs);
                		return false;
                	}
                }

            	// No child claimed the release, so it counts as a tap on the row itself.
            	clearFocus(false);
            }
            
            if (result)
            	return super.onInterceptTouchEvent(motionEvent);
            
          	return result;
        }

        
    public void   clearFocus (boolean isscrolled)
    {
    	try
		{
    		System.out.println("clearFocus()->"+isscrolled);
	        // Only a release that is not a scroll and that comes on a selected row may act; other
	        // calls restore the row image when the button is visible.
	        if (!isscrolled  && isSelected == true)
	        {
	        	if (_rpb != null && _rpb.button!=null && _rpb.button.getMetadata().isVisible()){
                System.out.println("clearFocus(2)->");
                // A non-empty hint takes priority: the hint is shown and no Click event is raised.
                if (_rpb.button.getMetadata().getHint() != null && _rpb.button.getMetadata().getHint().length() > 0) {
                	String text= _rpb.button.getMetadata().getHint();
                    try {
                    	// The hint is decoded from Base64 as UTF-8 when that works; if decoding
                    	// throws, the raw hint is shown.
                    	text = new String(Base64.decode(text),"UTF-8");
                    } catch(Exception ex) {
                    }

                    FrameLayout fl = new FrameLayout(getContext());
                	TextView tv = new TextView(getContext());
                	tv.setText(Html.fromHtml(text));
                	tv.setTextSize(18.0f);

                	tv.setPadding(5, 5, 5, 5);
                	// For Hebrew, the text is right aligned, either directly or through
                	// HebrewSupporter's text-based alignment, depending on
                	// shouldFixAlignmentInAlert.
                	if(App.isLanguageHebrew())
                	{
                	try{
                		final int normalGravity = Gravity.RIGHT;
                		if (HebrewSupporter.shouldFixAlignmentInAlert)
                			tv.setGravity(normalGravity);
                		else
                			tv.setGravity(HebrewSupporter.getComponentAlignment(normalGravity, text));
                		}catch(Exception ex) {ex.printStackTrace();}
			
                	}
                
                	fl.addView(tv);
                	AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                	alert.setView(fl);


                	// The dialog cannot be cancelled, so its OK button, whose listener adds
                	// nothing to the dismissal, is the only way to close it.
                	alert.setCancelable(false);
                	alert.setIcon(android.R.drawable.ic_dialog_alert);
                	alert.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                  	public void onClick(DialogInterface dialog, int whichButton) {
                  		}
                	});
                	alert.show();

        
                 } else {
	                    System.out.println("clearFocus(3)->");
	                    // Queues a Click on the row button, raises the queued events at once, then
	                    // returns the row to its resting image.
	                    BindingManager.createEvent(_rpb.button.getMetadata(), "Click", true);
	
	                    BindingManager.raiseEvents();
	                    setBackgroundDrawable(new BitmapDrawable(currentDrawable) );
                 		isSelected = false;
                 }
	        }
				}
	        else {
	        	if (_rpb != null && _rpb.button!=null && _rpb.button.getMetadata().isVisible()){
	        		System.out.println("clearFocus(4)->");
	        		setBackgroundDrawable(new BitmapDrawable(currentDrawable) );
	        	}
	        }
	        System.out.println("clearFocus(5)->");
	        isSelected = false;
		}
		catch (Exception ex)
		{
			// Any exception from the dialog or event path is printed and swallowed, so the touch
			// handler still returns.
			ex.printStackTrace();
		}
       }
    }
}
