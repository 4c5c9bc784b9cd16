/*
 * Binds a ControlState to a custom-drawn image button. The constructor builds an
 * ImageButtonControl, attaches a ButtonListener to buttons that are not row buttons, and applies
 * enable or disable rules read from the button command string. refresh and property-change events
 * apply those command rules again. Enabled or Image changes also reload the image and text color
 * through the control's init. The control takes its bitmap from a bundled drawable, a lazy async
 * download, the ResourceCache or the metadata attribute, and paints the image and text itself in
 * onDraw, so the platform drawables are cleared once a bitmap is available. The static loginButton
 * holds the most recently built binder whose command starts with "preLogin".
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welremex.app.App;
import com.welremex.cache.ResourceCache;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.common.Util;
import com.welremex.log.Logger;
import com.welremex.shlinfo.R;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.Session;

public class ImageButtonBinder extends ControlBinder implements IClickListener {
	
	@Override
	public boolean isValidValue(){
		return true;
	}
	
	/**
	 * Assigned by the constructor to the last binder created with a "preLogin" command; nothing in
	 * this class resets it.
	 */
	public static ImageButtonBinder loginButton = null;
	
	/**
	 * Stays null for row buttons, because the constructor creates it only for buttons that are not
	 * row buttons; onClick calls it directly.
	 */
	ButtonListener listener = null; 
	
	public ImageButtonBinder(Handler handler, Context context, ControlState metadata) {
		super(handler, new ImageButtonControl(context, metadata), metadata, false, false);
		
		// The cast depends on the control passed to super being an ImageButtonControl.
		ImageButtonControl view =  ((ImageButtonControl)getControl());
		view.setClickable(true);
		
		if ( !metadata.isRowButton() ){
			listener = new ButtonListener(context, metadata);
			
			view.setOnClickListener(listener);
		}		
		
		// the login button stays disabled until enabled explicitly
		if ( metadata.getButtonCommand()!=null && metadata.getButtonCommand().length()>0 && metadata.getButtonCommand().startsWith("preLogin") ){
			// Only the view is disabled here and the metadata enabled flag is left as it is, so a
			// later Enabled or Image property change applies the metadata value again.
			view.setEnabled(false);
			loginButton = this;
		}
		
		//---enableButton=...----
	     if(metadata.getButtonCommand()!=null && metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=false")){
	    	 view.setEnabled(false);
	    	 view.setClickable(true);
	    	 metadata.setEnabled(false);
	     }
	     else if(metadata.getButtonCommand()!=null && metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=true")){
	    	 view.setEnabled(true);
	    	 view.setClickable(true);
	    	 metadata.setEnabled(true);
	     }
		
		// A command starting with "cmd_firststart" also starts disabled, with the flag stored in
		// the metadata.
		if ( metadata.getButtonCommand()!=null && metadata.getButtonCommand().toLowerCase().startsWith("cmd_firststart") ){
			view.setEnabled(false);
			view.setClickable(true);
			metadata.setEnabled(false);
		}
		
		// Raising the button above its siblings goes through the parent, so it is done only when
		// the view is already attached.
		if ( (view).getParent() != null ) (view).getParent().bringChildToFront(view);
	} 
	
	@Override
	public void onClick(){
		// Sends a click made in code to the same listener a touch reaches, with the control as the
		// clicked view.
		listener.onClick(this.getControl());
	}
	
	@Override
	public void refresh(){
		// Refresh only enables. A command starting with "enablebutton=true" enables the view and
		// the metadata again, and any other command changes nothing.
		if(_metadata.getButtonCommand()!=null && _metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=true")){
			 ImageButtonControl view =  ((ImageButtonControl)getControl());
			 
			 view.setEnabled(true);
	    	 view.setClickable(true);
	    	 _metadata.setEnabled(true);
		 }
	}
	
	@Override
	protected void handlePropertyChangedInternal(PropertyChangedEvent event) {		
		// Enabled and Image changes reload the image through init, which also sets enabled from
		// the metadata. Visible uses INVISIBLE, so a hidden button keeps its layout space. The
		// command checks after the if-chain run for every event, so an "enablebutton=false"
		// command overrides an Enabled value set through the metadata.
		if (_control == null || _metadata == null) {
			return;
		}
		else if("Enabled".equals(event.getProperty()) || "Image".equals(event.getProperty())){
			_control.setEnabled(_metadata.isEnabled());
			ImageButtonControl view =  ((ImageButtonControl)getControl());
			
			// updateTextColor runs before init, so the text paint already has the new foreground
			// color when init looks at it.
			view.updateTextColor(_metadata);
			view.init(_metadata);			
			 view.invalidate();
		}     
		
		else if ("Visible".equals(event.getProperty())) {
			_control.setVisibility(_metadata.isVisible() ? View.VISIBLE : View.INVISIBLE); 
		}
		
		//enableButton=false || enableButton=true
		
		//---enableButton=...----
	     if(_metadata.getButtonCommand()!=null && _metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=false")){
	    	 _control.setEnabled(false);
	    	 _control.setClickable(true);
	    	 _metadata.setEnabled(false);
	     }
	     
	     //---enableButton=...----
	     else if(_metadata.getButtonCommand()!=null && _metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=true")){
	    	 _control.setEnabled(true);
	    	 _control.setClickable(true);
	    	 _metadata.setEnabled(true);
	     }
	}
	
	public void setMeEnabled(boolean _state){
		
		// Enabling clears a command that contains "enable", so the enableButton checks in refresh
		// and property handling stop forcing the old state. Disabling keeps the command. The match
		// is case-sensitive, unlike the lower-cased prefix checks, so "EnableButton=false" is not
		// cleared.
		ImageButtonControl view =  ((ImageButtonControl)getControl());
		if(_state && _metadata.getButtonCommand()!=null && _metadata.getButtonCommand().contains("enable"))
			_metadata.clearButtonCommand();
		view.setEnabled(_state);
		_metadata.setEnabled(_state);		 
		view.invalidate();
	}
	
	/**
	 * The bitmap and the text are painted in onDraw inside the dimensions rectangle. The platform
	 * image drawable shows only the row-button and lazy-placeholder images.
	 */
	static class ImageButtonControl extends ImageButton {
		Context _context;
		private ControlState _metadata;

		/**
		 * Null until the bitmap is found in the cache or the attribute, or until the lazy download
		 * finishes; onDraw skips it while it is null.
		 */
		Bitmap buttonImage;
		/**
		 * Built by init from the metadata position and size. onDraw uses its width and height as
		 * the text area, its left edge as the text origin, and the whole rectangle as the target
		 * of a stretched image.
		 */
		private Rect dimensions; 

		/**
		 * Inset in pixels for left, right, top and bottom text alignment, and the fallback when a
		 * computed offset goes negative.
		 */
		private int TEXT_PADDING = 10;

		Paint _textColorPaintShadow = null;
		Paint _textColorPaintText = null;
		/**
		 * True only after the shadow color string parses into three integers.
		 */
		private boolean drawShadow = false; 

		Font font = null;
		
		/**
		 * Shown instead of the main image while the button is disabled and a disabled image is
		 * defined; init loads it from the cache or downloads it by name.
		 */
		Bitmap disabledBmp = null;
		
		public ImageButtonControl(Context context, ControlState metadata) {
			super(context);
			_context = context;
			_metadata = metadata;
			font = _metadata.getFont();

			// The shadow paint starts gray for every button, as pressed and disabled text is drawn
			// with it. The shadow is drawn only when the color string parses as three
			// space-separated integers, e.g. "120 120 120". A missing part, a non-number or a
			// double space throws, the exception is swallowed, and drawShadow stays false.
			if (_textColorPaintShadow == null){
				try{
					_textColorPaintShadow = new Paint();
					_textColorPaintShadow.setTypeface(App.fontBold);
					int ts = font.getSize();
					if ( App.screenResolution==App.HVGA || App.screenResolution==App.QVGA )
						ts = ts/2;
					_textColorPaintShadow.setTextSize( font.getSize() );
					_textColorPaintShadow.setColor( Color.GRAY );
					_textColorPaintShadow.setStyle(Paint.Style.FILL);
					_textColorPaintShadow.setAntiAlias(true);
					
					// shadow color given as "R G B"
					String colorsStr = _metadata.getShadowColorString();
					if(colorsStr!=null && colorsStr.length()>0 ) {
						String[] colors = colorsStr.split(" ");
						int r = Integer.parseInt( colors[0] );
						int g = Integer.parseInt( colors[1] );
						int b = Integer.parseInt( colors[2] );
						_textColorPaintShadow.setColor( Color.rgb(r, g, b) );
						_textColorPaintShadow.setStyle(Paint.Style.FILL);
						_textColorPaintShadow.setAntiAlias(true);
						drawShadow = true;
					}
				}
				catch (Exception ex){
					
				}
			}
			
			// updateTextColor and init also create this paint when it is missing, so each of them
			// can safely run first.
			if (_textColorPaintText == null) {
				_textColorPaintText = new Paint();				
				_textColorPaintText.setTypeface(App.fontBold);
				
				_textColorPaintText.setTextSize( font.getSize() );
				_textColorPaintText.setColor( _metadata.getForegroundColor() );
				
				_textColorPaintText.setStyle(Paint.Style.FILL);
				_textColorPaintText.setAntiAlias(true);
			}			
			
			this.init(metadata);
			
			int w =  metadata.getWidth();
			int h =  metadata.getHeight();		
			int x =  metadata.getRight();
			int y =  metadata.getBottom(); 
			
			_textAlignmentVertical  = _metadata.getImageButtonTextVerticalAlign();
			_textAlignmentHorizontal  = _metadata.getImageButtonTextHorizontalAlign();
			
			// The layout params are replaced only when the view already has AbsoluteLayout params.
			// Their x is getRight() plus the width, so right 100 and width 40 give 140, and y is
			// getBottom().
			if(getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
				setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x+w , y));
		}
		
		public void updateTextColor(ControlState metadata){
			// Replaces the stored metadata and sets the text paint to its foreground color,
			// creating the paint first if needed; the shadow paint is not changed.
			_metadata = metadata;
			
			if (_textColorPaintText == null) {
				_textColorPaintText = new Paint();				
				_textColorPaintText.setTypeface(App.fontBold);
				_textColorPaintText.setTextSize( font.getSize() );
				_textColorPaintText.setStyle(Paint.Style.FILL);
				_textColorPaintText.setAntiAlias(true);
			}
			
			_textColorPaintText.setColor( _metadata.getForegroundColor() );			
		}
		
		/**
		 * Image source order: the drill-down resource for a row button without images, then the
		 * lazy-build placeholder plus async load, otherwise the cache and then the attribute (IM, else BI).
		 * It ends by applying the metadata enabled flag.
		 */
		public void init(ControlState metadata){
			int w =  metadata.getWidth();
			int h =  metadata.getHeight();		
			int x =  metadata.getRight();
			int y =  metadata.getBottom();
			
			// A row button without any image uses a bundled drill-down bitmap chosen by row type 1
			// or 2 and kept in the shared static on VerticalScrollPanelBinder. Any other row type
			// reuses whatever that static already holds.
			if ( metadata.isRowButton() && !metadata.isImageDefined() && !metadata.isBackgroundImageDefined() ){
				if ( metadata.isRowButton() && metadata.getRowButtonType()==1 ){
					VerticalScrollPanelBinder.DRILL_DOWN_BUTTON_IMAGE = BitmapFactory.decodeResource(getResources(), R.drawable.drill_down);
				}
				else if ( metadata.isRowButton() && metadata.getRowButtonType()==2 ){
					VerticalScrollPanelBinder.DRILL_DOWN_BUTTON_IMAGE = BitmapFactory.decodeResource(getResources(), R.drawable.drill_down_r);
				}				
				
				buttonImage = VerticalScrollPanelBinder.DRILL_DOWN_BUTTON_IMAGE;
				
				// CENTER shows the bitmap unscaled through the platform image drawable, because
				// onDraw paints nothing itself for this case.
				setScaleType(ImageView.ScaleType.CENTER);
				setImageDrawable( new BitmapDrawable(buttonImage) );
				setBackgroundDrawable( null );
				
			}
			
			//--lazy build--
			else if (metadata.isLazyBuildButton()) {
				// placeholder image until the real one is downloaded
				if ( App.isLanguageHebrew() ){
					// The language picks between the Hebrew and the English placeholder resource.
					setImageDrawable( new BitmapDrawable( BitmapFactory.decodeResource(getResources(), R.drawable.shl_place_he) ) );
				}
				else
					setImageDrawable( new BitmapDrawable( BitmapFactory.decodeResource(getResources(), R.drawable.shl_place_en) ) );
				
				String img = null;
				if (metadata.isImageDefined())
					img = metadata.getImagePath();
				else if (metadata.isBackgroundImageDefined())
					img = metadata.getBackgroundImagePath();
				
				if( img!=null ){
					// init Async Thread
					if ( Logger.isDebug ) Log.w("Dev: ", "Lazy Build Button AsyncTask is about to start!");
					// The task sets buttonImage on a background thread, and the placeholder is
					// removed only when a bitmap was obtained.
					new ImageButtonControl.DownloadImageTask().execute(img, null, null);
				}
			}
			//--end--
			else {
				String img = null;
				if (metadata.isImageDefined())
					img = metadata.getImagePath();
				else if (metadata.isBackgroundImageDefined())
					img = metadata.getBackgroundImagePath();
				if (img != null) {
					// The image path is the cache key. On a miss the bitmap comes from the IM
					// attribute when an image is defined, otherwise from BI. It is cached only
					// when it is not null, so a failed load is tried again on the next init.
					buttonImage = ResourceCache.get(img);
					if (buttonImage == null) {
						buttonImage = metadata.getAttributeAsImage(metadata.isImageDefined() ? "IM" : "BI");
						if ( buttonImage != null )
							ResourceCache.put(img, buttonImage);
					}
				}		
				
				if (_metadata.isDisabledButtonImageDefined()) {
					// A cached disabled image is used at once, and only a cache miss starts the
					// download below.
					disabledBmp = ResourceCache.get(_metadata.getDisabledButtonImageName());	
					if (disabledBmp == null) {
						// This download runs off the UI thread, bounded by the 25000 timeout
						// passed to Util, and the button is drawn again when it is done.
						final String name = _metadata.getDisabledButtonImageName();
						new AsyncTask<Object, Void, Object>() {
							protected Object doInBackground(Object ... input) {
								disabledBmp = Util.downloadImage(Session.getInstance().getResourceUri(name), 25000, new StringBuffer());
								if (disabledBmp != null) {
									ResourceCache.put(name, disabledBmp);
								}
								return null;
							}
							protected void onPostExecute(Object error) {
								invalidate();
							}
						}.execute();
					}
				}

				// the image is drawn in onDraw
				if( buttonImage!=null ){
					setBackgroundDrawable (null);
					setImageDrawable(null);					
				}				
			}		
			
			// getRight() and getBottom() serve as the rectangle's left and top; right 10, bottom
			// 20, width 100 and height 40 give Rect(10, 20, 110, 60).
			dimensions = new Rect(x, y, x + w, y + h);
						
			if (_textColorPaintText == null) {
				_textColorPaintText = new Paint();				
				_textColorPaintText.setTypeface(App.fontBold);
				_textColorPaintText.setTextSize( font.getSize() );
				_textColorPaintText.setColor( _metadata.getForegroundColor() );				
				
				_textColorPaintText.setStyle(Paint.Style.FILL);
				_textColorPaintText.setAntiAlias(true);
			}
			
			// Applied last, so each reload resets the view's enabled state from the metadata.
			setEnabled( metadata.isEnabled() );
		}
		
		// true if the text contains characters that need a vertical shift
		boolean isNeedCorrection(String txt){
			// Each character of the trouble_chars string resource is searched for in the text. The
			// first hit returns true, and an empty resource string gives false.
			String engSP = _context.getString(R.string.trouble_chars);
			for ( int i = 0; i < engSP.length(); i++ )
				if( txt.indexOf( engSP.charAt(i) ) >  -1 ) {
					return true;
				}
			
			return false;
		}
		
		/**
		 * Defaults only; the constructor overwrites both with the metadata's image-button
		 * alignment.
		 */
		private int _textAlignmentVertical  = ComponentState.TEXT_ALIGN_MIDDLE;
		private int _textAlignmentHorizontal = ComponentState.TEXT_ALIGN_CENTER;

		@Override
		protected void onDraw(Canvas canvas) {
			
			// A hidden button draws nothing, not even super.onDraw.
			if (!_metadata.isVisible()) {
				return;
			}
			
			if (_metadata.isRowButton() && !_metadata.isBackgroundImageDefined() && !_metadata.isImageDefined() ){
				setBackgroundDrawable(null);
			}			
			else if ( buttonImage != null && isPressed() || !isEnabled() ) {
				
				int ix, iy;
				
				// Without a disabled image, the normal image is drawn once loaded. With one, it is
				// drawn only when disabled and loaded.
				if ( !_metadata.isDisabledButtonImageDefined() && buttonImage != null ) {
					
					if ( _metadata.getBackgroundImageLayout()==ElementState.BACKGROUND_IMAGE_LAYOUT_STRETCH ) {
						// Draw Button Background
						canvas.drawBitmap(buttonImage, null,  dimensions, null);
					}
					else {
						// The image is centred in the dimensions box measured from the canvas
						// origin. A 100x40 box and a 60x20 bitmap give ix = 50 - 30 = 20 and iy =
						// 20 - 10 = 10.
						ix = ( (dimensions.right - dimensions.left)/2 - buttonImage.getWidth()/2  );
						iy = ( (dimensions.bottom - dimensions.top)/2 - buttonImage.getHeight()/2  );
						canvas.drawBitmap(buttonImage, null,  new Rect(ix, iy,  buttonImage.getWidth()+ix, buttonImage.getHeight()+iy), null);
					}
				}
				else if ( dimensions!=null && _metadata.isDisabledButtonImageDefined() && disabledBmp!=null && !isEnabled() ) {
								
					if ( _metadata.getBackgroundImageLayout()==ElementState.BACKGROUND_IMAGE_LAYOUT_STRETCH ) {
						// Draw Button Background
						canvas.drawBitmap(disabledBmp, null,  dimensions, null);
					}
					else {
						ix = ( (dimensions.right - dimensions.left)/2 - disabledBmp.getWidth()/2  );
						iy = ( (dimensions.bottom - dimensions.top)/2 - disabledBmp.getHeight()/2  );
						canvas.drawBitmap(disabledBmp, null,  new Rect(ix, iy,  disabledBmp.getWidth()+ix, disabledBmp.getHeight()+iy), null);
					}  
				}
				
				// In the pressed or disabled branch the text is drawn only with the shadow paint,
				// gray unless a shadow color parsed, one pixel up and to the left.
				if ( _metadata.getText() !=  null) {
					{
						String buttonName =  _metadata.getText();
						if(HebrewSupporter.shouldReverseStringsInDraw)
						{
							buttonName =  HebrewSupporter.Normalize(buttonName);
						}
						
						Rect r = new Rect();
						_textColorPaintText.getTextBounds ( buttonName, 0, buttonName.length(), r);
						
						// The text is centred first, then LEFT or RIGHT alignment replaces that,
						// then the right shift is subtracted. Width 100, text 40 and shift 5 give
						// 30 - 5 = 25. A negative result falls back to TEXT_PADDING.
						int dx = dimensions.width()/2 - r.width()/2;
						if (_textAlignmentHorizontal==ComponentState.TEXT_ALIGN_LEFT) dx = TEXT_PADDING;
						if (_textAlignmentHorizontal==ComponentState.TEXT_ALIGN_RIGHT) dx = dimensions.width() - (r.width() + TEXT_PADDING);

						int tRightShift = _metadata.getImageButtonRightTextShift();
						dx =  dx - tRightShift;
						if (dx<0) dx = TEXT_PADDING;
						
						Rect rh = new Rect();
						_textColorPaintText.getTextBounds ( "0", 0, 1, rh);
						// This call overwrites the bounds of "0", so rh ends up holding the bounds
						// of the button text.
						_textColorPaintText.getTextBounds ( buttonName, 0, buttonName.length(), rh);
						// dy is the text baseline. Height 40 with a 10-pixel text gives 40 - (20 -
						// 5) = 25. TOP sets the baseline to TEXT_PADDING, and BOTTOM subtracts the
						// text height and the padding from the height.
						int dy = dimensions.height() - ( (_metadata.getHeight()/2 - rh.height()/2) );
						if (_textAlignmentVertical==ComponentState.TEXT_ALIGN_TOP) dy = TEXT_PADDING;
						if (_textAlignmentVertical==ComponentState.TEXT_ALIGN_BOTTOM) dy = dimensions.height() - (r.height() + TEXT_PADDING);
						if (dy<0) dy = TEXT_PADDING;
						
						// Text containing one of the trouble characters moves up by 2 pixels.
						if (isNeedCorrection(buttonName)) dy-=2;
						
						canvas.drawText( buttonName , dimensions.left + dx - 1 , dy-1, _textColorPaintShadow);					
					}
				}
			} 
			else {		
				// In the normal state the image is drawn first, then the optional shadow, then the
				// foreground text.
				int ix, iy;
				if (buttonImage != null) {
					if ( _metadata.getBackgroundImageLayout()==ElementState.BACKGROUND_IMAGE_LAYOUT_STRETCH ) {
						canvas.drawBitmap(buttonImage, null,  dimensions, null);
					}
					else {
						ix = ( (dimensions.right - dimensions.left)/2 - buttonImage.getWidth()/2  );
						iy = ( (dimensions.bottom - dimensions.top)/2 - buttonImage.getHeight()/2  );
						canvas.drawBitmap(buttonImage, null,  new Rect(ix, iy,  buttonImage.getWidth()+ix, buttonImage.getHeight()+iy), null);
					}					
					
				}
				
				if ( _metadata.getText() != null) {
					{
						String buttonName =  _metadata.getText();
						if(HebrewSupporter.shouldReverseStringsInDraw)
						{
							buttonName =  HebrewSupporter.Normalize(buttonName);						
						}
						
						Rect r = new Rect();
						_textColorPaintText.getTextBounds ( buttonName, 0, buttonName.length(), r);
						
						int dx = dimensions.width()/2 - r.width()/2;
						if (_textAlignmentHorizontal==ComponentState.TEXT_ALIGN_LEFT) dx = TEXT_PADDING;
						if (_textAlignmentHorizontal==ComponentState.TEXT_ALIGN_RIGHT) dx = dimensions.width() - (r.width() + TEXT_PADDING);
						
						
						int tRightShift = _metadata.getImageButtonRightTextShift();
						dx =  dx - tRightShift;
						if (dx<0) dx = TEXT_PADDING;
						
						
						Rect rh = new Rect();
						_textColorPaintText.getTextBounds ( "0", 0, 1, rh);
						_textColorPaintText.getTextBounds ( buttonName, 0, buttonName.length(), rh);
						
						int dy = dimensions.height() - ( (_metadata.getHeight()/2 - rh.height()/2) );
						if (_textAlignmentVertical==ComponentState.TEXT_ALIGN_TOP) dy = TEXT_PADDING;
						if (_textAlignmentVertical==ComponentState.TEXT_ALIGN_BOTTOM) dy = dimensions.height() - (r.height() + TEXT_PADDING);
						if (dy<0) dy = TEXT_PADDING;
						
						if (isNeedCorrection(buttonName)) dy-=2;
						
						// The shadow goes one pixel up and to the left and is drawn first, so the
						// foreground text lands on top of it.
						if (drawShadow)
							canvas.drawText( buttonName , dimensions.left + dx - 1 , dy-1, _textColorPaintShadow);
						canvas.drawText( buttonName , dimensions.left + dx , dy, _textColorPaintText); 
					}
				}
			}
			
			// super.onDraw draws any platform image drawable still set, such as the placeholder or
			// drill-down image, on top of the custom painting.
			super.onDraw(canvas);
		}
		
		
		//---lazy load---
		private class DownloadImageTask extends AsyncTask<Object, Void, Object> { 
	        /**
	         * Loads the main bitmap into buttonImage off the UI thread. Exceptions are printed and
	         * leave the field unchanged.
	         */
	        @Override
	        protected Object doInBackground(Object ... input) {
				try {
					if ( Logger.isDebug ) Log.w("Dev: ", "exception on download detected!");
					// The IM or BI choice is the same as in init's cached path, but this result is
					// not stored in ResourceCache.
					buttonImage = _metadata.getAttributeAsImage(_metadata.isImageDefined() ? "IM" : "BI");
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
	
				return null;
	        }
	           
	        @Override
	        protected void onPostExecute(Object error) {
	        	try {
					if ( Logger.isDebug ) Log.w("Dev: Lazy Build Button --> ", "Thread Completed!");
					// Without a bitmap the placeholder drawable stays. Otherwise both drawables
					// are cleared, so the bitmap drawn in onDraw shows.
					if ( buttonImage==null  ){
						if ( Logger.isDebug ) Log.w("Dev: Lazy Build Button --> ", "NO Image!");
					}
					else {
						if ( Logger.isDebug ) Log.w("Dev: Lazy Build Button --> ", "Got Image!");
						
						setBackgroundDrawable (null);
						setImageDrawable(null);
					}
				}
	        	catch ( Exception ex ){
	        		ex.printStackTrace();
	        	}
	        }
		}
		//---end---
	}
	

}
