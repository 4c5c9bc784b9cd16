/*
 * Builds a plain text button from a control state. An inner Button subclass sizes itself and shows
 * a pressed background only while it is held down. The binder adds the click listener, layout,
 * text, font, Hebrew alignment and text color. For an invisible state the view is simply made
 * invisible.
 */
package com.welremex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.welremex.app.App;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;

public class ButtonBinder extends ControlBinder implements IClickListener
	{
		static class ButtonControl extends Button
		{
			/**
			 * Set only when the state is visible; onDraw reads it.
			 */
			private ControlState _metadata;

			public ButtonControl(Context context, ControlState metadata)
			{
				super(context);
			   	if(metadata.isVisible())
			    {
					_metadata = metadata;
					
					int w = _metadata.getWidth();
					int h = _metadata.getHeight();
					
					Font font = _metadata.getFont();
					setTypeface(App.font);
					
					// Without a font size, the text size is a third of the height using integer
					// division, so a 50-pixel-high button gets size 16.
					if (font.getSize() > 0)
					{
						setTextSize(font.getSize());
					}
					else
					{
						setTextSize(h / 3);
					}
					
					setHeight(h);
					setWidth(w);
					// The default background is removed, so the only background ever shown is the
					// pressed drawable set in onDraw.
					setBackgroundDrawable(null); 
					setEnabled(_metadata.isEnabled());
					
				} else {
					setVisibility(View.INVISIBLE);
				}
			}
			
		    @Override
			protected void onDraw(Canvas canvas) 
			{
		    	// The background is chosen again on every draw: pressed_button while pressed, and
		    	// none otherwise.
		    	if(_metadata.isVisible()){
		    	if (this.isPressed()) 
		    	{
		    		setBackgroundResource(R.drawable.pressed_button);
		    	} 
			    else
			    {
			    	setBackgroundDrawable(null);
			    }
		    	 super.onDraw(canvas);
		    	}
		    }
			
			
			}
	
		/**
		 * Stays null when the state is invisible.
		 */
		ButtonListener listener = null;
		
		public ButtonBinder(Handler handler, Context cx, ControlState metadata)
		{
			super(handler, new ButtonControl(cx,metadata), metadata, false, false);
			
			if(metadata.isVisible())
			{
				_control.setClickable(true);
				
				int w = metadata.getWidth();
				int h = metadata.getHeight();
				int x = metadata.getRight();
				int y = metadata.getBottom();
				
				ButtonControl btn = (ButtonControl) getControl();
				
				listener = new ButtonListener(cx, metadata);
				
				btn.setOnClickListener(listener);
				// Absolute placement is applied only when the view already has AbsoluteLayout
				// params; the state's right and bottom values serve as x and y.
				if (!(btn.getLayoutParams() instanceof AbsoluteLayout.LayoutParams))
				{
					
				}
				else 
				{
					btn.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
				}
				btn.setGravity(Gravity.CENTER);
				
					String txt = getMetadata().getText();
	
					if (txt != null)
					{
						getMetadata().setSuspended(true);
						btn.setText(txt);
						getMetadata().setSuspended(false);
					
						Font font = metadata.getFont();
						
						// Bold fonts use App.fontBold; every other style, including bold italic,
						// uses App.font.
						if(font.getTypeface().getStyle() == Typeface.BOLD)
							btn.setTypeface(App.fontBold);
						else
							btn.setTypeface(App.font);
						
						// The height-based size set by ButtonControl is replaced only by a
						// positive font size.
						if (font.getSize() > 0)
						{
							btn.setTextSize(font.getSize());
						}
						
						if(App.isLanguageHebrew())
						 {
							// Alignment errors are printed and ignored, which leaves the centered
							// gravity in place.
							try
							{
								if(HebrewSupporter.shouldFixAlignmentInAlert)
								{
									btn.setGravity(Gravity.RIGHT |  android.view.Gravity.CENTER_VERTICAL);
								}
								else
								{
									btn.setGravity(HebrewSupporter.getComponentAlignment(metadata.getTextAlignment(), metadata.getText()));
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						 }
						int fColor = metadata.getForegroundColor();
						// A value of -1 means no foreground color, so the button's default text
						// color is kept.
						if (fColor != -1)
						{
							btn.setTextColor(fColor);
						}

						/*
						 * Set minimal padding
						 */
						btn.setPadding(0, 0, 1, 0);

					}
				}
		}
		
		/**
		 * Forwards a click to the button's listener.
		 */
		public void onClick()
		{
			this.listener.onClick(this.getControl());
		}
	}
