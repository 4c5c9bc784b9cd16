/*
 * Binds a date-and-time value from a ControlState to an EditText that opens a DateTimePicker
 * dialog when touched or clicked. The constructor parses the metadata value and the min and max
 * strings into Calendars and millisecond bounds, picking the date separator from the picker
 * format, and then styles the field. When Set is pressed, the picked moment is checked against
 * minMillis and maxMillis. A value in range is written to the field and to the metadata attribute,
 * and a ValueChange event is created. A value out of range posts a message to _handler, which
 * raises a wrong-date session event. Text and Value property changes re-run parsing and field
 * setup through that handler.
 */
package com.welremex.ui.custom.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welremex.app.App;
import com.welremex.common.Base64;
import com.welremex.common.Font;
import com.welremex.common.HebrewSupporter;
import com.welremex.log.Logger;
import com.welremex.shlinfo.ActivityBase;
import com.welremex.shlinfo.R;
import com.welremex.state.ControlState;
import com.welremex.state.ElementState;
import com.welremex.state.Event;
import com.welremex.state.PropertyChangedEvent;
import com.welremex.state.Session;
import com.welremex.state.SessionEvent;
import com.welremex.ui.BindingManager;
import com.welremex.ui.ControlBinder;
import com.welremex.ui.IClickListener;

import java.util.Calendar;

public class DateTimePickerBinder extends ControlBinder implements IClickListener, OnTouchListener {

	/**
	 * Compared against _metadata.getDatePickerFormat(). The dash codes select "-" and the slash
	 * codes select "/" as splitChar; in this class the codes differ only in that separator.
	 */
	public static final int FORMAT_ddMMyyyy_Dash = 0;
	public static final int FORMAT_ddMMyy_Dash = 1;
	public static final int FORMAT_ddMMyyyy_Slash = 2;
	public static final int FORMAT_ddMMyy_Slash = 3;
	
	/**
	 * Epoch-millisecond bounds filled by findMinMaxAndSplitter. A picked moment is accepted only
	 * when minMillis <= currentMillis <= maxMillis, both ends inclusive. If parsing throws in the
	 * constructor, they stay 0.
	 */
	long minMillis = 0;
	long maxMillis = 0;
	long currentMillis = 0; 
	
	
    Calendar minCalendar;
    Calendar maxCalendar;
    /**
     * The moment the dialog opens on. findMinMaxAndSplitter replaces it, and every Set press
     * overwrites it, even when the picked value turns out to be out of range.
     */
    Calendar currentCalendar = Calendar.getInstance();
	
	/**
	 * Used both as the regex for String.split and as the text separator when building values;
	 * neither "-" nor "/" is special in a regex, so they split literally.
	 */
	String splitChar = "-";
	/**
	 * Passed to the picker before each dialog is shown. findMinMaxAndSplitter sets it true when
	 * the max string has two or three space-separated parts, and nothing here sets it back to
	 * false.
	 */
	boolean set24Hours = false;
	Context _context;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this binder.
	 * Messages with arg1 1 or 2 send the wrong date session event with the min or max message; other values
	 * are ignored.
	 */
	public Handler _handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			if (Logger.isDebug)Log.w("Tomas: ", "Message Payload: "+msg.arg1);
			switch (msg.arg1) {
			
			case 1:
				Session.getInstance().notifyObserver(new SessionEvent(Session.getInstance(), SessionEvent.TYPE_WRONG_DATE, _metadata.getDatePickerMinMessage()));
				if (Logger.isDebug)Log.w("Tomas: To Check --> ", "Min Detected 1");
				break;
				
			case 2:
				Session.getInstance().notifyObserver(new SessionEvent(Session.getInstance(), SessionEvent.TYPE_WRONG_DATE, _metadata.getDatePickerMaxMessage()));
				if (Logger.isDebug)Log.w("Tomas: To Check --> ", "Max Detected 1");
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * The EditText created here goes to the superclass as the control and is read back through
	 * getControl(). Parsing runs before initEditText so the separator and bounds exist. Any
	 * exception from either is printed, and construction still completes with whatever fields were
	 * set before the failure.
	 */
	public DateTimePickerBinder(Handler handler, Context context, ControlState metadata) {
		super(handler, new EditText(context), metadata, false, false);	
		try {
			_metadata = metadata;
			_context = context;
			findMinMaxAndSplitter();
			initEditText();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}		
	
	// When user click on this button, it will show the dialog to allow him to change the date and time
   private void showDateTimeDialog()
   {
	   // Each call inflates a fresh layout and Dialog and seeds the picker from currentCalendar,
	   // so the dialog opens on the last value set.
	   final EditText editText = (EditText)getControl();
	   final Dialog mDateTimeDialog = new Dialog(_context);
	   final RelativeLayout mDateTimeDialogView = (RelativeLayout) ActivityBase.getInstance().getLayoutInflater().inflate(R.layout.date_time_dialog, null);
	   
	   final DateTimePicker mDateTimePicker        = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
	   Settings.System.getString(ActivityBase.getInstance().getContentResolver(), Settings.System.TIME_12_24);
	   mDateTimePicker.updateDate(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
	   mDateTimePicker.updateTime(currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE));
       final Button mDateTimeSetButton       = (Button) mDateTimeDialogView.findViewById(R.id.SetDateTime);
       mDateTimeSetButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
            	   StringBuffer dataTime = new StringBuffer();
            	   mDateTimePicker.clearFocus();
                   int month = mDateTimePicker.get(Calendar.MONTH) + 1;
                   // Day and month are not zero-padded and a space is appended before the time.
                   // For example, 5 March 2024 with "/" gives "5/3/2024 ".
                   dataTime.append(mDateTimePicker.get(Calendar.DAY_OF_MONTH) + splitChar + month + splitChar + mDateTimePicker.get(Calendar.YEAR) + " ");
                   // The five-argument Calendar.set leaves seconds and milliseconds as they were
                   // when the calendar was created. The compared millis can therefore sit up to a
                   // minute past the picked minute, and the same holds for the min and max
                   // calendars.
                   currentCalendar.set(mDateTimePicker.get(Calendar.YEAR), month - 1, mDateTimePicker.get(Calendar.DAY_OF_MONTH), mDateTimePicker.get(Calendar.HOUR_OF_DAY), mDateTimePicker.get(Calendar.MINUTE));
                   if (mDateTimePicker.is24HourView()) {
                	   String zeroStr = "";
                	   // Only the minutes are padded in 24-hour view: 9:05 becomes "9:05" and
                	   // 14:30 stays "14:30".
                	   if (mDateTimePicker.get(Calendar.MINUTE) <10) {zeroStr = "0";}
                	   dataTime.append(mDateTimePicker.get(Calendar.HOUR_OF_DAY) + ":" + zeroStr + mDateTimePicker.get(Calendar.MINUTE));
                   }
                   else {
                  	 // Nothing is padded in this branch, so a picker minute of 5 is appended as
                  	 // ":5" before the AM or PM suffix.
                  	 dataTime.append(""+mDateTimePicker.get(Calendar.HOUR)+":"+mDateTimePicker.get(Calendar.MINUTE)+" "+ ((mDateTimePicker.get(Calendar.AM_PM) == 0) ? "AM" : "PM"));
                   }
                   currentMillis = currentCalendar.getTimeInMillis();
                   if ((currentMillis >= minMillis) && (currentMillis <= maxMillis)) {
                	   editText.setText(dataTime.toString());
                	   // The field text is set in either case. The VLB attribute and the
                	   // ValueChange event are produced only when the metadata is not already
                	   // suspended on entry.
                	   if(!_metadata.isSuspended()) {
                		   _metadata.setSuspended(true);
                		   _metadata.setAttribute("VLB", dataTime.toString());
                           _metadata.setSuspended(false);
                           Event ev = BindingManager.createEvent(_metadata, "ValueChange", true);
                           // TX is read back from the attribute just written, so it equals
                           // dataTime.
                           ev.setProperty("TX", _metadata.getAttribute("VLB"));
                           // The event is created in every case, but raiseEvents is called only
                           // when the value change event is critical.
                           if(_metadata.isCriticalEvent(ElementState.EVENT_VALUE_CHANGED)) {
                      	         BindingManager.raiseEvents();
                      	         if (Logger.isDebug)Log.w("Tomas: DataTime To Send --> ", _metadata.getAttribute("VLB"));
                           }
                	   }
                	   if (Logger.isDebug)Log.w("Tomas: Min Max Cur Millis To Check --> ", "TRUE");
                   }
                   else {
                	   // Out of range: the min or max message is shown (the wrong date session event).
                	   _handler.sendMessage(_handler.obtainMessage(0, currentMillis < minMillis ? 1 : 2, 0));
                   }
                   if (Logger.isDebug)Log.w("Tomas: Min Millis To Check --> ", ""+minMillis);
                   if (Logger.isDebug)Log.w("Tomas: Max Millis To Check --> ", ""+maxMillis);
                   if (Logger.isDebug)Log.w("Tomas: Current Millis To Check --> ", ""+currentMillis);

              
                   // Reached on both branches, so an out-of-range pick still closes the dialog and
                   // the field keeps its previous text.
                   mDateTimeDialog.dismiss();
               }             
       });
       final Button mDateTimeCancelButton        = (Button) mDateTimeDialogView.findViewById(R.id.CancelDialog);
       mDateTimeCancelButton.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   mDateTimeDialog.cancel();
               }   
       });
       // The labels are looked up by key each time a dialog is built.
       mDateTimeCancelButton.setText(App.getLocalizedHebrewString("cancel", _context));
       mDateTimeSetButton.setText(App.getLocalizedHebrewString("ok", _context));
       
       // Applied before setContentView and show, so the picker opens in the mode chosen by
       // findMinMaxAndSplitter.
       mDateTimePicker.setIs24HourView(set24Hours);
       mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       mDateTimeDialog.setContentView(mDateTimeDialogView);
       mDateTimeDialog.show();
   
   }
   
   private void findMinMaxAndSplitter() {
	   
	   // An unknown format code falls to default and keeps the current splitChar, which is "-" at
	   // first.
	   switch (_metadata.getDatePickerFormat()) {
       
       case FORMAT_ddMMyyyy_Dash:
    	   splitChar = "-";
    	   break;
       
       case FORMAT_ddMMyy_Dash:
    	   splitChar = "-";
    	   break;
      
       case FORMAT_ddMMyyyy_Slash:
    	   splitChar = "/";
    	   break;
   
       case FORMAT_ddMMyy_Slash:
    	   splitChar = "/";
    	   break;

       default:
		break;
	   } 
	   
	   //Current value
	   String[] current_data_time = _metadata.getValue().split(" ");
	   String[] current_data = current_data_time[0].split(splitChar);
	   String[] current_time = current_data_time[1].split(":");
	   int current_hours, current_minutes;
	   current_hours = Integer.parseInt(current_time[0]);
	   current_minutes = Integer.parseInt(current_time[1]);
	   if (Logger.isDebug)Log.w("Tomas: CurrentTime current_data --> ", "Year: "+current_data[2]+" Month: "+current_data[1]+" Day: "+current_data[0]);
	   if (Logger.isDebug)Log.w("Tomas: CurrentTime current_time --> ", " Hours: "+current_hours+" Minutes: "+current_minutes);
	   currentCalendar = Calendar.getInstance();
	   // With three parts, the date fields are read as month, day, year; with two, as day, month,
	   // year. So "03-15-2024 2:30 PM" and "15-03-2024 14:30" both give 15 March 2024 14:30. Any
	   // other part count leaves currentCalendar at the current time.
	   if(current_data_time.length == 3) {	   
		   // 12 AM is hour 0 and 12 PM is hour 12.
		   current_hours = current_hours % 12 + ("PM".equalsIgnoreCase(current_data_time[2]) ? 12 : 0);	       
		   currentCalendar.set(Integer.parseInt(current_data[2]), Integer.parseInt(current_data[0]) - 1, Integer.parseInt(current_data[1]), current_hours, current_minutes);
		   
	   }
	   else if(current_data_time.length == 2) {
		   currentCalendar.set(Integer.parseInt(current_data[2]), Integer.parseInt(current_data[1]) - 1, Integer.parseInt(current_data[0]), current_hours, current_minutes);
	   }
	   
	   
	   //Min and Max bounds for DatePicker
	   String min_data_time[] = _metadata.getDatePickerMin().split(" ");
	   String max_data_time[] = _metadata.getDatePickerMax().split(" ");	   
	   String min_data[] = min_data_time[0].split(splitChar);
	   String max_data[] = max_data_time[0].split(splitChar);
	   String min_time[] = min_data_time[1].split(":");
	   String max_time[] = max_data_time[1].split(":");	  
	   if (Logger.isDebug)Log.w("Tomas: min_data[0] --> ", ""+min_data[0]);
	   if (Logger.isDebug)Log.w("Tomas: max_data[0] --> ", ""+max_data[0]);	   
	   //Lower bound
	   minCalendar = Calendar.getInstance();
	   int min_hours, min_minutes;
	   min_hours = Integer.parseInt(min_time[0]);
	   min_minutes = Integer.parseInt(min_time[1]);
	   if(min_data_time.length == 3)
       {	   
		   // For example, "12:10 AM" gives hour 0, and "1:10 PM" gives 13.
		   min_hours = min_hours % 12 + ("PM".equalsIgnoreCase(min_data_time[2]) ? 12 : 0);
	        
		   minCalendar.set(Integer.parseInt(min_data[2]), Integer.parseInt(min_data[0]) - 1, Integer.parseInt(min_data[1]), min_hours, min_minutes);
	   }
	   else if(min_data_time.length == 2) {
		   minCalendar.set(Integer.parseInt(min_data[2]), Integer.parseInt(min_data[1]) - 1, Integer.parseInt(min_data[0]), min_hours, min_minutes);
	   }
	   
	   // If min_data_time has neither two nor three parts, minCalendar keeps the current time and
	   // minMillis is now.
	   minMillis = minCalendar.getTimeInMillis();
	   
	   //Upper bound
	   maxCalendar = Calendar.getInstance();
	   if (Logger.isDebug)Log.w("Tomas: max_data_time --> ", ""+max_data_time.length);
	   if (Logger.isDebug)Log.w("Tomas: max_data_time --> ", ""+max_data_time[0]);
	   if (Logger.isDebug)Log.w("Tomas: max_data_time --> ", ""+max_data_time[1]);
	   int max_hours, max_minutes;
	   max_hours = Integer.parseInt(max_time[0]);
	   max_minutes = Integer.parseInt(max_time[1]);
	   // Both recognised layouts set set24Hours, whether or not the max carries AM or PM.
	   if(max_data_time.length == 3)
       {
		   set24Hours = true;
		   max_hours = max_hours % 12 + ("PM".equalsIgnoreCase(max_data_time[2]) ? 12 : 0);
		   if (Logger.isDebug)Log.w("Tomas: Time max_hours --> ", ""+max_hours);
		   if (Logger.isDebug)Log.w("Tomas: Time max_minutes --> ", ""+max_minutes);	   
		   maxCalendar.set(Integer.parseInt(max_data[2]), Integer.parseInt(max_data[0]) - 1, Integer.parseInt(max_data[1]), max_hours, max_minutes);
       }
	   else if(max_data_time.length == 2) {
		   set24Hours = true;
		   if (Logger.isDebug)Log.w("Tomas: Set 24 Hours --> ", ""+set24Hours);
		   maxCalendar.set(Integer.parseInt(max_data[2]), Integer.parseInt(max_data[1]) - 1, Integer.parseInt(max_data[0]), max_hours, max_minutes);
	   }
	   
	   // The max follows the same fallback as the min: an unrecognised layout leaves the bound at
	   // the current time.
	   maxMillis = maxCalendar.getTimeInMillis();

	   
	  
   }
   
   /**
    * Initiates EditText
    */
   private void initEditText() {
	   try {   
		   
		   // This sets up the field's appearance and listener. It runs at construction and again
		   // on every Text or Value change, so each call re-applies the text, typeface, size and
		   // background from the current metadata.
		   TextView view = (TextView)getControl();
		   view.setGravity(Gravity.CENTER);   
		   int height;
		   float fontSize;	    
		   height = _metadata.getHeight();
		   Font font = _metadata.getFont();
		   fontSize = font.getSize();
		   // A size of -1 means no font size was given, and half the height is used in dip.
		   // Integer division applies, so height 41 gives 20.
		   if (fontSize == -1) {fontSize = height/2;}		   
		   view.setTypeface(App.font);
		   view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		   if (fontSize == -1) {fontSize = height/2;}
		   if (Logger.isDebug)Log.w("Tomas: EditBox Height --> ", ""+height);
		   view.setText(_metadata.getValue());
		   view.setSingleLine();
		   view.setEnabled(true);
		   view.setOnTouchListener(this); 
		   // Without a background image, only non-negative color ints are applied; -1 or any other
		   // negative value gives a transparent background.
		   if (!this.getMetadata().isTextBoxBackGroundImageUse()) {
		      if (_metadata.getBackgroundColor() > -1) {
			  view.setBackgroundColor(_metadata.getBackgroundColor());
		      }
		      else {
			  view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		      }
		   }
		   else
			  view.setBackgroundResource(android.R.drawable.editbox_background);
	   }
	   catch(Exception ex) {
		   ex.printStackTrace();
		   if (Logger.isDebug)Log.w("Tomas: To Check --> ", "Exception");
	   }   
   }
   
   /**
    * Shows the date/time dialog when the control is pressed
    */
@Override
public boolean onTouch(View view, MotionEvent motionEvent) {
	   // Returning true consumes every touch, so the EditText's own touch handling does not run.
	   // Only ACTION_DOWN opens the dialog, once per press.
	   if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
	       showDateTimeDialog();
	   }
	   return true;
   }
 
/**
 * Returns the current date and time as text
 */
public static String getCurrentDate() {
    // Get Current Date
    Calendar c       = Calendar.getInstance();
    // The output starts with a space and always uses "/", whatever splitChar is, and zero-pads
    // every field. For example, 7 March 2024 9:05 gives " 07/03/2024 09:05".
    int mYear        = c.get(Calendar.YEAR);
    int mMonth       = c.get(Calendar.MONTH)+1;
    int mDay         = c.get(Calendar.DAY_OF_MONTH);
    int mHour        = c.get(Calendar.HOUR_OF_DAY);
    int mMin         = c.get(Calendar.MINUTE);
    StringBuffer time = new StringBuffer();
    time.append(" ");  
    if (mDay<10)
 	   time.append("0");
    time.append(mDay).append("/");
    if (mMonth < 10)
 	   time.append("0");
    time.append(mMonth).append("/").append(mYear).append(" ");
    if (mHour < 10)
 	   time.append("0");
    time.append(mHour).append(":");
    if (mMin < 10)
 	   time.append("0");
    time.append(mMin);
    return time.toString();
}

/**
 * Uses splitChar and has no leading space. It adds 1 to the month, which matches
 * DateTime(Calendar)'s zero-based Month: 7 March 2024 9:05 with "-" gives "07-03-2024 09:05".
 */
public String getCurrentDate(DateTime dt) {
    // Get Current Date
    int mYear        = dt.getYear();
    int mMonth       = dt.getMonth()+1;
    int mDay         = dt.getDayOfMonth();
    int mHour        = dt.getHour();
    int mMin         = dt.getMinute();
    StringBuffer time = new StringBuffer();
    if (mDay <10)
 	   time.append("0");
    time.append(mDay).append(splitChar);
    if (mMonth < 10)
 	   time.append("0");
    time.append(mMonth).append(splitChar).append(mYear).append(" ");
    if (mHour < 10)
 	   time.append("0");
    time.append(mHour).append(":");
    if (mMin < 10)
 	   time.append("0");
    time.append(mMin);
    return time.toString();
}

/**
 * The month is zero-based, as in Calendar.set. The hour, minute, second and millisecond keep the
 * values of the moment this runs.
 */
public static long getDataTimeInMilliseconds(int year, int month, int day) {

    Calendar c = Calendar.getInstance();

    c.set(year, month, day);

    return c.getTimeInMillis();

  }


@Override
public void onClick() {
	// Called through IClickListener and opens the same dialog as a touch.
	showDateTimeDialog();
}


@Override
public void handlePropertyChanged(final PropertyChangedEvent e) {
    // The update is queued only when the parent is visible, the control belongs to
    // ActivityBase._this and the property is Text, Value or Enabled. The posted work runs on the
    // looper of the thread that built this binder.
    if(isParentVisible(_metadata.getParent()) && ActivityBase._this == _control.getContext() &&
       ("Text".equals(e.getProperty()) || ("Value".equals(e.getProperty()))
           || "Enabled".equals(e.getProperty()))  ) {
         try {
        	 _handler.post(new Runnable() {
                 @Override
                 public void run() {
         		    handlePropertyChangedInternal(e);
             
        	     }
        	 });
        
         }catch(Exception ex) {
            ex.printStackTrace();
         }
    }
    
}


@Override
protected void handlePropertyChangedInternal(final PropertyChangedEvent e) {
    // The value and bounds are parsed again, so the dialog opens on the updated value.
    if ("Text".equals(e.getProperty()) || ("Value".equals(e.getProperty()))){
    	findMinMaxAndSplitter();
    	initEditText();
    }
    else if("Enabled".equals(e.getProperty())) {
  	    // Only the enabled flag is copied; the value and bounds are left as they are.
  	    _control.setEnabled(_metadata.isEnabled());
    }
}

public void rerefresh() {
	try {
		// An EditText shows the raw value. Any other TextView gets the value Base64-decoded as
		// UTF-8 and aligned; if decoding or alignment throws, the raw text is shown instead.
		String text = _metadata.getValue();
		if(getControl() instanceof EditText) {
			final EditText view =(EditText) getControl();
			view.setText(text);
			view.postInvalidate();
		}
		else {
			final TextView view =(TextView) getControl();
			try {
				text = new String(Base64.decode(text), "UTF-8");
				view.setGravity(Gravity.TOP |
                        HebrewSupporter.getComponentAlignment(_metadata.getTextAlignment(), text));
			}
			catch(Exception es) {
				
			}
			view.setText(text);
			view.postInvalidate();
		}
	}catch(Exception e) {
		e.printStackTrace();
	}
}

/**
 * A mutable holder of calendar fields. The month base depends on the constructor: the millisecond
 * one stores 1 to 12, and the Calendar one stores 0 to 11.
 */
public static class DateTime{
	
	public int Year, Month, DayOfMonth, DayOfWeek, Hour, Minute ;
	
	/**
	 * Hour and Minute are not set here and stay 0.
	 */
	public DateTime(long milliseconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		Year        = c.get(Calendar.YEAR);
	    Month       = c.get(Calendar.MONTH)+1;
	    DayOfMonth  = c.get(Calendar.DAY_OF_MONTH);
	    DayOfWeek   = c.get(Calendar.DAY_OF_WEEK);
	}
	
	public DateTime(Calendar c) {
		Year        = c.get(Calendar.YEAR);
	    Month       = c.get(Calendar.MONTH);
	    DayOfMonth  = c.get(Calendar.DAY_OF_MONTH);
	    DayOfWeek   = c.get(Calendar.DAY_OF_WEEK);
	    Hour        = c.get(Calendar.HOUR_OF_DAY);
	    Minute      = c.get(Calendar.MINUTE);
	}
	
	/**
	 * Stores each argument as given, without range checks or conversion.
	 */
	public DateTime(int DayOfMonth, int DayOfWeek, int Month, int Year, int Hour, int Minute) {
		this.DayOfMonth  = DayOfMonth;
	    this.DayOfWeek   = DayOfWeek;
	    this.Month       = Month;
	    this.Year        = Year;
	    this.Hour        = Hour;
	    this.Minute      = Minute;
	}
	
	/**
	 * DayOfWeek, Hour and Minute stay 0.
	 */
	public DateTime(int DayOfMonth, int Month, int Year) {
		this.DayOfMonth  = DayOfMonth;
	    this.Month       = Month;
	    this.Year        = Year;
	}
	
	public int getDayOfWeek() {
		return this.DayOfWeek;
	}

	
	public int getDayOfMonth() {
		return this.DayOfMonth;
	}


	public int getMonth() {
		return this.Month;
	}

	
	public int getYear() {
		return this.Year;
	}

	public int getHour() {
		return this.Hour;
	}

	public int getMinute() {
		return this.Minute;
	}
	
    public void setDayOfMonth(int DayOfMonth) {
	    this.DayOfMonth = DayOfMonth;
  	}


  	public void setDayOfWeek(int DayOfWeek) {
	    this.DayOfWeek = DayOfWeek;
	  }


	public void setMonth(int Month) {
		this.Month = Month;
    }
	
	
	public void setYear(int Year) {
		this.Year = Year;
	}
	
	public void setHour(int Hour) {
		this.Hour = Hour;
	}
	

	public void setMinute(int Minute) {
		this.Minute = Minute;
	}

}

}
