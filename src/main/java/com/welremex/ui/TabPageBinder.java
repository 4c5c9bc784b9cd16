/*
 * Flow-layout tab page that paints the metadata's HTML style background colour when one is given,
 * logs a colour that cannot be parsed instead of failing, and reports itself loaded when its "LO"
 * attribute equals "1".
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.welremex.log.Logger;
import com.welremex.state.ControlState;

public class TabPageBinder extends FlowLayoutPanelBinder
{
    public TabPageBinder(Handler handler, Context context, ControlState metadata)
    {
        super(handler, context, metadata);
        try
        {
        	String colorName = metadata.getHTMLStyleBackgroundColor();
        	if(colorName != null)
        	{
	        	int c = Color.parseColor(colorName);
	        	_control.setBackgroundColor(c);
        	}
        }
        catch (Exception ex){
        	Logger.log("error setting background color in TabPageBinder:"+ex.getMessage());
        }
    }
    public boolean isLoaded()
    {
        return _metadata.getAttribute("LO").equals("1");
    }
}
