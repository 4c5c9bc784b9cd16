/*
 * Builds a horizontally centred panel that shows one image from the metadata inside a
 * HorizontalScrollView. The constructor passes a new LinearLayout to ContainerBinder as the
 * control. Only when the parent is visible and the context is ActivityBase._this does it decode
 * the Base64 image data into a bitmap, place it in an ImageView inside the scroll view, and add
 * both at the metadata width and height. Decode failures are caught, so the panel is still built,
 * just with no image.
 */
package com.welremex.ui.custom.horizontalscrollpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welremex.common.Base64;
import com.welremex.log.Logger;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.state.ControlState;
import com.welremex.ui.ContainerBinder;

public class HorizontalScrollPanelBinder extends ContainerBinder {
	HorizontalScrollView mScroll;
	
	public HorizontalScrollPanelBinder(Handler handler, Context context, ControlState metadata) {
		super(handler, new LinearLayout(context), metadata, false, false);
		
		// Otherwise mScroll stays null and the LinearLayout is left empty.
		if (isParentVisible(_metadata.getParent()) && ActivityBase._this == context) {
			int width = metadata.getWidth();
			int height = metadata.getHeight();
			
			mScroll = new HorizontalScrollView(context);
			
			ImageView iv = new ImageView(context);
			Bitmap bmp = null;
			try {
				byte[] bmpData = Base64.decode(metadata.getLargeECGImageData());
				if (Logger.isDebug) Log.w("Devon: HorizontalScrollPanelBinder --> ", "bmpData.length: "+bmpData.length);
				
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPurgeable = true;
				
				// Image data equal to "NaN", in any letter case, leaves the ImageView without a
				// bitmap.
				if (! metadata.getLargeECGImageData().equalsIgnoreCase("NaN")) {
					bmp = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, o);
					// decodeByteArray returns null for bytes it cannot decode, and the ImageView
					// then stays empty.
					if (bmp != null) iv.setImageBitmap(bmp);
				}
				
			}
			catch (Exception ex) {
				if (Logger.isDebug) Log.w("Devon: HorizontalScrollPanelBinder ----> ", "Exception creating Bitmap");
				ex.printStackTrace();
			}
			
			if (Logger.isDebug) Log.w("Devon: HorizontalScrollPanelBinder ----> ", "Height: "+height);
			if (Logger.isDebug) Log.w("Devon: HorizontalScrollPanelBinder ----> ", "Width: "+width);
			
			mScroll.addView(iv, new FrameLayout.LayoutParams(width, height));
			
			((LinearLayout)getControl()).addView(mScroll, new LinearLayout.LayoutParams(width, height));
			
			((LinearLayout)getControl()).setGravity(Gravity.CENTER_HORIZONTAL);
		}	
	}
	
}
