/*
 * Binds a ControlState to a combo-box-style view, which is a centred label drawn over either three
 * background pieces or one background bitmap. Tapping the view opens a dialog that lists the
 * options as buttons. Picking one writes the option index into attribute "VLB" and its text into
 * "TX", creates a ValueChange event, redraws the label and raises events when that event is
 * critical. refresh() re-reads text, font and colour from the metadata. For a button command
 * starting "enablebutton_", it also enables or disables a linked image button depending on whether
 * the listed controls hold valid values. Option text may hold two parts joined by "#": the dialog
 * shows the part before it and the label shows the part after it.
 */
package com.welremex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.common.Util;
import com.welremex.shlinfo.R;
import com.welremex.state.ComponentState;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.Session;

import java.util.Enumeration;
import java.util.Vector;

class ComboBoxBinder extends ControlBinder
{
	/**
	 * The view itself. Every child is placed absolutely, at the metadata's right and bottom values
	 * used as the x,y offset, so the label sits on top of the background pieces.
	 */
	static class ComboBox extends AbsoluteLayout
	{		
        private TextView _label = null;       

        public ComboBox(Context context, ControlState metadata)
        {
            super(context);
            
            setFocusable(true);
			setClickable(true);
 
            _label = new TextView(context);
            _label.setSingleLine();

            ImageView start = null;
            ImageView end = null;
            ImageView ctr = null;

            int width = 0;
            int height = 0;

            int x = metadata.getRight();
            int y = metadata.getBottom();
            
            if (!metadata.isBackgroundImageDefined())
            {
                start = new ImageView(context);
                end = new ImageView(context);                               
                ctr = new ImageView(context);

                end.setBackgroundResource(R.drawable.combobox_right);
                start.setBackgroundResource(R.drawable.combobox_left);
                ctr.setBackgroundResource(R.drawable.combobox_middle);
                
                // A positive combo-box height overrides the control height. The left and right
                // caps are square, with side equal to that height.
                if(metadata.getComboBoxHeight()>0) {
                	height = metadata.getComboBoxHeight();
                }  else {
                	height = metadata.getHeight();
                }
                // The middle piece takes what the two caps leave. For example, width 200 and
                // height 30 give two 30x30 caps and a middle 140 wide.
                width = metadata.getWidth() - 2 * height;               
            }
            else
            {
                ctr = new ImageView(context);

                // With a background image, the bitmap's own size becomes the view size. A null
                // bitmap leaves width and height at 0 and adds an empty piece.
                Bitmap bmp = metadata.getBackgroundImage();                
                if (bmp != null)
                {
                    width = bmp.getWidth();
                    height = bmp.getHeight();
                    ctr.setBackgroundDrawable(new BitmapDrawable(bmp));
                }                
            }
            
            _label.setTypeface(App.font);
            _label.setPadding(2, 0, 2, 0);

            if (metadata.isEnabled())
            {
                int color = metadata.getForegroundColor();
                // -1 means no colour is set. The label then takes the default text colour of a
                // freshly made Button, so it matches platform button text.
                if (color != -1)
                    _label.setTextColor(color);
                else
                {
                    Button forBtn = new Button(context);
                    ColorStateList cs = forBtn.getTextColors();
                    _label.setTextColor(cs.getDefaultColor());
                }
            }
            else
            {
                _label.setTextColor(Color.GRAY);
            }

            _label.setGravity(Gravity.CENTER);
            
            // start and end exist only in the branch without a background image, so this test
            // chooses the three-piece layout.
            if (start != null && end != null)
            {
                addView(start, new AbsoluteLayout.LayoutParams(height, height, x, y));
                addView(ctr, new AbsoluteLayout.LayoutParams(width, height, x + height, y));
                addView(end, new AbsoluteLayout.LayoutParams(height, height, x + height + width, y));

                // The label spans width + height from x, covering the left cap and the middle but
                // not the right cap. With 200 by 30 it is 170 wide.
                addView(_label, new AbsoluteLayout.LayoutParams(width + height, height, x, y));
            }
            else if (ctr != null)
            {
                addView(ctr, new AbsoluteLayout.LayoutParams(width, height, x, y));
                addView(_label, new AbsoluteLayout.LayoutParams(width, height, x, y));
            }           

        }
                
        public TextView getLabel()
        {
            return _label;
        }       

    }
	
	/**
	 * Pairs an option index with its display data. toString gives the data as a string, or "null"
	 * when the data is null.
	 */
	static class Item 
	{
		protected int _index = -1;
	    protected Object _data = null;
            
	    public Item(int index, Object data)
	    {
	    	_index = index;
	    	_data = data;
	    }
	    
	    public int getIndex()
	    {
	        return _index;
	    }
	    
	    public Object getData()
	    {
	        return _data;
	    }
	
	    public void setData(Object data)
	    {
	    	// A null argument keeps the current data.
	    	if (data != null)
	    		_data = data;
	    }
	
		@Override
		public String toString()
		{
			return String.valueOf(getData());
		}
	
	}
	
	/**
	 * While true and "VLB" is "-1", refresh shows the header text instead of a value. The first
	 * pick in the dialog clears it for good.
	 */
	private boolean showHeaderTextInLabel = true;
	/**
	 * Filled by refresh from an "enablebutton_" command. Element 0 is the id of the button to
	 * toggle, and the remaining elements are ids of controls that must all hold valid values.
	 */
	private String[] bindIdListToEnable=null;
	
	public ComboBoxBinder(Handler handler, Context context, ControlState metadata) {
		super(handler, new ComboBox(context, metadata), metadata, true, false);
		ComboBox view = (ComboBox) getControl();
		view.setEnabled(metadata.isEnabled());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Vector items = getItems();

		        // With no options of index 0 or more, the tap does nothing.
		        if (items.size() == 0) return;			

		        final Dialog dlg = new Dialog(getControl().getContext());
		        dlg.setTitle(_metadata.getComboboxHeader());
		        dlg.setCancelable(true);
		        
		        RadioGroup list = new RadioGroup(getControl().getContext());
		        // Index of the option whose text equals the current text, or -1 if none. It is
		        // used below to check a row.
		        int selected = getSelectedIndex();

		        int rowHeight = 0;

		        for (int i = 0; i < items.size(); i++)
		        {
		            final Item item = (Item)items.elementAt(i);

		            String t = String.valueOf(item.getData());
		            // Only a "#" after position 0 splits the text. "A#B" shows "A", while "#B" is
		            // kept whole.
		            if(t.indexOf("#") > 0 ) {
	            		t = Util.split(t,"#")[0];
		            }
		            final Button rdb = new Button(getControl().getContext());
		            // Ids are positions in this list. list.check(selected) later passes an option
		            // index against these ids.
		            rdb.setId(i);
		            rdb.setPadding(0, 0, 0, 0);		           
		            rdb.setText("   "+t+"   ");	
		            rdb.setTextColor(Color.WHITE);
		            rdb.setBackgroundResource(R.drawable.popup_row);
		            rdb.setTypeface(App.fontBold);
		            rdb.setTextSize(16);
		            // The expression evaluates to 410.
		            rdb.setMinimumWidth((int) (412.5 -2.5));
		            if (App.isLanguageHebrew()) {
		    			try{
		    				if(HebrewSupporter.shouldFixAlignmentInAlert){
		    					rdb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    				}else{
		    					rdb.setGravity(HebrewSupporter.getComponentAlignment(Gravity.RIGHT, "\u05d0\u05d9\u05e9\u05d5\u05e8") | Gravity.CENTER_VERTICAL);
		    				 }
		    			}catch(Exception e){ e.printStackTrace();}
		    		}
		            list.addView(rdb);
		            
		            if(rowHeight == 0){
		            	rowHeight = rdb.getHeight();
		            }
		            
		            // highlight the row while it is pressed
		            rdb.setOnTouchListener(new View.OnTouchListener() {
		    			
		    			@Override
		    			public boolean onTouch(View v, MotionEvent event) {
		    				// Any action other than ACTION_DOWN, including a move or an up,
		    				// restores the normal row background. Returning false lets the click
		    				// listener still run.
		    				if(event.getAction() == MotionEvent.ACTION_DOWN) {
		    					v.setBackgroundResource(R.drawable.popup_row_select);
		    				}else {
		    					v.setBackgroundResource(R.drawable.popup_row);
		    				}
		    					
		    				return false;
		    			}
		    		});
		            
		            rdb.setOnClickListener(new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									showHeaderTextInLabel=false;
									System.out.println("ComboBoxBinder txtCommand-----> "+getMetadata().getButtonCommand());
									  // VLB gets the item's option index, and TX gets the full
									  // option text, including any "#" part.
									  getMetadata().setAttribute("VLB", String.valueOf(item.getIndex()));
								      getMetadata().setAttribute("TX", String.valueOf(item.getData()));
								      // The event is created and given the new VLB before the
								      // dialog closes. Whether it is sent is decided below.
								      Event ev = BindingManager.createEvent(getMetadata(), "ValueChange", true);
								      ev.setProperty("VLB", getMetadata().getAttribute("VLB"));
									  dlg.dismiss();
									  // refresh runs after showHeaderTextInLabel is cleared, so
									  // the label now shows the picked text rather than the
									  // header.
									  refresh();
									  // Events are raised only when the metadata marks the value change
									  // event as critical. The progress flag is set before raising.
									  if(getMetadata().isCriticalEvent(ElementState.EVENT_VALUE_CHANGED)) {
										  Session.isShowProgress= getMetadata().isShowProgressBar();
									      BindingManager.raiseEvents();
									  }
									  // Re-evaluates the linked button now that this control's
									  // value has changed.
									  checkBindedTextBoxes();
								}
							});
		                    
		        }

		        list.setGravity(Gravity.RIGHT);

		        Button cancelBtn = new Button(getControl().getContext());
		        cancelBtn.setWidth(210);
		        cancelBtn.setText(App.getLocalizedHebrewString("cancel",getControl().getContext()));
		            
		        cancelBtn.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								dlg.dismiss();								
							}
						});
		        
		        LinearLayout buttons = new LinearLayout(getControl().getContext());
		        buttons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,0));
		        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
		        buttons.addView(cancelBtn);
		        list.addView(buttons);
		        // With -1, no row starts checked.
		        if (selected >= 0)
		        {
		        	list.check(selected);
		        }

		        ScrollView scroll = new ScrollView(getControl().getContext());               
		        scroll.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		        LinearLayout mainLayout = new LinearLayout(getControl().getContext());
		        mainLayout.setOrientation(LinearLayout.VERTICAL);		       
		        
		        mainLayout.addView(scroll);
		        
		        dlg.setContentView(mainLayout);
		        dlg.show();
			}
		});
	}
	
	@Override
	public boolean isValidValue(){		
		// A value counts as valid when it is non-null and not "-1", compared case-insensitively.
		return (getMetadata().getValue() != null && !getMetadata().getValue().equalsIgnoreCase("-1"));			
	}
	
	public void checkBindedTextBoxes() { 
		try{
			if(isValidValue()) {
				boolean enable=false;
				// Starts at 1 because element 0 is the button. enable ends true only if every
				// listed control is valid. With only a button id in the list, the loop never runs
				// and enable stays false. Any exception, such as an unknown id, is printed and
				// ignored.
				for (int i = 1;i< bindIdListToEnable.length;i++){
					ComponentState meta = Session.getInstance().getStateById(bindIdListToEnable[i]);
					if(!((ControlBinder)meta.getTag()).isValidValue()) {
						enable=false;
						break;
					}else {
						enable =true;
					}					
				}
				//Get the button to enable/disable
				ComponentState meta = Session.getInstance().getStateById(bindIdListToEnable[0]);
				// Only an ImageButtonBinder target is toggled. Any other binder found under the id
				// is left unchanged.
				if(meta.getTag() instanceof ImageButtonBinder){
					((ImageButtonBinder)meta.getTag()).setMeEnabled(enable);
				}
				
			}else {
				ComponentState meta = Session.getInstance().getStateById(bindIdListToEnable[0]);
				if(meta.getTag() instanceof ImageButtonBinder){
					((ImageButtonBinder)meta.getTag()).setMeEnabled(false);
				}
			}
		}catch(Exception ex){ex.printStackTrace();}
	}

	@Override
	public void refresh() {
		Font font = getMetadata().getFont();

		ComboBox view = (ComboBox) getControl();
		view.getLabel().setTypeface(App.font);

		// The header shows only before the first pick and while "VLB" reads "-1" in any letter
		// case.
		if(showHeaderTextInLabel && _metadata.getAttribute("VLB").equalsIgnoreCase("-1")) {
                view.getLabel().setText(_metadata.getComboboxHeader());
        } else {
            String _text = getMetadata().getText();
            // The label shows the part after the first "#": text "A#B" shows "B".
            if(_text.indexOf("#") > 0){
                _text = Util.split(_text,"#")[1];
            }
            view.getLabel().setText(_text);             
        } 
		
		// A font size of 0 or less keeps the label's current text size.
		if (font.getSize() > 0) 
        {
			view.getLabel().setTextSize(font.getSize());
        }
		
		if (_metadata.isEnabled())
		{
			int color = _metadata.getForegroundColor();
			if (color != -1)
			{
				view.getLabel().setTextColor(color);
			}
			else
			{
				Button forBtn = new Button(view.getContext());
				ColorStateList cs = forBtn.getTextColors();
				view.getLabel().setTextColor(cs.getDefaultColor());
			}
		}
		else
		{
			view.getLabel().setTextColor(Color.GRAY);
		}

		view.getLabel().setGravity(Gravity.CENTER);
		if(getMetadata().getButtonCommand()!=null && getMetadata().getButtonCommand().trim().length()>0){
			String txtCommand=getMetadata().getButtonCommand();
			// The prefix check ignores letter case. For example, "enableButton_btn1#txt1#txt2"
			// splits on "_" to give "btn1#txt1#txt2", then on "#" to give [btn1, txt1, txt2].
			if(txtCommand.toLowerCase().startsWith("enablebutton_"))	{
				String[] auxStr=txtCommand.split("_");				
				// element 0 is the button to enable, the rest are the controls it depends on
				bindIdListToEnable = Util.split(auxStr[1], "#");
				if(bindIdListToEnable!=null && bindIdListToEnable.length>0){
					checkBindedTextBoxes();
				}
			}
		}
	}
	
	public int getSelectedIndex()
    {        
        // Empty text means nothing is selected.
        if (getMetadata().getText().length() == 0)
            return -1;

        Vector options = getMetadata().getOptions();
        
        int result = -1;
        Enumeration en = options.elements();

        while (en.hasMoreElements())
        {
            ElementState option = (ElementState)en.nextElement();
            // The text match is exact and case-sensitive, and the first matching option wins.
            if (option.getText().equals(getMetadata().getText()))
            {
                result = option.getIndex();
                break;
            }
        }

        return result;
    }
	
	public int getCount()
    {
        // Counts every option, including those with a negative index that getItems leaves out.
        return getMetadata().getOptions().size();
    }
	
	/**
	 * Returns null when no option has the given index.
	 */
	public Item getItem(int index)
    {
        Item item = null;       

        Vector options = getMetadata().getOptions();

        Enumeration en = options.elements();

        while (en.hasMoreElements())
        {
            ElementState option = (ElementState)en.nextElement();
            
            if (option.getIndex() == index) {
            	item = new Item(index, option.getText());
                break;
            }
        }

        return item;
    }
	
	public Vector getItems(){
		
		Vector options = getMetadata().getOptions();

		Vector items = new Vector();		

        Enumeration en = options.elements();

        while (en.hasMoreElements())
        {
            ElementState option = (ElementState)en.nextElement();
           
            // Options with a negative index are kept out of the dialog list.
            if (option.getIndex() >= 0) {
                items.addElement(new Item(option.getIndex(), option.getText()));
            }            
        }

        return items;		
	}


}
