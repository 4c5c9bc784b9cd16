/*
 * Binds a ControlState to a plain TextView label. The constructors make it non-interactive, set
 * the background color and act on an "enablebutton=false" command. refresh copies position, text
 * and style from the metadata. The static applyStyle picks the app's bold or regular font, the
 * size, the gravity, and a text color that depends on whether the view is enabled.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.state.ControlState;

class LabelBinder extends ControlBinder {

	public LabelBinder(Handler handler, Context context, ControlState metadata) {
		// The view constructor runs first and already calls refresh, so the single-line setting
		// and the background are applied after that first refresh.
		this(handler, new TextView(context), metadata);
		System.out.println("LabelBinder(1)-> TEXT " + metadata.getId());
		if (!metadata.isMultyLaneLabel()) {
    		((TextView)_control).setSingleLine();
    	}
		_control.setBackgroundColor(metadata.getBackgroundColor());
		//---enableButton=...----
	     if(_metadata.getButtonCommand()!=null && _metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=false")){
	    	 _control.setEnabled(false);
	    	 metadata.setEnabled(false);
	    	 Log.w("DEV: ", "LabelBinder -----> enablebutton=false 0");
	    				
	     }
	     
	}
	public LabelBinder(Handler handler, View view, ControlState metadata) {
		super(handler, view, metadata, false);
		System.out.println("LabelBinder(2)-> TEXT " + metadata.getId());
		_control.setClickable(false);
		_control.setFocusable(false);
		_control.setFocusableInTouchMode(false);
		
		_control.setBackgroundColor(metadata.getBackgroundColor());
		//---enableButton=...----
	     if(_metadata.getButtonCommand()!=null && _metadata.getButtonCommand().toLowerCase().startsWith("enablebutton=false")){
	    	 Log.w("DEV: ", "LabelBinder -----> enablebutton=false 1");
	    	 _control.setEnabled(false);	    	 
	    	 getMetadata().clearButtonCommand();
	     }
	     
		refresh();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void refresh() {

		System.out.println(this + "Label.refresh()->" + _metadata);
		
		TextView view = (TextView) getControl();
		// applyStyle later replaces this gravity with the one computed from the alignment and
		// text, unless that computation throws.
		view.setGravity(Gravity.CENTER);
		
		if(view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
			view.setLayoutParams(new AbsoluteLayout.LayoutParams(getMetadata().getWidth(), getMetadata().getHeight(), getMetadata().getLeft(), getMetadata().getTop()));
		
		String text = getMetadata().getText();

		getMetadata().setSuspended(true);
		view.setText(text);
		getMetadata().setSuspended(false);
		
		applyStyle(getMetadata(), view);
	}

	 public static void applyStyle(ControlState meta, TextView view) {
    	Font font = meta.getFont();
    	// Only a BOLD typeface style maps to App.fontBold; every other style gets App.font.
    	if( font.getTypeface().getStyle() == Typeface.BOLD) {
    		view.setTypeface(App.fontBold);
    	} else {
    		view.setTypeface(App.font);
    	}
    	
    	// A size of zero or less leaves the view's current text size.
    	if (font.getSize() > 0) {
    		view.setTextSize(font.getSize());
    	}
		try{
			view.setGravity( HebrewSupporter.getComponentAlignment( meta.getTextAlignment(), meta.getText() ) );
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	    
    	// A disabled view is always LTGRAY, whatever the metadata's foreground color.
    	if (!view.isEnabled()){
            view.setTextColor(Color.LTGRAY);
    	}
    	else {
    		// white text is shown as black
    		int fg = meta.getForegroundColor();
    		if (fg!=Color.WHITE)
    			view.setTextColor(fg);
    		else 
    			view.setTextColor(Color.BLACK);
    	}
    	
        //right padding
    	view.setPadding(0, 0, 1, 0);
    	
	 }
}
