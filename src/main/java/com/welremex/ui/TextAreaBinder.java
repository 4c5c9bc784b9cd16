/*
 * Shows read-only text in a scroll view. A disabled, non-focusable TextView is filled with the
 * metadata value, decoded from Base64 as UTF-8 when possible, with CRLF breaks turned into <br>
 * and rendered as HTML. Font, alignment and colours are set once from the metadata at
 * construction. refresh does nothing. A "Text" or "Value" change is posted to the handler and
 * applied by rerefresh, but only when the parent is visible and the control belongs to the current
 * activity.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Base64;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.common.Util;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.state.ControlState;
import com.welremex.state.PropertyChangedEvent;

public class TextAreaBinder extends ControlBinder
{
    /**
     * Replaced by <br> before rendering, because Html.fromHtml treats plain line breaks as
     * whitespace.
     */
    public final static String endLine = "\r\n";
    TextView textView = null;

    public TextAreaBinder(Handler handler, Context context, ControlState metadata, boolean bIgnore)
    {
        super(handler, new ScrollView(context), metadata);
        try
        {
      	  
        	textView = new TextView(context);
            _metadata = metadata;
            
            // Only absolute-layout params that are already in place are replaced with the metadata
            // box; any other params are left as they are.
            if(this.getControl().getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
            {
            	getControl()
            	.setLayoutParams(new AbsoluteLayout.LayoutParams(getMetadata().getWidth(), 
            			getMetadata().getHeight(), getMetadata().getLeft(), getMetadata().getTop()));
            }
            getControl().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            ((ScrollView)getControl()).addView(textView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
            // The text view is disabled and never takes focus, so scrolling is left to the
            // enclosing scroll view.
            textView.setFocusable(false);
            textView.setHorizontallyScrolling(false);
            textView.setHorizontalScrollBarEnabled(false);
            textView.setEnabled(false);
            textView.setFocusableInTouchMode(false);
            
            Font font = _metadata.getFont();
            float fontSize = font.getSize();
            
            textView.setTextSize(fontSize);
            // Only the plain bold style selects the bold app font; bold italic and every other
            // style use the regular font.
            if(font.getTypeface().getStyle() == Typeface.BOLD )
            {
              textView.setTypeface(App.fontBold);
            }
            else
            {
              textView.setTypeface(App.font);
            }
            
            String text = _metadata.getValue();
    		try
    		{
    			// If decoding throws, the raw value is shown unchanged.
    			text = new String(Base64.decode(text),"UTF-8");
    		}
    		catch(Exception ex) {}
    		
            text = Util.replaceSubstring(text, endLine, "<br>");
            textView.setText(Html.fromHtml(text));
            String align =  _metadata.getTextAlignmentAsString();
            if (align != null) 
            {
            	if (align.equalsIgnoreCase("Right"))
            	{
            	// Right alignment on the device matched by these brand and model strings goes
            	// through HebrewSupporter's text-based alignment; on any other device it is right
            	// and top.
            	if(HebrewSupporter.brand.contains("samsung") && HebrewSupporter.device.contains("GT-I9100"))
            		{
            			final int normalGravity =Gravity.RIGHT;
            			textView.setGravity(HebrewSupporter.getComponentAlignment(normalGravity, text));
            		}
            		else
            		{
            			textView.setGravity(Gravity.RIGHT | Gravity.TOP);
            		}
            	}
            	else if (align.equalsIgnoreCase("Center"))
            		textView.setGravity(Gravity.CENTER_HORIZONTAL);
            	else
            		textView.setGravity(Gravity.LEFT | Gravity.TOP);
            }
            textView.setTextColor(_metadata.getForegroundColor());
            // -1 means no colour, as in ControlBinder, and gives a transparent background.
            if (_metadata.getBackgroundColor() != -1)
                textView.setBackgroundColor(_metadata.getBackgroundColor());
            else
               textView.setBackgroundColor(Color.TRANSPARENT);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Does nothing, so a generic refresh pass leaves the text as it is; content updates go through
     * rerefresh.
     */
    @Override
    public void refresh()
    {
    }
    
    public void rerefresh()
    {
    	try
    	{
    		String text = _metadata.getValue();
    		try
    		{
    			text = new String(Base64.decode(text),"UTF-8");
    		}
    		catch(Exception ex) {}
    		
	        text = Util.replaceSubstring(text, endLine, "<br>");
	        textView.setText(Html.fromHtml(text));
	        // postInvalidate requests a redraw from any thread.
	        textView.postInvalidate();
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    public void handlePropertyChanged(final PropertyChangedEvent e)
    {
    	// Changes are dropped while a parent is hidden or when this control's context is not
    	// ActivityBase._this.
    	if (!isParentVisible(this._metadata.getParent()))
			return;
    	if (ActivityBase._this !=_control.getContext())
    		return;    	
    	// This condition guards the whole try, so only Text and Value changes are posted.
    	if ("Text".equals(e.getProperty()) || "Value".equals(e.getProperty()))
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
    

    protected void handlePropertyChangedInternal(PropertyChangedEvent e)
    {
    	if ("Text".equals(e.getProperty()) || "Value".equals(e.getProperty()))
    		rerefresh();
    }
     
    /**
     * The visible text is cleared only for multi-line metadata, while "VLB" is emptied in every
     * case, with the state suspended around the write.
     */
    public void clearTextBox()
    {
    	if(_metadata.isMultiLine()){
    		textView.setText("");
    	}
    	_metadata.setSuspended(true);
    	_metadata.setAttribute("VLB", "");
    	_metadata.setSuspended(false);
    }
}
