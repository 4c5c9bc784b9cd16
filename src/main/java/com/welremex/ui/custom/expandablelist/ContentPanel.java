/*
 * Wraps a given view in a horizontal row and overlays a fixed drawable near the right edge of the
 * screen. The view is detached from any earlier parent and then stacked under the image in a
 * FrameLayout, and left padding pushes the image to the right.
 */
package com.welremex.ui.custom.expandablelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welremex.app.App;
import com.welremex.shlinfo.R;

public class ContentPanel extends LinearLayout 
{
	private Context _context;
	
	public ContentPanel(Context context, View panel) 
	{
		super(context);
		
		_context = context;
		
		// transform the component
		this.setOrientation( LinearLayout.HORIZONTAL );
		
		// A view can have only one parent, so adding it to the FrameLayout while it is still
		// attached elsewhere would throw IllegalStateException.
		if(panel.getParent() != null)
		{
			((ViewGroup)panel.getParent()).removeView(panel);
		}
		
		// place the image at the right edge, using its width
	    ImageView chupchik = new ImageView(_context);
	    chupchik.setImageResource(R.drawable.chupchik);
	    
	    FrameLayout fl = new FrameLayout(_context);
	    
		BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
		bitmapOpts.inPurgeable = true;
		
	    Bitmap chupchikBmp = BitmapFactory.decodeResource( this.getResources(), R.drawable.chupchik, bitmapOpts);
		
	    // The bitmap is decoded only for its width. Example: with App.screenWidth 480 and a
	    // 30-pixel-wide bitmap, the padding is 440.
	    int width = App.screenWidth - chupchikBmp.getWidth() - 10;
	    
	    chupchik.setPadding(width, 0, 0, 0);
	    fl.addView(panel);
	    fl.addView(chupchik);
	    
	    this.addView(fl);
	}
}
