package com.welremex.state;

import com.welremex.common.DeviceCaps;
import com.welremex.common.Environment;
import com.welremex.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents the state of a window.
 */
public class FormState extends ControlState
{
    /**
     * Layout of minimized windows in device pixels. Each is 150 wide with 15 between neighbours, a
     * row may not reach past the device width less 20, and the first row starts 50 above the
     * device bottom.
     */
    private static final int MAIN_WIDNOW_LEFT_SPACE = 20;
    private static final int MINIMIZED_WINDOWS_SPACE = 15;
    private static final int MINIMIZED_WINDOW_WIDTH = 150;
    private static final int MINIMIZED_WINDOW_HEIGHT = 38;
    private static final int MINIMIZED_WINDOW_TOTAL_HEIGHT = 50;

    public static final int FORM_START_POSITION_MANUAL = 0;
    public static final int FORM_START_POSITION_CENTER_SCREEN = 1;
    public static final int FORM_START_POSITION_DEFAULT_LOCATION = 2;
    public static final int FORM_START_POSITION_DEFAULT_BOUNDS = 3;
    public static final int FORM_START_POSITION_CENTER_PARENT = 4;

    public final static int FORM_WINDOW_STATE_NORMAL = 0;
    public final static int FORM_WINDOW_STATE_MINIMIZED = 1;
    public final static int FORM_WINDOW_STATE_MAXIMIZED = 2;

    private static final int BINDABLE_FORM_STYLE_NONE = 0;
    private static final int BINDABLE_FORM_STYLE_STANDARD = 1;
    private static final int BINDABLE_FORM_STYLE_APPLICATION = 2;

    /**
     * Shared by every form. It is only ever set here to minus the minimized height, so a wrapped
     * row sits 38 above the row it wraps from.
     */
    private static int _height = 0;
    private static FormState[] _emptyFormCollection = new FormState[0];
    /**
     * Shared by every form. The order of addition decides which minimized window counts as
     * previous or next, and entries are matched by id.
     */
    private static Vector _minimizedWindows = new Vector();

    private FormStateCollection _forms = null;
    private boolean _serverClosed = false;
    private boolean _ready = false;
    private DeviceCaps _device = null;

    public FormState(Session objSession, ElementState objParent, int depth,
            DeviceCaps device)
    {
        super(objSession, objParent, depth, 1.0, 1.0);
        this._device = device;
        log("FormState", "device: " + _device);
    }

    /**
     * Ratio of the configured app width to the device width, for example 240 / 480 = 0.5. A
     * missing or non-positive app-width gives 1.0, and a zero device width gives Infinity because
     * the division is in double.
     */
    @Override
    public double getWidthScaleRatio()
    {
        double appwidth = Environment.getValue("app-width", -1.0);
        if (appwidth > 0)
        {
            return appwidth / (double) _device.getWidth();
        }
        return 1.0;
    }

    /**
     * Height counterpart of getWidthScaleRatio, with the same rules for a missing value and a zero
     * device height.
     */
    @Override
    public double getHeightScaleRatio()
    {
        double appheight = Environment.getValue("app-height", -1.0);
        if (appheight > 0)
        {
            return appheight / (double) _device.getHeight();
        }
        return 1.0;
    }

    /**
     * Gets whether if form is modal or not.
     */
    public boolean isModal()
    {
        // A missing TP attribute compares as empty, so the form counts as not modal.
        return getAttribute("TP", "").equalsIgnoreCase("ModalWindow");
    }

    /**
     * Gets whether if form is ready or not.
     */
    public boolean isReady()
    {
        return _ready;
    }

    /**
     * Sets the form as ready.
     */
    public void setReady()
    {
        _ready = true;
    }

    public void setClosing()
    {
    }

    /**
     * Gets whether if form has maximize button or not (false by default).
     */
    public boolean getMaximizeBox()
    {
        return getAttribute("MXE", false);
    }

    /**
     * Gets whether if form has minimize button or not (false by default).
     */
    public boolean getMinimizeBox()
    {
        return getAttribute("MNE", false);
    }

    /**
     * Gets selectec language (IMSL property).
     */
    public String getSelectedLanguage()
    {
        return getAttribute("IMSL");
    }

    /**
     * Sets selected language (IMSL property).
     */
    public void setSelectedLanguage(String objValue)
    {
        setAttribute("IMSL", objValue);
    }

    /**
     * Gets user name (IMUSERNAME property).
     */
    public String getUserName()
    {
        return getAttribute("IMUSERNAME");
    }

    /**
     * Gets server data (IMDATA property).
     */
    public String getServerData()
    {
        return getAttribute("IMDATA");
    }

    /**
     * Gets form start position. Possible values are: 0=Manual,
     * 1=CenterScreen, 2=WindowsDefaultLocation, 3=WindowsDefaultBounds,
     * 4=CenterParent. (FSP property). Defaults to 2.
     */
    public int getFormStartPosition()
    {
        // The stored value is read as a double and truncated. The default 2 is
        // FORM_START_POSITION_DEFAULT_LOCATION.
        return (int) getAttribute("FSP", 2.0);
    }

    /**
     * Gets the top position in the screen of the form corresponding to the
     * mobile device window. Always returns 0.
     */
    @Override
    public int getTop()
    {
        return 0;
    }

    /**
     * Gets the height of the form corresponding to the mobile device window.
     * Gets the actual height of the device (See DeviceCaps class).
     */
    @Override
    public int getHeight()
    {
        return _device.getHeight();
    }

    /**
     * Gets the left position in the screen of the form corresponding to the
     * mobile device window. Always returns 0.
     */
    @Override
    public int getLeft()
    {
        return 0;
    }

    /**
     * Gets the width of the form corresponding to the mobile device window.
     * Gets the actual width of the device (See DeviceCaps class).
     */
    @Override
    public int getWidth()
    {
        return _device.getWidth();
    }

    /**
     * Gets the current version of the control.
     */
    @Override
    public String getCurrentVersion()
    {
        return getAttribute("IMVN");
    }

    /**
     * Gets the URL where new versions of the control are stored.
     */
    @Override
    public String getUrlForUpdate()
    {
        return getAttribute("IMUU");
    }

    /**
     * Gets the window statue of the form corresponding to the mobile device
     * window. Possible values are: 0=Normal, 1=Minimized, 2=Maximized.
     */
    public int getWindowState()
    {
        // A missing WS reads as 0, which is normal.
        return (int) getAttribute("WS", 0D);
    }

    /**
     * Sets the window statue of the form corresponding to the mobile device
     * window, according to the minimizing process. Possible values are: 0=Normal,
     * 1=Minimized, 2=Maximized.
     */
    public void setWindowState(int state)
    {
        setAttribute("WS", state);
    }

    /**
     * Gets forms corresponding to the current screen.
     */
    public Vector getForms()
    {
        return getFormsInternal();
    }

    /**
     * Gets form style of the form corresponding to the mobile device window.
     */
    public int getFormStyle()
    {
        // Only STANDARD or APPLICATION is returned; BINDABLE_FORM_STYLE_NONE is never produced
        // here.
        return isAttribute("S", "0") ? BINDABLE_FORM_STYLE_STANDARD
                : BINDABLE_FORM_STYLE_APPLICATION;
    }

    /**
     * Created on first use. Passing the session lets the collection register child forms with it.
     */
    private FormStateCollection getFormsInternal()
    {
        if (_forms == null)
            _forms = new FormStateCollection(this, getSession());
        return _forms;
    }

    public boolean isServerClosed()
    {
        return _serverClosed;
    }

    public void setServerClosed(boolean value)
    {
        _serverClosed = value;
    }

    public void close()
    {
        // Detaches only from a parent form. A form with any other parent is left in place.
        if (getParent() instanceof FormState)
        {
            getParent().removeChild(this);
        }
    }

    /**
     * Nested forms go to the form collection rather than the ordinary child list, so they are
     * committed and deleted through it.
     */
    protected void appedChildInternal(ElementState objElement)
    {
        if (objElement instanceof FormState)
        {
            getFormsInternal().addElement(objElement);
            log("appendChildInternal",
                    toString() + ": " + objElement.getClass().getName());
        }
        else
        {
            super.appendChildInternal(objElement);
        }
    }

    @Override
    public void commit()
    {
        // Child forms are committed before this form, and are skipped once this form is removed.
        if (!isRemoved() && _forms != null)
        {
            _forms.commit();
        }
        super.commit();
    }

    /**
     * Deletes the inherited content first, then every nested form.
     */
    public void deleteContentAndControl()
    {
        super.deleteContent();
        deleteContent();
    }

    @Override
    public void deleteContent()
    {
        // Deletes only nested forms; the inherited content is not touched here.
        if (_forms != null)
        {
            Enumeration objForms = _forms.elements();
            while (objForms.hasMoreElements())
            {
                FormState objForm = (FormState) objForms.nextElement();
                objForm.delete();
            }
        }
    }

    @Override
    public void delete()
    {
        // This form is deleted before its nested forms.
        super.delete();
        if (_forms != null)
        {
            Enumeration objForms = _forms.elements();
            while (objForms.hasMoreElements())
            {
                FormState objForm = (FormState) objForms.nextElement();
                objForm.delete();
            }
        }
    }

    @Override
    public void removeChild(ElementState objElement)
    {
        if (objElement instanceof FormState)
        {
            // The null check avoids creating an empty collection just to remove from it.
            if (_forms != null)
                getFormsInternal().removeElement(objElement);
        }
        else
        {
            super.removeChild(objElement);
        }
    }

    /**
     * Returns the last minimized entry (WS "1") listed before this form. Returns null when there
     * is none, or when this form is not in the list.
     */
    private FormState getPrevWindowState()
    {
        FormState prevWindow = null;
        for (Enumeration windows = _minimizedWindows.elements(); windows
                .hasMoreElements();)
        {
            FormState windowState = (FormState) windows.nextElement();
            if (windowState.getId().equals(this.getId()))
            {
                return prevWindow;
            }
            if (windowState.getAttribute("WS", "0").equals("1"))
            {
                prevWindow = windowState;
            }
        }
        return null;
    }

    /**
     * Returns the first minimized entry listed after this form, or null when this form is not in
     * the list.
     */
    private FormState getNextWindowState()
    {
        boolean found = false;
        for (Enumeration windows = _minimizedWindows.elements(); windows
                .hasMoreElements();)
        {
            FormState windowState = (FormState) windows.nextElement();
            if (found && windowState.getAttribute("WS", "0").equals("1"))
            {
                return windowState;
            }
            if (windowState.getId().equals(this.getId()))
            {
                found = true;
            }
        }
        return null;
    }

    /**
     * Lays out this window after the previous minimized one (wrapping to a new
     * row when the screen width is exceeded), then repositions the following
     * minimized windows.
     */
    public void windowMinimized()
    {
        FormState prevWindow = getPrevWindowState();
        FormState nextWindow = getNextWindowState();
        int top;
        int left;
        if (prevWindow != null)
        {
            top = (int) prevWindow.getAttribute("T", 0d);
            left = (int) prevWindow.getAttribute("L", 0d) + MINIMIZED_WINDOW_WIDTH
                    + MINIMIZED_WINDOWS_SPACE;
            // Wraps when the window's right edge would pass the device width less 20. On a
            // 480-wide device, left 330 ends at 480, past 460, so that window wraps.
            if (left + MINIMIZED_WINDOW_WIDTH > _device.getWidth()
                    - MAIN_WIDNOW_LEFT_SPACE)
            {
                _height = -MINIMIZED_WINDOW_HEIGHT;
                left = 0;
                top += _height;
            }
        }
        else
        {
            // The first minimized window goes at the left edge, 50 above the bottom; on an
            // 800-high device its top is 750.
            top = _device.getHeight() - MINIMIZED_WINDOW_TOTAL_HEIGHT;
            left = 0;
        }
        String winState = this.getAttribute("WS", "0");
        if (winState.equals("1"))
        {
            setAttribute("L", String.valueOf(left));
            setAttribute("T", String.valueOf(top));
        }
        else if (winState.equals("2"))
        {
            // A maximized form covers the whole device, offset by 4 up and left.
            setAttribute("L", "-4");
            setAttribute("T", "-4");
            setAttribute("W", String.valueOf(_device.getWidth()));
            setAttribute("H", String.valueOf(_device.getHeight()));
        }
        if (nextWindow != null)
        {
            // Each following window repositions itself in turn, so the recursion depth equals the
            // number of minimized windows after this one.
            nextWindow.windowMinimized();
        }
    }

    public void windowResize()
    {
        FormState nextWindow = getNextWindowState();
        if (nextWindow != null)
        {
            // Recursing first shifts the chain from the back. Each window copies its predecessor's
            // L and T before the predecessor is overwritten.
            nextWindow.windowResize();
            int top = (int) getAttribute("T", 0d);
            nextWindow.setAttribute("L", String.valueOf((int) getAttribute("L", 0d)));
            nextWindow.setAttribute("T", String.valueOf(top));
            nextWindow.updateLayout();
        }
    }

    public void addMinimizedWindow()
    {
        // Calling this twice lists the form twice; Vector allows duplicates.
        _minimizedWindows.addElement(this);
    }

    public void removeMinimizedWindow()
    {
        // Removes only the first occurrence.
        _minimizedWindows.removeElement(this);
    }


    protected void log(String method, String info)
    {
        Logger.log("FormState." + method + "\t" + info);
    }
}
