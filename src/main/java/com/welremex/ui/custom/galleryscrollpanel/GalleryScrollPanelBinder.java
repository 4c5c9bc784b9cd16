/*
 * Shows a horizontally scrolling Gallery of images, one per metadata row, inside a LinearLayout
 * sized by the metadata. The inner PanelsAdapter decodes each row's Base64 "c0" attribute into a
 * bitmap once, when it is constructed, and keeps one ImageView per row. Rows that fail to decode
 * or hold "NaN" keep a null slot. As a touch listener, the binder forwards gestures to the
 * gallery, passing a move on only when it is at least as horizontal as it is vertical.
 */
package com.welremex.ui.custom.galleryscrollpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welremex.common.Base64;
import com.welremex.log.Logger;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.ui.ContainerBinder;

import java.util.Enumeration;
import java.util.Vector;

public class GalleryScrollPanelBinder extends ContainerBinder implements View.OnTouchListener
{
	Context _context = null;
	public Gallery mGallery;
	public PanelsAdapter mPanelsAdapter;
	
	public GalleryScrollPanelBinder(Handler h, Context context, ControlState metadata)
	{
		super(h, new LinearLayout(context), metadata);
		
		_context = context;

		mGallery = new Gallery(context);

		final int width = metadata.getWidth();
		final int height = metadata.getHeight();

		// mGallery must exist before this call, which sets its adapter, spacing and start
		// position.
		setGalleryAdapter( context, metadata);
		((LinearLayout) getControl()).addView(mGallery, new LinearLayout.LayoutParams(width, height));
		((LinearLayout) getControl()).setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	public boolean onTouch(View view, MotionEvent event) 
	{
		boolean isScroll = false;
		
        int touchedX	= (int)event.getX();
        int touchedY	= (int)event.getY();
        
        // A down event carries no history, so it counts as no move.
        int previousX	= event.getHistorySize() > 0 ? (int)event.getHistoricalX(0) : touchedX;
        int previousY	= event.getHistorySize() > 0 ? (int)event.getHistoricalY(0) : touchedY;
        
        // Only the oldest historical sample is compared with the current one. Example: x moving
        // from 100 to 112 and y from 50 to 55 gives deltas 12 and 5, so the move goes to the
        // gallery and true is returned; deltas 3 and 9 drop the move and return false.
        int deltaX		= Math.abs(touchedX - previousX);
        int deltaY		= Math.abs(touchedY - previousY);
        
        // on move, pass mostly horizontal gestures to the gallery
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
        	if(deltaX >= deltaY)
        	{
        		mGallery.onTouchEvent(event);
        		isScroll = true;
        	}
        }
        else
        {
    		// Non-move events always reach the gallery, but false is returned for them.
    		mGallery.onTouchEvent(event);
        }

        return isScroll;
	}
	
	private void setGalleryAdapter(Context context, ControlState metadata)
	{
		mPanelsAdapter = new PanelsAdapter(context);
		mGallery.setAdapter(mPanelsAdapter);
		mGallery.setSpacing(metadata.getGalleryScrollSpacing());
		// Applied after the adapter is set, so the metadata start position refers to a row that
		// already has a slot.
		mGallery.setSelection(metadata.getGalleryScrollStartPos(), true);
		// The selection listener is empty, so selecting a panel has no side effect here.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			}
			
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}
	
	public class PanelsAdapter extends BaseAdapter 
	{
		private Context _context;
		
		public Vector<GalleryImageView> mGalleryImageViewVector;
		
		public PanelsAdapter(Context context) 
		{
			_context = context;
			
			// The vector has no initializer, so on a new adapter it is null and the metadata is
			// always read here.
			if(mGalleryImageViewVector == null || mGalleryImageViewVector.size() == 0)
			{
				readMetadataAndCreateTheGraphs();
			}
		}
		
		private void readMetadataAndCreateTheGraphs() 
		{
			try
			{
				mGalleryImageViewVector = new Vector<GalleryImageView>();
				
				Vector cols = _metadata.getColumns();
				
				// Columns are only logged; the image is read from the row attribute "c0" alone.
				for (Enumeration colsEnum = cols.elements(); colsEnum.hasMoreElements();) 
				{
					ComponentState cs = (ComponentState) colsEnum.nextElement();
					if( Logger.isDebug) Logger.printOut("Col->"+cs);
				}
				
				Vector rows = _metadata.getRows();
				
				for (Enumeration rowsEnum = rows.elements(); rowsEnum.hasMoreElements();) 
				{
					GalleryImageView galleryImageView = null;
					
					ComponentState cs = (ComponentState) rowsEnum.nextElement();
					
					// each row carries a Base64-encoded image in column "c0"
					try
					{
						// Decoding runs before the "NaN" check; if it throws, the catch below
						// leaves this slot null.
						byte bmpData[] = Base64.decode(String.valueOf(cs.getAttribute("c0")));
						
						if(Logger.isDebug) android.util.Log.w( "Dana: StringPixCaruselaData --> ", "bmpData.length: " + bmpData.length);
						
						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inPurgeable = true;
						
						if (!cs.getAttribute("c0").equalsIgnoreCase("NaN") )
						{
							Bitmap bmp = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, o);
							if(bmp != null)
							{
								galleryImageView = new GalleryImageView(_context, bmp);
							}
						}
					}
					catch(Exception ex)
					{
						if(Logger.isDebug) android.util.Log.w( "Dana: mGalleryImageViewVector ----> ", "Exception creating Bitmap"); 
						ex.printStackTrace();
					}
					
					// A null entry is still added so that slot positions stay aligned with row
					// positions.
					mGalleryImageViewVector.addElement(galleryImageView);
					
					if(Logger.isDebug) android.util.Log.w("Dana: mGalleryImageViewVector --> ", "Size: " + mGalleryImageViewVector.size());
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		public int getCount()
		{
			return mGalleryImageViewVector.size();
		}
		
		public Object getItem(int position) 
		{
			// The item is just the position; getView looks up views by position.
			return position;
		}
		
		public long getItemId(int position) 
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(Logger.isDebug) android.util.Log.w( "Dana: mGalleryImageViewVector --> ", "GetView: " + position);
			
			// The same ImageView is returned for a position each time and convertView is ignored.
			// setImageBitmap wraps the bitmap in a BitmapDrawable, which is why the cast below
			// holds.
			GalleryImageView giv = mGalleryImageViewVector.elementAt(position);
			// A row without an image ("NaN") is held as null and shows an empty view.
			if (giv == null)
				return new ImageView(_context);
			((BitmapDrawable)giv._iv.getDrawable()).setAntiAlias(true);
			
			return giv._iv;
		}
	}
	
	/**
	 * Keeps a decoded bitmap alongside the ImageView that displays it.
	 */
	public class GalleryImageView
	{
		private Bitmap _bmp;
		public ImageView _iv;
		
		public GalleryImageView(Context c, Bitmap bmp)
		{
			_bmp = bmp;
			
			_iv = new ImageView(c);
			_iv.setImageBitmap(_bmp);
		}
	}
}
