/*
 * Ties an Android View to its ControlState and keeps the view in step with that state. Each
 * constructor registers the binder as an observer of the state, links the state and the view to
 * the binder through their tags, and applies the background and visibility. Property changes are
 * filtered and posted to the Handler, where handlePropertyChangedInternal fetches resources,
 * updates the enabled flag or the layout, and refreshes. Background images download in an
 * AsyncTask into ResourceCache and are drawn once the task completes. clearIt undoes the links,
 * and after it any pending or later work finds the fields null and does nothing.
 */
package com.welremex.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.welremex.cache.ResourceCache;
import com.welremex.common.Environment;
import com.welremex.common.Util;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.PropertyChangedNotifier;
import com.welremex.state.PropertyChangedObserver;

/*** Binds a view to its control state and follows its changes
 *************************************************************************/
public class ControlBinder extends PropertyChangedNotifier
    implements PropertyChangedObserver
{
    /*data members
     ************************************************************************/
    protected View           _control  = null;
    /**
     * The observed state; its tag points back to this binder, which anchor2LinearLayout relies on
     * to reach the view.
     */
    protected ControlState   _metadata = null;
    /**
     * Runs the property-change work posted by handlePropertyChanged, so view updates happen on the
     * Handler's thread.
     */
    protected Handler        _handler  = null;

    /*constructor
     ************************************************************************/
    public ControlBinder(Handler handler, View control, ControlState metadata)
    {
        //save values
        _handler  = handler;
        _control  = control;
        _metadata = metadata;

        //add listener
        _metadata.addObserver(this);
        // Two-way tags let code that holds either the state or the view get back to this binder.
        _metadata.setTag(this);
        _control .setTag(this);

        //initialize
        downloadResources();
        // refresh follows downloadResources so that a bitmap already cached, or one just
        // prefetched, is drawn at once; one still downloading is drawn later by the task's
        // onPostExecute.
        refresh();
        // Hidden controls become INVISIBLE, not GONE, so they keep their space in the layout.
        _control.setVisibility(_metadata.isVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    public ControlBinder(Handler handler, View control, ControlState metadata, boolean isclickable)
    {
        //save values
        _handler  = handler;
        _control  = control;
        _metadata = metadata;

        //add listener
        _metadata.addObserver(this);
        _metadata.setTag(this);
        _control .setTag(this);

        //initialize
        downloadResources();
        refresh();
        _control.setVisibility(_metadata.isVisible() ? View.VISIBLE : View.INVISIBLE);
    }


    public ControlBinder(Handler handler, View control, ControlState metadata, boolean isclickable, boolean isdownload)
    {
        //save values
        _handler  = handler;
        _control  = control;
        _metadata = metadata;

        //add listener
        _metadata.addObserver(this);
        _metadata.setTag(this);
        _control .setTag(this);

        //initialize
        if (isdownload)
        {
            downloadResources();
            // With isdownload false neither the background color nor the image is applied here;
            // only visibility is set.
            refresh();
        }
        _control.setVisibility(_metadata.isVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isValidValue()
    {//TODO override in EDT control
        return false;
    }
    public boolean isFocusableControl()
    {//TODO override in EDT control
        // Focusable needs a visible state plus one of these binder types: a button whose parent
        // exists and is not a row panel, a combo box, a text box or a check box.
        return getMetadata() != null && getMetadata().isVisible() &&
           ((this instanceof ButtonBinder && getMetadata().getParent() != null && !getMetadata().getParent().isRowPanel())||
            (this instanceof ComboBoxBinder)||(this instanceof TextBoxBinder)||(this instanceof CheckBoxBinder));
    }
    public void clearFocus(boolean isscrolled)
    {
    }

    public void clearIt()
    {
        // Clearing the drawable's callback stops the background drawable from keeping a reference
        // to the view.
        if (_control != null && _control.getBackground() != null)
        {
            _control.getBackground().setCallback(null);
        }
        if (_metadata != null)
        {
            // Once the links are gone and the fields are null, handlePropertyChanged skips new
            // events, queued runnables skip their work and the background task skips its redraw.
            _metadata.removeAllObservers();
            _metadata.setTag(null);
        }
        if (_control != null)
        {
            _control.setTag(null);
        }

        _control   = null;
        _metadata  = null;
        _handler   = null;
    }
    /**
     * Walks up the parents. A null element, the top element (no parent) or one whose text starts
     * with "<TC " ends the walk as visible. A parent whose text holds V="0" makes the result false.
     */
    public boolean isParentVisible(ElementState m)
    {
        // Example: a control whose parent's text contains ` V="0" ` gives false; the match needs a
        // space on both sides. If the parent lacks it, the walk repeats from the parent, and it
        // ends true on reaching a "<TC " element or the root.
        return
        m == null || m.getParent() == null ? true
       :!m.toString().startsWith("<TC ")
                 ? ((-1 < m.getParent().toString().indexOf(" V=\"0\" ")) ? false
                                                                         : isParentVisible(m.getParent()))
                 : true;
    }
    /*abstract impl
     ************************************************************************/
    public void refresh()
    {
        //set background color
        int bg = _metadata.getBackgroundColor();
        // -1 means no color, and the view keeps whatever background it has; an opaque white of
        // 0xFFFFFFFF also equals -1 as an int and so is skipped too.
        if (bg != -1)
        {
            _control.setBackgroundColor(bg);
        }

        //set background image
        if (_metadata.isBackgroundImageDefined() && ResourceCache.get(_metadata.getBackgroundImagePath()) != null)
        {
            // The image is applied after the color, so when both are defined the image replaces
            // it; with no cached bitmap the color stays.
            BitmapDrawable bitmap = new BitmapDrawable(ResourceCache.get(_metadata.getBackgroundImagePath()));
            _control.setBackgroundDrawable(bitmap);
        }

    }
    /**
     * Same two steps as the base refresh, kept separate so the background task can redraw just the
     * background even where a subclass overrides refresh.
     */
    public void refreshBackground()
    {
        //set background color
        int bg = _metadata.getBackgroundColor();
        if (bg != -1)
        {
            _control.setBackgroundColor(bg);
        }

        //set background image
        if (_metadata.isBackgroundImageDefined() && ResourceCache.get(_metadata.getBackgroundImagePath()) != null)
        {
            BitmapDrawable bitmap = new BitmapDrawable(ResourceCache.get(_metadata.getBackgroundImagePath()));
            _control.setBackgroundDrawable(bitmap);
        }

    }

    /*interface impl
     ************************************************************************/
    public void handlePropertyChanged(PropertyChangedEvent e)
    {
        // Changes whose data text is Revision or LayoutRevision, in any case, are dropped, as are
        // all changes once the binder has been cleared.
        if (!e.getData().toString().equalsIgnoreCase("Revision")&&
            !e.getData().toString().equalsIgnoreCase("LayoutRevision")&&_metadata != null && _control != null)
        {
            try
            {
                // The binder's fields are checked again inside handlePropertyChangedInternal,
                // because clearIt may run between posting and running.
                _handler.post(new Runnable()
                {
                    public void run()
                    {
                        ControlBinder.this.handlePropertyChangedInternal(e);
                    }
                });
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    protected void handlePropertyChangedInternal(PropertyChangedEvent e)
    {
        // Prints every event that reaches this point to standard output.
        System.out.println("ControlBinder.handlePropertyChangedInternal()->"+e);

        if (_metadata != null)
        {
            // Runs on every change; a download starts only for a background path not yet in the
            // cache, so once an image is cached later events reuse it.
            downloadResources();//update image, etc
            // Enabled is matched on getProperty, while the four geometry names are matched on
            // getData's text and all lead to the same relayout.
            if ("Enabled".equals(e.getProperty()))
            {
                _control.setEnabled(_metadata.isEnabled());
            }
            else if (e.getData().toString().equals("Top"))
            {
                anchor2LinearLayout(_metadata);
            }
            else if (e.getData().toString().equals("Left"))
            {
                anchor2LinearLayout(_metadata);
            }
            else if (e.getData().toString().equals("Width"))
            {
                anchor2LinearLayout(_metadata);
            }
            else if (e.getData().toString().equals("Height"))
            {
                anchor2LinearLayout(_metadata);
            }

            // Runs for every event that gets here, whichever branch was taken.
            refresh();
        }
    }

    /*helper
     ************************************************************************/
    protected void downloadResources()
    {
        try
        {
            // The background comes first; an exception there skips downloadImage and is only
            // printed.
            downloadBackgroundImage(getMetadata());
            downloadImage          (getMetadata());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    protected void downloadBackgroundImage(ElementState meta)
    {
        if (meta != null && meta.isBackgroundImageDefined() && ResourceCache.get(meta.getBackgroundImagePath()) == null)
        {
            // The state comes first and the path second, matching the casts in doInBackground.
            new BackgroundImageDownloadTask().execute(meta, meta.getBackgroundImagePath());

            //prefetch
            Bitmap img = meta.getBackgroundImage();
            if (img != null)
            {
                ResourceCache.put(meta.getBackgroundImagePath(), img);
            }
        }
    }
    protected void downloadImage(ElementState meta)
    {
        if (false && meta.isImageDefined() && ResourceCache.get(meta.getImagePath()) == null)
        {
            new ImageDownloadTask().execute(meta, meta.getImagePath());
        }
    }
    protected boolean isContextMenuAvailable(ControlState metadata)
    {
        //context menu is supported if the context menu event is critical
        return metadata.isCriticalEvent(ElementState.EVENT_RIGHT_CLICK);
    }
    public boolean isContextMenuAvailable()
    {
        return isContextMenuAvailable(_metadata);
    }
    public void invokeContextMenu()
    {
        //context menu is invoked by click event
        Environment.setValue("context-menu-invoker", this);

        Event ev = BindingManager.createEvent(getMetadata(), "Click", true);
        // The right click is sent as a Click event with BTN=R at 0,0, all set before raiseEvents
        // is called.
        ev.                       setProperty("BTN", "R");
        ev.                       setProperty("X"  , "0");
        ev.                       setProperty("Y"  , "0");
        BindingManager.raiseEvents();
    }

    /*access
     ************************************************************************/
    public View getControl()
    {
        return _control;
    }
    public ControlState getMetadata()
    {
        return _metadata;
    }

    /*helper
     ************************************************************************/
    public static int textAlignment2Gravity(int alignment)
    {
        int     gravity = 0;
        // RTL comes from Environment and defaults to false.
        boolean rtl     = Environment.getValue("RTL", /*def*/ false);

        //(0x00000001:C0 ::= 1 => "Left-Center";)
        if ((alignment & ComponentState.TEXT_ALIGN_LEFT) > 0)
        {
            // In RTL mode left and right swap. Example: LEFT|MIDDLE gives LEFT|CENTER_VERTICAL
            // normally and RIGHT|CENTER_VERTICAL with RTL; alignment 0 gives gravity 0.
            gravity |= (rtl) ? Gravity.RIGHT
                             : Gravity.LEFT;
        }
        //(0x00000002:C1 ::= 1 => "Middle";)
        if ((alignment & ComponentState.TEXT_ALIGN_CENTER) > 0)
        {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        //(0x00000004:C2 ::= 1 => "Right-Center";)
        if ((alignment & ComponentState.TEXT_ALIGN_RIGHT) > 0)
        {
            gravity |= (!rtl) ? Gravity.RIGHT
                              : Gravity.LEFT;
        }
        //(0x00000008:C3 ::= 1 => "Top";)
        if ((alignment & ComponentState.TEXT_ALIGN_TOP) > 0)
        {
            gravity |= Gravity.TOP;
        }
        //(0x00000010:C4 ::= 1 => "Middle";)
        if ((alignment & ComponentState.TEXT_ALIGN_MIDDLE) > 0)
        {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        //(0x00000020:C5 ::= 1 => "Bottom";)
        if ((alignment & ComponentState.TEXT_ALIGN_BOTTOM) > 0)
        {
            gravity |= Gravity.BOTTOM;
        }

        return gravity;
    }

    public void clearTextBox()
    {
    }
    /*Object.java
     *************************************************************************/
    public String toString()
    {
        // A cleared binder prints a fixed placeholder, because the state's name, id and text are
        // gone.
        return _metadata == null
                  ? "[toString]"
                  : String.format("[%s/%s/%s/%s]", getClass().getSimpleName(), _metadata.getName(),_metadata.getId(), _metadata.getText());
    }

    /*SUBCLASS:ImageDownloadTask
     *************************************************************************/
    private class ImageDownloadTask extends AsyncTask<Object, Object, Object>
    {
        public ImageDownloadTask()
        {
        }

        /*AsyncTask.java
         ************************************************************************/
        protected Object doInBackground(Object... params)
        {
            // The parameter order is fixed by downloadImage: the state, then the image path.
            ElementState meta  = (ElementState)params[0];
            Bitmap       img   = Util.downloadImage((String)params[1], 25000,
                                                     new StringBuffer());

            if (img != null)
            {
                ResourceCache.put(meta.getImagePath(), img);
            }

            // A failed download leaves the cache empty for that path, so the next
            // downloadResources call will try again.
            return null;
        }
        protected void onPostExecute(Object rst)
        {
            // AsyncTask runs onPostExecute on the main thread, so the view can be redrawn here.
            ControlBinder.this.refresh();
        }
    }

    private class BackgroundImageDownloadTask extends AsyncTask<Object, Object, Object>
    {
        public BackgroundImageDownloadTask()
        {
        }

        /*AsyncTask.java
         ************************************************************************/
        protected Object doInBackground(Object... params)
        {
            ElementState meta  = (ElementState)params[0];
            Bitmap       img   = Util.downloadImage((String)params[1], 25000,
                                                                    new StringBuffer());

            if (img != null)
            {
                // The bitmap is stored under the key that downloadBackgroundImage checked, which
                // stops repeat downloads for that path.
                ResourceCache.put(meta.getBackgroundImagePath(), img);
            }

            return null;
        }
        /**
         * Only the background is redone, because this task only fills the background image key.
         * A binder cleared meanwhile has nothing left to redo.
         */
        protected void onPostExecute(Object rst)
        {
            if (_metadata != null)
                ControlBinder.this.refreshBackground();
        }
    }
    protected void anchor2LinearLayout(ControlState metadata)
    {
        // A state without a binder tag has no view to move, so nothing changes.
        if (metadata.getTag() == null)
        {
            return;
        }
        int w = metadata.getWidth();
        int h = metadata.getHeight();
        int x = metadata.getLeft();
        int y = metadata.getTop();

        // The view is reached through the state's tag rather than _control; for this binder's own
        // state both are the same view.
        View cntrl=((ControlBinder)metadata.getTag()).getControl();
        if(cntrl instanceof ComboBoxBinder.ComboBox)
        {
            int cmbh=0;
            // Example: height 30 and combo box height 200 gives a 200-pixel-tall view; a combo box
            // height of 0 falls back to 30.
            if(metadata.getComboBoxHeight()>0)
            {
                cmbh=metadata.getComboBoxHeight();
            }
            else
            {
                cmbh=metadata.getHeight();
            }

            // New absolute params, taking width, height, x and y, are set only when the view
            // already sits in an AbsoluteLayout; views under other layouts are left as they are.
            if(cntrl.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
            {
                AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(w,cmbh,x,y);
                cntrl.setLayoutParams(lp);
            }
        }
        else
        {
            if(cntrl.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
            {
                AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(w,h,x,y);
                cntrl.setLayoutParams(lp);
            }
        }
    }
}
