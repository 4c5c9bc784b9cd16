/*
 * Panel binder for a user control that, once the panel is built, moves the view bound in the
 * metadata tag to the metadata's left, top, width and height when that view already uses
 * absolute-layout params.
 */
package com.welremex.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.AbsoluteLayout;

import com.welremex.state.ControlState;

class UserControlBinder extends PanelBinder
{   
  public UserControlBinder(Handler handler, Context context, ControlState metadata)
    {
        super(handler, context, metadata);
        int width = metadata.getWidth();
        int height = metadata.getHeight(); 
        int x = metadata.getLeft();
        int y = metadata.getTop();       
        if(((ControlBinder)metadata.getTag()).getControl().getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
        {
	        ((ControlBinder)metadata.getTag()).getControl()
	                .setLayoutParams(new AbsoluteLayout.LayoutParams(width,height,x,y));
        }
    }    
}
